package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO dos recursos (URLs) das aplicações no jSecurity (fábrica "jsecurityPlc").
 * <br>Classificação usada na montagem do perfil:
 * <ul>
 * <li>sem restrição: não bloqueado, sem exigência de certificado e fora de qualquer perfil;</li>
 * <li>com restrição direta: bloqueado, ou com exigência de certificado e fora de qualquer perfil;</li>
 * <li>os demais são liberados ou negados pelos perfis do usuário.</li>
 * </ul>
 */
public class PlcRecursoDAO extends PlcBaseHibernateDAO {

	private static final String BLOQUEADO = "S";

	private static final String SEM_CERTIFICADO = "S";

	private static final String VAZIO = "";

	private static final String SEM_PERFIL = "not exists (select pr.id from PlcPerfilRecursoVO pr where pr.recurso.id = r.id)";

	private static final String SEM_CERTIFICADO_COND = "(r.tipoCertificado is null or r.tipoCertificado = ? or r.tipoCertificado = ?)";

	/**
	 * @param idAplicacao id da aplicação
	 * @return todos os recursos da aplicação; lista nunca nula
	 */
	@SuppressWarnings("unchecked")
	public List<PlcRecursoVO> recuperaNomeTodosRecursos(Long idAplicacao) throws PlcException {
		List l = consulta(PlcRecursoVO.class,
				"from PlcRecursoVO r where r.idAplicacao = ?",
				new Object[]{idAplicacao});
		return new ArrayList<PlcRecursoVO>(l);
	}

	/**
	 * @param idAplicacao id da aplicação
	 * @return recursos públicos da aplicação: não bloqueados, sem certificado e fora de perfis
	 */
	@SuppressWarnings("unchecked")
	public List<PlcRecursoVO> recuperaRecursosSemRestricoes(Long idAplicacao) throws PlcException {
		List l = consulta(PlcRecursoVO.class,
				"from PlcRecursoVO r where r.idAplicacao = ? "
				+ "and (r.indBloqueado is null or r.indBloqueado <> ?) "
				+ "and " + SEM_CERTIFICADO_COND + " and " + SEM_PERFIL,
				new Object[]{idAplicacao, BLOQUEADO, VAZIO, SEM_CERTIFICADO});
		return new ArrayList<PlcRecursoVO>(l);
	}

	/**
	 * @param idAplicacao id da aplicação
	 * @return recursos bloqueados, e recursos fora de perfis que exigem certificado
	 */
	@SuppressWarnings("unchecked")
	public List<PlcRecursoVO> recuperaRecursosComRestricaoDireta(Long idAplicacao) throws PlcException {
		List l = consulta(PlcRecursoVO.class,
				"from PlcRecursoVO r where r.idAplicacao = ? "
				+ "and (r.indBloqueado = ? or (not " + SEM_CERTIFICADO_COND + " and " + SEM_PERFIL + "))",
				new Object[]{idAplicacao, BLOQUEADO, VAZIO, SEM_CERTIFICADO});
		return new ArrayList<PlcRecursoVO>(l);
	}

}

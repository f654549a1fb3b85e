package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO da associação usuário x perfil do jSecurity (fábrica "jsecurityPlc").
 * <br>Perfis bloqueados (indBloqueado "S") não são devolvidos.
 */
public class PlcUsuarioPerfilDAO extends PlcBaseHibernateDAO {

	private static final String BLOQUEADO = "S";

	/**
	 * @param idUsuario id do usuário
	 * @param idAplicacao id da aplicação
	 * @return perfis da aplicação associados ao usuário (SEG_USUARIO_PERFIL); lista modificável,
	 *         nunca nula
	 */
	@SuppressWarnings("unchecked")
	public List<PlcPerfilVO> perfilsDoUsuario(Long idUsuario, Long idAplicacao) throws PlcException {
		if (idUsuario == null || idAplicacao == null) {
			return new ArrayList<PlcPerfilVO>();
		}
		List l = consulta(PlcPerfilVO.class,
				"select distinct p from PlcUsuarioPerfilVO up join up.perfil p "
				+ "where up.paiPlc.id = ? and p.idAplicacao = ? "
				+ "and (p.indBloqueado is null or p.indBloqueado <> ?)",
				new Object[]{idUsuario, idAplicacao, BLOQUEADO});
		return new ArrayList<PlcPerfilVO>(l);
	}

	/**
	 * Perfis da aplicação pelo nome (sem distinguir maiúsculas), para as roles do container no
	 * padrão SIGLA_perfil.
	 * 
	 * @param nomes nomes dos perfis (pode ser vazio)
	 * @param idAplicacao id da aplicação
	 * @return perfis encontrados; lista modificável, nunca nula
	 */
	@SuppressWarnings("unchecked")
	public List<PlcPerfilVO> perfilsDoUsuarioPorNomePerfil(String[] nomes, final Long idAplicacao) throws PlcException {
		if (nomes == null || nomes.length == 0 || idAplicacao == null) {
			return new ArrayList<PlcPerfilVO>();
		}
		final List<String> nomesMaiusculos = new ArrayList<String>();
		for (String nome : nomes) {
			if (nome != null) {
				nomesMaiusculos.add(nome.toUpperCase());
			}
		}
		if (nomesMaiusculos.isEmpty()) {
			return new ArrayList<PlcPerfilVO>();
		}
		List l = (List) executa(PlcPerfilVO.class, false, "perfilsDoUsuarioPorNomePerfil", new Operacao() {
			public Object executa(Session sessao) {
				Query q = sessao.createQuery("from PlcPerfilVO p where upper(p.nome) in (:nomes) "
						+ "and p.idAplicacao = :idAplicacao "
						+ "and (p.indBloqueado is null or p.indBloqueado <> :bloqueado)");
				q.setParameterList("nomes", nomesMaiusculos);
				q.setParameter("idAplicacao", idAplicacao);
				q.setParameter("bloqueado", BLOQUEADO);
				return q.list();
			}
		});
		return new ArrayList<PlcPerfilVO>(l);
	}

}

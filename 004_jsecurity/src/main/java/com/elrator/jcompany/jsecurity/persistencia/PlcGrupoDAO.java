package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO dos grupos do jSecurity (fábrica "jsecurityPlc").
 * <br>Grupos bloqueados (indBloqueado "S") não são devolvidos.
 */
public class PlcGrupoDAO extends PlcBaseHibernateDAO {

	private static final String BLOQUEADO = "S";

	/**
	 * @param idUsuario id do usuário
	 * @return grupos associados ao usuário (SEG_GRUPO_USUARIO); lista modificável, nunca nula
	 */
	@SuppressWarnings("unchecked")
	public List<PlcGrupoVO> gruposDoUsuario(Long idUsuario) throws PlcException {
		if (idUsuario == null) {
			return new ArrayList<PlcGrupoVO>();
		}
		List l = consulta(PlcGrupoVO.class,
				"select distinct ug.grupo from PlcUsuarioGrupoVO ug where ug.usuario.id = ? "
				+ "and (ug.grupo.indBloqueado is null or ug.grupo.indBloqueado <> ?)",
				new Object[]{idUsuario, BLOQUEADO});
		return new ArrayList<PlcGrupoVO>(l);
	}

	/**
	 * @param nomes nomes de grupos (ex.: roles do container)
	 * @return grupos com esses nomes; lista modificável, nunca nula
	 */
	@SuppressWarnings("unchecked")
	public List<PlcGrupoVO> gruposPorNome(final List<String> nomes) throws PlcException {
		if (nomes == null || nomes.isEmpty()) {
			return new ArrayList<PlcGrupoVO>();
		}
		List l = (List) executa(PlcGrupoVO.class, false, "gruposPorNome", new Operacao() {
			public Object executa(Session sessao) {
				Query q = sessao.createQuery("from PlcGrupoVO g where g.nome in (:nomes) "
						+ "and (g.indBloqueado is null or g.indBloqueado <> :bloqueado)");
				q.setParameterList("nomes", nomes);
				q.setParameter("bloqueado", BLOQUEADO);
				return q.list();
			}
		});
		return new ArrayList<PlcGrupoVO>(l);
	}

}

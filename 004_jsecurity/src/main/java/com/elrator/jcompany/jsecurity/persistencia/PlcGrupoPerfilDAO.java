package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO da associação grupo x perfil do jSecurity (fábrica "jsecurityPlc").
 * <br>Perfis bloqueados (indBloqueado "S") não são devolvidos.
 */
public class PlcGrupoPerfilDAO extends PlcBaseHibernateDAO {

	private static final String BLOQUEADO = "S";

	/**
	 * @param idGrupo id do grupo
	 * @param idAplicacao id da aplicação
	 * @return perfis da aplicação associados ao grupo; lista modificável, nunca nula
	 */
	@SuppressWarnings("unchecked")
	public List<PlcPerfilVO> perfilsDoGrupo(Long idGrupo, Long idAplicacao) throws PlcException {
		if (idGrupo == null || idAplicacao == null) {
			return new ArrayList<PlcPerfilVO>();
		}
		List l = consulta(PlcPerfilVO.class,
				"select distinct p from PlcGrupoPerfilVO gp join gp.perfil p "
				+ "where gp.paiPlc.id = ? and p.idAplicacao = ? "
				+ "and (p.indBloqueado is null or p.indBloqueado <> ?)",
				new Object[]{idGrupo, idAplicacao, BLOQUEADO});
		return new ArrayList<PlcPerfilVO>(l);
	}

}

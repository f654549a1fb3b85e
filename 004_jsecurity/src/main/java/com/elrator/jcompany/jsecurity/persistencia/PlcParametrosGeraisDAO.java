package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcParametrosGeraisVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.List;

/**
 * DAO dos parâmetros gerais do jSecurity (fábrica "jsecurityPlc").
 */
public class PlcParametrosGeraisDAO extends PlcBaseHibernateDAO {

	/**
	 * @return o registro de parâmetros gerais (named query PlcParametrosGeraisVO.querySel), ou null
	 *         se não houver
	 */
	public PlcParametrosGeraisVO recuperaParametrosGerais() throws PlcException {
		List l = recuperaListaNamedQuery(PlcParametrosGeraisVO.class, "PlcParametrosGeraisVO.querySel", null);
		if (l == null || l.isEmpty()) {
			return null;
		}
		return (PlcParametrosGeraisVO) l.get(0);
	}

}

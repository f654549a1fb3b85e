package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcTentativaLoginVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.List;

/**
 * DAO das tentativas de login inválidas (fábrica "jsecurityPlc").
 * <br>A inclusão de uma tentativa usa inclui, herdado (id gerado pela sequence).
 */
public class PlcTentativaLoginDAO extends PlcBaseHibernateDAO {

	/**
	 * @param login login do usuário
	 * @return quantidade de tentativas inválidas registradas para o login (named query
	 *         PlcTentativaLoginVO.countByLogin)
	 */
	public int recuperaNumeroDeTentativas(String login) throws PlcException {
		List l = recuperaListaNamedQuery(PlcTentativaLoginVO.class, "PlcTentativaLoginVO.countByLogin", new Object[]{login});
		if (l == null || l.isEmpty() || l.get(0) == null) {
			return 0;
		}
		return ((Number) l.get(0)).intValue();
	}

}

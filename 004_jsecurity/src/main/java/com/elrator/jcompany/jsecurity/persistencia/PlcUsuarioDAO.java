package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.List;

/**
 * DAO dos usuários cadastrados no jSecurity (fábrica "jsecurityPlc").
 * <br>A gravação (datas de login, bloqueio) usa altera, herdado.
 */
public class PlcUsuarioDAO extends PlcBaseHibernateDAO {

	/**
	 * Recupera o usuário pelo login exato (named query PlcUsuarioVO.findByLogin).
	 * 
	 * @param login login do usuário
	 * @return usuário, ou null se não cadastrado
	 */
	public PlcUsuarioVO findByLogin(String login) throws PlcException {
		List l = recuperaListaNamedQuery(PlcUsuarioVO.class, "PlcUsuarioVO.findByLogin", new Object[]{login});
		if (l == null || l.isEmpty()) {
			return null;
		}
		return (PlcUsuarioVO) l.get(0);
	}

}

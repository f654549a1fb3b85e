package com.elrator.jcompany.persistencia;

import com.elrator.jcompany.comuns.PlcBaseContextVO;

/**
 * Ancestral dos DAOs do jCompany: acesso ao contexto da thread e opcoes que ele informa.
 * A implementacao das operacoes fica nas subclasses de cada API (ex.: PlcBaseHibernateDAO).
 */
public abstract class PlcBaseDAO implements IPlcDAO {

	protected PlcBaseDAO() {
	}

	/**
	 * @return contexto da thread corrente, ou nulo
	 */
	protected PlcBaseContextVO getContext() {
		return PlcContextManager.getContextVO();
	}

	/**
	 * Otimizacao de update pedida na colaboracao corrente (updateOtimiza "S").
	 */
	public boolean isOtimizaUpdate() {
		PlcBaseContextVO ctx = getContext();
		return ctx != null && "S".equalsIgnoreCase(ctx.getUpdateOtimiza());
	}
}

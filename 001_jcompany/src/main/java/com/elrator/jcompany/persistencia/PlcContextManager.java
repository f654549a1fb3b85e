package com.elrator.jcompany.persistencia;

import com.elrator.jcompany.comuns.PlcBaseContextVO;

import org.apache.log4j.Logger;

/**
 * Mantem o contexto (PlcBaseContextVO) da requisicao corrente associado a thread.<br>
 * 
 * A fachada registra o contexto recebido (setContextVO) antes de chamar BOs e DAOs;
 * DAOs, listeners e locators o leem com getContextVO(), sem precisar recebe-lo como
 * parametro. Ao final da requisicao o contexto deve ser liberado (setContextVO(null)).
 */
public class PlcContextManager {

	private static final Logger log = Logger.getLogger(PlcContextManager.class);

	private static final ThreadLocal<PlcBaseContextVO> contexto = new ThreadLocal<PlcBaseContextVO>();

	private PlcContextManager() {
	}

	/**
	 * @return contexto associado a thread corrente, ou nulo se nenhum foi registrado.
	 */
	public static PlcBaseContextVO getContextVO() {
		return contexto.get();
	}

	/**
	 * Associa o contexto a thread corrente. Um contexto nulo libera a associacao.
	 * 
	 * @param contextVO contexto da requisicao
	 */
	public static void setContextVO(PlcBaseContextVO contextVO) {
		if (contextVO == null) {
			contexto.remove();
		} else {
			if (log.isDebugEnabled()) {
				log.debug("Registrando contexto na thread " + Thread.currentThread().getName()
						+ " - fabrica: " + contextVO.getFabricaPlc());
			}
			contexto.set(contextVO);
		}
	}
}

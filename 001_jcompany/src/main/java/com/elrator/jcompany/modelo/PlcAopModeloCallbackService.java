package com.elrator.jcompany.modelo;

import com.elrator.jcompany.comuns.aop.PlcAopBaseCallback;

/**
 * Callback AOP (cglib) dos objetos da camada modelo (BOs e ASs) criados pelo
 * {@link PlcModeloLocator} quando o nivel de AOP do contexto e maior que zero. Registra cada chamada
 * no profiling da camada modelo (logica herdada de PlcAopBaseCallback).
 */
public class PlcAopModeloCallbackService extends PlcAopBaseCallback {

	public PlcAopModeloCallbackService() {
	}
}

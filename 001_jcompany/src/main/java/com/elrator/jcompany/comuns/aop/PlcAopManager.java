package com.elrator.jcompany.comuns.aop;

import com.elrator.jcompany.comuns.PlcException;

import net.sf.cglib.proxy.Callback;
import net.sf.cglib.proxy.Enhancer;

import org.apache.log4j.Logger;

/**
 * Cria objetos enriquecidos por AOP (subclasses cglib) para as classes da camada modelo. Cada
 * chamada cria uma nova instancia; o cache das instancias fica com os localizadores.
 */
public class PlcAopManager {

	private static final Logger log = Logger.getLogger(PlcAopManager.class);

	public PlcAopManager() {
	}

	/**
	 * Cria uma instancia enriquecida da classe usando seu construtor sem argumentos.
	 * 
	 * @param classe classe a enriquecer (nao pode ser final)
	 * @param callback callback AOP (ex.: PlcAopModeloCallbackService)
	 * @return nova instancia da subclasse gerada
	 */
	public static Object createProxy(Class classe, Callback callback) {
		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em createProxy para " + classe.getName());
		}
		return getEnhancer(classe, callback).create();
	}

	/**
	 * Cria uma instancia enriquecida da classe usando o construtor com os tipos informados (injecao
	 * de dependencia por construtor).
	 * 
	 * @param classe classe a enriquecer (nao pode ser final)
	 * @param tipos tipos dos parametros do construtor
	 * @param parametros valores dos parametros
	 * @param callback callback AOP
	 * @return nova instancia da subclasse gerada
	 * @throws PlcException em falha na geracao ou na construcao
	 */
	public static Object createProxyPorConstrutor(Class classe, Class[] tipos, Object[] parametros, Callback callback) throws PlcException {
		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em createProxyPorConstrutor para " + classe.getName());
		}
		try {
			if (tipos == null || tipos.length == 0) {
				return getEnhancer(classe, callback).create();
			}
			return getEnhancer(classe, callback).create(tipos, parametros);
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"createProxyPorConstrutor", e}, e, log);
		}
	}

	private static Enhancer getEnhancer(Class classe, Callback callback) {
		Enhancer e = new Enhancer();
		e.setSuperclass(classe);
		e.setCallback(callback);
		e.setUseCache(true);
		return e;
	}
}

package com.elrator.jcompany.comuns.ioc;

import com.elrator.jcompany.comuns.PlcException;

import org.apache.log4j.Logger;

/**
 * Ancestral dos localizadores de servicos das camadas (PlcControleLocator, PlcModeloLocator): cada
 * um devolve uma instancia por classe, mantida em cache, criada pelo seu servico de IoC.
 */
public abstract class PlcBaseLocator {

	protected static final Logger logControle = Logger.getLogger("com.elrator.jcompany.log.controle");

	protected static final Logger logModelo = Logger.getLogger("com.elrator.jcompany.log.modelo");

	protected PlcBaseLocator() {
	}

	/**
	 * Devolve a instancia (do cache ou criada pelo IoC) para a classe.
	 * 
	 * @param classe classe do servico, BO ou VO
	 * @return a instancia
	 * @throws PlcException em falha na localizacao ou criacao
	 */
	public abstract Object get(Class classe) throws PlcException;

	/**
	 * Remove todas as instancias do cache do localizador.
	 */
	public abstract void limpaCache() throws PlcException;
}

package com.elrator.jcompany.comuns.ioc;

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
}

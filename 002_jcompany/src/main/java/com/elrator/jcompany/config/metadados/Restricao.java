package com.elrator.jcompany.config.metadados;

/**
 * Restrições de tecnologia de uma configuração: o editor de metadados só a oferece
 * quando a aplicação usa a tecnologia indicada.
 */
public enum Restricao {

	/**
	 * Configuração válida somente para ações implementadas com Struts.
	 */
	STRUTS

}

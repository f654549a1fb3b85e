/*
 * Declares three required text elements for a module: a short code, a name and a description.
 */
package com.elrator.jcompany.config.controle.geral;

public @interface PlcConfigModulo {
	String sigla();
	
	String nome();		
	
	String descricao();		

}

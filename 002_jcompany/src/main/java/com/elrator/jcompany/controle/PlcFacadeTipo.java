/*
 * Selects which of four branches getFacade uses to build a facade.
 */
package com.elrator.jcompany.controle;

public enum PlcFacadeTipo {
	LOCAL,
	EJB, 
	WS, 
	JMS;
	
	/**
	 * Returns the constant's name, for example "EJB".
	 */
	public String getFacadeTipo(){
		return this.toString();
	}
}

package com.elrator.jcompany.controle.struts;

/**
 * Action-Mapping para logicas de preferencia (prefusuario, prefaplicacao).<br>
 * 
 * argPreferencia e a clausula que seleciona o registro de preferencia, levada ao contexto
 * (PlcContextMontaHelper.montaActionMapping).
 */
public class PlcActionMappingPref extends PlcActionMapping {

	private static final long serialVersionUID = 1L;

	String argPreferencia = "";

	public String getArgPreferencia() {
		return argPreferencia;
	}

	public void setArgPreferencia(String argPreferencia) {
		this.argPreferencia = argPreferencia;
	}
}

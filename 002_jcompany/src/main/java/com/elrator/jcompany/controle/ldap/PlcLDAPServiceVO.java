/*
 * Serializable value object grouping one string and two string arrays used for LDAP service calls.
 * All three start as null, and the setters store the given arrays by reference without copying, so
 * a caller that later changes an array also changes what this object returns.
 */
package com.elrator.jcompany.controle.ldap;

import java.io.Serializable;

public class PlcLDAPServiceVO implements Serializable {

	private static final long serialVersionUID = -1368198785761004782L;

	private String noInicialPesquisa = null;

	private String[] nomeAtributo = null;

	private String[] parametrosFiltro = null;

	public String getNoInicialPesquisa() {
		return noInicialPesquisa;
	}

	public void setNoInicialPesquisa(String newNoInicialPesquisa) {
		this.noInicialPesquisa = newNoInicialPesquisa;
	}

	public String[] getNomeAtributo() {
		return nomeAtributo;
	}

	public void setNomeAtributo(String[] newNomeAtributo) {
		this.nomeAtributo = newNomeAtributo;
	}

	public String[] getParametrosFiltro() {
		return parametrosFiltro;
	}

	public void setParametrosFiltro(String[] newparametrosFiltro) {
		this.parametrosFiltro = newparametrosFiltro;
	}

}

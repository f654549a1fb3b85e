package com.elrator.jcompany.controle.webservices;

import java.io.Serializable;

/**
 * Configuração de Serviço Padrão para web services de listagem.<br>
 * 
 */
public class PlcWebServiceVO implements Serializable {

	private static final long serialVersionUID = 1248186287220647207L;
	
	/**
	 * Passed to Class.forName, so it must be a fully qualified class name loadable at runtime.
	 */
	private String tipoVO = null; //nome + identificador do tipo do VO (ex: models.MarcaVO )
	private String[] nomeAtributo = null; // descrições dos attributos do  VO que formarão o select
	/**
	 * Must not be null; each entry needs at least four terms for PlcWSMapping.setArg.
	 */
	private String[] parametrosQBE = null; //strings para plcStringHelper.separaListaTermos

	/**
	 * Used only when non-null; otherwise the select is built from tipoVO and nomeAtributo.
	 */
	private String sqlPredefinido = null; // sql que substituirá ao fabricado com tipoVO , nomeAtributo e parâmetrosQBE
	/**
	 * Passed as-is to recuperaLista; the default "" is passed when no ordering is set.
	 */
	private String orderBy = "";
	
	
	public String getTipoVO() {
		return tipoVO;
	}
	public void setTipoVO(String newTipoVO) {
		this.tipoVO = newTipoVO;
	}
	public String[] getNomeAtributo() {
		return nomeAtributo;
	}
	public void setNomeAtributo(String[] newNomeAtributo) {
		this.nomeAtributo = newNomeAtributo;
	}
	public String[] getParametrosQBE() {
		return parametrosQBE;
	}
	public void setParametrosQBE(String[] newParametrosQBE) {
		this.parametrosQBE = newParametrosQBE;
	}
	public String getSqlPredefinido() {
		return sqlPredefinido;
	}
	public void setSqlPredefinido(String newSqlPredefinido) {
		this.sqlPredefinido = newSqlPredefinido;
	}
	public String getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(String newOrderBy) {
		this.orderBy = newOrderBy;
	}
	
}

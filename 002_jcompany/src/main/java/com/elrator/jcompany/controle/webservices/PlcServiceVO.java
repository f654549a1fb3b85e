package com.elrator.jcompany.controle.webservices;

import java.io.Serializable;

/**
 * Configuração de Serviço Padrão para web services de listagem.<br>
 * 
 */
public class PlcServiceVO implements Serializable {

	private static final long serialVersionUID = -7268881442575697892L;
	
	/**
	 * Passed to Class.forName, so it must be a fully qualified class name loadable at runtime.
	 */
	private String tipoVO = null; //nome + identificador do tipo do VO (ex: models.MarcaVO )
	private String[] nomeAtributo = null; // descrições dos attributos do  VO que formarão o select
	/**
	 * Must not be null; each entry needs at least four terms for PlcWSMapping.setArg.
	 */
	private String[] parametrosQBE = null; //strings para plcStringHelper.separaListaTermos

	private String sqlPredefinido = null;
	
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
	
}

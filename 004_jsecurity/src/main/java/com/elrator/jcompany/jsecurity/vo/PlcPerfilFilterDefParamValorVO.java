/*
 * Concrete entity for SEG_PERFIL_DEF_VALOR that adds unmapped accessors exposing the linked
 * parameter definition's name and description as flat properties.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="SEG_PERFIL_DEF_VALOR")
@SequenceGenerator(name="SE_SEG_PERFIL_DEF_VALOR", sequenceName="SE_SEG_PERFIL_DEF_VALOR")
public class PlcPerfilFilterDefParamValorVO extends PlcPerfilFilterDefParamValor {
	
	private static final long serialVersionUID = 1L;

	@Transient
	private String flagDesprezarAux;
	
	/**
	 * Reads the linked definition's name, exactly as getNomeDefParamAux does.
	 */
	@Transient
	public String getFlagDesprezarAux() {
		if (this.getDefParam()!=null)
			return getDefParam().getNome();
		else 
			return null;
	}
	
	@Transient
	public void setFlagDesprezarAux(String flagDesprezarAux) {
		this.flagDesprezarAux= flagDesprezarAux;
	}
	
	
	@Transient
	public String getNomeDefParamAux() {
		if (this.getDefParam()!=null)
			return getDefParam().getNome();
		else 
			return null;
	}
	
	/**
	 * With no definition linked, a new unsaved PlcDefParamVO is created and attached first.
	 * Otherwise the name is written into the definition object already linked, so every holder of
	 * that same instance sees the change.
	 */
	public void setNomeDefParamAux(String nomeDefParamAux) {
		PlcDefParamVO defParamVO = this.getDefParam();
		if (defParamVO==null) {
			defParamVO = new PlcDefParamVO();
			this.setDefParam(defParamVO);
		}
		defParamVO.setNome(nomeDefParamAux);
		this.setDefParam(defParamVO);
	}
	
	
	@Transient
	public String getDescricaoDefParamAux() {
		if (this.getDefParam()!=null)
			return getDefParam().getDescricao();
		else 
			return null;
	}	
	
	/**
	 * Follows the same create-or-reuse path as setNomeDefParamAux, but for the description.
	 */
	public void setDescricaoDefParamAux(String descricaoDefParamAux) {
		PlcDefParamVO defParamVO = this.getDefParam();
		if (defParamVO==null) {
			defParamVO = new PlcDefParamVO();
			this.setDefParam(defParamVO);
		}
		defParamVO.setDescricao(descricaoDefParamAux);
		this.setDefParam(defParamVO);
	}	
	
	
}

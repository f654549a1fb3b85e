/*
 * Stores one parameter value for a profile's filter definition: the value text, the parameter
 * definition it fills and the link back to the owning PlcPerfilFilterDef. The mappings sit on the
 * getters. The identifier lives in the base class, and getId only adds the key column and the
 * generator that PlcPerfilFilterDefParamValorVO declares as a sequence.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.NotNull;

@MappedSuperclass
public abstract class PlcPerfilFilterDefParamValor extends PlcJSecurityBaseVO {
	
	private static final long serialVersionUID = 1L;

	private PlcPerfilFilterDefVO perfilFilterDef;
	private PlcDefParamVO defParam;
	private String valor;
	
	/**
	 * This is the owning side of PlcPerfilFilterDef's value list, so this reference alone decides
	 * OID_PERFIL_FILTER_DEF. It loads lazily, while the parameter definition below loads together
	 * with the value.
	 */
	@ManyToOne(targetEntity=PlcPerfilFilterDefVO.class, fetch=FetchType.LAZY)
	@ForeignKey(name="FK_P_FILTERDEF_P_FILTERDEF")
	@JoinColumn (name="OID_PERFIL_FILTER_DEF")
	@NotNull
	public PlcPerfilFilterDefVO getPerfilFilterDef() {
		return perfilFilterDef;
	}
	
	public void setPerfilFilterDef(PlcPerfilFilterDefVO perfilFilterDef) {
		this.perfilFilterDef = perfilFilterDef;
	}
	
	@ManyToOne(targetEntity=PlcDefParamVO.class, fetch=FetchType.EAGER)
	@ForeignKey(name="FK_P_F_DEFPARAM_D_PARAM")
	@JoinColumn (name="OID_DEF_PARAM")
	@NotNull
	public PlcDefParamVO getDefParam() {
		return defParam;
	}
	public void setDefParam(PlcDefParamVO defParam) {
		this.defParam = defParam;
	}
	@Column (name="VALOR", nullable=true)
	public String getValor() {
		return valor;
	}
	
	public void setValor(String valor) {
		this.valor = valor;
	}

	@Override
	@Id 	
	@GeneratedValue(strategy=GenerationType.AUTO, generator="SE_SEG_PERFIL_DEF_VALOR")
	@Column (name="OID_PERFIL_PARAM_VALOR")
	public Long getId() {
		return super.getId();
	}
	
}

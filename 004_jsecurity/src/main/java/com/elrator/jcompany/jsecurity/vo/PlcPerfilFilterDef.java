/*
 * Links a profile to a filter definition, with an active flag and a list of parameter values,
 * using getter-based JPA mappings. The identifier is stored by the base class, and getId is
 * overridden only to attach the key column and the generator. Both parent references load eagerly
 * and are required by the validator. The parameter values load lazily on first access inside a
 * session.
 */
package com.elrator.jcompany.jsecurity.vo;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.NotNull;


@MappedSuperclass
public abstract class PlcPerfilFilterDef extends PlcJSecurityBaseVO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to "E" on new objects. Because this is a Java transient field, serialization skips
	 * it, so a deserialized instance holds null here instead.
	 */
	private transient String estadoSubDetalhePlc="E";
		
	private PlcPerfilVO perfil;
	
	private PlcFilterDefVO filterDef;
	
	private String ativo;
	
	private List<PlcPerfilFilterDefParamValorVO> subDetalheDefParamValor;

	@ManyToOne(targetEntity=PlcFilterDefVO.class, fetch=FetchType.EAGER)
	@ForeignKey(name="FK_P_FILTERDEF_FILTERDEF")
	@JoinColumn (name="OID_FILTER_DEF")
	@NotNull
	public PlcFilterDefVO getFilterDef() {
		return filterDef;
	}

	public void setFilterDef(PlcFilterDefVO filterDef) {
		this.filterDef = filterDef;
	}

	@Override
	@Id 
	@GeneratedValue(strategy=GenerationType.AUTO, generator="SE_SEG_PERFIL_FILTER_DEF")
	@Column (name="OID_PERFIL_FILTER_DEF")
	public Long getId() {
		return super.getId();
	}
	
	
	@ManyToOne(targetEntity=PlcPerfilVO.class, fetch=FetchType.EAGER)
	@ForeignKey(name="FK_P_FILTERDEF_PERFIL")
	@JoinColumn (name="OID_PERFIL")
	@NotNull
	public PlcPerfilVO getPerfil() {
		return perfil;
	}	

	public void setPerfil(PlcPerfilVO paiPlc) {
		this.perfil = paiPlc;
	}

	/**
	 * mappedBy makes PlcPerfilFilterDefParamValor.getPerfilFilterDef the owner of this link, so
	 * each value's perfilFilterDef must point back here for its foreign key to be stored. Adding a
	 * value to this list alone does not set that column, although cascade ALL still saves the
	 * value.
	 */
	@OneToMany (cascade=CascadeType.ALL, fetch=FetchType.LAZY, mappedBy="perfilFilterDef")
	@ForeignKey(name="FK_P_FILTERDEF_P_F_DEFPARAM")
	@JoinColumn (name="OID_PERFIL_FILTER_DEF")
	public List<PlcPerfilFilterDefParamValorVO> getSubDetalheDefParamValor() {
		return subDetalheDefParamValor;
	}

	public void setSubDetalheDefParamValor(List<PlcPerfilFilterDefParamValorVO> subDetalheDefParamValor) {
		this.subDetalheDefParamValor = subDetalheDefParamValor;
	}	

	@Transient
	public String getEstadoSubDetalhePlc() {
		return estadoSubDetalhePlc;
	}
	@Transient
	public void setEstadoSubDetalhePlc(String estadoSubDetalhePlc) {
		this.estadoSubDetalhePlc = estadoSubDetalhePlc;
	}

	@Column(name="ATIVO", nullable=true)
	public String getAtivo() {
		return ativo;
	}

	public void setAtivo(String ativo) {
		this.ativo = ativo;
	}

	
	
}

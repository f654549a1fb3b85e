/*
 * Describes an access profile through field-mapped columns, an optional schedule and two child
 * sets: resource grants and filter definitions. Loading a profile eagerly fetches its schedule and
 * both child sets at the same time. Saving, merging or deleting a profile cascades to both child
 * sets because of CascadeType.ALL, but not to the schedule.
 */
package com.elrator.jcompany.jsecurity.vo;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;

import org.hibernate.annotations.ForeignKey;


@MappedSuperclass

public abstract class PlcPerfil extends PlcJSecurityBaseVO {

	private static final long serialVersionUID = 1L;

	
	@Id
	@Column (name="OID_PERFIL")
	private Long id;
	
	@Column (name="OID_APLICACAO", nullable=false)
	private Long idAplicacao;
	
	@Column (name="NOM_PERFIL", nullable=false)
	private String nome;

	/**
	 * The column is not nullable, yet the field starts null on new instances, so it has to be set
	 * before a profile is inserted. The same holds for the name, the application id and the
	 * certificate type.
	 */
	@Column (name="IDC_BLOQUEADO", nullable=false, length=1)
	private String indBloqueado;
	
	@Column (name="CERT_PERFIL", nullable=false)
	private String tipoCertificado;

	@Column (name="EXIGE_CERT_RECURSO", nullable=true)
	private Boolean exigeCertParaRecursos;

	/**
	 * Declared as PlcHorario, but targetEntity makes the mapping resolve to PlcHorarioVO. A null
	 * OID_HORARIO means the profile has no schedule.
	 */
	@ManyToOne(targetEntity=PlcHorarioVO.class, fetch=FetchType.EAGER)
	@ForeignKey(name="FK_PERFIL_HORARIO")
	@JoinColumn (name="OID_HORARIO", nullable=true)
	private PlcHorario horario;
	
	/**
	 * This mapping is unidirectional: the OID_PERFIL foreign key lives in the resource rows and is
	 * written from this side. Adding an element to this set is what links a resource, and removing
	 * one unlinks it.
	 */
	@OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER )
	@ForeignKey(name="FK_PERFIL_PERFILRECURSO")
	@JoinColumn (name="OID_PERFIL")
	private Set<PlcPerfilRecursoVO> recursos;

	/**
	 * OID_PERFIL is also mapped by PlcPerfilFilterDef.getPerfil, so set membership and each
	 * child's perfil reference describe the same column. Keep the two in agreement whenever either
	 * one is changed.
	 */
	@OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER )
	@ForeignKey(name="FK_PERFIL_P_FILTERDEF")
	@JoinColumn (name="OID_PERFIL")
	private Set<PlcPerfilFilterDefVO> detalhePerfilFilterDef;


	@Override
	public Long getId() {
		return id;
	}
	
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	public Long getIdAplicacao() {
		return idAplicacao;
	}
	public void setIdAplicacao(Long idAplicacao) {
		this.idAplicacao = idAplicacao;
	}
	
	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public Set<PlcPerfilRecursoVO> getRecursos() {
		return recursos;
	}

	public void setRecursos(Set<PlcPerfilRecursoVO> recursos) {
		this.recursos = recursos;
	}

	public Set<PlcPerfilFilterDefVO> getDetalhePerfilFilterDef() {
		return detalhePerfilFilterDef;
	}

	public void setDetalhePerfilFilterDef(
			Set<PlcPerfilFilterDefVO> detalhePerfilFilterDef) {
		this.detalhePerfilFilterDef = detalhePerfilFilterDef;
	}

	public String getTipoCertificado() {
		return tipoCertificado;
	}

	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}
	
	public Boolean getExigeCertParaRecursos() {
		return exigeCertParaRecursos;
	}

	public void setExigeCertParaRecursos(Boolean exigeCertParaRecursos) {
		this.exigeCertParaRecursos = exigeCertParaRecursos;
	}	

	public String getIndBloqueado() {
		return indBloqueado;
	}

	public void setIndBloqueado(String indBloqueado) {
		this.indBloqueado = indBloqueado;
	}

	public PlcHorario getHorario() {
		return horario;
	}

	public void setHorario(PlcHorario horario) {
		this.horario = horario;
	}

}

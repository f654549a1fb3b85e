/*
 * Shared JPA mapping, inherited by a concrete entity, for one perfil's settings on one recurso.
 * Both references are required foreign keys, while certificate type, acesso and exibicaoForm are
 * optional text columns. The row owns two child collections, eventos and camposOcultos, joined
 * through OID_PERFIL_RECURSO on the child tables. Both collections are loaded eagerly, and every
 * persistence operation cascades to them. The remaining members are plain accessors.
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
public abstract class PlcPerfilRecurso extends PlcJSecurityBaseVO {

    @Id 
    @Column(name="OID_PERFIL_RECURSO")
    private Long id;
    
    /**
     * Required link to the owning perfil: nullable=false makes the column NOT NULL, so persisting
     * without a perfil fails in the database.
     */
    @ManyToOne(targetEntity = PlcPerfilVO.class) 
    @ForeignKey(name = "FK_P_RECURSO_PERFIL")
    @JoinColumn(name = "OID_PERFIL", nullable = false)
    private PlcPerfilVO paiPlc;    

    @ManyToOne(targetEntity = PlcRecursoVO.class)
    @ForeignKey(name = "FK_P_RECURSO_RECURSO")
    @JoinColumn(name = "OID_RECURSO" , nullable = false ) 
    private PlcRecursoVO recurso;

    @Column(name="CERT_RECURSO", nullable=true)
    private String tipoCertificado;

    @Column(name="ACESSO_RECURSO", nullable=true)
    private String acesso;

    @Column(name="EXIBICAO_FORM", nullable=true)
    private String exibicaoForm;
    
    /**
     * The join column sits on the child table, which also maps OID_PERFIL_RECURSO through its own
     * paiPlc. With EAGER and cascade ALL, loading a row pulls in all of its events, and saving or
     * removing the row does the same to them.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER, targetEntity = PlcRecursoEventoVO.class)
    @ForeignKey(name = "FK_P_RECURSO_P_R_EVENTO")
    @JoinColumn(name = "OID_PERFIL_RECURSO")
    private Set<PlcRecursoEventoVO> eventos;    

    /**
     * Same eager, cascading mapping as eventos, keyed by the same OID_PERFIL_RECURSO column on the
     * field table.
     */
    @OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER, targetEntity = PlcRecursoCampoVO.class)
    @ForeignKey(name = "FK_P_RECURSO_P_R_CAMPO")
    @JoinColumn(name = "OID_PERFIL_RECURSO")
    private Set<PlcRecursoCampoVO> camposOcultos;

	/**
	 * Returns null on a new instance until a set is assigned or loaded.
	 */
	public Set<PlcRecursoEventoVO> getEventos() {
		return eventos;
	}

	public void setEventos(Set<PlcRecursoEventoVO> eventos) {
		this.eventos = eventos;
	}

	public Set<PlcRecursoCampoVO> getCamposOcultos() {
		return camposOcultos;
	}

	public void setCamposOcultos(Set<PlcRecursoCampoVO> camposOcultos) {
		this.camposOcultos = camposOcultos;
	}
	
    /**
	 * @return the id
	 */
	@Override
	public Long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * @return the paiPlc
	 */
	public PlcPerfilVO getPaiPlc() {
		return paiPlc;
	}
	/**
	 * @param paiPlc the paiPlc to set
	 */
	public void setPaiPlc(PlcPerfilVO paiPlc) {
		this.paiPlc = paiPlc;
	}
	/**
	 * @return the recurso
	 */
	public PlcRecursoVO getRecurso() {
		return recurso;
	}
	/**
	 * @param recurso the recurso to set
	 */
	public void setRecurso(PlcRecursoVO recurso) {
		this.recurso = recurso;
	}
	/**
	 * @return the tipoCertificado
	 */
	public String getTipoCertificado() {
		return tipoCertificado;
	}
	/**
	 * @param tipoCertificado the tipoCertificado to set
	 */
	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}
	/**
	 * @return the acesso
	 */
	public String getAcesso() {
		return acesso;
	}
	/**
	 * @param acesso the acesso to set
	 */
	public void setAcesso(String acesso) {
		this.acesso = acesso;
	}
	/**
	 * @return the exibicaoForm
	 */
	public String getExibicaoForm() {
		return exibicaoForm;
	}
	/**
	 * @param exibicaoForm the exibicaoForm to set
	 */
	public void setExibicaoForm(String exibicaoForm) {
		this.exibicaoForm = exibicaoForm;
	}
	
}

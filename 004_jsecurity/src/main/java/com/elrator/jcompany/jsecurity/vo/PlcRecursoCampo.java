package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

/**
 * Hidden field of a perfil-recurso link. Unlike its siblings it is not abstract; the mapped entity
 * is PlcRecursoCampoVO.
 */
@MappedSuperclass
public class PlcRecursoCampo extends PlcJSecurityBaseVO {

	private static final long serialVersionUID = 1L;
	
    @Id
    @Column(name="OID_PERFIL_RECURSO_CAMPO")
    private Long id;    

    /**
     * Maps OID_PERFIL_RECURSO, the same column PlcPerfilRecurso.camposOcultos joins on. It is
     * typed as the superclass but targets PlcPerfilRecursoVO.
     */
    @ManyToOne(targetEntity = PlcPerfilRecursoVO.class) 
    @ForeignKey(name = "FK_P_R_CAMPO_P_RECURSO")
    @JoinColumn(name = "OID_PERFIL_RECURSO", nullable = false)
    private PlcPerfilRecurso paiPlc;

    /**
     * Required; nomeDetalhe and ativo may be null.
     */
    @Column(name="NOM_CAMPO", nullable=false)
    private String campo;

    @Column(name="NOM_DETALHE", nullable=true)
    private String nomeDetalhe;

    @Column(name="ATIVO", nullable=true)
    private String ativo;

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
	public PlcPerfilRecurso getPaiPlc() {
		return paiPlc;
	}

	/**
	 * @param paiPlc the paiPlc to set
	 */
	public void setPaiPlc(PlcPerfilRecurso paiPlc) {
		this.paiPlc = paiPlc;
	}

	/**
	 * @return the campo
	 */
	public String getCampo() {
		return campo;
	}

	/**
	 * @param campo the campo to set
	 */
	public void setCampo(String campo) {
		this.campo = campo;
	}

	/**
	 * @return the nomeDetalhe
	 */
	public String getNomeDetalhe() {
		return nomeDetalhe;
	}

	/**
	 * @param nomeDetalhe the nomeDetalhe to set
	 */
	public void setNomeDetalhe(String nomeDetalhe) {
		this.nomeDetalhe = nomeDetalhe;
	}

	/**
	 * @return the ativo
	 */
	public String getAtivo() {
		return ativo;
	}

	/**
	 * @param ativo the ativo to set
	 */
	public void setAtivo(String ativo) {
		this.ativo = ativo;
	}
    
}

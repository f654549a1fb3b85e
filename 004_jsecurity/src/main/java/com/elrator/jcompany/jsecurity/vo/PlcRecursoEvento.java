package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

/**
 * Event entry of a perfil-recurso link; subclasses supply the table and sequence.
 */
@MappedSuperclass
public abstract class PlcRecursoEvento extends PlcJSecurityBaseVO {

    @Id
    @Column(name="OID_PERFIL_RECURSO_EVENTO")
    private Long id;

    /**
     * Maps OID_PERFIL_RECURSO, the column PlcPerfilRecurso.eventos also joins on; the parent is
     * required.
     */
    @ManyToOne(targetEntity = PlcPerfilRecursoVO.class)
    @ForeignKey(name = "FK_P_R_EVENTO_P_RECURSO")
    @JoinColumn(name = "OID_PERFIL_RECURSO", nullable = false)
    private PlcPerfilRecurso paiPlc;

    /**
     * Required; ativo may be null.
     */
    @Column(name="NOM_EVENTO", nullable=false)
    private String evento;

    @Column(name="ATIVO", nullable=true)
    private String ativo;

	public String getEvento() {
		return evento;
	}

	public void setEvento(String evento) {
		this.evento = evento;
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

package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

/**
 * Mapped superclass for a recurso; subclasses give the table and sequence.
 */
@MappedSuperclass
public abstract class PlcRecurso extends PlcJSecurityBaseVO {

	private static final long serialVersionUID = 1L;
	
	@Id @Column(name="OID_RECURSO") 
	private Long id;

	@Column(name="NOM_RECURSO", nullable=false)
	private String nome;
	
	/**
	 * A plain id value, not an association, so no foreign key is mapped for it here.
	 */
	@Column(name="OID_APLICACAO", nullable = false ) 
	private Long idAplicacao;
	
	/**
	 * At most one character; null is allowed.
	 */
	@Column(name = "CERT_RECURSO", nullable = true, length = 1)
	private String tipoCertificado;

	/**
	 * Required one-character flag with no default here, so it must be set before insert.
	 */
	@Column(name = "IDC_BLOQUEADO", nullable = false, length = 1)
	private String indBloqueado;
	
	/**
	 * Optional and eager: loading a recurso also loads its horario, or leaves it null when
	 * OID_HORARIO is empty.
	 */
	@ManyToOne( targetEntity = PlcHorarioVO.class, fetch = FetchType.EAGER )
    @ForeignKey(name = "FK_RECURSO_HORARIO")
    @JoinColumn(name = "OID_HORARIO", nullable = true)
	private PlcHorario horario;
		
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
	 * @return the idAplicacao
	 */
	public Long getIdAplicacao() {
		return idAplicacao;
	}
	/**
	 * @param idAplicacao the idAplicacao to set
	 */
	public void setIdAplicacao(Long idAplicacao) {
		this.idAplicacao = idAplicacao;
	}
	/**
	 * @return the nome
	 */
	public String getNome() {
		return nome;
	}
	/**
	 * @param nome the nome to set
	 */
	public void setNome(String nome) {
		this.nome = nome;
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
	 * @return the indBloqueado
	 */
	public String getIndBloqueado() {
		return indBloqueado;
	}
	/**
	 * @param indBloqueado the indBloqueado to set
	 */
	public void setIndBloqueado(String indBloqueado) {
		this.indBloqueado = indBloqueado;
	}

	public PlcHorario getHorario() {
		return horario;
	}

	public void setHorario(final PlcHorario horario) {
		this.horario = horario;
	}
		
}

package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

/**
 * MappedSuperClass para armazenar as aplicações do sistema de segurança.
 * <br>Implementa padrão Bean
 *
 */
@MappedSuperclass
public abstract class PlcAplicacao extends PlcJSecurityBaseVO {

	/**
	 * Kept at 1 so serialized instances stay readable after recompiling; changing it breaks
	 * deserialization of objects written earlier.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * Identificador da aplicação.
	 */
	@Id
	@Column(name="OID_APLICACAO")
	private Long				id;

	/**
	 * Sigla da aplicação
	 */
	@Column(name="SGL_APLICACAO", nullable=false)
	private String				sigla;

	/**
	 * Nome da aplicação
	 */
	@Column(name="NOM_APLICACAO", nullable=false)
	private String				nome;

	/**
	 * Tipo de certificado permitido para a aplicação
	 */
	@Column(name="CERT_APLICACAO", nullable=true, length=1)
	private String				tipoCertificado;

	/**
	 * Padrão de busca para certificado digital
	 * */
	@Column(name="PADRAO_BUSCA_CERT", nullable=true, length=50)
	private String				padraoBuscaCertificado;

	/**
	 * Grupo do padrão de busca para certificado digital
	 * */
	@Column(name="GRUPO_BUSCA_CERT", nullable=true, length=2)
	private Integer				grupoPadraoBuscaCertificado;

	/**
	 * Horário Expediente do funcionário em uma aplicação.
	 */
	@ManyToOne(targetEntity=PlcHorarioVO.class, fetch=FetchType.EAGER)
	@ForeignKey(name="FK_APLICACAO_HORARIO")
	@JoinColumn(name="OID_HORARIO", nullable=true)
	private PlcHorario			horario;

	/**
	 * Recupera id da aplicação
	 * 
	 * @return <b>id</b> id da <b>PlcAplicacao</b>
	 */
	@Override
	public Long getId() {
		// The id field has @Id but no @GeneratedValue in this class, so the id must be set before
		// the entity is persisted.
		return id;
	}

	/**
	 * Define id da aplicação
	 * 
	 * @param id
	 *            id da <b>PlcAplicacao</b>
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Recupera nome da aplicação
	 * 
	 * @return <b>nome</b> nome da <b>PlcAplicacao</b>
	 */
	public String getNome() {
		return nome;
	}

	/**
	 * Define nome da aplicação
	 * 
	 * @param nome
	 *            nome da <b>PlcAplicacao</b>
	 */
	public void setNome(String nome) {
		this.nome = nome;
	}

	/**
	 * Recupera sigla da aplicacao
	 * 
	 * @return <b>sigla</b> sigla da <b>PlcAplicacao</b>
	 */
	public String getSigla() {
		// Sigla is mandatory, and PlcAplicacaoVO.findBySigla looks applications up by this value.
		return sigla;
	}

	/**
	 * Define sigla aplicacao
	 * 
	 * @param sigla
	 *            sigla da <b>PlcAplicacao</b>
	 */
	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getTipoCertificado() {
		// This is a single-character code, so values longer than one character do not fit the
		// column.
		return tipoCertificado;
	}

	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}

	public Integer getGrupoPadraoBuscaCertificado() {
		return grupoPadraoBuscaCertificado;
	}

	public void setGrupoPadraoBuscaCertificado(Integer grupoPadraoBuscaCertificado) {
		this.grupoPadraoBuscaCertificado = grupoPadraoBuscaCertificado;
	}

	public String getPadraoBuscaCertificado() {
		// The pattern holds up to 50 characters; null means no search pattern is set.
		return padraoBuscaCertificado;
	}

	public void setPadraoBuscaCertificado(String padraoBuscaCertificado) {
		this.padraoBuscaCertificado = padraoBuscaCertificado;
	}
	
	/**
	 * Recupera o Horário ao qual a aplicação está associada
	 * 
	 * @return <b>horario</b> <b>PlcHorario</b> da aplicação
	 */
	public PlcHorario getHorario() {
		// The horario is loaded eagerly with the application. It is null when no horario is
		// linked, since OID_HORARIO is nullable.
		return horario;
	}

	/**
	 * Define o Horário ao qual a aplicação está associada
	 * 
	 * @param horario
	 *            <b>PlcHorario</b> da aplicação
	 */
	public void setHorario(PlcHorario horario) {
		this.horario = horario;
	}

}

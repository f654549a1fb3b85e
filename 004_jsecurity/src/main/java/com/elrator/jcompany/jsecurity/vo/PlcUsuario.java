package com.elrator.jcompany.jsecurity.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

@MappedSuperclass
public abstract class PlcUsuario extends PlcJSecurityBaseVO {
	
    @Id 
	@Column(name="OID_USUARIO")
	private Long id;
	
	@Column(name="USR_LOGIN", nullable=false)
	private String login;
	
	@Column(name="NOM_USUARIO", nullable=false)
	private String nome;

	/**
	 * Declared NOT NULL, yet the field starts null. The "S" fallback in getTipoCertificado does
	 * not reach the column, so the field must be set before insert.
	 */
	@Column(name="CERT_USUARIO", nullable=false)
	private String tipoCertificado;
	
	@Column(name="USR_APELIDO", nullable=true)
	private String apelido;
	
	/**
	 * The lengths are column sizes: 255 for the e-mail fields and 100 for the phone fields below.
	 * Longer values do not fit.
	 */
	@Column(name="USR_EMAIL", length = 255, nullable=true)
	private String email;
	
	@Column(name="CTT_EMAIL_ADICIONAL", length = 255, nullable=true)
	private String contatoEmailAdicional;

	@Column(name="CTT_FONE_EMPRESA", length = 100, nullable=true) 
	private String contatoFoneEmpresa;

	@Column(name="CTT_FONE_RESIDENCIA", length = 100, nullable=true)
	private String contatoFoneResidencia;

	@Column(name="CTT_FONE_CELULAR", length = 100, nullable=true)
	private String contatoFoneCelular;

	@Column(name="CTT_EMAIL_CELULAR", length = 255, nullable=true)
	private String contatoEmailCelular;
	
	/**
	 * Nullable; no unit or default is applied here.
	 */
	@Column(name="NUM_TIMEOUT", nullable=true)
	private Long timeout;
	
	@Column(name="URL_INICIAL", nullable=true, length = 255 )
	private String urlInicial;
	
	/**
	 * New instances start as "N"; a loaded row replaces this with the stored value.
	 */
	@Column(name="IDC_INATIVO", length = 1 , nullable=false)
	private String inativo = "N"; 
	
	/**
	 * Defaults to "N" for new objects, but the column is nullable, so a loaded user can still
	 * carry null here.
	 */
	@Column(name="IDC_BLOQUEIO", length = 1 ,  nullable=true)
	private String bloqueio = "N";
	 
	@Column(name="DTH_BLOQUEIO", nullable=true)
	private Date dataBloqueio;
	 
	@Column(name="DTH_PRIMEIRO_LOGIN", nullable=true)
	private Date dataPrimeiroLogin;
	
	@Column(name="DTH_ULTIMO_LOGIN", nullable=true)
	private Date dataUltimoLogin;
	
	/**
	 * Optional and eager: loading a user also loads its horario, or leaves it null when
	 * OID_HORARIO is empty.
	 */
	@ManyToOne( targetEntity = PlcHorarioVO.class, fetch = FetchType.EAGER )
    @ForeignKey(name = "FK_USUARIO_HORARIO")
    @JoinColumn(name = "OID_HORARIO", nullable = true)
	private PlcHorario horario;

	
    /**
     * @return the apelido
     */
    public String getApelido() {
        return apelido;
    }
    /**
     * @param apelido the apelido to set
     */
    public void setApelido(String apelido) {
        this.apelido = apelido;
    }
    /**
     * @return the bloqueio
     */
    public String getBloqueio() {
        return bloqueio;
    }
    /**
     * @param bloqueio the bloqueio to set
     */
    public void setBloqueio(String bloqueio) {
        this.bloqueio = bloqueio;
    }
    /**
     * @return the contatoEmailAdicional
     */
    public String getContatoEmailAdicional() {
        return contatoEmailAdicional;
    }
    /**
     * @param contatoEmailAdicional the contatoEmailAdicional to set
     */
    public void setContatoEmailAdicional(String contatoEmailAdicional) {
        this.contatoEmailAdicional = contatoEmailAdicional;
    }
    /**
     * @return the contatoEmailCelular
     */
    public String getContatoEmailCelular() {
        return contatoEmailCelular;
    }
    /**
     * @param contatoEmailCelular the contatoEmailCelular to set
     */
    public void setContatoEmailCelular(String contatoEmailCelular) {
        this.contatoEmailCelular = contatoEmailCelular;
    }
    /**
     * @return the contatoFoneCelular
     */
    public String getContatoFoneCelular() {
        return contatoFoneCelular;
    }
    /**
     * @param contatoFoneCelular the contatoFoneCelular to set
     */
    public void setContatoFoneCelular(String contatoFoneCelular) {
        this.contatoFoneCelular = contatoFoneCelular;
    }
    /**
     * @return the contatoFoneEmpresa
     */
    public String getContatoFoneEmpresa() {
        return contatoFoneEmpresa;
    }
    /**
     * @param contatoFoneEmpresa the contatoFoneEmpresa to set
     */
    public void setContatoFoneEmpresa(String contatoFoneEmpresa) {
        this.contatoFoneEmpresa = contatoFoneEmpresa;
    }
    /**
     * @return the contatoFoneResidencia
     */
    public String getContatoFoneResidencia() {
        return contatoFoneResidencia;
    }
    /**
     * @param contatoFoneResidencia the contatoFoneResidencia to set
     */
    public void setContatoFoneResidencia(String contatoFoneResidencia) {
        this.contatoFoneResidencia = contatoFoneResidencia;
    }
    /**
     * @return the dataBloqueio
     */
    public Date getDataBloqueio() {
        return dataBloqueio;
    }
    /**
     * @param dataBloqueio the dataBloqueio to set
     */
    public void setDataBloqueio(Date dataBloqueio) {
        this.dataBloqueio = dataBloqueio;
    }
    /**
     * @return the dataPrimeiroLogin
     */
    public Date getDataPrimeiroLogin() {
        return dataPrimeiroLogin;
    }
    /**
     * @param dataPrimeiroLogin the dataPrimeiroLogin to set
     */
    public void setDataPrimeiroLogin(Date dataPrimeiroLogin) {
        this.dataPrimeiroLogin = dataPrimeiroLogin;
    }
    /**
     * @return the dataUltimoLogin
     */
    public Date getDataUltimoLogin() {
        return dataUltimoLogin;
    }
    /**
     * @param dataUltimoLogin the dataUltimoLogin to set
     */
    public void setDataUltimoLogin(Date dataUltimoLogin) {
        this.dataUltimoLogin = dataUltimoLogin;
    }
    /**
     * @return the email
     */
    public String getEmail() {
        return email;
    }
    /**
     * @param email the email to set
     */
    public void setEmail(String email) {
        this.email = email;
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
     * @return the inativo
     */
    public String getInativo() {
        return inativo;
    }
    /**
     * @param inativo the inativo to set
     */
    public void setInativo(String inativo) {
        this.inativo = inativo;
    }
    /**
     * @return the login
     */
    public String getLogin() {
        return login;
    }
    /**
     * @param login the login to set
     */
    public void setLogin(String login) {
        this.login = login;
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
     * @return the timeout
     */
    public Long getTimeout() {
        return timeout;
    }
    /**
     * @param timeout the timeout to set
     */
    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }
    
	/**
	 * Returns "S" in place of null, so callers never see null even while the field itself is still
	 * null.
	 */
	public String getTipoCertificado() {
		return tipoCertificado != null ? tipoCertificado : "S"; 
	}
	
	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}
	
	public String getUrlInicial() {
		return urlInicial;
	}
	public void setUrlInicial(String urlInicial) {
		this.urlInicial = urlInicial;
	}

	public PlcHorario getHorario() {
		return horario;
	}

	public void setHorario(final PlcHorario horario) {
		this.horario = horario;
	}
	
}

package com.elrator.jcompany.jsecurity.vo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * MappedSuperclass de uma tentativa de login inválida.
 * <br>O identificador é gerado pela sequence SE_SEG_TENTATIVA_LOGIN (declarada na subclasse),
 * pois o BO inclui as tentativas sem informar o id.
 */
@MappedSuperclass
public abstract class PlcTentativaLogin extends PlcJSecurityBaseVO {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy=GenerationType.AUTO, generator="SE_SEG_TENTATIVA_LOGIN")
	@Column(name="OID_TENTATIVA_LOGIN")
	private Long id;

	@Column(name="USR_LOGIN", nullable=false)
	private String login;

	/**
	 * "host (ip)" ou "(ip)" de onde veio a tentativa.
	 */
	@Column(name="DES_IP", nullable=true, length=255)
	private String ip;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name="DTH_TENTATIVA", nullable=false)
	private Date horario;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Date getHorario() {
		return horario;
	}

	public void setHorario(Date horario) {
		this.horario = horario;
	}

}

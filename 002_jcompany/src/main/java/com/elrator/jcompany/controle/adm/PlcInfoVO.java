/*
 * Holds descriptive values as plain properties with no validation or logic; each getter returns
 * the field exactly as last set.
 */
package com.elrator.jcompany.controle.adm;

public class PlcInfoVO {

	private String aplSigla;

	private String aplNome;

	private String servidor;

	/**
	 * Boxed Long, like ramLivre, so it stays null until set; callers that unbox it must check for
	 * null first.
	 */
	private Long ramTotal;

	private Long ramLivre;

	private String versao;

	/**
	 * Kept as a String rather than a number, so no parsing or range check happens here.
	 */
	private String cargaNumUsu;
	
	private String cargaUrl;

	private String jmsServidor;
	
	/**
	 * The email-related fields are independent strings; nothing here links them or checks their
	 * format.
	 */
	private String emailServidor;
	
	private String emailError;
	
	private String emailFatal;
	
	private String emailRemetente;
	
	/**
	 * The constructor assigns nothing, so every field is null until its setter is called.
	 */
	public PlcInfoVO() {
	}

	public String getAplSigla() {
		return aplSigla;
	}

	public void setAplSigla(String aplSigla) {
		this.aplSigla = aplSigla;
	}

	public String getCargaNumUsu() {
		return cargaNumUsu;
	}

	public void setCargaNumUsu(String cargaNumUsu) {
		this.cargaNumUsu = cargaNumUsu;
	}

	public Long getRamLivre() {
		return ramLivre;
	}

	public void setRamLivre(Long ramLivre) {
		this.ramLivre = ramLivre;
	}

	public Long getRamTotal() {
		return ramTotal;
	}

	public void setRamTotal(Long ramTotal) {
		this.ramTotal = ramTotal;
	}

	public String getServidor() {
		return servidor;
	}

	public void setServidor(String servidor) {
		this.servidor = servidor;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getAplNome() {
		return aplNome;
	}

	public void setAplNome(String aplNome) {
		this.aplNome = aplNome;
	}

	public String getCargaUrl() {
		return cargaUrl;
	}

	public void setCargaUrl(String cargaUrl) {
		this.cargaUrl = cargaUrl;
	}

	public String getEmailError() {
		return emailError;
	}

	public void setEmailError(String emailError) {
		this.emailError = emailError;
	}

	public String getEmailFatal() {
		return emailFatal;
	}

	public void setEmailFatal(String emailFatal) {
		this.emailFatal = emailFatal;
	}

	public String getEmailRemetente() {
		return emailRemetente;
	}

	public void setEmailRemetente(String emailRemetente) {
		this.emailRemetente = emailRemetente;
	}

	public String getEmailServidor() {
		return emailServidor;
	}

	public void setEmailServidor(String emailServidor) {
		this.emailServidor = emailServidor;
	}

	public String getJmsServidor() {
		return jmsServidor;
	}

	public void setJmsServidor(String jmsServidor) {
		this.jmsServidor = jmsServidor;
	}

}

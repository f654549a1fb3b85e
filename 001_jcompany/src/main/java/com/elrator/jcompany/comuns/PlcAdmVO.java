package com.elrator.jcompany.comuns;

import java.io.Serializable;
import java.util.Date;

/**
 * Mensagem administrativa enviada ao JMonitor (objeto serializavel, enviado por JMS como ObjectMessage).
 *
 * O appender do JMonitor preenche os dados do servidor, da aplicacao e os e-mails da empresa;
 * o chamador informa a categoria, o objeto e o tipo do objeto quando quiser (padrao: classe do log e "CLASSE").
 */
public class PlcAdmVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Nome (e IP) do servidor que gerou a mensagem */
	private String nomeServidor;

	private String nomeAplicacao;

	private String siglaAplicacao;

	/** E-mail remetente da empresa */
	private String emailEmpresa;

	/** E-mail que recebe erros */
	private String emailErro;

	/** E-mail que recebe erros fatais */
	private String emailFatal;

	/** Nivel do log (ERROR, FATAL, INFO...) */
	private String categoria;

	/** Tipo do objeto de origem, ex.: CLASSE */
	private String tipoObjeto;

	/** Objeto de origem, ex.: nome da classe que registrou o log */
	private String objeto;

	/** Linhas do stack trace da excecao, quando houver */
	private String[] stackTrace;

	private Date dataHoraEnvio;

	public String getNomeServidor() {
		return nomeServidor;
	}

	public void setNomeServidor(String nomeServidor) {
		this.nomeServidor = nomeServidor;
	}

	public String getNomeAplicacao() {
		return nomeAplicacao;
	}

	public void setNomeAplicacao(String nomeAplicacao) {
		this.nomeAplicacao = nomeAplicacao;
	}

	public String getSiglaAplicacao() {
		return siglaAplicacao;
	}

	public void setSiglaAplicacao(String siglaAplicacao) {
		this.siglaAplicacao = siglaAplicacao;
	}

	public String getEmailEmpresa() {
		return emailEmpresa;
	}

	public void setEmailEmpresa(String emailEmpresa) {
		this.emailEmpresa = emailEmpresa;
	}

	public String getEmailErro() {
		return emailErro;
	}

	public void setEmailErro(String emailErro) {
		this.emailErro = emailErro;
	}

	public String getEmailFatal() {
		return emailFatal;
	}

	public void setEmailFatal(String emailFatal) {
		this.emailFatal = emailFatal;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public String getTipoObjeto() {
		return tipoObjeto;
	}

	public void setTipoObjeto(String tipoObjeto) {
		this.tipoObjeto = tipoObjeto;
	}

	public String getObjeto() {
		return objeto;
	}

	public void setObjeto(String objeto) {
		this.objeto = objeto;
	}

	public String[] getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String[] stackTrace) {
		this.stackTrace = stackTrace;
	}

	public Date getDataHoraEnvio() {
		return dataHoraEnvio;
	}

	public void setDataHoraEnvio(Date dataHoraEnvio) {
		this.dataHoraEnvio = dataHoraEnvio;
	}

}

/*
 * Holds the identification of the sending application as a bean that PlcJMonitorStringHelper turns
 * into an XML element named "aplicacao". toTagString passes tagProps, so the helper reads each
 * listed property through its getter and emits one child element per non-null value, escaped for
 * XML. In toXML this element is written before every other tag of the message.
 */
package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Identificacao da aplicacao que envia a mensagem ao JMonitor: sigla, nome, e-mails da empresa,
 * servidor (ip e host) e o ciclo de vida (start/stop, ver PlcJMonitorMsg.LIFECYCLE_*).
 */
public class PlcAplicacaoTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "aplicacao";
	/**
	 * The order here is the order of the child elements. A property left out of this array is
	 * never sent, and a name with no readable getter falls back to the field declared with that
	 * name.
	 */
	private static final String[] tagProps = new String[] { "sigla", "nome", "emailRemetente", "emailError", "emailFatal", "ip", "host", "lifecycle" };

	private String sigla;
	private String nome;
	private String emailRemetente;
	private String emailError;
	private String emailFatal;
	private String ip;
	private String host;
	private String lifecycle;

	public PlcAplicacaoTag() {}

	public String getTAG() {
		return TAG;
	}

	public String toTagString() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toTagString(this, tagProps);
	}

	public String getSigla() {
		return sigla;
	}

	public void setSigla(String sigla) {
		this.sigla = sigla;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmailRemetente() {
		return emailRemetente;
	}

	public void setEmailRemetente(String emailRemetente) {
		this.emailRemetente = emailRemetente;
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

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLifecycle() {
		return lifecycle;
	}

	public void setLifecycle(String lifecycle) {
		this.lifecycle = lifecycle;
	}

}

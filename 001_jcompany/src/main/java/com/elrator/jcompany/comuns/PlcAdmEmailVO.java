package com.elrator.jcompany.comuns;

/**
 * Solicitacao de envio de e-mail pelos appenders administrativos (log de um objeto desta classe).
 * Remetente e destinatario vazios recebem os e-mails da empresa (variaveis de ambiente).
 */
public class PlcAdmEmailVO extends PlcAdmVO {

	private static final long serialVersionUID = 1L;

	private String remetente;

	/** Um ou mais enderecos separados por virgula */
	private String destinatario;

	private String assunto;

	private String mensagem;

	/** Content-type do corpo, ex.: text/plain ou text/html */
	private String formato;

	public String getRemetente() {
		return remetente;
	}

	public void setRemetente(String remetente) {
		this.remetente = remetente;
	}

	public String getDestinatario() {
		return destinatario;
	}

	public void setDestinatario(String destinatario) {
		this.destinatario = destinatario;
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

}

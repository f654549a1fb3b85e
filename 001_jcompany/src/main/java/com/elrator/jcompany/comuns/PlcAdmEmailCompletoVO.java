package com.elrator.jcompany.comuns;

/**
 * E-mail com todos os cabecalhos: copia, copia oculta, responder-para e sender.
 */
public class PlcAdmEmailCompletoVO extends PlcAdmEmailComAnexoVO {

	private static final long serialVersionUID = 1L;

	private String sender;

	private String replyTo;

	/** Enderecos em copia, separados por virgula */
	private String destinatarioCc;

	/** Enderecos em copia oculta, separados por virgula */
	private String destinatarioBcc;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getDestinatarioCc() {
		return destinatarioCc;
	}

	public void setDestinatarioCc(String destinatarioCc) {
		this.destinatarioCc = destinatarioCc;
	}

	public String getDestinatarioBcc() {
		return destinatarioBcc;
	}

	public void setDestinatarioBcc(String destinatarioBcc) {
		this.destinatarioBcc = destinatarioBcc;
	}

}

/*
 * Describes one e-mail request as an "email" element built by PlcJMonitorStringHelper from the ten
 * properties listed in tagProps. Every field is a plain string set through its setter, and nothing
 * here checks or splits addresses, priority or contentType. The values reach the XML as given,
 * only escaped, and any left null are omitted.
 */
package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Solicitacao de envio de e-mail. priority "1" indica alta prioridade (ERROR/FATAL), "0" normal.
 * Enderecos multiplos (to, toCc, toBcc) sao separados por virgula.
 */
public class PlcEmailTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "email";
	/**
	 * Element order follows this array. subject and mensagem go through the same escaping as the
	 * others, so markup in a body arrives as text: "<b>" becomes "&lt;b&gt;".
	 */
	private static final String[] tagProps = new String[] { "from", "to", "toCc", "toBcc", "replyTo", "sender", "subject", "mensagem", "contentType", "priority" };

	private String from;
	private String to;
	private String toCc;
	private String toBcc;
	private String replyTo;
	private String sender;
	private String subject;
	private String mensagem;
	private String contentType;
	/**
	 * priority is kept as text, so "1" or "0" goes into the element literally.
	 */
	private String priority;

	public PlcEmailTag() {}

	public String getTAG() {
		return TAG;
	}

	public String toTagString() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toTagString(this, tagProps);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToCc() {
		return toCc;
	}

	public void setToCc(String toCc) {
		this.toCc = toCc;
	}

	public String getToBcc() {
		return toBcc;
	}

	public void setToBcc(String toBcc) {
		this.toBcc = toBcc;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

}

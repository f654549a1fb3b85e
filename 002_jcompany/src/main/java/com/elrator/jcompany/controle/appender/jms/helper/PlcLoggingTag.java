package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Mensagem de log (ERROR ou FATAL) registrada pela aplicacao: classe de origem, nivel (tipo) e texto.
 * enviarEmail indica se as regras de controle de envio permitem enviar o e-mail da mensagem.
 */
public class PlcLoggingTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "logging";
	private static final String[] tagProps = new String[] { "classe", "tipo", "mensagem", "enviarEmail" };

	private String classe;
	private String tipo;
	private String mensagem;
	private boolean enviarEmail;

	public PlcLoggingTag() {}

	public PlcLoggingTag(String classe, String tipo, String mensagem) {
		this.classe = classe;
		this.tipo = tipo;
		this.mensagem = mensagem;
	}

	public String getTAG() {
		return TAG;
	}

	public String toTagString() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toTagString(this, tagProps);
	}

	public String getClasse() {
		return classe;
	}

	public void setClasse(String classe) {
		this.classe = classe;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public boolean isEnviarEmail() {
		return enviarEmail;
	}

	public void setEnviarEmail(boolean enviarEmail) {
		this.enviarEmail = enviarEmail;
	}

}

package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Mensagem de log (ERROR ou FATAL) registrada pela aplicacao: classe de origem, nivel (tipo) e texto,
 * os mesmos dados de PlcExcecaoTag, sob outro elemento.
 * enviarEmail indica se as regras de controle de envio permitem enviar o e-mail da mensagem.
 */
public class PlcLoggingTag extends PlcExcecaoTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "logging";
	private static final String[] tagProps = new String[] { "classe", "tipo", "mensagem", "enviarEmail" };

	private boolean enviarEmail;

	public PlcLoggingTag(String classe, String tipo, String mensagem) {
		super(classe, tipo, mensagem);
	}

	public String getTAG() {
		return TAG;
	}

	public String toTagString() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toTagString(this, tagProps);
	}

	public boolean isEnviarEmail() {
		return enviarEmail;
	}

	public void setEnviarEmail(boolean enviarEmail) {
		this.enviarEmail = enviarEmail;
	}

}

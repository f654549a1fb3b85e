package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Stack trace da excecao, uma linha por frame.
 */
public class PlcStackTraceTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "stacktrace";
	private static final String[] tagProps = new String[] { "mensagem" };

	private String mensagem;

	public PlcStackTraceTag() {}

	public PlcStackTraceTag(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getTAG() {
		return TAG;
	}

	public String toTagString() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toTagString(this, tagProps);
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

}

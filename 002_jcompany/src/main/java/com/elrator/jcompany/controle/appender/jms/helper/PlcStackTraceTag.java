package com.elrator.jcompany.controle.appender.jms.helper;

/**
 * Stack trace da excecao, uma linha por frame: um texto so (mensagem), como PlcCommandTag, sob o
 * elemento "stacktrace".
 */
public class PlcStackTraceTag extends PlcCommandTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "stacktrace";

	public PlcStackTraceTag(String mensagem) {
		super(mensagem);
	}

	public String getTAG() {
		return TAG;
	}

}

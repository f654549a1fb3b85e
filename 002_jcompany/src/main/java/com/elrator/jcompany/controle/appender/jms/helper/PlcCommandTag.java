/*
 * Serializable command tag named "command" whose single mensagem property is rendered by handing
 * this object and its property list to PlcJMonitorStringHelper.
 */
package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

public class PlcCommandTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "command";
	/**
	 * Only mensagem is listed, so it is the sole property passed for rendering; the constructor
	 * argument comando is stored there.
	 */
	private static final String[] tagProps = new String[] { "mensagem" };

	private String mensagem;

	public PlcCommandTag() {}

	/**
	 * @param comando
	 *            Comando p/ JMonitor ao enviar JMS
	 */
	public PlcCommandTag(String comando) {
		this.mensagem = comando;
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

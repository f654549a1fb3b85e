package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Excecao associada a mensagem: classe que registrou o log, nivel e texto da excecao
 * (nome da classe da excecao e sua mensagem).
 */
public class PlcExcecaoTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "excecao";
	private static final String[] tagProps = new String[] { "classe", "tipo", "mensagem" };

	private String classe;
	private String tipo;
	private String mensagem;

	public PlcExcecaoTag(String classe, String tipo, String mensagem) {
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

	public String getTipo() {
		return tipo;
	}

	public String getMensagem() {
		return mensagem;
	}

}

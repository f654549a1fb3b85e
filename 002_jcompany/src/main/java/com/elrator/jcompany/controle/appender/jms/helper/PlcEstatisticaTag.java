/*
 * Statistics tag named "estatistica" carrying an object, item, application and count, rendered by
 * handing this object and a fixed property list to PlcJMonitorStringHelper. The count is kept at 1
 * or more by both the four-argument constructor and the setter.
 */
package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

public class PlcEstatisticaTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "estatistica";
	/**
	 * The list names mensagem, not item; getMensagem returns item, so the item value is exposed
	 * under that name.
	 */
	private static final String[] tagProps = new String[] { "objeto", "aplicacao", "quantidade","mensagem" };

	private String objeto;
	private String item;
	private String aplicacao;
	/**
	 * Defaults to 1, so the no-argument and three-argument constructors record a single
	 * occurrence.
	 */
	private long quantidade = 1L;

	public PlcEstatisticaTag() {}

	public PlcEstatisticaTag(String objeto, String item, String aplicacao) {
		this.objeto = objeto;
		this.item = item;
		this.aplicacao = aplicacao;
	}

	public PlcEstatisticaTag(String objeto, String item, String aplicacao, long quantidade) {
		this.objeto = objeto;
		this.item = item;
		this.aplicacao = aplicacao;
		// Zero or negative counts become 1, e.g. quantidade -5 stores 1 while 7 stores 7.
		this.quantidade = quantidade > 0 ? quantidade : 1;
	}

	public String getTAG() {
		return TAG;
	}

	public String toTagString() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toTagString(this, tagProps);
	}

	public String getMensagem() {
		return item;
	}

	public String getAplicacao() {
		return aplicacao;
	}

	public void setAplicacao(String aplicacao) {
		this.aplicacao = aplicacao;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getObjeto() {
		return objeto;
	}

	public void setObjeto(String objeto) {
		this.objeto = objeto;
	}

	public long getQuantidade() {
		return quantidade;
	}

	/**
	 * Same clamp as the constructor, so setQuantidade(0) stores 1.
	 */
	public void setQuantidade(long quantidade) {
		this.quantidade = quantidade > 0 ? quantidade : 1;
	}
}

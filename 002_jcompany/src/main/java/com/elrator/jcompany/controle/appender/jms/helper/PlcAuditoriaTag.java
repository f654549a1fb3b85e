package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Registro de auditoria: quem (usuario) fez o que (mensagem) sobre qual objeto.
 * O tipo indica a criticidade: "N" normal; "A" (alerta) e "U" (urgente) forcam o envio de e-mail.
 */
public class PlcAuditoriaTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "auditoria";
	private static final String[] tagProps = new String[] { "objeto", "tipo", "usuario", "mensagem" };

	private String objeto;
	private String tipo;
	private String usuario;
	private String mensagem;

	public PlcAuditoriaTag(String objeto, String tipo, String usuario, String mensagem) {
		this.objeto = objeto;
		this.tipo = tipo;
		this.usuario = usuario;
		this.mensagem = mensagem;
	}

	public String getTAG() {
		return TAG;
	}

	public String toTagString() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toTagString(this, tagProps);
	}

	public String getObjeto() {
		return objeto;
	}

	public String getTipo() {
		return tipo;
	}

	public String getUsuario() {
		return usuario;
	}

	public String getMensagem() {
		return mensagem;
	}

}

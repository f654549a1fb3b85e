/*
 * Carries the client side of a request as the "cliente" element. PlcJMonitor.mensagemBasica fills
 * it from the remote address, remote host, remote user and User-Agent header, and toXML writes it
 * right after the aplicacao element.
 */
package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Dados do cliente (navegador) da requisicao que originou a mensagem:
 * endereco ip, host, usuario autenticado e identificacao do navegador (User-Agent).
 */
public class PlcClienteTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "cliente";
	/**
	 * Each name is read through its getter, and fields left null produce no child element, such as
	 * usuario on a request with no authenticated user.
	 */
	private static final String[] tagProps = new String[] { "ip", "host", "usuario", "navegador" };

	private String ip;
	private String host;
	private String usuario;
	private String navegador;

	public PlcClienteTag() {}

	public String getTAG() {
		return TAG;
	}

	public String toTagString() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toTagString(this, tagProps);
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getNavegador() {
		return navegador;
	}

	public void setNavegador(String navegador) {
		this.navegador = navegador;
	}

}

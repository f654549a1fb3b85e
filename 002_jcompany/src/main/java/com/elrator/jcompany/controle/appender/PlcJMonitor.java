package com.elrator.jcompany.controle.appender;

import com.elrator.jcompany.controle.appender.jms.helper.PlcAuditoriaTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcClienteTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcJMonitorMsg;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Fachada do cliente JMonitor: monta as mensagens basicas (com os dados do cliente da requisicao)
 * e registra as auditorias.
 * <p>
 * As mensagens sao registradas no log desta classe (nivel INFO); o {@link PlcBaseAppender}, quando
 * associado ao log, as encaminha ao JMonitor (JMS) e ao appender de e-mail.
 */
public class PlcJMonitor {

	private static final Logger log = Logger.getLogger(PlcJMonitor.class);

	private static final PlcJMonitor INSTANCE = new PlcJMonitor();

	/**
	 * Auditoria normal.
	 */
	public static final String AUDITORIA_NORMAL = "N";

	private PlcJMonitor() {
	}

	public static PlcJMonitor getInstance() {
		return INSTANCE;
	}

	/**
	 * Cria uma mensagem com a data atual e a tag do cliente da requisicao: ip, host, usuario
	 * autenticado e navegador (User-Agent).
	 * @param request requisicao corrente
	 * @return mensagem pronta para receber as tags
	 */
	public PlcJMonitorMsg mensagemBasica(HttpServletRequest request) {
		PlcJMonitorMsg msg = new PlcJMonitorMsg();
		msg.setData(new Date());
		if (request != null) {
			PlcClienteTag cliente = new PlcClienteTag();
			cliente.setIp(request.getRemoteAddr());
			cliente.setHost(request.getRemoteHost());
			cliente.setUsuario(request.getRemoteUser());
			cliente.setNavegador(request.getHeader("User-Agent"));
			msg.setCliente(cliente);
		}
		return msg;
	}

	/**
	 * Registra uma auditoria feita na requisicao. O usuario e o usuario autenticado da requisicao.
	 * @param request requisicao corrente
	 * @param objeto objeto auditado (ex.: "variaveis-de-ambiente")
	 * @param tipo "N" normal, "A" alerta ou "U" urgente
	 * @param mensagem o que foi feito
	 * @return linha de texto da auditoria, para o log do chamador
	 */
	public String auditoria(HttpServletRequest request, String objeto, String tipo, String mensagem) {
		PlcJMonitorMsg msg = mensagemBasica(request);
		String usuario = request != null ? request.getRemoteUser() : null;
		return registraAuditoria(msg, objeto, tipo, usuario, mensagem);
	}

	/**
	 * Registra uma auditoria fora de uma requisicao (ex.: camada de modelo).
	 * @param objeto objeto auditado (ex.: "JSECURITY")
	 * @param tipo "N" normal, "A" alerta ou "U" urgente
	 * @param usuario login do usuario envolvido
	 * @param mensagem o que foi feito
	 * @return linha de texto da auditoria, para o log do chamador
	 */
	public String auditoria(String objeto, String tipo, String usuario, String mensagem) {
		PlcJMonitorMsg msg = new PlcJMonitorMsg();
		msg.setData(new Date());
		return registraAuditoria(msg, objeto, tipo, usuario, mensagem);
	}

	private String registraAuditoria(PlcJMonitorMsg msg, String objeto, String tipo, String usuario, String mensagem) {
		if (tipo == null || "".equals(tipo))
			tipo = AUDITORIA_NORMAL;
		msg.addTag(new PlcAuditoriaTag(objeto, tipo, usuario, mensagem));
		log.info(msg);
		return montaLinhaAuditoria(objeto, tipo, usuario, mensagem);
	}

	/**
	 * Ex.: "Auditoria [U] JSECURITY - usuario joao: Acesso negado..."
	 */
	private String montaLinhaAuditoria(String objeto, String tipo, String usuario, String mensagem) {
		StringBuilder bf = new StringBuilder("Auditoria [").append(tipo).append("] ").append(objeto);
		if (usuario != null)
			bf.append(" - usuario ").append(usuario);
		bf.append(": ").append(mensagem);
		return bf.toString();
	}
}

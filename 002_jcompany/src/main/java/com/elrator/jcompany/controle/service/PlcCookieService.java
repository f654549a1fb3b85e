package com.elrator.jcompany.controle.service;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Grava e lê os cookies de preferências do usuário (pele, layout, formulário, idioma, aviso
 * on-line). Os cookies valem para o contexto da aplicação e duram um ano.
 */
public class PlcCookieService {

	private static final Logger log = Logger.getLogger(PlcCookieService.class);

	/**
	 * Validade dos cookies gravados, em segundos (um ano).
	 */
	public static final int VALIDADE_COOKIE = 60 * 60 * 24 * 365;

	/**
	 * Grava (ou substitui) o cookie no browser.
	 */
	public void gravaCookie(HttpServletRequest request, HttpServletResponse response, String nome, String valor) {
		Cookie cookie = new Cookie(nome, valor == null ? "" : valor);
		cookie.setPath(StringUtils.isBlank(request.getContextPath()) ? "/" : request.getContextPath());
		cookie.setMaxAge(VALIDADE_COOKIE);
		response.addCookie(cookie);
		if (log.isDebugEnabled()) {
			log.debug("Cookie gravado: " + nome + "=" + valor);
		}
	}

	/**
	 * @return o valor do cookie enviado pelo browser, ou null
	 */
	public String recuperaCookie(HttpServletRequest request, String nome) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if (cookie.getName().equals(nome)) {
					return cookie.getValue();
				}
			}
		}
		return null;
	}

}

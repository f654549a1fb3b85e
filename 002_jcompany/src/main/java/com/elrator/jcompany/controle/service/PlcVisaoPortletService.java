/*
 * Sets per-portlet display flags whose keys join a fixed prefix with the portlet id. The
 * new-button flag lives in request scope and lasts for one request, while the expand/collapse
 * state lives in the session and persists across requests.
 */
package com.elrator.jcompany.controle.service;

import com.elrator.jcompany.comuns.PlcException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;


public class PlcVisaoPortletService {

	protected static Logger log = Logger
			.getLogger(PlcVisaoPortletService.class);

	public void naoExibeBotaoNovo(HttpServletRequest request, String idPortlet)
			throws PlcException {

		log.debug("############### Entrou em naoExibeBotaoNovo");
		
		// For example, the id "cli" gives the key "pIdPlcnaoExibeBotaocli", which exibeBotaoNovo
		// removes again.
		request.setAttribute("pIdPlcnaoExibeBotao" + idPortlet, true);
	}

	public void exibeBotaoNovo(HttpServletRequest request, String idPortlet)
			throws PlcException {

		log.debug("############### Entrou em naoExibeBotaoNovo");
		
		request.removeAttribute("pIdPlcnaoExibeBotao" + idPortlet);
	}

	public void expande(HttpServletRequest request, String idPortlet)
			throws PlcException {

		log.debug("############### Entrou em expande");

		// expande and retrai write the same session key, so whichever is called last wins.
		request.getSession().setAttribute("pIdPlc" + idPortlet, "expande");
	}

	public void retrai(HttpServletRequest request, String idPortlet)
			throws PlcException {

		log.debug("############### Entrou em retrai");
		
		request.getSession().setAttribute("pIdPlc" + idPortlet, "retrai");
	}

	public void naoExibeExpandeRetrai(HttpServletRequest request,
			String idPortlet) throws PlcException {

		log.debug("############### Entrou em naoExibeBotaoNovo");

	}

	public void exibeExpandeRetrai(HttpServletRequest request, String idPortlet)
			throws PlcException {

		log.debug("############### Entrou em naoExibeBotaoNovo");
		
	}
}

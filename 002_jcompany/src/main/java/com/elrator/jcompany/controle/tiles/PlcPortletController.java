package com.elrator.jcompany.controle.tiles;

import com.elrator.jcompany.comuns.PlcException;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentContext;

/**
 * Controlador de portlets (componentes de detalhe com barra propria) do layout universal.<br>
 * 
 * Para o tile com atributo "id" (id do portlet):
 * <ul>
 * <li>aplica a seguranca (request "MAPA_SEGURANCA") por verificaSegurancaOk, que pode ocultar
 * o componente (atributo "exibe" = "N" e "lista" vazia);</li>
 * <li>publica "estado" (sessao "pIdPlc"+id: expande, retrai ou naoExibeBarra, definidos por
 * PlcVisaoPortletService e PlcVisaoService) e "exibeBotaoNovo" (requisicao
 * "pIdPlcnaoExibeBotao"+id);</li>
 * <li>conta os componentes de detalhe da pagina em "contDetalhePlc" (indice 0-based do
 * componente corrente antes da chamada).</li>
 * </ul>
 */
public class PlcPortletController extends PlcBaseTilesController {

	protected static Logger log = Logger.getLogger(PlcPortletController.class);

	protected static final Logger logControle = Logger.getLogger("com.elrator.jcompany.log.controle");

	@Override
	public void execute(ComponentContext context, HttpServletRequest request, HttpServletResponse response,
			ServletContext servletContext) throws PlcException {

		log.debug("######## Entrou em execute de PlcPortletController");

		try {
			Object idObj = context.getAttribute("id");
			String idPortlet = idObj == null ? null : idObj.toString();

			Long numComponente = new Long(0);
			if (request.getAttribute("contDetalhePlc") != null)
				numComponente = new Long(request.getAttribute("contDetalhePlc").toString());

			Map mapaSeguranca = (Map) request.getAttribute("MAPA_SEGURANCA");

			if (verificaSegurancaOk(request, context, mapaSeguranca, idPortlet, numComponente)) {
				context.putAttribute("exibe", "S");
			} else {
				context.putAttribute("exibe", "N");
			}

			if (idPortlet != null) {
				Object estado = request.getSession().getAttribute("pIdPlc" + idPortlet);
				context.putAttribute("estado", estado == null ? "expande" : estado.toString());
				context.putAttribute("exibeBotaoNovo",
						request.getAttribute("pIdPlcnaoExibeBotao" + idPortlet) != null ? "N" : "S");
			}

			request.setAttribute("contDetalhePlc", new Long(numComponente.longValue() + 1));
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"execute", e}, e, log);
		}
	}

	/**
	 * Seguranca do componente: oculto quando o mapa de seguranca tem "[COMPONENTE>"+id.
	 * As subclasses acrescentam regras (ex.: detalhe invisivel ou protegido).
	 * @return false para ocultar o componente
	 */
	protected boolean verificaSegurancaOk(HttpServletRequest request, ComponentContext context, Map mapaSeguranca,
			String idPortlet, Long numComponente) throws PlcException {
		if (mapaSeguranca != null && idPortlet != null && mapaSeguranca.containsKey("[COMPONENTE>" + idPortlet)) {
			if (context.getAttribute("lista") != null)
				context.putAttribute("lista", new ArrayList<String>());
			return false;
		}
		return true;
	}
}

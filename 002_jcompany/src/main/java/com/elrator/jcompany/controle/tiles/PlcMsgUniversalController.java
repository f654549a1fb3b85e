/*
 * Copies the request attributes BONECO_PLC, MSG_PLC and DINAMICO_PLC into the Tiles context as
 * boneco, msg and dinamico, in that order, converting each with toString. A missing BONECO_PLC or
 * DINAMICO_PLC leaves the context untouched. A missing MSG_PLC instead falls back to the key
 * alias.msg.padrao, looked up in the ApplicationResources bundle for the request locale.
 */
package com.elrator.jcompany.controle.tiles;

import com.elrator.jcompany.controle.helper.PlcLayoutAutomaticoHelper;

import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.tiles.ComponentContext;

/**
 * Controlador que ajusta boneco, mensagem e visualizacao dinamica da tela universal.
 * 
 */
public class PlcMsgUniversalController extends PlcBaseTilesController {

	@Override
	public void execute(ComponentContext componentContext, HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) throws Exception {
		log.debug("############### Entrou em execute de PlcMsgUniversalController");
		
		// Altera boneco
		alteraBoneco(componentContext, request);
		
		alteraMsg(componentContext, request);
		
		alteraVisualizacaoDinamica(componentContext, request);
		
	}

	/**
	 * Protected so subclasses can change how the dynamic view flag is passed on.
	 */
	protected void alteraVisualizacaoDinamica(ComponentContext context, HttpServletRequest request) {
		log.debug("############### Entrou em alteraVisualizacaoDinamica");
		if (request.getAttribute("DINAMICO_PLC") != null) {
			context.putAttribute("dinamico", request.getAttribute("DINAMICO_PLC").toString());
		}
	}

	protected void alteraMsg(ComponentContext componentContext, HttpServletRequest request) {
		// Altera msg
		
		log.debug("############### Entrou em alteraMsg");
		
		if (request.getAttribute("MSG_PLC") != null) {
			componentContext.putAttribute("msg" , request.getAttribute("MSG_PLC").toString() );			
		}else{
			
			// Action corrente publicada por PlcVisaoService ("pStrutsAction"); deve estar presente, pois esta linha fica fora do try.
			String nomeActionAlterado = PlcLayoutAutomaticoHelper.getInstance().getAliasCasoUso(request.getAttribute("pStrutsAction").toString());
			//Recupera mensagem padrao do bundle ApplicationResources
			try {
				ResourceBundle rb = getI18nService().recuperaBundle("ApplicationResources", request.getLocale());
				String msgPadrao = getI18nService().recuperaMensagem(rb,nomeActionAlterado+".msg.padrao");
				componentContext.putAttribute("msg",msgPadrao);
			}catch (Exception e) {
    			// A failed lookup is reported through erroMsg instead of being thrown, so execute
    			// continues and msg stays unset.
    			erroMsg(request, "jcompany.erro.generico", new Object[]{"alteraMsg",e}, e, log);
    		}
			
		}
	}

	protected void alteraBoneco(ComponentContext componentContext, HttpServletRequest request) {
		log.debug("############### Entrou em alteraBoneco");
		if (request.getAttribute("BONECO_PLC") != null) {
			componentContext.putAttribute("boneco", request.getAttribute("BONECO_PLC").toString());
		}
	}
}

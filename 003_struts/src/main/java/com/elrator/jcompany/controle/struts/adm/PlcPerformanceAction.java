package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p><b>Title:</b> Controlador do monitoramento de performance</p>
 * <p><b>Description:</b> Responsável por trocar o nível de monitoramento de performance</p>
 *
 */   

public class PlcPerformanceAction extends PlcAopNivelAction {
	   
    /**
     * A single static helper instance, so every request to this action sets the level on the same
     * object.
     */
    private static PlcAopProfilingHelper helperProfiling = PlcAopProfilingHelper.getInstance();	

	/**
	 * Sequencia para troca do nível de monitoramento de performance.
	 */
	public ActionForward unspecified(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
		throws PlcException, Exception {
		
		// A missing or empty "n" leaves the level unchanged, but the redirect still happens.
		String nivel = request.getParameter("n");

		if (nivel != null && !nivel.equals("")) {
			trocaNivelMonitorPerformance(request, nivel);
		}		

		// The appended parameter starts with '&', so the "inicial" path is expected to already
		// carry a query string.
		return new ActionForward (null,mapping.findForward("inicial").getPath() + "&trocarMonitPerfPlc=s",true,true);
		
	}
	/**
	 * Troca o nível de monitoramento, a geração de documentação e o nível AOP correspondente.
	 */
	protected void trocaNivelMonitorPerformance(HttpServletRequest request, String nivel) throws PlcException {
		
		if (log.isDebugEnabled()) {
			log.debug("Entrou para trocar idioma para = " + nivel);
		}		

		// The level is stored as received, before any of the checks below.
		PlcPerformanceAction.helperProfiling.setNivel(nivel);
		
		if("-1".equals(nivel))
		   ;
		
		
		if("0".equals(nivel))
		;
			
		
		// Any value of docGeraPlc turns the flag on, even an empty one. Only its absence clears
		// both the session attribute and the static flag.
		if (request.getParameter("docGeraPlc")!=null) {
			request.getSession().setAttribute("docGeraPlc","S");
			PlcAopProfilingHelper.setDOC_GERA("S");
		}
		else {
			request.getSession().removeAttribute("docGeraPlc");
			PlcAopProfilingHelper.setDOC_GERA(null);
		}
		// Niveis que forçam Nivel AOP = 0
		if("0".equals(nivel) || "-1".equals(nivel) || "1".equals(nivel)) { 
			trocaNivelAop(request,"0");
			return;
		}

		// Every other value, unrecognised ones included, sets AOP level 1. For example, "2" gives
		// 1.
		trocaNivelAop(request,"1");
		
		
	}
	
	
	
}

/*
 * Struts action that does nothing but forward to "mesmaPagina", so a request passes through the
 * configured action pipeline and its interceptors and then returns to the same page.
 */
package com.elrator.jcompany.controle.struts.adm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * <p><b>Title:</b> Acao degenerada para forçar algumas interceptações </p>
 * <p><b>Description:</b> Basta executar a acao </p>
 *
 */
public class PlcUtilAction extends Action {

	protected static Logger log = Logger.getLogger(PlcUtilAction.class);		
	protected static Logger logF = Logger.getLogger("fluxo");		
	
	/**
	 * Logs only to the "fluxo" logger, at debug level, and ignores the form, request and response
	 * entirely.
	 */
	public ActionForward execute(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response){
		logF.debug("########## Passou por " + PlcUtilAction.class.getSimpleName());
		return mapping.findForward("mesmaPagina");
	}		
}

/*
 * Struts action for inspecting and changing one persisted value through the admin facade, keyed by
 * the form's "nomeClasse" and "id". pesquisa reads the value with ultRecupera and fills the form's
 * original and alteration fields. grava then calls ultAlteraComExcecao and, on failure, reads the
 * value again into "valorFinal". executeVisaoLogicaDinamicaApi shows the save button only once
 * "valorOriginal" is filled, so pesquisa must run before grava is offered.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcAdmFacade;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcBaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class PlcMonitoraULTAction extends PlcBaseAction {

	protected static Logger log = Logger.getLogger(PlcMonitoraULTAction.class);	
	
	
	public void executeVisaoLogicaDinamicaApi(PlcBaseContextVO context, PlcActionMapping plcMapping, HttpServletRequest request, DynaActionForm form, String modo, boolean popUp) throws PlcException {
		
		
		
		// The search button is always shown; the save button starts hidden and is shown only when
		// a value has already been loaded into "valorOriginal".
		DynaActionForm f = form;
		
		request.setAttribute("exibePesquisarPlc","S");
		
		request.setAttribute("exibeGravarPlc","N");	
		
		if(f.get("valorOriginal")!=null && !((String)f.get("valorOriginal")).equals(""))
			request.setAttribute("exibeGravarPlc","S");	

	}

	public ActionForward pesquisa(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
						
			DynaActionForm f = (DynaActionForm) form;
			IPlcAdmFacade plc = (IPlcAdmFacade) getServiceFacade();	
			PlcActionMapping plcMapping = (PlcActionMapping) mapping;						
			PlcBaseContextVO context = (PlcBaseContextVO)request.getAttribute("contextPlc");
			
			// Both form fields go through string concatenation, so a missing id becomes the text
			// "null" and new Long throws NumberFormatException.
			String valor = plc.ultRecupera(context, new Object[]{f.get("nomeClasse")+"",new Long(f.get("id")+"")});							
			
			f.set("valorOriginal",valor);
			
			// For a loaded value "abc", the two alteration fields become "abc#1#" and "abc#2#".
			f.set("valorAlteracao1",valor+"#1#"); // #1# delimitador especial para o metodo ultAlteraComExcecao
			f.set("valorAlteracao2",valor+"#2#"); // #2# delimitador especial para o metodo ultAlteraComExcecao
			

			return redirecionaAction(plcMapping, f, request, response, "mesmaPagina");		
	
	}
	
	public ActionForward grava(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
						
		DynaActionForm f = (DynaActionForm) form;
		IPlcAdmFacade plc = (IPlcAdmFacade) getServiceFacade();	
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;						
		PlcBaseContextVO context = (PlcBaseContextVO)request.getAttribute("contextPlc");
				
		// Any exception from the change is caught here and not rethrown, so the page is
		// redisplayed either way.
		try{
			plc.ultAlteraComExcecao(context, new Object[]{f.get("nomeClasse")+"",new Long(f.get("id")+""),f.get("indFlush")+""});
			
			} catch (Exception e) {
	
				// Only the failure path rereads the value, so on success "valorFinal" keeps
				// whatever the form already held.
				String valorFinal = plc.ultRecupera(context, new Object[]{f.get("nomeClasse")+"",new Long(f.get("id")+"")});			
				
				f.set("valorFinal",valorFinal);		
				
			}
		
		return redirecionaAction(plcMapping, f, request, response, "mesmaPagina");			
	}
	
	
}

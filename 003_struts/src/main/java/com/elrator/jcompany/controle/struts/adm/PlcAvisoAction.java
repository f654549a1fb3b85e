/*
 * Lets an administrator record one online notice, kept in the shared cache under
 * CACHE_AVISO_ONLINE_KEY. grava validates the form and updates or creates the cached
 * PlcAvisoOnlineVO with the current time, the parsed expiration, the text, the critical factor and
 * the logged-in user, then returns to the same page. incluiApos reads the same cache entry to fill
 * in the form, so both methods depend on that key and on the dd/MM/yyyy HH:mm:ss date format. The
 * other two hooks only set request attributes that choose which buttons appear.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.adm.PlcAvisoOnlineVO;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcBaseAction;
import com.elrator.jcompany.controle.struts.helper.PlcMsgHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Esta action de administracao permite a criacao de avisos online, mantidos
 * em cache.
 *
 */
public class PlcAvisoAction extends PlcBaseAction {

	protected static Logger log = Logger.getLogger(PlcAvisoAction.class);

	
	public ActionForward grava(ActionMapping mapping,
									   ActionForm form, 
							           HttpServletRequest request,
							           HttpServletResponse response)
  	throws Exception {

		log.debug("############### Entrou em grava");
		
		DynaActionForm f = (DynaActionForm)form;
		// When validation fails nothing is written, and the method still forwards to mesmaPagina.
		boolean validar = getServiceValidacao().validaForm(mapping, form, request);

		if(validar) {
			// An existing cached notice is reused, so saving overwrites the previous notice rather
			// than adding a second one.
			PlcAvisoOnlineVO aviso = (PlcAvisoOnlineVO)PlcCacheService.getInstance().recuperaObjeto("CACHE_AVISO_ONLINE_KEY");
			if (aviso == null)
				aviso = new PlcAvisoOnlineVO();
		
			// desde is reset to the current time on every save, even when an existing notice is
			// only being edited.
			aviso.setDesde(new Date());
			
			SimpleDateFormat formatter =
				new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			// Adding an empty string turns a missing field into the text null, which parse
			// rejects. A value must match day/month/year with 24-hour time, or ParseException is
			// thrown and nothing is cached.
			aviso.setExpiracao(formatter.parse(f.get("expiracao") + ""));
			aviso.setAviso(f.get("aviso") + "");
			aviso.setFatorCritico(f.get("fatorCritico") + "");
			// getUserPrincipal returns null for an unauthenticated request, so saving needs a
			// logged-in user.
			aviso.setLoginAutor(request.getUserPrincipal().getName());
			
			// The notice is stored back under the same key, which also puts a newly created notice
			// into the cache for the first time.
			PlcCacheService.getInstance().adicionaObjeto("CACHE_AVISO_ONLINE_KEY", aviso);

			PlcMsgHelper.getInstance().msg(request, "msg.gravacao.sucesso");
		}
		
		return mapping.findForward("mesmaPagina");
	}

	
	public void executeVisaoLogicaDinamicaApi(PlcBaseContextVO context, 
											  PlcActionMapping plcMapping,
			                                  HttpServletRequest request, 
			                                  DynaActionForm form,
			                                  String modo, 
			                                  boolean popUp) throws PlcException {
		request.setAttribute("exibeCancelarPopupPlc", "S");		
		request.setAttribute("exibeAjudaPlc", "S");		
		
	}

	protected void incluiApos(PlcActionMapping plcMapping,
							  DynaActionForm form, 
							  HttpServletRequest request,
							  HttpServletResponse response)
  	throws PlcException {

		log.debug("######### Entrou para montar dados de aviso");
		
		// Recupera o aviso online do cache para preencher o formulario
		PlcAvisoOnlineVO aviso = (PlcAvisoOnlineVO)PlcCacheService.getInstance().recuperaObjeto("CACHE_AVISO_ONLINE_KEY");
		
		log.debug("######### Aviso online: " + aviso);
		
		if (aviso != null) {
			log.debug("######### Vai gravar cookie para aviso");
			// toLocaleString uses the server default locale; the expiration goes out in the
			// dd/MM/yyyy HH:mm:ss format that grava parses.
			form.set("desde",aviso.getDesde().toLocaleString());
			form.set("expiracao", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(aviso.getExpiracao()));
			form.set("autor",aviso.getLoginAutor());
			form.set("aviso",aviso.getAviso());
			form.set("fatorCritico",aviso.getFatorCritico());
		}			

	}

	
	protected ActionForward executeExecutarAcaoApos(PlcActionMapping plcMapping, 
			                                        DynaActionForm form,
								   			  	    HttpServletRequest request,
								   			  	    HttpServletResponse response, 
								   			  	    ActionForward af) 
	throws PlcException {
		
		// The base hook runs first, so these attributes are set after anything it places on the
		// request.
		super.executeExecutarAcaoApos(plcMapping, form, request, response, af);
		
		request.setAttribute("exibeCancelarPopupPlc", "S");
		// Users outside the Suporte role get no save or help button, while every user sees the
		// cancel button.
		if (!request.isUserInRole("Suporte")) {
			request.setAttribute("exibeGravarPlc", "N");
			request.setAttribute("exibeAjudaPlc", "N");
		}
		
	    return af;
	}

}

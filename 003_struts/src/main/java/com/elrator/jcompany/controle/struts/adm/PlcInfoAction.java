/*
 * Gathers runtime and configuration facts into one PlcInfoVO for display. unspecified creates the
 * object and has each private verifica method fill part of it. The sources are the configuration
 * helper, the request, the servlet context, the online-user cache and the JVM runtime. The helpers
 * only set fields and share no other state. If any of them throws, info is never placed on the
 * request and no redirect happens.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.adm.PlcInfoVO;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcBaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Exibe Informacoes gerais sobre a aplicacao, tais como versao e memoria 
 * consumida
 *
 */
public class PlcInfoAction extends PlcBaseAction {
	
	public ActionForward unspecified(ActionMapping mapping, 
			 						 ActionForm form,
			 						 HttpServletRequest request, 
			 						 HttpServletResponse response) throws Exception {
		
		PlcActionMapping plcMapping = (PlcActionMapping)mapping;
        DynaActionForm f = (DynaActionForm)form;
        
        PlcInfoVO info = new PlcInfoVO();

        verificaAplicacao(request,info);
        
        verificaMemoriaRAM(info);
        
		verificaVersao(request,info);
        
        verificaUsuarios(request,info);

        verificaConfiguracaoEmail(request,info);
        
        verificaConfiguracaoJMS(request,info);
                
        // The attribute is set only after every helper has finished, so the page never receives a
        // partly filled object.
        request.setAttribute("info", info);
        		
		return redirecionaAction(plcMapping, f, request,response, "mesmaPagina");
	}

	private void verificaConfiguracaoJMS(HttpServletRequest request, 
				                         PlcInfoVO info) {
		// Only the configured JMS provider URL is recorded; no connection is attempted.
		String jms = PlcConfigControleHelper.getInstance().get("jmsInitialContextProviderURL");
		info.setJmsServidor(jms);
	}


	private void verificaConfiguracaoEmail(HttpServletRequest request, 
			                               PlcInfoVO info) {
		// Reads the three notice addresses and the SMTP host from configuration and copies them as
		// they are, without checking them or contacting the server.
		String remetente = PlcConfigControleHelper.getInstance().get("emailRemetenteEmpresa");
		String fatal = PlcConfigControleHelper.getInstance().get("emailFatalEmpresa");
		String error = PlcConfigControleHelper.getInstance().get("emailErrorEmpresa");
		String emailServidor = PlcConfigControleHelper.getInstance().get("mail.smtp.host");
		info.setEmailError(error);
		info.setEmailFatal(fatal);
		info.setEmailRemetente(remetente);
		info.setEmailServidor(emailServidor);
	}


	private void verificaAplicacao(HttpServletRequest request, PlcInfoVO info) {
		// Sigla
		String sigla = PlcConfigControleHelper.getInstance().get("siglaAplicacao");
		// Combines the two values, so sigla ABC and nome Vendas give ABC - Vendas.
		sigla += " - " + PlcConfigControleHelper.getInstance().get("nomeAplicacao");
		info.setAplSigla(sigla);
		// Host and port come from the request, so host app and port 8080 give app:8080.
		info.setServidor(request.getServerName() + ":" + request.getServerPort());
	    String webAddress = PlcConfigControleHelper.getInstance().get("dominio");
	    // Builds the address of the online-users page from the configured domain and the context
	    // path, always with the http scheme.
	    String linkUrl = "http://" + webAddress + request.getContextPath() + "/plc/jsps/geralUsuOnlinePlc.jsp";
		info.setCargaUrl(linkUrl);
	}

	private void verificaUsuarios(HttpServletRequest request, PlcInfoVO info) {
	    Map sessoes = (Map)PlcCacheService.getInstance().recuperaObjeto("CACHE_USU_ONLINE_KEY");
		// The count is stored as text, so a map holding 12 sessions gives 12.
		info.setCargaNumUsu(sessoes.size()+"");
	}

	private void verificaVersao(HttpServletRequest request, PlcInfoVO info) {
		// Read from a servlet context attribute; when the attribute is absent, the page shows a
		// not-available text instead.
		Object obj = request.getSession().getServletContext().getAttribute("Implementation-Version");
		if (obj == null)
			info.setVersao("Não disponível");
		else
			info.setVersao((String)obj);
	}
	
	private void verificaMemoriaRAM(PlcInfoVO info) {
		Runtime r = Runtime.getRuntime();
		// Byte counts are divided by 1000, so 256,000,000 bytes becomes 256000. totalMemory is the
		// heap currently reserved by the JVM, not its maximum.
		long total = r.totalMemory() / 1000;
		long livres = r.freeMemory() / 1000;
		info.setRamTotal(new Long(total));
		info.setRamLivre(new Long(livres));
	}
	

}

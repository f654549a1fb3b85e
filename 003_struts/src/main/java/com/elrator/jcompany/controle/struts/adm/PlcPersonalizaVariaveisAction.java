/*
 * Struts action for maintaining the company e-mail settings kept in the PlcCacheService singleton.
 * edita copies the sender, error and fatal e-mails and the server name from the cache into the
 * form. grava writes the three e-mails back, keeping any value left blank. When the before and
 * after texts differ, it records an audit entry through PlcJMonitor and logs it.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.controle.appender.PlcJMonitor;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.struts.PlcBaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * <p><b>Title:</b> Manutador das variaveis de ambiente da empresa</p>
 *
 */
public class PlcPersonalizaVariaveisAction extends PlcBaseAction {

	@Override
	public ActionForward edita(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response) throws Exception {
		if (log.isDebugEnabled())
			log.debug("Carrega os valores das variaveis de ambiente");
		
		log.debug("############### Entrou para editar");
		
		DynaActionForm f = (DynaActionForm) form;
		
		PlcCacheService cache = PlcCacheService.getInstance();
		
		// Values are read by key from the shared cache; the error address is stored under
		// "emailErrorEmpresa", not "emailErro".
		String emailRemetente = (String) cache.recuperaObjeto("emailRemetenteEmpresa");
		String emailErro = (String) cache.recuperaObjeto("emailErrorEmpresa");
		String emailFatal = (String) cache.recuperaObjeto("emailFatalEmpresa");
		String nomeServidor = (String) cache.recuperaObjeto("nomeServidor"); 
		
		// A key missing from the cache shows as an empty field rather than null.
		f.set("remetenteEmpresa", emailRemetente != null ? emailRemetente : "");
		f.set("emailErro", emailErro != null ? emailErro : "");
		f.set("emailFatal", emailFatal != null ? emailFatal : "");
		f.set("nomeServidor", nomeServidor != null ? nomeServidor : "");
				
		return mapping.findForward("mesmaPagina");
		
	}
		
	/**
	 * Sequencia para gravar os valores das variaveis de ambiente
	 * 
	 */
	public ActionForward grava(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception {
		log.debug("############### Entrou para gravar");

		DynaActionForm f = (DynaActionForm) form;

		// nomeServidor is not read back here, so grava never changes it in the cache.
		String emailRemetente 	= (String) f.get("remetenteEmpresa");	
		String emailErro 		= (String) f.get("emailErro");			
		String emailFatal 		= (String) f.get("emailFatal");			
		
		PlcCacheService cache = PlcCacheService.getInstance();
		
		// The previous values must be captured before the cache is updated below; otherwise the
		// audit text would show the new values as "Antes".
		String antes = valoresAnteriores(cache);
		String depois = montaString(emailRemetente, emailErro, emailFatal);
		
		// A blank field (null, empty or only whitespace, per StringUtils.isBlank) leaves the
		// cached value untouched rather than clearing it.
		if (!StringUtils.isBlank(emailRemetente))
			cache.adicionaObjeto("emailRemetenteEmpresa", emailRemetente);

		if (!StringUtils.isBlank(emailErro))
			cache.adicionaObjeto("emailErrorEmpresa", emailErro);

		if (!StringUtils.isBlank(emailFatal))
			cache.adicionaObjeto("emailFatalEmpresa", emailFatal);
		
		// The comparison is made on the whole formatted text, so a change to any one of the three
		// addresses triggers a single audit entry that carries all of them.
		if (!antes.equals(depois)) {
			String msg = PlcJMonitor.getInstance().auditoria(request, "variaveis-de-ambiente", "N", "Trocou os valores das variáveis de ambiente.\nAntes: " + antes + "\nDepois: " + depois);
			log.info(msg);
			
		}
		
		request.setAttribute("exibeGravarPlc","S");

		return mapping.findForward("mesmaPagina");
	}
	
	private String valoresAnteriores(PlcCacheService cache) {
		return montaString((String) cache.recuperaObjeto("emailRemetenteEmpresa"), (String) cache.recuperaObjeto("emailErrorEmpresa"), (String) cache.recuperaObjeto("emailFatalEmpresa"));
	}
	
	/**
	 * Plain concatenation prints a null value as "null", e.g. an empty cache gives "E-mail
	 * remetente: null" on the first line.
	 */
	private String montaString(String remetente, String erro, String fatal) {
		return "E-mail remetente: " + remetente + "\nE-mail erro: " + erro + "\nE-mail fatal: " + fatal;
	}
}

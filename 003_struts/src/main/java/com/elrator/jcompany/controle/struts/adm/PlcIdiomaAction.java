/*
 * Switches the application locale from a language code such as pt_BR. idioma is registered under
 * the event jcompany.evt.idioma and takes the code from the lingua parameter. It falls back first
 * to the session's lingua attribute and then to pt_BR. It splits the code at the underscore into
 * language and country, sets the request locale, exposes the locale to JSTL through the locale
 * helper and saves the code in the cookieIdioma cookie before forwarding to inicial.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.helper.PlcStringHelper;
import com.elrator.jcompany.controle.helper.PlcLocaleHelper;
import com.elrator.jcompany.controle.struts.PlcBaseAction;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Troca o idioma utilizado na aplicacao.
 *
 */
public class PlcIdiomaAction extends PlcBaseAction {

	protected Map getKeyMethodMapApiEventosEspecificos(Map mapaEventos) {

        // Adds this mapping to the map the caller passes in and returns that same map.
        mapaEventos.put("jcompany.evt.idioma", "idioma");

        return mapaEventos;  
	}

	public ActionForward idioma(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws PlcException, Exception {

		log.debug("###################### Entrou no evento idioma");

		String idioma = request.getParameter("lingua");
		
		if (idioma == null || idioma.equals(""))
			idioma = (String) request.getSession().getAttribute("lingua");
		
		if (idioma == null || idioma.equals(""))
			idioma = "pt_BR";
		
        if (idioma != null) {
            if (log.isDebugEnabled())
                log.debug("Entrou para trocar idioma para = " + idioma);

			PlcStringHelper plcUtil = PlcStringHelper.getInstance();
			// For en_US the list holds en and US, which gives new Locale("en", "US").
			List l = plcUtil.separaListaTermos(idioma,"_");
			String parte1 = (String)l.get(0);
			String parte2 = (String)l.get(1);
        	
            if (log.isDebugEnabled())
                log.debug("Parte 1="+parte1+" e parte2="+parte2);

			Locale local = new Locale(parte1,parte2);
			this.setLocale(request,local);
			PlcLocaleHelper lh = PlcLocaleHelper.getInstance();
            lh.disponibilizaLocaleJSTL(request.getSession(), idioma, local);
            getServiceCookie().gravaCookie(request, response, "cookieIdioma", idioma);

		}

		return mapping.findForward("inicial");
	}
	
}

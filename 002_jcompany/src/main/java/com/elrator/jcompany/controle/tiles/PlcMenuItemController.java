/*
 * Builds the item list for a Tiles menu and publishes it under itensPlc in both the context and
 * the request, with its size under total. Without jSecurity the list is the context's own
 * itensPlc; with it, the list comes from the security helper, which filters it for the user.
 * Either way the list then passes through executeMenuItemDinamicoApi, which subclasses override to
 * replace or adjust the items.
 */
package com.elrator.jcompany.controle.tiles;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.helper.IPlcJSecurityControleHelper;
import com.elrator.jcompany.controle.helper.PlcJSecurityControleHelper;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentContext;

public class PlcMenuItemController extends PlcBaseTilesController {

	protected static Logger log = Logger.getLogger(PlcMenuItemController.class);
	
	/**
	 * Instance field so subclasses reuse the same helper for their own filtering.
	 */
	protected IPlcJSecurityControleHelper helperJSecurity = PlcJSecurityControleHelper.getInstance();

	@Override
	@SuppressWarnings("unchecked")
	public void execute(ComponentContext context, HttpServletRequest request, HttpServletResponse response,
			ServletContext servletContext) throws PlcException {
		log.debug("######## Entrou em perform para PlcMenuItemController");

		List l = null;
		try {
			// Verifica se utiliza jSecurity
			if(!helperJSecurity.isUsaJSecurity()){
				// Apenas sem seguranca
				l = (List) context.getAttribute("itensPlc");
			} else {
				// Refiltra os itens conforme usuario
				l = helperJSecurity.configuraVisibilidadeMenu(context, request, response, servletContext);
			}

			// The hook's return is the final list and size() is called on it, so it must not be
			// null.
			List lNova = executeMenuItemDinamicoApi(context, request, response, servletContext, l);

			// Stored as a String, e.g. four items give "4".
			context.putAttribute("total", lNova.size() + "");
			context.putAttribute("itensPlc", lNova);
			request.setAttribute("itensPlc", lNova);
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] { "execute", e }, e, log);
		}
	}

	/**
	    Ponto de extensao para alterar os itens de menu; por padrao retorna a lista recebida.
	*/
	protected List executeMenuItemDinamicoApi(ComponentContext context, HttpServletRequest request, 
			HttpServletResponse response, ServletContext servletContext, List listaItensMenu) throws PlcException {
		return listaItensMenu;
	}
}

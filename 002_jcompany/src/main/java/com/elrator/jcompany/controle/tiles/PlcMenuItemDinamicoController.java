/*
 * Replaces the menu items with entries built from the dynamic-menu entities cached under
 * listaSelPlcMenuDinamicoEntity; the list passed in is ignored. Each entity with a non-blank name
 * and URL becomes a SimpleMenuItem whose label and tooltip are the name. With jSecurity on, the
 * new list is stored in the context as itensPlc and refiltered by the security helper. In both
 * branches users in the Administrador role get a maintenance item appended last.
 */
package com.elrator.jcompany.controle.tiles;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.dominio.menudinamico.PlcMenuDinamicoEntity;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.beans.SimpleMenuItem;

public class PlcMenuItemDinamicoController extends PlcMenuItemController {

	protected static Logger log = Logger.getLogger(PlcMenuItemDinamicoController.class);

	/**
	    Monta os itens de menu a partir do menu dinamico em cache.
	*/
	@Override
	protected List executeMenuItemDinamicoApi(ComponentContext context, HttpServletRequest request, 
			HttpServletResponse response, ServletContext servletContext, List listaItensMenu) throws PlcException {
		List<PlcMenuDinamicoEntity> listaVOs = (List) PlcCacheService.getInstance().recuperaObjeto("listaSelPlcMenuDinamicoEntity");
		
		List novaLista = new ArrayList();
		// An empty cache yields an empty list rather than an error, and the administrator item can
		// still be added.
		if (listaVOs != null) {
			for (PlcMenuDinamicoEntity menu : listaVOs) {
				// Entities whose name or URL is null, empty or only whitespace are skipped.
				if (!StringUtils.isEmpty(StringUtils.trim(menu.getNome())) && ! StringUtils.isEmpty(StringUtils.trim((menu.getUrl())))) {
					String link = menu.getUrl();
					// Relative links are rooted, e.g. cad/pessoa becomes /cad/pessoa; http, https
					// and already rooted links stay as they are.
					if (!link.startsWith("http://") && !link.startsWith("https://") && !link.startsWith("/") ) {
						link = "/" + link;
					}
					SimpleMenuItem sm = new SimpleMenuItem();
					sm.setValue(menu.getNome());
					sm.setLink(link);
					sm.setTooltip(menu.getNome());
					novaLista.add(sm);
				}
			}
		}
		if(!helperJSecurity.isUsaJSecurity()){
			// Apenas sem seguranca			
			adicionarMenuManutencao(request, novaLista);
			return novaLista;
		}
		
		// The helper receives only the context and servlet objects, so the new list has to be
		// placed under itensPlc before it is filtered.
		context.putAttribute("itensPlc", novaLista);
		novaLista = helperJSecurity.configuraVisibilidadeMenu(context, request, response, servletContext);
		adicionarMenuManutencao(request, novaLista);
		
		return novaLista;
	}

	/**
	 * Called after any filtering, so the security helper never removes this item; its value and
	 * tooltip are message keys.
	 */
	private void adicionarMenuManutencao(HttpServletRequest request, List novaLista) {
		if (request.isUserInRole("Administrador")) {
			SimpleMenuItem sm = new SimpleMenuItem();
			sm.setValue("jcompany.m.menuDinamicoPlc");
			sm.setLink("/f/t/plc/menuDinamicoPlc?evento=x");
			sm.setTooltip("jcompany.m.menuDinamicoPlc");
			novaLista.add(sm);
		}
	}
}

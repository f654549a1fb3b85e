/*
 * Copies the current menu name from the session attribute menuCorrPlc into the Tiles attribute
 * menu; when the session holds none, the context's menu attribute is left unchanged.
 */
package com.elrator.jcompany.controle.tiles;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentContext;

public class PlcMenuController extends PlcBaseTilesController {
	@Override
	public void execute(ComponentContext context,
            HttpServletRequest request,
            HttpServletResponse response,
            ServletContext servletContext) throws Exception {		
		
		Logger log = Logger.getLogger(this.getClass());
		log.debug("Entrou no Controlador de Menu Dinamico");
		
		String menu=null;		
		if (request.getSession().getAttribute("menuCorrPlc")!=null){
			menu = (String) request.getSession().getAttribute("menuCorrPlc");
			context.putAttribute("menu", menu);			
		}
		
	}
}

package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.cache.PlcCacheSessaoVO;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.actions.TilesAction;

/**
 * <p><b>Title:</b> Action para troca de Layout segundo orientação do Usuário</p>
 * <p><b>Description:</b> Troca o layout da página segundo orientação do usuário.</p>
 *
 */   

public class PlcTrocaLayoutAction extends TilesAction {

	/** Log da classe */
	protected static Logger log = Logger.getLogger(PlcTrocaLayoutAction.class);	
	/** Log de fluxo */
	protected static Logger logF = Logger.getLogger("fluxo");	

	/**
	 * Processamento de troca de Layout (TilesAction chama execute com o ComponentContext). 
	 */
	public ActionForward execute(ComponentContext context, ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		logF.debug("####### Entrou no PlcTrocaLayout");
		String layoutDir = "/plc/layouts/";
		// Recupera a preferencia de layout do usuário
		String userSelection = selecaoUsuario(context, request);

		String layout = "PlcGeralLayout.jsp";		
		// Troca para layout dentro do caminho do padrão do layout 
		// definindo diretório padrão + layout escolhido (usuário) + nome jsp 
		String layoutPath = layoutDir + userSelection + "/" + layout;
		
		if (log.isDebugEnabled())
			log.debug("Vai trocar layout para:" + layoutPath);
		
		// Carrega o layout e realiza a inclusão.
		RequestDispatcher rd = null;
		// A missing selection, or one with a segment starting with "..", is not used, and the
		// default layout is loaded instead.
		if (userSelection != null && selecaoDentroDoDiretorio(userSelection))
			rd = getServlet().getServletContext().getRequestDispatcher(layoutPath);
		// Falls back to plc/layouts/PlcGeralLayout.jsp. If that cannot be found either, the
		// request fails.
		if(rd == null) {
			layoutPath = layoutDir + layout;
			rd = getServlet().getServletContext().getRequestDispatcher(layoutPath); // default layout
			if (rd == null)
				throw new ServletException("Erro na troca de layout para '" + layoutPath + "'.");
		}
		// The layout is included into the current response. Returning null tells Struts no further
		// forward is needed.
		rd.include(request, response);

		return null;
	}
	
	/**
	 * Indica se a seleção de layout permanece dentro do diretório de layouts.
	 */
	private boolean selecaoDentroDoDiretorio(String selecao) {
		if (selecao == null)
			return true;
		// Splits on both '/' and '\'. For example, "a/../b" gives ["a", "..", "b"] and is
		// rejected, and "..x" is rejected as well.
		for (String parte : selecao.split("[/\\\\]")) {
			if (parte.startsWith(".."))
				return false;
		}
		return true;
	}

	/**
	 * Realiza seleção de choice do Layout do usuário. 
	 */
	public String selecaoUsuario(ComponentContext context, HttpServletRequest request) {
		
		// Passing false avoids creating a session just to read a preference.
		HttpSession session = request.getSession(false);
		// sem sessão não há preferência de layout
		if (session == null) 
			return null;

		// Expects SESSION_CACHE in any existing session. A missing entry causes a
		// NullPointerException.
		PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO) request.getSession().getAttribute("SESSION_CACHE");
	
		// With no layout in the session, the application-wide "layoutAplicacao" setting is used.
		if (plcSessao.getLayout() == null)
			return PlcConfigControleHelper.getInstance().get("layoutAplicacao");
		else
			return plcSessao.getLayout();		
	}
}

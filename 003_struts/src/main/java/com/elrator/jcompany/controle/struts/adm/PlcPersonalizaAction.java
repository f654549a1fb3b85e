package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.cache.PlcCacheSessaoVO;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcBaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * <p><b>Title:</b> Mostra os aspectos customizáveis correntes</p>
 * <p><b>Description:</b> Mostra os aspectos customizáveis correntes ( ex. Skin )</p>
 *
 */
public class PlcPersonalizaAction extends PlcBaseAction {

	/*
	 * (non-Javadoc)
	 * @see com.elrator.jcompany.controle.struts.PlcBaseAction#executeVisaoLogicaDinamicaApi(com.elrator.jcompany.comuns.PlcBaseContextVO, com.elrator.jcompany.controle.struts.PlcActionMapping, javax.servlet.http.HttpServletRequest, org.apache.struts.action.DynaActionForm, java.lang.String, boolean)
	 */
	public void executeVisaoLogicaDinamicaApi(PlcBaseContextVO context,PlcActionMapping plcMapping, HttpServletRequest request, DynaActionForm form, String modo, boolean modoPopup) throws PlcException {
		log.debug("############### Entrou em executeVisaoLogicaDinamicaApi");

		// The form is refilled from the session cache each time the view is built, so it shows the
		// current choices.
		montaOpcoesCorrentes(request,form);
		
	}

	/**
	 * Monta opcoes Correntes 
	 * 
	 * @param request
	 * @param f
	 */
	private void montaOpcoesCorrentes(HttpServletRequest request, DynaActionForm f) {
		log.debug("############### Entrou em montaOpcoesCorrentes");

		// Expects SESSION_CACHE to be present. A missing entry causes a NullPointerException on
		// the first getter.
		PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO)request.getSession().getAttribute("SESSION_CACHE");
		
		f.set("pele", plcSessao.getPele());
		f.set("layout", plcSessao.getLayout());
		f.set("formAcaoExibeTexto", plcSessao.getFormAcaoExibeTexto());
		// trocaForm stores the action style with "/plc/midia/" in front. This field is filled from
		// the path-less getter instead of getFormAcaoEstilo.
		f.set("formAcaoEstilo",plcSessao.getFormAcaoEstiloSemPath());
		f.set("formEstilo",plcSessao.getFormEstilo());
		f.set("formAcaoAjax",plcSessao.getFormAcaoAjax());
		f.set("formDestaqueCampoFocado",plcSessao.getFormDestaqueCampoFocado());
		f.set("formAlertaAlteracao",plcSessao.getFormAlertaAlteracao());

	}

	
	
	/**
	 * Verifica se deve trocar pele, layout ou form e executa método especifico
	 */
	public ActionForward grava(ActionMapping mapping,ActionForm form,HttpServletRequest request,HttpServletResponse response)throws Exception {
		log.debug("############### Entrou para gravar");

		DynaActionForm f = (DynaActionForm) form;
		
		// A null or empty skin skips the skin change. The forwards returned by trocaPele and
		// trocaLayout are ignored; only "inicial" below is used.
		if(f.get("pele") != null &&	!((String)f.get("pele")).equals("")){
			log.debug("Entrou no evento para Trocar Pele");
			trocaPele(mapping, request, response, (String)f.get("pele"));
		}	
		if(f.get("layout") != null &&	!((String)f.get("layout")).equals("")){	
			log.debug("Entrou no evento para Trocar Layout");
			trocaLayout(mapping, request, response, (String)f.get("layout"));
		}
		// This always runs, even when no form option changed, so cookieForm is rewritten on every
		// save. The overload used here leaves formAlertaExclusaoDetalhe untouched.
		trocaForm(mapping, request, response,
				f.getString("formEstilo"),
				f.getString("formAcaoExibeTexto"),
				f.getString("formAcaoEstilo"),
				f.getString("formAcaoAjax"),
				f.getString("formDestaqueCampoFocado"),
				f.getString("formAlertaAlteracao")
		);

		request.setAttribute("exibeGravarPlc","S");

		return mapping.findForward("inicial");
		
	}

	
	
	/**
	 * Sequencia para troca do Pele para o Usuário.
	 * 
	 * @param mapping				ActionMapping
	 * @param request				HttpServletRequest
	 * @param response				HttpServletResponse
	 * @param pele					String
	 * @return						ActionForward
	 * @throws Exception
	 */
	protected ActionForward trocaPele(ActionMapping mapping,HttpServletRequest request, HttpServletResponse response, String pele) throws Exception {
		log.debug("##################Entrou para trocar pele");

		// Expects SESSION_CACHE to exist. The cached object is changed in place and then set on
		// the session again.
		PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO)request.getSession().getAttribute("SESSION_CACHE");
		plcSessao.setPele(pele);
		request.getSession().setAttribute("SESSION_CACHE", plcSessao);

		if (log.isDebugEnabled())
			log.debug("Trocou pele para =" + pele);
		
		// Joga o cookie de volta para o browser.
		getServiceCookie().gravaCookie(request, response, "cookiePele", pele);

		return mapping.findForward("inicial");

		
	}

	/**
	 * Sequencia para troca do Layout para o Usuário.
	 */
	protected ActionForward trocaLayout(ActionMapping mapping,HttpServletRequest request,HttpServletResponse response, String layout) throws Exception {

		log.debug("##################Entrou para trocar layout");

		PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO)request.getSession().getAttribute("SESSION_CACHE");
		  
		// Tira _reduzido do layout
		int pos = layout.indexOf("_reduzido");
		// The suffix and everything after it are dropped. For example, "classico_reduzido" stores
		// "classico" with indicator "S", and "a_reduzido_x" stores "a".
		String layoutBase = layout;
		if (pos >-1) {
			layoutBase = layout.substring(0,pos);
			plcSessao.setIndLayoutReduzido("S");
		} else 
			plcSessao.setIndLayoutReduzido("N");
		
		plcSessao.setLayout(layoutBase);
		
		request.getSession().setAttribute("SESSION_CACHE", plcSessao);

		if (log.isDebugEnabled())
			log.debug("Trocou layout para =" + layout + " na sessao=" + plcSessao.getLayout());
		// The cookie gets the value as chosen, suffix included, while the session holds only the
		// base name.
		getServiceCookie().gravaCookie(request, response, "cookieLayout", layout);
		
		return mapping.findForward("inicial");

	}

	
	/**
	 * Sequencia para troca do Form do Usuário.
	 * 
	 * @param mapping				ActionMapping
	 * @param request				HttpServletRequest
	 * @param response				HttpServletResponse
	 * @param formAcaoAjax			String 
	 * @param formAlertaAlteracao   String
	 * @return						ActionForward
	 * @throws Exception
	 */
	protected ActionForward trocaForm(ActionMapping mapping,HttpServletRequest request, HttpServletResponse response,String estiloForm, String acoesExibeTexto, String estiloAcao,  String formAcaoAjax, String formDestaqueCampoFocado, String formAlertaAlteracao) throws Exception {

		log.debug("##################Entrou para trocar Form");

		PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO)request.getSession().getAttribute("SESSION_CACHE");
		
		// A null or empty style keeps the current one. Otherwise the value is stored with a
		// prefix, so "botoes" becomes "/plc/midia/botoes".
		if (estiloAcao != null && !estiloAcao.equals(""))
			plcSessao.setFormAcaoEstilo("/plc/midia/" + estiloAcao);
		
		// null keeps the current setting, and an empty string is stored as "N". The same rule
		// applies to formAlertaAlteracao below.
		if (formDestaqueCampoFocado != null) {
			if(formDestaqueCampoFocado.equals(""))
				formDestaqueCampoFocado="N";
			plcSessao.setFormDestaqueCampoFocado(formDestaqueCampoFocado);
		}
		if (formAlertaAlteracao != null) {
			if(formAlertaAlteracao.equals(""))
				formAlertaAlteracao="N";
			plcSessao.setFormAlertaAlteracao(formAlertaAlteracao);
		}
		
		// Runs after the style assignment above, so "T" clears any action style given in the same
		// call.
		if ("T".equals(acoesExibeTexto))
			plcSessao.setFormAcaoEstilo(null);
		
		
		if (estiloForm != null && !estiloForm.equals("")) {
			plcSessao.setFormEstilo(estiloForm);
		}
		
		// Unlike the other options, this one is always stored, even when null or empty.
		plcSessao.setFormAcaoExibeTexto(acoesExibeTexto);

		if (formAcaoAjax != null && !formAcaoAjax.equals(""))
			plcSessao.setFormAcaoAjax(formAcaoAjax);

		// Joga o cookie de volta para o browser.
		getServiceCookie().gravaCookie(request, response, "cookieForm", plcSessao.getFormToCookie());
		
		return mapping.findForward("inicial");

	}
	/**
	 * Sequencia para troca do Form do Usuário.
	 * 
	 * @param mapping				ActionMapping
	 * @param request				HttpServletRequest
	 * @param response				HttpServletResponse
	 * @param formAcaoAjax			String 
	 * @param formAlertaAlteracao   String
	 * @param formAlertaExclusaoDetalhe String
	 * @return						ActionForward
	 * @throws Exception
	 */
	protected ActionForward trocaForm(ActionMapping mapping,HttpServletRequest request, HttpServletResponse response,String estiloForm, String acoesExibeTexto, String estiloAcao,  String formAcaoAjax, String formDestaqueCampoFocado, String formAlertaAlteracao, String formAlertaExclusaoDetalhe) throws Exception {

		log.debug("##################Entrou para trocar form");

		PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO)request.getSession().getAttribute("SESSION_CACHE");
		
		if (formAlertaExclusaoDetalhe != null) {
			if(formAlertaExclusaoDetalhe.equals(""))
				formAlertaExclusaoDetalhe="N";
			plcSessao.setFormAlertaExclusaoDetalhe(formAlertaExclusaoDetalhe);
		}
		
		// The extra flag is set before delegating, so the cookie written by the nine-argument
		// version already includes it.
		return trocaForm(mapping, request, response, estiloForm, acoesExibeTexto, estiloAcao,  formAcaoAjax, formDestaqueCampoFocado, formAlertaAlteracao);	
	}

		

	
}

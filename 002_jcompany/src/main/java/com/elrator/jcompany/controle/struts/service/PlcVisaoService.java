/*
 * Prepares the request and session attributes that a page reads to decide what to show. Hidden
 * fields, tabs, components and detail sections go into one map of keys to false, stored under the
 * request attribute "MAPA_SEGURANCA"; toolbar buttons become "exibe...Plc" attributes holding "S"
 * or "N". compoeRequest is the main entry point: it copies settings from the action mapping and
 * configuration into the request, then runs trataParametrosGenericos, preparaMarcacaoValidacao,
 * trataPainelAjuda, trataPainelExplorer, trataTabFolder, ajustaBotoesConformeLogica and
 * compoeArquivoAnexado in that order. Later steps read attributes written by earlier steps or by
 * the caller (such as "VALUE_OBJECT", "IND_ARQ_ANEXADO" and "indAcaoOriginal"), so the order
 * matters. Session attributes, above all the "SESSION_CACHE" object, carry choices across
 * requests; registraModificacaoSessao updates them from request parameters.
 */
package com.elrator.jcompany.controle.struts.service;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.PlcObjetoNegocioHVO;
import com.elrator.jcompany.comuns.anotacao.PlcEntidade;
import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;
import com.elrator.jcompany.comuns.helper.PlcStringHelper;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.comuns.colaboracao.PlcConfigNavegadorDetalhe;
import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.controle.adm.PlcAvisoOnlineHelper;
import com.elrator.jcompany.controle.cache.PlcCacheSessaoVO;
import com.elrator.jcompany.controle.service.PlcBaseUsuarioPerfilService;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcActionMappingDet;
import com.elrator.jcompany.controle.struts.PlcActionMappingRel;
import com.elrator.jcompany.controle.struts.helper.PlcMsgHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.config.ForwardConfig;

/**
 * <p><b>Title:</b>
 * Service para manipulacao da visao, compondo valores no request, exibicao de botoes, etc.
 * </p>
 */
public class PlcVisaoService {

	// Chave para o log
	protected static Logger log = Logger.getLogger(PlcVisaoService.class);

    /**
     * Logger looked up by a fixed name instead of this class. compoeRequest only publishes the
     * profiling level when this logger has debug enabled.
     */
    protected static final Logger logProfiling = Logger.getLogger("com.elrator.jcompany_qa.profiling");

	// Objeto com as informacoes de configuracoes
	protected static final PlcConfigStrutsHelper config = PlcConfigStrutsHelper.getInstance();

	/**
	 * Package-private and null until getServiceFormVO creates a default or setServiceFormVO
	 * injects one. compoeRequest only uses it when the mapping has descendants, to find the main
	 * value-object class.
	 */
	PlcFormVOService serviceFormVO;

	/**
	 * Modos de exibicao de detalhe ou subdetalhe
	 */
	public enum ModoExibicao {
		/**
		 * In exibirDetalhe this mode clears the session flag for the class and also drops a
		 * protected mark that an earlier call in the same request left in the map.
		 */
		NORMAL,
		/**
		 * exibirDetalhe stores a "[DETALHEPROT>" key plus the full class name in the request map,
		 * and clears the session flag.
		 */
		PROTEGIDO,
		/**
		 * exibirDetalhe stores a "[DETALHEINV>" key in the request map and sets the session
		 * attribute "pIdPlc" plus the class name to "naoExibeBarra". Being in the session, that
		 * flag stays until a later call with another mode removes it.
		 */
		INVISIVEL
	}

	/**
	 * Lazy getter: the first call with no service set creates a plain PlcFormVOService and keeps
	 * it for later calls.
	 */
	public PlcFormVOService getServiceFormVO() {

		if (serviceFormVO == null) {
			serviceFormVO = new PlcFormVOService();
		}
		return serviceFormVO;
	}

	/**
	 * Replaces the service used by compoeRequest. Passing null makes the next getServiceFormVO
	 * call create a fresh default instance.
	 */
	public void setServiceFormVO(PlcFormVOService serviceFormVO) {

		this.serviceFormVO = serviceFormVO;
	}
	
    /**
     * Nao exibir um atributo juntamente com seus correlatos (label e argumento).
     * @param request
     * @param nomeObjeto
     * @param nomeColecao
     * @throws PlcException
     */
	public void naoExibirComCorrelatos(HttpServletRequest request, String nomeObjeto, String nomeColecao) throws PlcException {
		// Marks three keys as hidden so the field, its label and its argument disappear together.
		// The map is read from the request, created if missing and written back, so calls within
		// the same request add up.
		log.debug("############### Entrou em naoExibirComCorrelatos");
		String nomeColecaoAux = "";
		// A null collection becomes an empty prefix, so the field key then starts with the dot.
		if (nomeColecao!=null) nomeColecaoAux = nomeColecao;
		Map<String,Boolean> m = (Map)request.getAttribute("MAPA_SEGURANCA");
		if (m==null) m = new HashMap<String,Boolean>();
		// Example: nomeObjeto "nome" with collection "itens" gives "itens.nome", "label.nome" and
		// ".nome_Arg", all false; with no collection the first key is ".nome".
		m.put(nomeColecaoAux+"."+nomeObjeto,false);
		m.put("label."+nomeObjeto,false);
		m.put("."+nomeObjeto+"_Arg",false);

		// Needed when the map was just created; an existing map was already changed in place.
		request.setAttribute("MAPA_SEGURANCA",m);
	}	
     
	/**
	 * Same as the three-argument form with no collection, so the field key is "." plus the name.
	 */
	public void naoExibirComCorrelatos(HttpServletRequest request, String nomeObjeto) throws PlcException {		
		naoExibirComCorrelatos(request, nomeObjeto, null);		
	}
	
	
    /**
     * Exibir um atributo juntamente com seus correlatos (label e argumento).
     * @param request
     * @param nomeObjeto
     * @throws PlcException
     */	
	public void exibirComCorrelatos(HttpServletRequest request, String nomeObjeto) throws PlcException {
		// Undoes naoExibirComCorrelatos by removing the three keys. If no map exists yet nothing
		// is hidden, so it returns without creating one.
		log.debug("############### Entrou em exibirComCorrelatos");
		Map<String,Boolean> m = (Map)request.getAttribute("MAPA_SEGURANCA");
		if (m==null) return;
		try {			
			// Removes only the key without a collection prefix, the form written when no
			// collection was given.
			m.remove("."+nomeObjeto);
			m.remove("label."+nomeObjeto);
			m.remove("."+nomeObjeto+"_Arg");
			
		} catch (Exception e) {
			// A failure while removing is logged as a warning and not thrown, so the request still
			// goes on.
			log.warn("Atencao: Erro tentando fazer exibir para "+nomeObjeto+". Erro: "+e);
		}
		request.setAttribute("MAPA_SEGURANCA",m);
	}	

	
	/**
	 * Nao exibe componente apenas nesta requisicao
	 * @param request
	 * @param idComponente
	 * @throws PlcException 
	 */
	public void naoExibirComponente(HttpServletRequest request, String idComponente)
	throws PlcException {
     // Hides a component by id for this request only, because the map lives in the request.
     // Example: id "barra" stores "[COMPONENTE>barra" as false.
     Map<String,Boolean> m = (Map)request.getAttribute("MAPA_SEGURANCA");
     if (m==null) m = new HashMap<String,Boolean>();
     m.put("[COMPONENTE>"+idComponente, false);
     request.setAttribute("MAPA_SEGURANCA",m);		
	}
	
	/**
	 *	Configura padrao de exibicao do detalhe ou subdetalhe
	 *   - NORMAL e' o default.
	 *   - Use PROTEGIDO para exibir o detalhe de forma protegida
	 *   - Use INVISIVEL para nao exibir o detalhe nem a barra de navegacao
	 */
	public void exibirDetalhe(HttpServletRequest request, Class detalheOuSubDetalhe, ModoExibicao modoExibicao)
	throws PlcException {
     // The mode must not be null, because its equals method is called in the first test. Each
     // branch works on the request map and on one session attribute named "pIdPlc" plus the class
     // name.
     Map<String,Boolean> m = (Map)request.getAttribute("MAPA_SEGURANCA");
     if (m==null) m = new HashMap<String,Boolean>();
     if (modoExibicao.equals(ModoExibicao.INVISIVEL)) {
		// Example: for a class named com.exemplo.Item the session key is "pIdPlccom.exemplo.Item"
		// and it holds "naoExibeBarra".
		request.getSession().setAttribute("pIdPlc"+detalheOuSubDetalhe.getName(),"naoExibeBarra");
	    m.put("[DETALHEINV>"+detalheOuSubDetalhe.getName(), false);
     }
     else if (modoExibicao.equals(ModoExibicao.PROTEGIDO)) {
  		// The protected mode shows the detail, so any invisible flag left in the session by an
  		// earlier request is removed.
  		request.getSession().removeAttribute("pIdPlc"+detalheOuSubDetalhe.getName());
 	    m.put("[DETALHEPROT>"+detalheOuSubDetalhe.getName(), false);     	 
     }
     else if (m.containsKey("[DETALHEPROT>"+detalheOuSubDetalhe.getName())) {
		// A NORMAL call after PROTEGIDO in the same request removes that protection mark as well
		// as the session flag.
		request.getSession().removeAttribute("pIdPlc"+detalheOuSubDetalhe.getName());
	    m.remove("[DETALHEPROT>"+detalheOuSubDetalhe.getName());     	 
     }
     else { // todos os demais
    	// NORMAL with no protection mark only clears the session flag, returning the detail to
    	// default display.
    	request.getSession().removeAttribute("pIdPlc"+detalheOuSubDetalhe.getName());
     }
     // Stores the map back, because it may have been created in this call.
     request.setAttribute("MAPA_SEGURANCA",m);
	}
	
	/**
	 * Nao exibir a aba posicao (0-9) de um tab folder
	 * @param request
	 * @param pos
	 * @throws PlcException  
	 */	
	public void naoExibirAbaTabFolderPos(HttpServletRequest request, int pos)
	throws PlcException {
		// Hides the tab at a given position and takes that tab's focus field out of the
		// comma-separated focus list that trataTabFolder put in the request.
		log.debug("############### Entrou em naoExibirAbaTabFolderPos");
		Map<String,Boolean> m = (Map)request.getAttribute("MAPA_SEGURANCA");
		if (m==null) m = new HashMap<String,Boolean>();
		m.put("TOKEN_FOLDER>"+pos, false);
		// Both lists come from trataTabFolder; if it has not run in this request they are null and
		// only the map changes.
		String[] camposFoco = (String[])request.getAttribute("tabFolderCamposFocoPlc");
		String stringCamposFoco = (String) request.getAttribute("stringTabFolderCamposFocoPlc");
		// Positions at or beyond the array length, or a blank focus text, skip the list update.
		if ((camposFoco!=null) && (StringUtils.isNotBlank(stringCamposFoco)) && (pos<camposFoco.length)) {
			if (stringCamposFoco.contains(camposFoco[pos])){
				// Example: fields ["nome","cpf"], text "nome,cpf," and position 1 remove "cpf,",
				// leaving "nome,". The trailing comma from trataTabFolder is what makes the match
				// work.
				stringCamposFoco = stringCamposFoco.replace (camposFoco[pos]+",", ""); 
				request.setAttribute("stringTabFolderCamposFocoPlc", stringCamposFoco);
			}
		}
		request.setAttribute("MAPA_SEGURANCA",m);
	}
	
	/**
	 * Exibir a aba posicao (0-9) de um tab folder
	 * @param request
	 * @param pos
	 * @throws PlcException  
	 */	
	public void exibirAbaTabFolderPos(HttpServletRequest request, int pos)
	throws PlcException {
		log.debug("############### Entrou em naoExibirAbaTabFolderPos");
		// Shows a tab again by removing its "TOKEN_FOLDER>" key. With no map an empty one is
		// created and stored, which hides nothing.
		Map<String,Boolean> m = (Map)request.getAttribute("MAPA_SEGURANCA");
		if (m==null) m = new HashMap<String,Boolean>();
		// The containsKey test is not needed for correctness, since remove on a missing key does
		// nothing.
		if (m.containsKey("TOKEN_FOLDER>"+pos)) {		    
		    m.remove("TOKEN_FOLDER>"+pos);
	    }
		request.setAttribute("MAPA_SEGURANCA",m);
	}
	
    /**
     * Nao exibir um atributo.
     * @param request
     * @param nomeObjeto
     * @param nomeColecao
     * @throws PlcException
     */
	public void naoExibir(HttpServletRequest request, String nomeObjeto, String nomeColecao) throws PlcException {
		// Hides one field without its label or argument, under the key collection + "." + name.
		log.debug("############### Entrou em naoExibir");
		String nomeColecaoAux = "";
		if (nomeColecao!=null) nomeColecaoAux = nomeColecao;
		Map<String,Boolean> m = (Map)request.getAttribute("MAPA_SEGURANCA");
		if (m==null) m = new HashMap<String,Boolean>();
		// Example: nomeObjeto "nome" and collection "itens" store "itens.nome" as false; with a
		// null collection the key is ".nome".
		m.put(nomeColecaoAux+"."+nomeObjeto,false);
		request.setAttribute("MAPA_SEGURANCA",m);
	}	
     
	/**
	 * Delegates with a null collection, giving the key "." plus the name.
	 */
	public void naoExibir(HttpServletRequest request, String nomeObjeto) throws PlcException {		
		naoExibir(request, nomeObjeto, null);		
	}
	
	
    /**
     * Exibir um atributo.
     * @param request
     * @param nomeObjeto
     * @param nomeColecao
     * @throws PlcException
     */	
	public void exibir(HttpServletRequest request, String nomeObjeto, String nomeColecao) throws PlcException {
		// Builds the same key as naoExibir, so a call with the same arguments undoes it. With no
		// map it returns at once.
		log.debug("############### Entrou em exibir");
		Map<String,Boolean> m = (Map)request.getAttribute("MAPA_SEGURANCA");
		if (m==null) return;
		try {			
			// A null collection gives the empty prefix, matching how naoExibir stored it.
			m.remove((nomeColecao!=null?nomeColecao:"")+"."+nomeObjeto);
		} catch (Exception e) {
			log.warn("Atencao: Erro tentando fazer exibir para "+nomeObjeto+". Erro: "+e);
		}
		request.setAttribute("MAPA_SEGURANCA",m);
	}	
	
	/**
	 * Undoes the two-argument naoExibir.
	 */
	public void exibir(HttpServletRequest request, String nomeObjeto) throws PlcException {		
		exibir(request, nomeObjeto, null);		
	}
	/**
	 * Exibe botao/acao conforme controle programatico do request
	 * @param request
	 * @param nomeObjetoAcao nome sem o prefixo, recebe o caracter '_' no lugar do '.'
	 * @throws PlcException
	 */
	public void exibirAcao(HttpServletRequest request, String nomeObjetoAcao)
	throws PlcException {
		// Dots become underscores in the attribute name. Example: "item.gravar" sets
		// "exibe_item_gravar" to "S". Blank names are ignored.
		if (!StringUtils.isBlank(nomeObjetoAcao))   request.setAttribute("exibe_"+nomeObjetoAcao.replace('.','_'), "S");		
	}
	
	/**
	 * Nao exibe botao/acao conforme controle programatico do request
	 * @param request
	 * @param nomeObjetoAcao  nome sem o prefixo, recebe o caracter '_' no lugar do '.'
	 * @throws PlcException
	 */
	public void naoExibirAcao(HttpServletRequest request, String nomeObjetoAcao)
	throws PlcException {
		// Same naming as exibirAcao but stores "N"; for example "item.gravar" sets
		// "exibe_item_gravar" to "N".
		if (!StringUtils.isBlank(nomeObjetoAcao))   request.setAttribute("exibe_"+nomeObjetoAcao.replace('.','_'), "N");
	}

	/**
	 * Monta Request com padroes basicos e customizacoes (ActionMapping)
	 *  
	 * @param context
	 * @param plcMapping
	 * @param form
	 * @param request
	 * @param response
	 * @param logicaPlc
	 * @return
	 * @throws PlcException
	 */
	public boolean compoeRequest(PlcBaseContextVO context, PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request, HttpServletResponse response, String logicaPlc) throws PlcException {

		// Returns true when the action runs as a popup window. Returns false early for the
		// "/impressaoPlc" path, before buttons, ajax flags and attachment markers are set.
		log.debug("########## Entrou no evento compoeRequest");
		
		// The configuration must define "logica" for this mapping, since toString is called on the
		// value.
		request.setAttribute("logicaPlc", config.get(plcMapping, "logica").toString());
		request.setAttribute("pStrutsAction",plcMapping.getPath());
		request.setAttribute("mStruts",plcMapping.getModuleConfig().getPrefix());
		request.setAttribute("formBeanPlc", plcMapping.getFormBeanAutomatico());
		request.setAttribute("formBeanRefPlc", form);
		request.setAttribute("tabFolderLayout", plcMapping.getTabFolderLayout());
		// The navigation type and header style and position are passed as null, so those request
		// attributes end up null and "numeroRegistroDinamico" is not set from here. The argument
		// list matches the overload that also takes alertaExclusaoDetalheUsa.
		trataParametrosGenericos(request,
								 new Integer(plcMapping.getMestreTotalJsps()),
								 plcMapping.getEventosEspecificosLista(),
								 plcMapping.getNavegadorNumPorPagina(),
								 null,
								 null,
								 null,
								 plcMapping.getComponenteVisualInicial(), 
								 plcMapping.getComponenteVisualFinal(), 
								 plcMapping.getNomeBaseReusoJsps(), 
								 plcMapping.getDirBaseJsps(),
								 plcMapping.getAlertaAlteracaoUsa(),
								 plcMapping.getAlertaExclusaoDetalheUsa(),
								 plcMapping.getImpressaoInteligente(), 
								 plcMapping.getAncoraUsa(), 
								 plcMapping.getModalidade());
		
		// Stays null unless the mapping has descendants; it is used later to read the PlcEntidade
		// annotation for the explorer.
		Class classeVO = null;
		// a classeVO permanece nula quando nao tem descendentes
		if (plcMapping.getDescendentes()==null) {
			// Without descendants the value-object class name comes straight from configuration.
			String valueObject = (String)config.get(plcMapping, "valueObject");
			request.setAttribute("VALUE_OBJECT", valueObject);
			// If the configuration holds no class object, the class is loaded from its name; a
			// name that cannot be found leaves "VO_CLASS" null rather than failing.
			if (PlcConfigStrutsHelper.getInstance().get(plcMapping,"valueObjectClass")==null&&valueObject!=null){
				try {
					request.setAttribute("VO_CLASS",Class.forName(valueObject));
				} catch (ClassNotFoundException e) {
					request.setAttribute("VO_CLASS",null);
				}
			}
			else{
				// Otherwise the class object from configuration is published as is.
				request.setAttribute("VO_CLASS",PlcConfigStrutsHelper.getInstance().get(plcMapping,"valueObjectClass"));
			}
		}
		else {
			// With descendants the main class is resolved from the mapping and the current form,
			// and "VALUE_OBJECT" is only set when a class is found.
			classeVO = getServiceFormVO().recuperaClassePrincipal(plcMapping,form);
	    	if (classeVO!=null) request.setAttribute("VALUE_OBJECT", classeVO.getName());
			request.setAttribute("VO_CLASS",classeVO);			
		}
		
		// The mapping's input page, published for the view.
		request.setAttribute("inputPlc",plcMapping.getInput());
		
		// NAVEGACAO DINAMICA
		if (plcMapping.getNavegadorDinamicoTipo()!=null){
			// The navigation type is tested by letters. Example: "PN" sets both
			// "navegadorDinamicoPagDireto" and "navegadorDinamicoPagNum"; "P" alone sets only the
			// first.
			if (plcMapping.getNavegadorDinamicoTipo().indexOf("P")>-1) request.setAttribute("navegadorDinamicoPagDireto","S");
			if (plcMapping.getNavegadorDinamicoTipo().indexOf("N")>-1) request.setAttribute("navegadorDinamicoPagNum","S");
		}
		
		// Profiling
		if (!"P".equals(PlcConfigControleHelper.getInstance().get("modoExecucao")) && logProfiling.isDebugEnabled() &&
		    PlcAopProfilingHelper.getInstance().getNivel()>=0 &&
		    request.isUserInRole("AreaTecnica")) { 
			// Reached only when all of these hold: execution mode is not "P", the profiling logger
			// has debug on, the profiling level is zero or more, and the user has the
			// "AreaTecnica" role.
			request.setAttribute("profNivelPlc", PlcAopProfilingHelper.getInstance().getNivel());	
		}
		
		
		// Plain substring tests, so "crudtabular" matches "crud" and "mestredetalhe" matches
		// "mestre".
		String logica = config.get(plcMapping, "logica").toString();
		if ((logica.indexOf("crud")>-1)||(logica.indexOf("mestre")>-1)||(logica.indexOf("mandetalhe")>-1)||(logica.indexOf("subdetalhe")>-1)||(logica.indexOf("mansubdetalhe")>-1)){
			// Stores the action path without its leading slash; for example "/cliente" becomes
			// "cliente".
			request.getSession().setAttribute("actionUltManPlc",plcMapping.getPath().substring(1));
		}
		else if (request.getParameter("fwPlc")!=null) {
		    // For other logics, and only when the "fwPlc" parameter is present, the last
		    // maintenance action comes from the "edita" forward.
		    ForwardConfig fconfig = plcMapping.findForwardConfig("edita");
            if(fconfig!=null){
                String pathEdita = fconfig.getPath();
                // Example: an "edita" path "/cliente.do?evento=x" stores "cliente", the text
                // between the first character and ".do".
                if (pathEdita != null && pathEdita.charAt(0)== '/') 
                    request.getSession().setAttribute("actionUltManPlc",
                            pathEdita.substring(1, pathEdita.indexOf(".do")));
            }
		}		
		// fim de actionUltManPlc

		if (form != null 
		    && form.getDynaClass() != null 
		    && form.getDynaClass().getDynaProperty("indExcDetPlc") != null ) {
			// Marca para mostrar o atributo indicador de exclusao de detalhe
			request.setAttribute("exibeIndExcDetPlc", "S");
		}
		// Efetuar marcacao de validacao

		preparaMarcacaoValidacao(request, plcMapping);
		
		// Every guard is needed: the form may be null, may lack the property, or may hold null or
		// empty text. Only a non-empty sort order is published.
		if (form != null 
		    && form.getDynaClass() != null 
		    && form.getDynaClass().getDynaProperty("ordenacaoPlc") != null
		    && form.get("ordenacaoPlc") != null 
		    && !form.getString("ordenacaoPlc").equals("")){
			// ordenacao dinamica
			String orderByDinamico = (String)form.get("ordenacaoPlc");
			request.setAttribute("ordenacaoPlc", orderByDinamico);				
		}
		
		// Elemento de pele e layout: da sessao, se houver, ou da aplicacao
		if (request.getSession().getAttribute("SESSION_CACHE")!=null) {
		    // A user's skin and layout saved in the session cache win over the application
		    // defaults.
		    PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO)request.getSession().getAttribute("SESSION_CACHE");
		    request.setAttribute("pelePlc", plcSessao.getPele());
		    request.setAttribute("layoutPlc", plcSessao.getLayout());
		} else {
		    // Used when there is no session cache yet.
		    request.setAttribute("pelePlc", PlcConfigControleHelper.getInstance().get("peleAplicacao"));
		    request.setAttribute("layoutPlc", PlcConfigControleHelper.getInstance().get("layoutAplicacao"));
		}
				
		// recuperar usuario
		if (request.getUserPrincipal()!=null) {
		    // Published only when the container has an authenticated user.
		    request.setAttribute("userPrincipal", request.getUserPrincipal());		
		}

		// disponibiza o path para edicao de um registro
		try { 
			// The link prefixes the forward's module when it has one. Example: module "/f" and
			// path "/cliente.do" give "/f/cliente.do".
			if (plcMapping.findForward("abre")!=null) {
				String modulo = plcMapping.findForward("abre").getModule();
				// A blank or null module adds an empty prefix, so the link is the path alone.
				String link = (StringUtils.isNotBlank(modulo)?modulo:"") + plcMapping.findForward("abre").getPath();
				request.setAttribute("IND_LINK_ABRE",link);
			}
			
			// disponibiza o link da acao incluir tambem
			if (plcMapping.findForward("novo")!=null &&
				config.get(plcMapping, "logica")!=null && 
				!config.get(plcMapping, "logica").toString().equals("")) {
				// The include link needs a non-empty logic, and it is published only when the link
				// contains "?".
				String modulo = plcMapping.findForward("novo").getModule();
				String link = (StringUtils.isNotBlank(modulo)?modulo:"") + plcMapping.findForward("novo").getPath();
				// somente disponibiliza se o link possuir parametros
				if (link.indexOf("?")>-1)
					request.setAttribute("IND_LINK_INCLUIR",link);
			}
		} catch (Exception e) { // nao para o processo pois o forward pode nao ter sido definido
			// A missing or broken forward is only logged at debug level; the rest of the request
			// setup continues.
			if (log.isDebugEnabled()) log.debug("erro ao tentar pegar forward abre" + e);
		}
		
		// LOCALE para internacionalizacao
		if (request.getSession().getAttribute("org.apache.struts.action.LOCALE")==null) {
			// Brazilian Portuguese is set only when the session has no locale yet, so a locale
			// chosen earlier is kept.
			request.getSession().setAttribute("org.apache.struts.action.LOCALE", new Locale("pt", "BR"));
       }
		// Disponibiliza o context path
		request.setAttribute("contextPathPlc", request.getContextPath());   		
		
		
		/*
		 * Verifica se eh popup (de selecao)
		 */
		boolean popUp  = eJanelaPopup(request, plcMapping.getModoJanela(), plcMapping.getPath());
		
		// "SELECAO_POPUP" is set here for the popup case; trataBotoesConformeLogica later sets it
		// again to "S" or "N".
		if (popUp) {
			request.setAttribute("SELECAO_POPUP", "S");
			// Multi-select is only handled for popups whose mapping has multiSel "S", compared
			// without case.
			if (plcMapping.getMultiSel()!=null && plcMapping.getMultiSel().equalsIgnoreCase("S")){
				log.debug("Selecao Multipla");	
				// The "multiselplc" parameter is compared without case: "s" stores "S" and "n"
				// stores "N" in the form's "indMultiSelPlc"; other values leave the form
				// unchanged.
				if (request.getParameter("multiselplc")!=null){
					if (request.getParameter("multiselplc").equalsIgnoreCase("s")){
						log.debug("adicionando no form o indicador de seleção multipla" );
						try{
							// DynaActionForm.set fails when the form has no such property; that
							// case is logged as a warning and not thrown.
							form.set("indMultiSelPlc", "S");
						}catch (Exception e){
							log.warn("Não foi possível adicionar no form o indicador de seleção multipla");
						}
					}else if(request.getParameter("multiselplc").equalsIgnoreCase("n")){
						log.debug("removendo do form o indicador de seleção multipla");
						try{
							// Here a failure to store the flag is ignored without logging.
							form.set("indMultiSelPlc", "N");
						}catch (Exception e){
							
						}
					}
				}
			}
		}		
		
		// disponibiliza dados sobre arquivo anexado e link para download
		if ((plcMapping.getArqValueObject()!=null)
		    &&(!plcMapping.getArqValueObject().equals("")) 
		    &&(form.get("idArquivoAnexadoPlc")!=null)
		    && (!((String)form.get("idArquivoAnexadoPlc")).equals(""))) {
			// Reached only when the mapping has an attachment value object and the form holds a
			// non-empty attachment id.
			compoeRequestDisponibilizaLinkArquivo(request, form);
		}
		
		// Verifica existencia de aviso
        PlcAvisoOnlineHelper.getInstance().verificaAvisoOnline(request, response);	
        
		// From here on, any exception other than PlcException is logged and rethrown wrapped in a
		// PlcException.
		request.setAttribute("dynaActionForm",form);   		
		// The session cache is read once here and used in the ajax test below; it may be null.
		try {
            PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO) request.getSession().getAttribute("SESSION_CACHE"); 
			// Only the concept help URL comes from the mapping; the glossary and operation links
			// fall back to configuration.
			trataPainelAjuda(request, plcMapping.getUrlAjuda(),null,null);
			// The id is used only when the form has an "id" property holding a Long; any other
			// type leaves it null.
			Long id = null;
			if (form.getDynaClass().getDynaProperty("id") != null) {
				if (form.get("id") instanceof Long)
					id = (Long)form.get("id");
			}
			
			// The explorer base URL is the action path plus ".do?evento=y&chPlc=". Tabular logic,
			// a record id, or an entity marked recursive-only lets the explorer show.
			trataPainelExplorer(request,(plcMapping.getExplorerUsa().equals("S")),(config.get(plcMapping, "logica").toString().equals("tabular")),id, plcMapping.getPath()+".do?evento=y&chPlc=", (classeVO!=null?(PlcEntidade)classeVO.getAnnotation(PlcEntidade.class):null));
			
			// Concatenating with "" turns null field lists into the text "null". The focus field
			// list is passed as null, so the focus list attributes are cleared for this request.
			trataTabFolder(request,plcMapping.getTabFolder(),plcMapping.getTabFolderLayout(), form.getString("detCorrPlc"),form.getString("tabCorrentePlc"),form,null,""+plcMapping.getTabFolderCamposIda(),""+plcMapping.getTabFolderCamposVolta(),null);
			log.debug("Antes de ajustar botoes conforme logica");
			
			// ajustaBotoesConformeLogica, called below, clears this attribute and decides it
			// again. The value set here remains only when the method returns at the next step.
			if (request.getAttribute("tabFolderAutomaticoPlc")!=null) request.setAttribute("exibeVisualizarDocumentoPlc", "S"); 

			// The print action returns here with false, keeping only the attributes set so far.
			if (plcMapping.getPath().equals("/impressaoPlc")) return false;
		
			// The mode comes from the form's "modoPlc" and decides, among other things, whether
			// delete and clone are offered.
			ajustaBotoesConformeLogica(context,plcMapping, form,request, logicaPlc,form.getString("modoPlc"));

			// With optimization on, the attachment marker is dropped so the ajax test below can
			// pass; compoeArquivoAnexado then sets it again only for the attach action.
			if ("S".equalsIgnoreCase(PlcConfigControleHelper.getInstance().get("otimizaArqAnexado"))) 
				request.removeAttribute("IND_ARQ_ANEXADO");

		    // Published for the view whenever the mapping declares a wizard.
		    if (plcMapping.getAssistenteTotalPassos()!=null) request.setAttribute("assistenteExistePlc",plcMapping.getAssistenteTotalPassos());
			// Ajax is enabled only when all four hold: no test mode in the session, no attachment
			// marker, a session cache exists, and its form action ajax setting is "S".
			if (request.getSession().getAttribute("modoTestePlc")==null && request.getAttribute("IND_ARQ_ANEXADO")==null && plcSessao!=null && plcSessao.getFormAcaoAjax().equals("S")) {
				request.setAttribute("ajaxAutomatico", plcMapping.getAjaxAutomatico());
				request.setAttribute("ajaxUsa", plcMapping.getAjaxUsa());
			}
			// Must run after the ajax attributes are set, because in optimized mode it may remove
			// them again.
			compoeArquivoAnexado(plcMapping,request);
			
			// Returns the popup flag computed before the try block.
			return popUp;
		}
		catch (PlcException e1) {
			// Framework exceptions keep their own message and are only rethrown.
			log.error("Erro controlado ao tentar inicializar request="+e1);
			throw e1;
		}
		catch (Exception e) {
			// Any other error is wrapped with the key "jcompany.erros.inicializa.request" and the
			// original exception as cause.
			log.error("Erro ao tentar inicializar request="+e,e);
			throw new PlcException("jcompany.erros.inicializa.request",new Object[]{e},e,log);
		}
	}

	/**
 	 * Trata Paineis e Ajudas
	 * 
	 * @param request
	 * @param urlAjudaConceito
	 * @param urlAjudaGlossario
	 * @param urlAjudaOperacao
	 * @throws PlcException 
	 */
	public void trataPainelAjuda(HttpServletRequest request, String urlAjudaConceito,String urlAjudaGlossario, String urlAjudaOperacao) throws PlcException{
		//Tratando Link Dinamico para Operacao
		if (urlAjudaConceito !=null && !(urlAjudaConceito.equals(""))){
			// A non-empty argument wins. Otherwise the configured value is used unless it is null
			// or the placeholder "#". Example: null argument with a configured "#" sets no
			// attribute.
			request.setAttribute("urlAjudaConceito", urlAjudaConceito);
	  	}else{
			if (PlcConfigControleHelper.getInstance().get("urlAjudaConceito")!=null && !(PlcConfigControleHelper.getInstance().get("urlAjudaConceito").equals("#"))) 
				request.setAttribute("urlAjudaConceito", PlcConfigControleHelper.getInstance().get("urlAjudaConceito"));
		}
		// Same rule for the operation help link.
		if (urlAjudaOperacao != null && !(urlAjudaOperacao.equals(""))){
			request.setAttribute("urlAjudaOperacao", urlAjudaOperacao);
	  	}else{
			if (PlcConfigControleHelper.getInstance().get("urlAjudaOperacao")!=null && !(PlcConfigControleHelper.getInstance().get("urlAjudaOperacao").equals("#"))) 
				request.setAttribute("urlAjudaOperacao", PlcConfigControleHelper.getInstance().get("urlAjudaOperacao"));
		}
		// Same rule for the glossary help link.
		if (urlAjudaGlossario != null && !(urlAjudaGlossario.equals(""))){
			request.setAttribute("urlAjudaGlossario", urlAjudaGlossario);
	  	}else{
	  		if (PlcConfigControleHelper.getInstance().get("urlAjudaGlossario")!=null && !(PlcConfigControleHelper.getInstance().get("urlAjudaGlossario").equals("#"))) 
				request.setAttribute("urlAjudaGlossario", PlcConfigControleHelper.getInstance().get("urlAjudaGlossario"));
		}
		
	}
	
	
	// Disponibiliza no request os parametros genericos da colaboracao
	public void trataParametrosGenericos(HttpServletRequest request, Integer mestreTotalJsps, List eventosEspecificosLista, String navegadorNumPorPagina, String dinamicoTipo, String topoEstilo, String topoPosicao, String componenteVisualInicial, String componenteVisualFinal, String nomeBaseReusoJsps, String dirBaseJsps,  String alertaAlteracaoUsa,  String impressaoInteligente,  String ancoraUsa, String modalidade) {
		// total de jsps do mestre
		request.setAttribute("mestreTotalJspsPlc",mestreTotalJsps);
		// eventos especificos
		request.setAttribute("listaEventosEspecificos",eventosEspecificosLista);
		// universal Plc
		request.setAttribute("universalComNavegadorPlc",navegadorNumPorPagina);
		// The header style and position and the dynamic record number are published only when a
		// page size is given.
		if (navegadorNumPorPagina!=null) {
			request.setAttribute("topoEstiloPlc",topoEstilo);
			request.setAttribute("topoPosicaoPlc",topoPosicao);
			// The record number is dynamic only when the type equals one of these two constants; a
			// null type, as passed by compoeRequest, matches neither.
			if (PlcConfigNavegadorDetalhe.DinamicoTipo.DINAMIC_NUMREGISTRO.equals(dinamicoTipo) ||
				PlcConfigNavegadorDetalhe.DinamicoTipo.DINAMICO_AMBOS.equals(dinamicoTipo))  
					request.setAttribute("numeroRegistroDinamico","S");			
		}
		
		// componentes de entrada genericos
		request.setAttribute("componenteVisualInicial",componenteVisualInicial);
		// Both component attributes are set even when null, which replaces values left by earlier
		// calls in the same request.
		request.setAttribute("componenteVisualFinal",componenteVisualFinal);
		
		
		// diretorios para o default de jsps
		request.setAttribute("nomeBaseReusoJsps",nomeBaseReusoJsps);
		// Base name and directory used as defaults when locating the pages.
		request.setAttribute("dirBaseJsps",dirBaseJsps);		
		
		// alerta de alteracao
		request.setAttribute("alertaAlteracaoUsa",""+alertaAlteracaoUsa);
				
		// impressao inteligente
		request.setAttribute("impressaoInteligente", ""+impressaoInteligente);
		
		// ancora
		request.setAttribute("ancoraUsa", ancoraUsa);	
		
		// Published for the view; crudtabular buttons also depend on it in
		// trataBotoesConformeLogica.
		request.setAttribute("modalidade", modalidade);	
	}

	/**
	 * Adds the detail-delete alert to the shared parameters and then delegates to the overload
	 * without it.
	 */
	public void trataParametrosGenericos(HttpServletRequest request, Integer mestreTotalJsps, List eventosEspecificosLista, String navegadorNumPorPagina, String dinamicoTipo, String topoEstilo, String topoPosicao, String componenteVisualInicial, String componenteVisualFinal, String nomeBaseReusoJsps, String dirBaseJsps, String alertaAlteracaoUsa, String alertaExclusaoDetalhe, String impressaoInteligente,  String ancoraUsa, String modalidade) {
		// String concatenation turns null into the text "null", so the attribute is never null.
		request.setAttribute("alertaExclusaoDetalheUsa",""+alertaExclusaoDetalhe);
		trataParametrosGenericos( request, mestreTotalJsps,  eventosEspecificosLista,  navegadorNumPorPagina,  dinamicoTipo,  topoEstilo,  topoPosicao,  componenteVisualInicial,  componenteVisualFinal,  nomeBaseReusoJsps, dirBaseJsps, alertaAlteracaoUsa,impressaoInteligente, ancoraUsa, modalidade );
	}
	 
	/**
	 * First turns the explorer off when asked or when the stored tree belongs to another entity.
	 * Then decides whether to offer it and builds a toggle link.
	 */
	public void trataPainelExplorer(HttpServletRequest request, boolean explorerUsa, boolean logicaTabular, Long id, String urlBase, PlcEntidade plcEntidade) throws PlcException{
	    PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO)request.getSession().getAttribute("SESSION_CACHE");
	    if (plcSessao!=null && (("tree_fim".equals(request.getParameter("tree_acao")) || 
		   (request.getSession().getAttribute("explorerTreeviewPlc")!=null &&
		     trataPainelExplorerRecursivoDeOutraColaboracao(request, (List) request.getSession().getAttribute("explorerTreeviewPlc"))))
		   )) {		  
			// The explorer is closed for the "tree_fim" action, or when the tree in the session
			// comes from a different recursive entity; the stored tree list is removed with it.
			plcSessao.setExplorerAtivo(false);
			request.getSession().removeAttribute("explorerTreeviewPlc");
		}
		
		// The explorer needs the mapping's use flag and one of: tabular logic, a loaded record id,
		// or an entity marked recursive-only.
		if (explorerUsa && (logicaTabular || id!=null || ( plcEntidade!=null && plcEntidade.recursividadeSomente()))) {
			request.setAttribute("explorerUsaPlc","S");
			// A "tree_ini" action turns the explorer on. The link built next toggles it. Example:
			// context "/app" and base "/cliente.do?evento=y&chPlc=" give
			// "/app/cliente.do?evento=y&chPlc=&amp;tree_acao=tree_ini" while inactive, and
			// "tree_fim" at the end while active.
			if (plcSessao!=null && "tree_ini".equals(request.getParameter("tree_acao")))  plcSessao.setExplorerAtivo(true);
		}
		
		// sem cache de sessao, o explorer e' tratado como inativo
		if (plcSessao==null || !plcSessao.isExplorerAtivo()) request.setAttribute("explorerLinkPlc", request.getContextPath()+urlBase+ "&amp;tree_acao=tree_ini");
		else request.setAttribute("explorerLinkPlc",request.getContextPath()+urlBase+"&amp;tree_acao=tree_fim");
	}
	
	/**
	 * Verifica se recursivo eh de outra colaboracao
	 * @param request
	 * @param listaTreeViewExplorer
	 * @return
	 * @throws PlcException
	 */
	protected boolean trataPainelExplorerRecursivoDeOutraColaboracao(HttpServletRequest request, List listaTreeViewExplorer) throws PlcException {
	    
	    // Returns true when the explorer tree in the session should be dropped because it belongs
	    // to another collaboration.
	    try {
	        // An empty tree has nothing to compare, so it is kept.
	        if (listaTreeViewExplorer.size()==0) return false;
	        PlcObjetoNegocioHVO objTree = (PlcObjetoNegocioHVO)listaTreeViewExplorer.get(0);
    	    String entidadeCorrente = (String)request.getAttribute("VALUE_OBJECT");         
	        // With no current value object in the request the tree is treated as foreign.
	        if (entidadeCorrente==null) return true;
    	    // The first node's class matching the current value object means the tree belongs to
    	    // this screen.
    	    if (entidadeCorrente.equals(objTree.getClasse())) return false;
    	    // verificar se recursivo eh de outra entidade
    	    if (!Class.forName(objTree.getClasse()).getAnnotation(PlcEntidade.class).recursividadeSomente()) {
    	        // A different class keeps the tree only when that class is not marked
    	        // recursive-only.
    	        return false;
    	    }
    	    else
    	        return true;
	    }
	    catch (Exception e) {
	        // Any error, such as an unknown class name or a class without the PlcEntidade
	        // annotation, keeps the tree.
	        return false;
	    }   
	}

	
	/**
	 * Prepara Request apenas para o caso do arquivo anexado
	 * @param plcMapping
	 * @param request
	 * @throws PlcException
	 */
	protected void compoeArquivoAnexado(PlcActionMapping plcMapping, HttpServletRequest request) throws PlcException {
		// Sets the attachment marker only for mappings with an attachment value object, whose name
		// must be non-blank after trimming.
		log.debug("############### Entrou em compoeArquivoAnexado");
		// A value made only of spaces counts as empty here because of trim.
		if ((plcMapping.getArqValueObject()!=null)&&(!plcMapping.getArqValueObject().trim().equals(""))){
			// Without optimization the marker is set on every request of an attachment mapping.
			if (!"S".equalsIgnoreCase(PlcConfigControleHelper.getInstance().get("otimizaArqAnexado"))) {
    		    // inclui indicador de anexacao de arquivo
    		    request.setAttribute("IND_ARQ_ANEXADO","S");
			}
	       else {
	            // com otimizacao, somente inclui no modo de anexacao de arquivo
	           if (request.getAttribute("indAcaoOriginal")!=null &&
	                   ((String)request.getAttribute("indAcaoOriginal")).equals("modoAnexarArquivo")) { 
    		    // With optimization the marker is set only when the original action is
    		    // "modoAnexarArquivo".
    		    request.setAttribute("IND_ARQ_ANEXADO","S");
    		    // remove propriedades de ajax
    		    request.removeAttribute("ajaxAutomatico");
    		    // Both ajax attributes are dropped whenever the marker is set in this branch.
    		    request.removeAttribute("ajaxUsa");
    		 
		        }
	       }
		}
	}
	
	/**
	 * Verifica se eh popup (de selecao)
	 * @param request
	 * @param modoJanela
	 * @param path
	 * @return
	 */
	protected boolean eJanelaPopup(HttpServletRequest request, String modoJanela, String path) {
		// modoJanela must not be null. Example: a path "/clientePopup" counts as popup because the
		// lowercase "/clientepopup" ends with "popup".
		return (modoJanela.equals("popup")
				|| modoJanela.equals("popupedicao")
				|| path.toLowerCase().endsWith("popup")
				|| abriuPopup(request,path));		
	}
	
	/**
	 * Public entry to the protected button logic, with the same arguments.
	 */
	public void ajustaBotoesConformeLogicaAdapter(PlcBaseContextVO context,PlcActionMapping plcMapping,DynaActionForm form, HttpServletRequest request,String logicaPlc, String modo)
	throws PlcException {
	    ajustaBotoesConformeLogica( context, plcMapping, form, request, logicaPlc, modo);
	}
	
	/**
	 * Ajustar os botoes conforme informacoes configuradas na logica corrente.  
	 */
	protected void ajustaBotoesConformeLogica(PlcBaseContextVO context, PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request, String logicaPlc, String modo) throws PlcException {
		
		// Configuracoes relativas ao mestre-detalhe
		String detModoNovo = null;
		// Stays zero for mappings that are not detail mappings, or whose configuration has no
		// "detVO" list. The call below passes empty hot keys and an empty office template, and
		// false for RSS and restful search.
		int totalDetalhes = 0;
		
		// isAssignableFrom also accepts subclasses of the detail mapping type.
		if (PlcActionMappingDet.class.isAssignableFrom(plcMapping.getClass())){
		
			// The new-detail mode and detail count are published only for "mestredetalhe",
			// "subdetalhe" and "mandetalhe" logics.
			detModoNovo = ((PlcActionMappingDet)plcMapping).getDetModoNovo();
			
			// The detail count is the size of the configured list; for example three detail
			// classes give 3.
			List lstDetVO = (List) config.get(plcMapping, "detVO");
						
			if (null != lstDetVO)
				totalDetalhes = lstDetVO.size();
			
		}
		
		// Configuracoes relativas a impressao de relatorio
		String relFormato = null;
		String relHoraExecucao = null;
		String relSubdiretorio = null;
		
		// Report format, run time and subdirectory are read only from report mappings; for other
		// mappings they stay null.
		if (PlcActionMappingRel.class.isAssignableFrom(plcMapping.getClass())){
			
			relFormato = ((PlcActionMappingRel)plcMapping).getRelFormato();
			
			relHoraExecucao = ((PlcActionMappingRel)plcMapping).getRelHoraExecucao();
			
			relSubdiretorio = ((PlcActionMappingRel)plcMapping).getRelSubDiretorio();
		}
		
		// Trata os botoes conforme a logica
		trataBotoesConformeLogica(request,
				                  logicaPlc,
								  plcMapping.getLogicaImpressao(),
								  plcMapping.getModoJanela(),
								  plcMapping.getPath(),
								  detModoNovo,
								  totalDetalhes,
								  plcMapping.getMultiSel(),
								  relFormato,
								  relHoraExecucao,
								  relSubdiretorio,
								  plcMapping.getModalidade(),
								  plcMapping.getAssistenteTotalPassos(),
								  plcMapping.getUrlAjuda(),
								  plcMapping.getAssistenteBoneco(),
								  modo,"","","","","",false,false);
		
		
	}//Fim do metodo ajustaBotoesConformeLogica
	
	/**
	 * Tratar os botoes da acao, conforme a logica, impressao, janela popup, links de relatorio, etc. 
	 */
	public void trataBotoesConformeLogica(HttpServletRequest request, String logicaPlc, String logicaImpressao, 
			String modoJanela, String path, String detModoNovo, int totalDetalhes,String multiSel, 
			String relFormato, String relHoraExecucao, String relSubdiretorio, String modalidade, String assistenteTotalPassos, String urlAjuda, 
			String assistenteBoneco, String modo, String configAbrir, String configGravar, String configPesquisar, String configIncluir, String templateOfficeIncluir, boolean exibeBotaoRss, boolean exibeBotaoPesquisaRestful) throws PlcException {
		
		// Sets popup flags, clears all buttons, then shows buttons according to the logic name
		// unless the mode is "impressao". Afterwards it hides change buttons for read-only modes
		// and sets hot keys.
		log.debug("######### Vai ajustar botoes da logica");
		// Verifica se eh popup
		boolean popUp = eJanelaPopup(request,modoJanela, path); 
		
		// Seta configuracoes diretamente no request
		setAtributo(request, "indImp",logicaImpressao);

		// A popup adds the special cancel button; it survives the clearing below only by chance of
		// order, so it is set again below.
		if (popUp) {
			setAtributo(request, "exibeCancelarPopupPlc","S");
			setAtributo(request, "SELECAO_POPUP","S");
			log.debug("Marcou que a logica esta utilizando janela popup");
		}
		else {
			// Non-popup screens overwrite any "S" that compoeRequest set earlier.
			setAtributo(request, "SELECAO_POPUP","N");
			log.debug("Marcou que a logica nao esta usando janela popup");
		}

		
		// Only these three logics publish the new-detail mode and the detail count.
		if (logicaPlc.equals("mestredetalhe")||
		    logicaPlc.equals("subdetalhe")||
		    logicaPlc.equals("mandetalhe") ){

			// setAtributo stores null when the mapping is not a detail mapping.
			setAtributo(request, "detModoNovo",detModoNovo);
			setAtributo(request, "totalDetalhes",totalDetalhes);
		}
		
		// limpa botoes (inicializando-os)
		limpaBotoes(request);  
		
		// Somente monta botoes da acao se nao for impressao
		if (!"impressao".equals(modo)) {
			
		    // limpaBotoes has just removed every button attribute, including the popup cancel
		    // button set above. In "impressao" mode they stay removed and only hot keys follow.
		    String eventoOriginal = (String)request.getAttribute("indAcaoOriginal");   
		    // Any original action starting with "assistente", except "assistenteCancela", shows
		    // the wizard buttons instead of the logic buttons. The checks after the branch still
		    // apply.
		    if (eventoOriginal!=null && eventoOriginal.startsWith("assistente") && !eventoOriginal.equals("assistenteCancela")) {
		        montaAssistente(request,eventoOriginal, assistenteTotalPassos,assistenteBoneco);
		    }
		    else if (logicaPlc.equals("relatorio")) {
				// Report settings and the generate button; the later "relatorio" test below is not
				// reached because this branch matches first.
				setAtributo(request, "relFormatos",relFormato);		
				setAtributo(request, "relHoraExecucao",relHoraExecucao);
				setAtributo(request, "relSubDiretorio",relSubdiretorio);
				setAtributo(request, "exibeGerarRelatorioPlc", "S");
			}
			else if (logicaPlc.equals("selecao")|| logicaPlc.equals("selecaomandet")) {
				
				// Include is offered on selection screens except "selecaomandet" or a window mode
				// of "popup"; modoJanela must not be null.
				if (!logicaPlc.equals("selecaomandet") && !modoJanela.equals("popup"))
					setAtributo(request, "exibeIncluirPlc","S");
				
				// Selection always shows search, print and clear.
				setAtributo(request, "exibePesquisarPlc","S");

				setAtributo(request, "exibeImprimirPlc","S");				
				setAtributo(request, "exibeLimparPlc","S");
				// The return-selected button appears only when the request parameter is exactly
				// "S".
				if (request.getParameter("indMultiSelPlc") != null) {
					if (request.getParameter("indMultiSelPlc").equals("S")) {
						setAtributo(request, "exibeRetornarMultiSelPlc", "S");				
					}
				}
			}
			else if (logicaPlc.equals ("tabular") || logicaPlc.equals ("crudtabular")){
			    
				// Both tabular logics show include, print and save.
				setAtributo(request, "exibeIncluirPlc","S");
				setAtributo(request, "exibeImprimirPlc","S");
				setAtributo(request, "exibeGravarPlc","S");
				// Plain tabular also shows search, with Enter not set to trigger it.
				if (logicaPlc.equals ("tabular")){
                    setAtributo(request,"exibePesquisarPlc","S");
                    setAtributo(request,"pesquisaComEnter","N");
				}
				
				// Botoes conforme a modalidade para a lógica crudtabular
				if (logicaPlc.equals ("crudtabular")){
					// For "crudtabular" modalidade must not be null. "B" shows open; any other
					// value shows search, clear and no Enter trigger.
					if ( modalidade.equals("B"))
						setAtributo(request, "exibeAbrirPlc","S");
					else{
						setAtributo(request,"exibePesquisarPlc","S");
	                    setAtributo(request,"pesquisaComEnter","N");
	                    setAtributo(request, "exibeLimparPlc","S");	
					}
						
				}
			}
			else if (logicaPlc.equals("consulta") || logicaPlc.equals("consultatreeview") || logicaPlc.equals("relatorio")) {
				// Consultation logics show search, while report logic would show generate; both
				// show print and clear.
				if (logicaPlc.equals("relatorio"))
					setAtributo(request, "exibeGerarRelatorioPlc", "S");
				else
					setAtributo(request,"exibePesquisarPlc","S");
				// Print and clear for all three logics of this branch.
				setAtributo(request, "exibeImprimirPlc","S");
				setAtributo(request, "exibeLimparPlc","S");
            
    		}
			else if (logicaPlc.equals("crud") || logicaPlc.equals("crudtabular") || logicaPlc.equals("prefaplicacao") || logicaPlc.equals("umregistro") || logicaPlc.equals("mestredetalhe") || logicaPlc.equals("subdetalhe") || logicaPlc.equals("mandetalhe") || logicaPlc.equals("upload")) {
    		
    			// Include is shown for all maintenance logics except "mandetalhe", "prefaplicacao"
    			// and "umregistro".
    			if ((!logicaPlc.equals("mandetalhe")) && (!logicaPlc.equals("prefaplicacao")) && (!logicaPlc.equals("umregistro"))) {
                    setAtributo(request, "exibeIncluirPlc","S");
				}

                // Upload logic shows the upload button instead of save.
                if (logicaPlc.equals("upload"))
                	setAtributo(request, "exibeUploadPlc","S");
            	else
            				
    			   setAtributo(request, "exibeGravarPlc","S");
                
                // Open is hidden for single-record screens: "prefaplicacao" and "umregistro".
                if ((!logicaPlc.equals("prefaplicacao")) && (!logicaPlc.equals("umregistro"))) {
                    setAtributo(request, "exibeAbrirPlc","S");
                }
    
                // Every logic in this branch shows print.
                setAtributo(request, "exibeImprimirPlc","S");
				
				// Delete, office document and clone need edit mode "alteracaoPlc". Example:
				// "mestredetalhe" in "alteracaoPlc" ends with include, save, open, print, delete,
				// office document and clone.
				if ("alteracaoPlc".equals(modo) && (!logicaPlc.equals("mandetalhe"))&&(!logicaPlc.equals("prefaplicacao"))&&(!logicaPlc.equals("umregistro"))) { 
		                setAtributo(request,"exibeExcluirPlc","S");
		                setAtributo(request,"exibeGerarDocumentoOfficePlc","S");
				//Tratar Clonar
            		if ((!logicaPlc.equals("prefaplicacao"))&&(!logicaPlc.equals("umregistro"))) {
                		// The inner test repeats part of the outer one, so clone appears whenever
                		// delete does.
                		setAtributo(request, "exibeClonarPlc","S");
                    }
		        } 
			}
			else if (logicaPlc.equals("prefusuario")) {
				// User preferences show save and print only.
				setAtributo(request,"exibeGravarPlc","S");
                setAtributo(request, "exibeImprimirPlc","S");
			}
			else if (logicaPlc.equals("controle")) {
                // Control logic shows only save.
                setAtributo(request,"exibeGravarPlc","S");			    
			}

			// Botao RSS
			if (logicaPlc.equals("selecao")&&exibeBotaoRss) {
				// RSS search appears only on plain selection screens whose caller asked for it.
				setAtributo(request,"exibePesquisarRssPlc","S");
			}

			// Inicializar assistente somente fora dos passos e quando gravar esta exibido
	        if (assistenteTotalPassos!=null && !assistenteTotalPassos.equals("0")  
					   && request.getAttribute("passoAssistentePlc")==null    
					   && request.getAttribute("passoAssistenteUltimoPlc")==null && request.getAttribute("exibeGravarPlc")!=null && request.getAttribute("exibeGravarPlc").equals("S") ){
	        	// Start-wizard needs a wizard with a step count other than "0", no current or last
	        	// step in the request, and a save button already set to "S".
	        	setAtributo(request, "exibeAssistInicializarPlc","S");
	        }// Fim do if
	        
	        // Visualizar o documento em tela
	        if ( ("mestredetalhe".equals(logicaPlc) || "tabular".equals(logicaPlc) || "crudtabular".equals(logicaPlc) || "subdetalhe".equals(logicaPlc)) && request.getAttribute("totalPassos")==null && !"v".equals(request.getSession().getAttribute("mfPlc"))) {
	        	// Document view is offered for four logics, outside a wizard ("totalPassos" unset,
	        	// as montaAssistente sets it) and when the session "mfPlc" is not "v".
	        	setAtributo(request, "exibeVisualizarDocumentoPlc","S");
	        }
	        else {
	        	// Otherwise the button is explicitly marked "N" rather than left absent.
	        	setAtributo(request, "exibeVisualizarDocumentoPlc","N");
	        }
	        
	        // Any non-empty office template name turns on the template flag.
	        if (templateOfficeIncluir!=null && !templateOfficeIncluir.equals("")) {
	        	setAtributo(request,"templateOffice","S");
	        }
	        
	        // Always sets "pesquisaRestfulUsa", to "S" or "N", so the view never finds it missing
	        // after this point.
	        if (exibeBotaoPesquisaRestful){
	        	setAtributo(request,"pesquisaRestfulUsa","S");
	        }else{
	        	// Help is shown next when the mapping has a non-blank help URL, or any of the
	        	// three configured help URLs is set and not "#".
	        	setAtributo(request,"pesquisaRestfulUsa","N");
	        }
	                
	        // ajustar botoes de ajuda manualmente
	        if (  (urlAjuda!=null && !urlAjuda.trim().equals("")) || 
	        	  (PlcConfigControleHelper.getInstance().get("urlAjudaOperacao")!=null && !(PlcConfigControleHelper.getInstance().get("urlAjudaOperacao").equals("#")) ) ||
	    	 	  (PlcConfigControleHelper.getInstance().get("urlAjudaConceito")!=null && !(PlcConfigControleHelper.getInstance().get("urlAjudaConceito").equals("#")) ) ||
	    	 	  (PlcConfigControleHelper.getInstance().get("urlAjudaGlossario")!=null && !(PlcConfigControleHelper.getInstance().get("urlAjudaGlossario").equals("#")) )     	 	  
	          ) 
	          	setAtributo(request, "exibeAjudaPlc","S");
	        
	        
	            
	        // Nos modos 't', 'd' e 'p' (parametro mcPlc) nao exibe botoes de alteracao
			if ("t".equals(request
					.getParameter("mcPlc"))
					|| "d".equals(request
							.getParameter("mcPlc"))
					|| "p".equals(request
							.getParameter("mcPlc"))
			) {
				// With "mcPlc" equal to "t", "d" or "p", every button that changes data is removed
				// after it was set above, so this check must stay after the logic branches.
				removeAtributo(request, "exibeIncluirPlc");
				removeAtributo(request, "exibeClonarPlc");
				removeAtributo(request, "exibeGravarPlc");
				removeAtributo(request, "exibeAssistInicializarPlc");
				removeAtributo(request, "exibeExcluirPlc");
				removeAtributo(request, "exibeVisualizarDocumentoPlc");
				removeAtributo(request, "exibeEditarDocumentoPlc");
			}
			
			// Configurando Estilo de Apresentação ("texto" ou "protegido") para não mostrar botões de alteração
			if (request.getAttribute("estiloApresentacaoPlc")!=null &&
				(request.getAttribute("estiloApresentacaoPlc").equals("texto")
				|| request.getAttribute("estiloApresentacaoPlc").equals("protegido"))	
            ) {
                // The same removal applies when the presentation style is "texto" or "protegido";
                // comparison uses the attribute object's equals.
                removeAtributo(request, "exibeIncluirPlc");
                removeAtributo(request, "exibeClonarPlc");
                removeAtributo(request, "exibeGravarPlc");
                removeAtributo(request, "exibeAssistInicializarPlc");
                removeAtributo(request, "exibeExcluirPlc");
                removeAtributo(request, "exibeVisualizarDocumentoPlc");
                removeAtributo(request, "exibeEditarDocumentoPlc");
            }
		} 
		
		
		// FIM DE LOGICAIMPRESSAO

		// Tratar HotKeys (quando ha) de botoes de controle de formulario
		trataHotKeys(request, configAbrir, configGravar, configPesquisar, configIncluir);		

	}    

	/**
	 * Trata HotKeys (quando ha) de botoes de controle de formulario
	 * 
	 * @param request
	 */
	protected void trataHotKeys(HttpServletRequest request,String configAbrir, String configGravar, String configPesquisar, String configIncluir) {
    
		// Each hot key is published only when configured and non-empty; ajustaBotoesConformeLogica
		// passes empty text, so it sets none.
		if (configAbrir!=null && !configAbrir.equals(""))
        		setAtributo(request, "abrirHotKey",configAbrir);

    	// Save hot key, same rule.
    	if (configGravar!=null && !configGravar.equals(""))
    			setAtributo(request, "gravarHotKey",configGravar);
    		
   	    // Search hot key, same rule.
   	    if (configPesquisar!=null && !configPesquisar.equals(""))
    			setAtributo(request, "pesquisarHotKey",configPesquisar);
    		
    	// Include hot key, same rule.
    	if (configIncluir!=null && !configIncluir.equals(""))
    			setAtributo(request, "incluirHotKey",configIncluir);
    }
  
    /**
     * Limpa todos os botoes.
     * 
     *  @param request
     */
    protected void limpaBotoes(HttpServletRequest request) {
    
    	// Removes every button attribute so each request starts with no buttons. compoeRequest
    	// runs trataTabFolder first, so edit-document and view-document flags set there are
    	// removed here; view-document is then decided again by trataBotoesConformeLogica.
    	removeAtributo(request, "exibeAbrirPlc");
    	removeAtributo(request, "exibeAjudaPlc");
        removeAtributo(request, "exibeAprovarPlc");
        removeAtributo(request, "exibePesquisarAprovarPlc");		        
        removeAtributo(request, "exibeAprovarTodosPlc");
		removeAtributo(request, "exibeAssistAnteriorPlc");
    	removeAtributo(request, "exibeAssistInicializarPlc");
    	removeAtributo(request, "exibeAssistProximoPlc");
    	removeAtributo(request, "exibeCancelarPlc");
    	removeAtributo(request, "exibeCancelarPopupPlc"); // Botao especial
    	removeAtributo(request, "exibeClonarPlc");
    	removeAtributo(request, "exibeEditarDocumentoPlc");
    	removeAtributo(request, "exibeExcluirPlc");
    	removeAtributo(request, "exibeGerarEsquemaPlc");
    	removeAtributo(request, "exibeGerarRelatorioPlc");
        removeAtributo(request, "exibeGravarVersaoPlc");
        removeAtributo(request, "exibeGravarPlc");
        removeAtributo(request, "exibeIconeAprovacaoPlc");
    	removeAtributo(request, "exibeImprimirPlc");
        removeAtributo(request, "exibeIncluirPlc");
        removeAtributo(request, "exibeLimparPlc");
    	removeAtributo(request, "exibePesquisarPlc");
    	removeAtributo(request, "exibePesquisarRssPlc");
    	removeAtributo(request, "pesquisaComEnter");        
		removeAtributo(request, "exibePublicarVersaoPlc");
		removeAtributo(request, "exibeReprovarPlc");
		removeAtributo(request, "exibeRetornarMultiSelPlc");
    	removeAtributo(request, "exibeUploadPlc");
    	removeAtributo(request, "exibeVisualizarDocumentoPlc");
    	removeAtributo(request, "exibeGerarDocumentoOfficePlc");
    }
    
    /**
     * trataBotoesConformeLogica, limpaBotoes and trataHotKeys write buttons through these two
     * methods, while montaAssistente and ajustaBotoesHistoricoAprovacao call the request directly.
     */
    protected void removeAtributo(HttpServletRequest request, String atributo) {
    	request.removeAttribute(atributo);
    }
    
    /**
     * Counterpart of removeAtributo for setting values; a null value is passed on to the request
     * as is.
     */
    protected void setAtributo(HttpServletRequest request, String atributo, Object valor) {
    	request.setAttribute(atributo,valor);
    }

	/**
	 * Monta os botoes para um assistente
	 *  
 	 * @param request
	 * @param eventoOriginal
	 * @throws PlcException 
	 */
	protected void montaAssistente(HttpServletRequest request, String eventoOriginal, String assistenteTotalPassos, String assistenteBoneco) throws PlcException {
		// Shows next and previous buttons by comparing the current step with the total. Runs after
		// limpaBotoes, so only the buttons set here are present from the wizard.
		log.debug("############### Entrou em montaAssistente");
		// The wizard image name is published even when null.
		request.setAttribute("boneco",assistenteBoneco);				
		// A non-numeric total makes the Integer constructor throw NumberFormatException. Below,
		// the total must not be null, since equals is called on it.
		if (assistenteTotalPassos!=null&&!assistenteTotalPassos.equals(""))
		      request.setAttribute("totalPassos",new Integer(assistenteTotalPassos));	
		// The current step comes from the first value present: the passoAssistentePlc attribute (set
		// by the action when it changes the step), the passoAssistentePlc parameter, then
		// passoAssistenteUltimoPlc. Otherwise it is null.
		// Only the exact text "1" counts as the first step, so a null step also shows the Anterior
		// button.
		String passoCorrente = ((request.getAttribute("passoAssistentePlc")!=null)?request.getAttribute("passoAssistentePlc").toString():(request.getParameter("passoAssistentePlc")!=null)?request.getParameter("passoAssistentePlc"):(request.getAttribute("passoAssistenteUltimoPlc")!=null)?request.getAttribute("passoAssistenteUltimoPlc").toString():null);
		// Steps are compared as text. Example: total "3" and step "2" show next and hide save,
		// open, print and include; step "3" hides next and cancel and shows save.
		if ((!assistenteTotalPassos.equals(passoCorrente))) { // Significa que nao esta no ultimo passo do Assistente
		      request.setAttribute("exibeAssistProximoPlc","S");	
		      request.setAttribute("exibeGravarPlc","N");			    
		      request.setAttribute("exibeAbrirPlc","N");			    
		      request.setAttribute("exibeImprimirPlc","N");			    
		      request.setAttribute("exibeIncluirPlc","N");
		}
		else {
		      // On the last step save is the way to finish.
		      request.setAttribute("exibeAssistProximoPlc","N");
		      request.setAttribute("exibeCancelarPlc","N");			    
		      request.setAttribute("exibeGravarPlc","S");			    
		}
		// Ajusta se eh anterior
		if (!"1".equals(passoCorrente)) // Significa que nao esta no primeiro passo 
			  request.setAttribute("exibeAssistAnteriorPlc","S");	
		else
		      request.setAttribute("exibeAssistAnteriorPlc","N");
		   // Sempre desabilita Inicializar
			request.setAttribute("exibeAssistInicializarPlc","N");
	}
	

	/**
	 * Applies request parameters to session state before the request is composed. It also creates
	 * the session cache when it is missing, so later steps can rely on it.
	 */
	public void registraModificacaoSessao(HttpServletRequest request) {
		
	    // Registrar modoTestePlc=S se vier como parametro
	    PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO)request.getSession().getAttribute("SESSION_CACHE");
	    // The new cache comes from PlcBaseUsuarioPerfilService.criaCacheSessao.
	    if (plcSessao==null) { // Se por um problema da sessao estah nula, recria
	        plcSessao = PlcBaseUsuarioPerfilService.criaCacheSessao();
	        request.getSession().setAttribute("SESSION_CACHE", plcSessao);
	    }
	    // Test mode is stored in the session and turns off ajax form actions; compoeRequest also
	    // skips ajax while "modoTestePlc" is set.
	    if ((request.getParameter("modoTestePlc")!=null)&&(request.getParameter("modoTestePlc").equalsIgnoreCase("S"))) {
	        request.getSession().setAttribute("modoTestePlc","S");
	        // Setting "N" here makes the ajax test in compoeRequest fail on later requests too.
	        plcSessao.setFormAcaoAjax("N");	        
	    }

	    // Menu Selecionado
	    if (request.getParameter("menuCorrPlc")!=null) {
	        // Keeps the selected menu across requests.
	        request.getSession().setAttribute("menuCorrPlc",request.getParameter("menuCorrPlc"));
	    }
	    
	    /* ícone do usuário logado */
	    if(request.getParameter("icoAcaoAplicacao") != null){
	    	// A non-empty icon name gets a fixed media prefix, for example "x.gif" becomes
	    	// "/plc/midia/x.gif"; an empty parameter clears the icon.
	    	if(!"".equals(request.getParameter("icoAcaoAplicacao")))
	    		plcSessao.setFormAcaoEstilo("/plc/midia/" + request.getParameter("icoAcaoAplicacao"));
	    	else
	    		plcSessao.setFormAcaoEstilo(null);	    	
	    }
	    
	    // Trata pele no parametro de sessao
	    if (request.getParameter("pelePlc")!=null && !"".equals(request.getParameter("pelePlc"))) {
	        // compoeRequest reads the skin from this cache, so the change shows in the same
	        // request.
	        plcSessao.setPele(request.getParameter("pelePlc"));
	    }
	    
	    /* Layout reduzido: oculta ou exibe o menu */
	    if ("s".equals(request.getParameter("laysc"))) {
               // Only lowercase "s" and "n" act; "s" reduces the layout and hides the menu, "n"
               // undoes both. Other values change nothing.
               plcSessao.setIndLayoutReduzido("S");
               plcSessao.setIndLayoutExibeMenu("N");
        } else if ("n".equals(request.getParameter("laysc"))){
               // Restores the full layout and the menu. The "laySpyPlc" test below stores "1", "2"
               // or "3" only for the "AreaTecnica" role, and removes it for "N" or "0".
               plcSessao.setIndLayoutReduzido("N");
               plcSessao.setIndLayoutExibeMenu("S");
        }
	    // Spy de telas - Somente para contas da área técnica
	    if ("N".equalsIgnoreCase(request.getParameter("laySpyPlc")) || "0".equalsIgnoreCase(request.getParameter("laySpyPlc"))) {
	        // remover propriedade de sessao
	        request.getSession().removeAttribute("laySpyPlc");
	    } else if  (("1".equalsIgnoreCase(request.getParameter("laySpyPlc")) ||    
	            		"2".equalsIgnoreCase(request.getParameter("laySpyPlc")) ||
	            		"3".equalsIgnoreCase(request.getParameter("laySpyPlc")))&&
	            request.isUserInRole("AreaTecnica")) {
	        // registrar em sessão
	        request.getSession().setAttribute("laySpyPlc",request.getParameter("laySpyPlc"));
	    }	    
	}
	
	/**
	 * Prepara atributos no request para marcacao de validacao
	 */
	protected void preparaMarcacaoValidacao(HttpServletRequest request, PlcActionMapping plcMapping) {
	    // The three mapping getters must not return null, since equals is called on them. An empty
	    // value means use the default.
	    log.debug("Prepara atributos para marcação de validação");
	    // tipo de marcacao default
        if (plcMapping.getValidaTipoMarcacao().equals("")) {
            // "E" is the default marking type.
            request.setAttribute("IND_TIPO_MARCACAO_VALIDACAO","E");
        }
        else {
            request.setAttribute("IND_TIPO_MARCACAO_VALIDACAO",plcMapping.getValidaTipoMarcacao());
        }
        
        // imagem default
        
        if (plcMapping.getValidaImagemMarcacao().equals("")) {
            // Default image for fields with errors.
            request.setAttribute("IND_IMAGEM_CAMPOS_ERRADOS","plc/midia/erro_li.gif");
        }
        else {
            request.setAttribute("IND_IMAGEM_CAMPOS_ERRADOS",plcMapping.getValidaImagemMarcacao());
        }        
        
        // classe de estilo default
        
        if (plcMapping.getValidaClasseEstiloMarcacao().equals("")) {
            // Default style class for fields with errors.
            request.setAttribute("IND_ESTILO_CAMPOS_ERRADOS","campoComErro");
        }
        else {
            request.setAttribute("IND_ESTILO_CAMPOS_ERRADOS",plcMapping.getValidaClasseEstiloMarcacao());
        }
	}
	
	/**
	 * Tratar Popup
	 *
	 * @param request
	 * @param path
	 * @return
	 */
	protected boolean abriuPopup(HttpServletRequest request, String path) {
		// Decides from the "modoJanelaPlc" request parameter alone; the path argument is not read.
		log.debug("######## Entrou em abriuPopup");
		return ("popup".equals(request.getParameter("modoJanelaPlc")));
	}
	
	
	/**
	 * Trata Tab-Folder a partir do mapeamento
	 * @param request
	 * @param plcMapping
	 * @param form
	 * @throws PlcException 
	 */
	public void trataTabFolderAdapter(HttpServletRequest request, PlcActionMapping plcMapping, DynaActionForm form) throws PlcException{
		// No outbound or focus fields are given, so the focus list attributes become empty for
		// this request.
		trataTabFolder(request, plcMapping.getTabFolder(), plcMapping.getTabFolderLayout(), form.getString("detCorrPlc"), form.getString("tabCorrentePlc"), form,null,"","",null);	    
	}	
	
    /**
     * Prepara Request com informacoes sobre aba corrente do TabFolder
     * @param request
     * @param indTabFolderUsa
     * @throws PlcException
     */
	public void trataTabFolder(HttpServletRequest request, String indTabFolderUsa, String tabFolderLayout, String detCorrentePlc, String tabCorrentePlc, DynaActionForm form,Object backingBean, String tabFolderCamposIda, String tabFolderCamposVolta, String[] tabFolderCamposFoco) throws PlcException{	    
		
		// Publishes the tab-folder fields and focus list, then works out the current tab from the
		// form, the parameters or the session.
		log.debug("########## Entrou para tratar Tab-Folder");
		// tabFolderLayout must not be null; "automatico" is matched without case here but with
		// exact case inside verificaApresentacaoTabAgil.
		if (tabFolderLayout.toLowerCase().equals("automatico")) {
			verificaApresentacaoTabAgil(request,indTabFolderUsa,tabFolderLayout);
		}
		// Builds the text that naoExibirAbaTabFolderPos edits. Example: ["nome","cpf"] gives
		// "nome,cpf,", each name followed by a comma.
		String stringCamposFoco = new String();
		if (tabFolderCamposFoco != null && !ArrayUtils.isEmpty(tabFolderCamposFoco)) {
			for (int count=0; count < tabFolderCamposFoco.length ;count++) {
				stringCamposFoco = stringCamposFoco + tabFolderCamposFoco[count] + ",";
			}
		}
		// Set on every call, replacing values from earlier calls in the same request.
		request.setAttribute("tabFolderCamposIda",tabFolderCamposIda);
        request.setAttribute("tabFolderCamposFocoPlc",tabFolderCamposFoco);
        request.setAttribute("stringTabFolderCamposFocoPlc",stringCamposFoco);
        
		// The current tab is handled when tab folders are on and no "tabPlc" parameter came, or
		// when one came with a value other than "x".
		if (("S".equalsIgnoreCase(indTabFolderUsa) && request.getParameter("tabPlc")==null )||
				(request.getParameter("tabPlc")!=null && !request.getParameter("tabPlc").equals("x"))) { 
	    	  // Se o parametro tabPlc veio como x, nao define aba corrente
            if (!tabFolderLayout.equals("") && request.getSession().getAttribute("tabSelPlc"+tabFolderLayout)!=null) {
                // A tab selection kept in the session under "tabSelPlc" plus the layout name sets
                // "tabPlc" to the layout name.
                request.setAttribute("tabPlc",tabFolderLayout);
            }

		    // An explicit parameter overrides the layout name just set.
		    if (request.getParameter("tabPlc")!=null) request.setAttribute("tabPlc",request.getParameter("tabPlc"));
		    
			// Any error while reading the current tab is logged and not thrown.
			try {
				// mantem tab corrente
				String paramPost = "";
				try {
					paramPost = detCorrentePlc ;
				} catch (Exception e) {
					e.getStackTrace();
				}
		        // The parsing runs only when the detail text mentions "tabPlc". Each term is
		        // matched by substring, in order: "selected", "def", "chItemSel", "campoFoco".
		        if (paramPost!=null && !paramPost.equals("") && paramPost.indexOf("tabPlc")>=0) {

		            PlcStringHelper geralUtil = PlcStringHelper.getInstance();
		            List termosPortlet = geralUtil.separaListaTermos(paramPost,"&");
		            Iterator i = termosPortlet.iterator();
		            String param = "";
		            String selected = "";
		            String def = "";
                    String chItemSel = "";
		            String campoFoco = "";
		            String ancora = "";
		            // A later term of the same kind overwrites an earlier one.
		            while (i.hasNext()){
		                param = (String)i.next();
		                // A term such as "selected=2" gives selected "2", everything after the
		                // first "=".
		                if (param.indexOf("selected")>=0){
		                    selected = param.substring(param.indexOf("=")+1,param.length());
		                }
		                else if(param.indexOf("def")>=0){
		                    def = param.substring(param.indexOf("=")+1,param.length());
		                }
		                else if (param.indexOf("chItemSel")>=0) {
                            chItemSel = param.substring(param.indexOf("=")+1,param.length());
                        }
		                else if(param.indexOf("campoFoco")>=0){
		                    // The focus field ends at "#". Example: term "campoFoco=nome#sec"
		                    // gives "nome".
		                    campoFoco = param.substring(param.indexOf("=")+1,param.indexOf("#"));
		                }
		            }		            
		            // The anchor is everything after the first "#" in the whole text; in the
		            // example above it is "sec".
		            if(paramPost.indexOf("#")>=0)
		                ancora = paramPost.substring(paramPost.indexOf("#")+1,paramPost.length());
		            request.setAttribute("selected",selected);
		            request.setAttribute("def",def);
		            request.setAttribute("chItemSel", chItemSel);
		            // With a form, the current tab is stored and detCorrPlc is rebuilt as anchor +
		            // "#" + focus; the example gives "sec#nome".
		            if (form!=null){ 
		                form.set("tabCorrentePlc", selected+"");
		                if (campoFoco!=null && !campoFoco.equals("")){
		                    form.set("detCorrPlc", ancora+"#"+campoFoco);
		                }
		                else{
		                    form.set("detCorrPlc", ancora);
		                }
		                request.setAttribute("tabPlc","tabPlc");	                
		            }
		            // Published even without a form.
		            request.setAttribute("tabCorrentePlc",selected);
		        }
		        else if(request.getParameter("selected")==null){
		            // With no "selected" parameter the tab passed in is used, or "0" (the first
		            // tab) when none.
		            if(tabCorrentePlc==null){
		                request.setAttribute("tabCorrentePlc","0");
		            }
		            else{
		                request.setAttribute("tabCorrentePlc",tabCorrentePlc);
		            }
		        }		 
		         else if(form!=null){

		             // A "selected" parameter is copied into the form as text.
		             form.set("tabCorrentePlc",request.getParameter("selected")+"");
		            
		         }
			} catch (Exception e) {
				// The exception is logged with its stack trace.
				log.error("Erro ao tentar manter tab corrente no request" + e,e);
			}
		}
		else {
		    // When tab handling is off, any remembered tab for this layout is forgotten.
		    if(request.getSession().getAttribute("tabSelPlc"+tabFolderLayout)!=null) request.getSession().removeAttribute("tabSelPlc"+tabFolderLayout);
		}
	}
	
	/**
	 * Chooses between document view and edit presentation from the original action.
	 * "visualizaDocumento" switches to view, "editaDocumento" back to edit, and anything else sets
	 * both tab-folder flags.
	 */
	protected void verificaApresentacaoTabAgil(HttpServletRequest request,String indTabFolderUsa, String tabFolderLayout) throws PlcException {
		// The original action is set outside this class, as a String.
		if (request.getAttribute("indAcaoOriginal")!=null)  {									
			// Viewing offers the edit button and marks the request as viewing.
			if (((String)request.getAttribute("indAcaoOriginal")).equals("visualizaDocumento")) {								
				request.setAttribute("exibeEditarDocumentoPlc", "S"); 
				request.setAttribute("visualizaDocumentoPlc", "S"); 
			}
			else if (((String)request.getAttribute("indAcaoOriginal")).equals("editaDocumento")) {								
				// Editing offers the view button and leaves view mode; the tab flags depend on the
				// layout name and the use flag.
				request.setAttribute("exibeVisualizarDocumentoPlc", "S"); 
				request.removeAttribute("visualizaDocumentoPlc");
				if ("automatico".equals(tabFolderLayout)) 
    		  	    request.setAttribute("tabFolderAutomaticoPlc", "S");
				if ("S".equals(indTabFolderUsa)) 
				    request.setAttribute("tabFolderAgilPlc", "S");				
			}
			else {
				// Any other action sets both tab-folder flags.
				request.setAttribute("tabFolderAutomaticoPlc", "S");
				request.setAttribute("tabFolderAgilPlc", "S");				
			}
		}
		else {
			// Without an original action the flags are set only when the request is not already
			// viewing a document.
			if (request.getAttribute("visualizaDocumentoPlc")==null) {								
				request.setAttribute("tabFolderAutomaticoPlc", "S");
				request.setAttribute("tabFolderAgilPlc", "S");				
			}			
		}
	}

	/**
	 * Decide se habilita ou nao os botoes de historico e aprovacao do registro na acao (permitindo historico / novas versoes ou nao)
	 * 
	 * @param request
	 * @param f  
	 * @throws PlcException 
	 */
	public void ajustaBotoesHistoricoAprovacao(PlcBaseContextVO context, PlcActionMapping plcMapping, HttpServletRequest request, DynaActionForm f ) throws PlcException {
	    // Publishes history state and approval buttons. It uses request.setAttribute directly, so
	    // values it sets are not cleared by limpaBotoes unless that runs after it.
	    log.debug("######### Entrou para ajustar botoes de historico/aprovacao");
	    // Only the exact value "S" makes the user an approver.
	    boolean usuarioAprovador = "S".equals(f.getString("usuarioAprovadorPlc"));
   		String modo = f.getString("modoPlc");
		//Verifica se a entidade manipulada possui historico de versao
		try {
		    // Selection screens always show history state "P"; other logics show the form's value
		    // plus the approval icon. A form without the property throws, which is caught just
		    // below.
		    if (f.get("sitHistoricoPlc")!=null && config.get(plcMapping, "logica").toString().equals("selecao")) 	
				  request.setAttribute("sitHistoricoPlc","P");
		    else if (f.get("sitHistoricoPlc")!=null) {
				  request.setAttribute("sitHistoricoPlc",f.getString("sitHistoricoPlc"));
		          request.setAttribute("exibeIconeAprovacaoPlc", "S");
		    }
		}
		catch (Exception e) {
		    // A missing history property only means no history for this entity.
		    log.debug("Nao para processamento se nao possui campo");
		}
        
        // Libera pesquisar e Aprovar todos quando em modo selecao ou pesquisa
	    log.debug("Vai verificar se eh aprovacao em grupo");
		// Group or simple approval, compared without case, on list-type logics shows
		// approve-by-search.
		if ((plcMapping.getAprovacao().toLowerCase().equals("grupo") || 
		     plcMapping.getAprovacao().toLowerCase().equals("simples") ) && 
			 (config.get(plcMapping, "logica").toString().equals("consulta") || 
					 config.get(plcMapping, "logica").toString().equals("selecao") || 
					 config.get(plcMapping, "logica").toString().equals("crudtabular") || 
					 config.get(plcMapping, "logica").toString().equals("tabular"))) { 
    	    // The list must be non-empty and approval must be "grupo" to approve all.
    	    log.debug("Entrou para permitir aprovar todos e pesquisar");
			// "itensPlc" is cast to List, so the form must hold a list there when present.
			if (f.get("itensPlc")!=null&&((List)(f.get("itensPlc"))).size()> 0&&plcMapping.getAprovacao().toLowerCase().equals("grupo"))
               request.setAttribute("exibeAprovarTodosPlc","S");
            request.setAttribute("exibePesquisarAprovarPlc","S");
    	}
    	// Verifica se deve exibir botoes de aprovacao do registro
    	if (plcMapping.getAprovacao().toLowerCase().equals("simples") && modo.equals("alteracaoPlc") && (config.get(plcMapping, "logica").toString().equals("crud") || config.get(plcMapping, "logica").toString().equals("mestredetalhe"))) { 
            // Flags the approver for the view.
            if (usuarioAprovador) 
                request.setAttribute("usuApvPlc","S");

            // Pending records ("P") let an approver approve or reject, while delete and save are
            // hidden; a non-approver only loses delete.
            if (((String)f.get("sitHistoricoPlc")).equals("P") && usuarioAprovador ) {
    		   request.setAttribute("exibeAprovarPlc","S");
    		   request.setAttribute("exibeReprovarPlc","S");
    	       request.setAttribute("exibeExcluirPlc","N");
    	       request.setAttribute("exibeGravarPlc","N");
    		}
    	    else if (((String)f.get("sitHistoricoPlc")).equals("P")) {
    	       // A non-approver cannot delete a pending record.
    	       request.setAttribute("exibeExcluirPlc","N");
    	    }
    	    else if (((String)f.get("sitHistoricoPlc")).equals("I")) {
    	        // Inactive records ("I") cannot be deleted or saved; in history mode "A" a message
    	        // also suggests cloning.
    	        if (plcMapping.getHistoricoModo().equals("A")) {
    	            PlcMsgHelper.getInstance().msg(request,"msg.edita.inativo.clona");
      	        }
    	        // Applies to inactive records in any history mode.
    	        request.setAttribute("exibeExcluirPlc","N");
    	        request.setAttribute("exibeGravarPlc","N");            
    		   	}
    		// Sempre inibe inicialmente publicacao e gravacao de versao
    		request.setAttribute("exibePublicarVersaoPlc","N");
    		// Both version buttons start hidden and only the branches below turn them on.
    		request.setAttribute("exibeGravarVersaoPlc","N");
    		// Verifica se eh controle de versao e se a logica eh de manutencao (crud) ou mestre
    		if(plcMapping.getVersaoGravaPublica().equalsIgnoreCase("s") && (	(config.get(plcMapping, "logica").toString().equals("crud")) || 
    																							(config.get(plcMapping, "logica").toString().equals("mestredetalhe")))){
    		    // Version handling needs versaoGravaPublica "s", compared without case, and crud
    		    // or mestredetalhe logic.
    		    if (log.isDebugEnabled()) log.debug("########## Entrou para ver informacoes de publicacao de versao com historicoPlc="+f.get("sitHistoricoPlc"));
    			// Example: state "I" shows publish and save, delete for approvers only, and no
    			// save-version; state "A" shows save-version; any other value except "P" also
    			// shows save-version.
    			if (f.get("sitHistoricoPlc")!=null && ((String)f.get("sitHistoricoPlc")).equals("I")) {
    				log.debug("Esta editando registro inativo, entao habilita publicacao e gravacao");
        			// Entao pode gravar um registro especial. Caso seja usuario Aprovador tb pode excluir
    				request.setAttribute("exibePublicarVersaoPlc","S");
    				request.setAttribute("exibeGravarPlc","S");
    				if (usuarioAprovador) { // so usuario aprovador tera esta capacidade
    				    request.setAttribute("exibeExcluirPlc","S");
    				}
    				request.setAttribute("exibeGravarVersaoPlc","N");
    			}
    			else if (f.get("sitHistoricoPlc")!=null && ((String)f.get("sitHistoricoPlc")).equals("A")) {
        			// Entao pode gravar uma nova versao
    				log.debug("Esta editando registro ativo, entao habilita gravacao de versao");
    				// An active record can be saved as a new version.
    				request.setAttribute("exibeGravarVersaoPlc","S");
    			}
    			else if((f.get("sitHistoricoPlc")!=null)&&!((String)f.get("sitHistoricoPlc")).equals("P")) {
    			    // A new record's state is neither "A", "I" nor "P", so save-version is
    			    // offered.
    			    log.debug("Esta incluindo novo registro, entao habilita gravacao de versao, desde que nao seja pendente");
    			    request.setAttribute("exibeGravarVersaoPlc","S");
    			}
    		}
    		else log.debug("####### nao entrou para verificar versao");
    	}
	}	
	
	/**
	 * Recupera link de download de arquivo anexado
	 * @param request
	 * @param f 
	 */
	protected void compoeRequestDisponibilizaLinkArquivo(HttpServletRequest request, DynaActionForm f) {
		// Builds the download link only when the form has a file name. It relies on "mStruts" and
		// "pStrutsAction" that compoeRequest set earlier.
		log.debug("########## Entrou em disponibiliza link arquivo");
		// montar link para download
		try { // erros sao ignorados para nao interromper a logica
		    // f.get throws when the form lacks the property, which the catch below absorbs.
		    if (f.get("nomeArquivoAnexadoPlc")!=null) {
		        if (log.isDebugEnabled()&&request.getAttribute("mStruts")==null) log.debug("Erro! O modulo struts nao esta no request!");
		        if (log.isDebugEnabled()&&f.get("idArquivoAnexadoPlc")==null) log.debug("Erro! O id do arquivo nao esta disponivel");
    			// Example: context "/app", module "/f", action "/cliente", id 7 and name "a.pdf"
    			// give
    			// "/app/f/cliente.do?evento=download&amp;idArquivoAnexadoPlc=7&amp;nome=a.pdf".
    			// The "&amp;" is the HTML-escaped separator.
    			String link = request.getContextPath() + request.getAttribute("mStruts") + request.getAttribute("pStrutsAction")+".do?evento="+"download"+"&amp;"+"idArquivoAnexadoPlc"+"="+f.get("idArquivoAnexadoPlc");
    		    link = link +"&amp;nome="+f.get("nomeArquivoAnexadoPlc");
                request.setAttribute("linkDownloadArquivo",link);   
		    }
		    else {
		        // Without a file name no link is published.
		        if (log.isDebugEnabled())
    		        log.debug("Valor idArquivo=" + f.get("idArquivoAnexadoPlc"));
		      log.debug("Arquivo Anexado estah nulo");
		    }
		}
		catch (Exception e) {
		    // Any error just skips the link, so the rest of the request setup is not stopped.
		    log.debug("Excecao disparada para que a logica de selecao de arquivo anexado nao dar erro");
		}
	}
	
	/**
	 * A null or empty key leaves "googleMapKey" unset.
	 */
	public void trataGoogleServices(HttpServletRequest request,String key){
		if(key!=null && !"".equals(key))
			request.setAttribute("googleMapKey",key);
	}
}

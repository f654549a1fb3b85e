/*
 * Handles the search, save, delete, edit and step-by-step wizard events for a Struts form, and
 * passes the persistence work to the facade returned by getServiceFacade. The "logica" value that
 * config gives for the mapping chooses the branch taken (tabular, relatorio, prefaplicacao,
 * consultatreeview, mestre, upload, mandetalhe, prefusuario). The session attribute "objeto" plus
 * the value-object class name holds the object last edited or saved. gravaSimples reads it as the
 * previous version, and exclui reads it as the object to delete. Most events end by forwarding to
 * "mesmaPagina" or "edita" through redirecionaAction, and a tabular save runs pesquisa again to
 * reload the list.
 */
package com.elrator.jcompany.controle.struts;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcArquivoVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.struts.helper.PlcAssistenteHelper;
import com.elrator.jcompany.controle.struts.helper.PlcChaveNaturalHelper;
import com.elrator.jcompany.controle.struts.helper.PlcContextMontaHelper;
import com.elrator.jcompany.controle.struts.helper.PlcMsgHelper;
import com.elrator.jcompany.controle.struts.service.PlcFormVOService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.validator.DynaValidatorActionForm;

/**
 * Action base com os eventos de pesquisa, gravacao, exclusao e edicao.
 */
public class PlcWSBaseAction extends PlcBaseAction {

	/**
	 * Validates the form unless the logic is tabular, then runs the pesquisaAntes hook. It builds
	 * the query arguments and ordering, adds the security filter and queries the facade. The
	 * result either goes to the report generator or into the form's "itensPlc" list.
	 */
	@Override
	public ActionForward pesquisa(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		log.debug("#############################Entrou em Pesquisar");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;
		
		PlcBaseContextVO context = PlcContextMontaHelper.getInstance().montaContextParam(plcMapping, request, f);		

		PlcFormVOService plcBeans = getServiceFormVO(); 
		
		// The mode is set before validation, so the form stays in query mode even when validation
		// fails and the search is skipped.
		f.set("modoPlc", "consultaPlc");
		String logicaPlc = config.get(plcMapping,"logica").toString();
		
		// Logica tabular nao passa pela validacao do form
		boolean tabular = false; 
		boolean validacaoOk = false;
		// Tabular logic skips validaForm, so validacaoOk stays false and only the tabular flag
		// lets the search run.
		if (logicaPlc.equals("tabular")) {
			tabular = true;
		} else {
			validacaoOk = getServiceValidacao().validaForm(mapping, form, request);
		} 
		
	    // If validation fails for a non-tabular logic, the whole search is skipped and the same
	    // page is shown.
	    if (validacaoOk || tabular) {
	        // Interacao de Usuario 
	    	
	        Object objCompl = pesquisaAntes(plcMapping, (DynaActionForm) form,
					request, response);
	        
	    	// voltou de um pesquisaAntes
			if (objCompl != null && objCompl instanceof Boolean) {
				return  redirecionaAction(plcMapping, f, request, response, "mesmaPagina");
			} 
			// complemento deve ser uma lista, usada para ordenacao
			else if (objCompl != null 	&& !(objCompl instanceof ArrayList)) {
				throw new PlcException("jcompany.erros.aopesquisar.retornoinvalido");
			}

			log.debug("Antes TransfereBeansArg");

			List<PlcArgVO> voArg = plcBeans.transfereBeansArg(plcMapping, request, form);

			if (log.isDebugEnabled())
				log.debug("Depois transfereBeansArg tam voArg = " + voArg.size());
			
			
			// Ordering is built when the hook returned a non-empty list or the mapping declares
			// orderBySel. For example, if the hook returns null and orderBySel is "nome",
			// montaOrderBy receives (voArg, null, mapping).
			if ((objCompl != null && ((ArrayList<?>) objCompl).size() > 0)
					|| (!plcMapping.getOrderBySel().equals(""))) {
				plcBeans.montaOrderBy(voArg, (ArrayList<?>) objCompl, plcMapping);
			}

			// Delega acao para servico
			String tipoVO = "";
			List listaVOs = null;

			tipoVO = (String) config.get(plcMapping,"valueObject");

			// The hook gets the current vertical filter, and its result replaces that filter in
			// the context, so the facade query below uses the complemented filter.
			String filtroSeguranca = pesquisaComplementaFiltroApi(request, response,
					plcMapping, f, context.getFiltroVertical());
			
			context.setFiltroVertical(filtroSeguranca);
			
			IPlcFacade plc = getServiceFacade();
			pesquisaNavegador(plcMapping, f, request, plc, voArg);

			// All three branches call recuperaLista. orderBySel is passed only when querySel is
			// set and orderBySel is non-empty; otherwise an empty order string is used.
			if (plcMapping.getQuerySel() != null
					&& !plcMapping.getQuerySel().equals("")) {
				if (plcMapping.getOrderBySel() != null
						&& !plcMapping.getOrderBySel().equals("")) {
					listaVOs = plc.recuperaLista(context, Class.forName(tipoVO), 
							plcMapping.getOrderBySel(), voArg);
				} else
					listaVOs = plc.recuperaLista(context, Class.forName(tipoVO), "", voArg);
			} else
				listaVOs = plc.recuperaLista(context, Class.forName(tipoVO), "", voArg);
	
			// Report logic requires the mapping to be a PlcActionMappingRel, or the cast fails. If
			// the report has already committed the response, null is returned so that Struts does
			// not forward.
			if (config.get(plcMapping,"logica").toString().equals("relatorio")) {
				PlcActionMappingRel plcMappingRel = (PlcActionMappingRel) plcMapping;
				pesquisaGeraRelatorio(plcMapping, f, request, response,
						plc, listaVOs, Class.forName(tipoVO), "", voArg, plcMappingRel.getArquivoRel(), plcMappingRel.getRelFormato());
				if (response.isCommitted())
					return null;
			} else {			
				// The check that the form declares itensPlc only runs when debug logging is
				// enabled.
				if (log.isDebugEnabled()) {
					log.debug("LOGICA PESQUISA="+config.get(plcMapping,"logica"));
					if (!getServiceValidacao().contemAtributo(f,"itensPlc")) {
						log.error("Nao encontrou um atributo com nome 'itensPlc', tipo ArrayList, no form-bean:"+f);
						throw new PlcException("jcompany.erros.debug.faltou.declarar.itensPlc");
					}
				}
								
				// The results are copied into a new ArrayList, so the form holds its own list
				// rather than the facade's, and a null result becomes an empty list.
				ArrayList itens = new ArrayList(); 
				if (listaVOs != null) 
					itens.addAll(listaVOs); 
				else 
					itens.clear();

				// For prefaplicacao the form's list is left as it was.
				if (!logicaPlc.equals("prefaplicacao")) // unico que a lista nao vai mudar
			    	f.set("itensPlc", itens);
				// copia das linhas recuperadas: a lista anterior da gravacao tabular, ja que o form as altera
				if (logicaPlc.startsWith("tabular"))
					registraItensAnteriores(request, tipoVO, itens);
			    
				// An empty or null result throws the warning after itensPlc and the previous items
				// have already been updated.
				if (listaVOs == null || listaVOs != null && listaVOs.size() == 0)
					throw new PlcException("advertencia.sel.nenhumEncontrado",null,log);
			    
			    if (logicaPlc.equals("consultatreeview")) {
			    	//arvore sempre somente lista
			    	log.debug("Colocou lista no request para treeview");
		        	request.setAttribute("treeViewLista",listaVOs);		    	
			    } else if (logicaPlc.equals("prefaplicacao")) {
			    	// The empty case has already thrown above, so index 0 exists here.
			    	PlcBaseVO vo = (PlcBaseVO)listaVOs.get(0);
			    	getServiceFormVO().transfereBeans(context, plcMapping, request, f, vo, "");
			        log.debug("Colocou primeiro VO da lista na sessao para manutencao");
			        // This is the same session key that gravaSimples and exclui read.
			        request.getSession().setAttribute("objeto"+tipoVO,vo);			        
			    }
			}    	
	    } 
	    
		return redirecionaAction(plcMapping, f, request, response, "mesmaPagina");
	}
	
	
	
	
	/**
	 * Inicio do assistente (passo a passo): a pagina envia o primeiro passo em passoAssistentePlc.
	 * Cada evento do assistente publica no request o passo em andamento.
	 */
	public ActionForward assistenteInicializa(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Copies the step sent by the page into the request so the page can render it.
		request.setAttribute("passoAssistentePlc", ((DynaActionForm) form).get("passoAssistentePlc"));
		return redirecionaAction((PlcActionMapping) mapping, (DynaActionForm) form, request, response, "mesmaPagina");
	}

	/**
	 * Proximo passo do assistente: a pagina envia em passoAssistentePlc o passo seguinte. Com erro
	 * de validacao, o assistente volta ao passo em que estava.
	 */
	public ActionForward assistenteProximo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;
		// On a validation failure recuaPassoAssistente moves the step back first, so the request
		// carries the step the wizard returns to.
		if (!getServiceValidacao().validaForm(mapping, form, request))
			PlcAssistenteHelper.getInstance().recuaPassoAssistente(plcMapping, f);
		request.setAttribute("passoAssistentePlc", f.get("passoAssistentePlc"));
		return redirecionaAction(plcMapping, f, request, response, "mesmaPagina");
	}

	/**
	 * Passo anterior do assistente: a pagina envia o passo anterior em passoAssistentePlc, sem validacao.
	 */
	public ActionForward assistenteAnterior(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		request.setAttribute("passoAssistentePlc", ((DynaActionForm) form).get("passoAssistentePlc"));
		return redirecionaAction((PlcActionMapping) mapping, (DynaActionForm) form, request, response, "mesmaPagina");
	}

	/**
	 * Grava o objeto de negocio apos a validacao do form e de todos os
	 * detalhes, usando gravacao tabular ou simples conforme a logica.
	 */
	@Override
	public ActionForward grava(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		log.debug("#################### Entrou no evento GRAVA");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaValidatorActionForm f = (DynaValidatorActionForm) form;
		PlcBaseContextVO context = getContext(request);
		
		String tipoVO = (String) config.get(plcMapping, "valueObject");

		// Concatenating with "" turns a null mode into the text "null".
		request.setAttribute("modoPlc",f.get("modoPlc")+"");
		
		// Checagens de validacao de dados de entrada
		if (getServiceValidacao().validaFormTodosDetalhes(context, plcMapping, f, request, tipoVO)) {		

			// Assistente: antes do ultimo passo nada e gravado
			if (getServiceValidacao().contemAtributo(f, "passoAssistentePlc") && PlcAssistenteHelper.getInstance().modoAssistente(plcMapping, f))
				return redirecionaAction(plcMapping, f, request, response, "mesmaPagina");

			// If either save path returns false, the page is shown again with no success message
			// and the mode unchanged.
			if (config.get(plcMapping, "logica").toString().startsWith("tabular")) {
				if (!gravaTabular(plcMapping, f, request, response,tipoVO))
					return redirecionaAction(plcMapping, f, request, response, "mesmaPagina");
			} else {
				if (!gravaSimples(plcMapping, f, request, response,tipoVO))
					return redirecionaAction(plcMapping, f, request, response, "mesmaPagina");
			}
			
			// After a successful save the form switches to alteration mode, so the next save is an
			// update.
			f.set("modoPlc","alteracaoPlc");
			
			PlcMsgHelper.getInstance().msg(request,"msg.gravacao.sucesso");
		}

		return  redirecionaAction(plcMapping, f, request, response, "mesmaPagina");
	}
		
	
	
	/**
	 * Builds the VO from the form and gets the previous VO from the session. It runs the before
	 * hooks, saves through the facade, copies the audit and attachment fields back to the form,
	 * and stores the saved VO in the session.
	 */
	protected boolean gravaSimples(PlcActionMapping plcMapping, ActionForm form, 
			HttpServletRequest request,	HttpServletResponse response,String tipoVO) throws Exception,PlcException {
		
		log.debug("###############Entrou para gravacao simples");
		
		DynaActionForm f = (DynaActionForm) form;
		
		PlcFormVOService plcBeans = getServiceFormVO();
		
		String modoGravacao = (String) f.get("modoPlc");
		
		PlcBaseContextVO context = PlcContextMontaHelper.getInstance().montaContextParam(plcMapping, request, f);		
		
		PlcBaseVO voAnt;
		// Se alterando o objeto, esta dependente do evento edita
		if (!modoGravacao.equals("inclusaoPlc") && (request.getSession().getAttribute("objeto"+tipoVO) != null)){
			// BeanUtils.cloneBean creates a new instance by copying properties, so voAnt is a
			// separate object from the instance held in the session.
			voAnt = (PlcBaseVO) BeanUtils.cloneBean(request.getSession().getAttribute("objeto"+tipoVO));
			log.debug("nome do VOAnterior="+voAnt);
		} else 
			voAnt = null;

		log.debug("Antes montar VO Persistencia");
		
		// montaVO returns an array, and only its first element is used as the VO.
		Object[] ret = plcBeans.montaVO(context, plcMapping, f, request);	
		PlcBaseVO vo = (PlcBaseVO) ret[0];		
		PlcChaveNaturalHelper.getInstance().montaChaveNaturalRequestParaVO(plcMapping, request, vo);
		
		// A false result from the hook aborts before anything reaches the facade.
		if (!gravaSimplesAntes(plcMapping, f, request, response, vo, voAnt)) 
			return false;			
			
		// Delega para servico
		IPlcFacade plc = getServiceFacade();
	
		vo = gravaSimplesComplementaVOAntes(plcMapping, f, request, response, vo, voAnt);
		
		log.debug("Antes chamar para gravar objeto");
		if (log.isDebugEnabled() && voAnt == null)
			log.debug(" VO ANTERIOR NULO ");
		// The facade's returned VO replaces vo, so the audit fields below come from the saved
		// object.
		vo = plc.gravaObjeto(context, vo, voAnt);	
		
		// Recoloca no form os dados de auditoria do objeto gravado
		f.set("id", vo.getId());
		// Any failure here is ignored. For example, if dataUltAlteracao is null, toLocaleString
		// throws, so versao is not set while the id and user have already been copied.
		try {
			f.set("usuarioUltAlteracao", PropertyUtils.getProperty(vo, "usuarioUltAlteracao"));		
			f.set("dataUltAlteracao", ((Date) PropertyUtils.getProperty(vo, "dataUltAlteracao")).toLocaleString());
			f.set("versao", PropertyUtils.getProperty(vo, "versao")+"");		
		} catch (Exception e) {
		}
		
		// Attachment fields are copied only when the mapping names an attachment VO class. The id
		// becomes a string and stays null when absent.
		if (!plcMapping.getArqValueObject().equals("")) {
			if (context.getIdArquivoAnexadoPlc()==null)
				f.set("idArquivoAnexadoPlc",null);
			else
				f.set("idArquivoAnexadoPlc",""+context.getIdArquivoAnexadoPlc());
			f.set("nomeArquivoAnexadoPlc",context.getNomeArquivoAnexadoPlc());
		}	

		gravaSimplesApos(plcMapping, f, request, response, vo, voAnt);		
		
		// For master logics, detail rows the form marked for removal are dropped after the save.
		if (config.get(plcMapping,"logica").toString().startsWith("mestre")) 
			plcBeans.removeDetalhesMarcados(plcMapping, f);

		log.debug("Vai encerrar gravacao simples");
		// The saved VO replaces the session object, so the next save uses it as the previous
		// version.
		request.getSession().setAttribute("objeto"+tipoVO,vo);
		recarregaClasseLookup(tipoVO);
		
		if (log.isDebugEnabled())
			log.debug("Colocou na sessao, apos gravar, objeto com nome"+vo);
		
		return true;
	}

	
	/**
	 * Saves the list edited in the form together with the previously loaded list, then runs
	 * pesquisa again to reload both.
	 */
	protected boolean gravaTabular(PlcActionMapping plcMapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response,String tipoVO) throws Exception, PlcException  {
		log.debug("############## Entrou em grava tabular");
		
		DynaActionForm f = (DynaActionForm) form;								
		IPlcFacade plc = getServiceFacade();
		PlcBaseContextVO context = PlcContextMontaHelper.getInstance().montaContextParam(plcMapping, request, f);		
		// linhas sem valor em flagDesprezar (novas em branco) ficam fora da gravacao, como na validacao
		List l = new ArrayList();
		for (Object item : (List) f.get("itensPlc"))
			if (!getServiceValidacao().linhaVazia(item, plcMapping.getFlagDesprezar()))
				l.add(item);
		List lAnt = null;
		
		// The hook can replace the filtered list before it is saved.
		l = gravaTabularComplementaListaVO(plcMapping,form,request, l);
	
		// Without the session entry, lAnt stays null and is passed as null to the hook and to the
		// facade.
		if (request.getSession().getAttribute("itensAnt"+tipoVO)!=null) {
			lAnt = (List) request.getSession().getAttribute("itensAnt"+tipoVO);
			if (log.isDebugEnabled())
				log.debug("Populou lista anterior com "+lAnt.size()+" registros");
		}
		
		if (!gravaTabularAntes( plcMapping, f, request, response, l, lAnt))
			return false;		

		// The duplicate check runs on the list after the hooks, so rows added by a hook are
		// checked too.
		boolean zeroSignificativo = true;
		getServiceValidacao().validaDuplicados( l,zeroSignificativo, plcMapping.getFlagDesprezar() );
		
		plc.gravaTabular(context, Class.forName((String) config.get(plcMapping,"valueObject")), l, lAnt);
		recarregaClasseLookup(tipoVO);
		
		// The returned forward is ignored, and only the reloaded form matters. If the saved list
		// leaves no rows, pesquisa throws its no-results warning after the save has already been
		// done.
		pesquisa(plcMapping, f, request, response);
		
		return true;
	}


	/**
	 * Deletes the object held in the session, not one identified in the request. excluiApos can
	 * replace the success message, and the session entry is removed before the blank insert form
	 * is shown through inclui.
	 */
	@Override
	public ActionForward exclui(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		log.debug("######################################Entrou no evento EXCLUI");
		DynaActionForm f = (DynaActionForm) form;
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		PlcBaseContextVO context = PlcContextMontaHelper.getInstance().montaContextParam(plcMapping, request, f);		
		// f é submetido para realocar conteudo
		excluiAntes(plcMapping, f, request, response);		
		PlcBaseVO VO = (PlcBaseVO) request.getSession().getAttribute("objeto"+config.get(plcMapping,"valueObject"));

		// Delega para servico
		IPlcFacade plc;
		plc = getServiceFacade();
		
		plc.excluiObjeto(context, VO);
		
		String msg = "msg.exclusao.sucesso";
		msg = excluiApos(plcMapping, f, request, response, msg, VO);

		// Exclusao concluida
		request.getSession().removeAttribute("objeto"+(String) config.get(plcMapping,"valueObject"));
		PlcMsgHelper.getInstance().msg( request, msg);
	
		return inclui(mapping,form,request,response);
	}


	/**
	 * Loads the object named by chPlc into the form. The request parameter takes precedence over
	 * the request attribute.
	 */
	@Override
	public ActionForward edita(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		log.debug("##########################################Entrou evento EDITA");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;		
		PlcBaseContextVO context = PlcContextMontaHelper.getInstance().montaContextParam(plcMapping, request, f);		
		
		String chPlc = "";
		// chave vem como parametro ou, na falta dele, como atributo do request
		if (request.getParameter("chPlc")!= null)
			 chPlc = request.getParameter("chPlc");
		else if (request.getAttribute("chPlc") != null)
			chPlc = (String) request.getAttribute("chPlc");
		// Sem chave, somente a preferencia de usuario segue para a edicao
		
		if (chPlc.equals("") && !config.get(plcMapping,"logica").toString().equals("prefusuario")) {
			// With no key and a logic other than prefusuario, the edit page is shown without
			// loading anything.
			return  redirecionaAction(plcMapping, f, request, response, "edita");		
			
		} else {
			PlcBaseVO vo;
			if (!chPlc.equals("")) {
				if (log.isDebugEnabled()) 
					log.debug("Entrou com chave="+chPlc);
					
				// Monta context e realiza consulta
				vo = editaRecuperaSomenteVO(context,plcMapping,f,request,response,chPlc);
				
			    // For upload logic, the file URL and name are exposed to the page as request
			    // attributes.
			    if (config.get(plcMapping,"logica").toString().equals("upload")) {
			    	request.setAttribute("urlPlc",f.get("url"));			
			    	request.setAttribute("nome", f.get("nome"));
			    }
			    
			    // The mandetalhe logic marks the call as coming from edita and runs incluiDet. Its
			    // forward is discarded.
			    if (config.get(plcMapping,"logica").toString().equals("mandetalhe")) {
			    	request.setAttribute("eventoOrigem", "edita");			
			    	incluiDet(mapping,form,request,response);			    	
			    }
			} else {
				//Preferencia do Usuario				
				vo = editaRecuperaPreferencia(plcMapping,f,request,response);
			}
			
			editaApos(plcMapping,f,request,response,vo);
			
			// A null VO, whether not found or with no preference, falls back to the insert form
			// after editaApos has already run.
			if (vo == null) {
				return inclui(mapping, form, request, response);
			}
			
			return redirecionaAction(plcMapping, f, request, response, "edita");
			
		}
	}

	
	/**
	 * Calls editaAntes twice: first to get the message passed to recuperaVO, then after the form
	 * is filled, when its return is ignored. The form is filled and the session object set only
	 * when a VO is found, but the mode becomes alteracaoPlc either way.
	 */
	@Override
	protected PlcBaseVO editaRecuperaSomenteVO(PlcBaseContextVO context,PlcActionMapping plcMapping, DynaActionForm f,
			HttpServletRequest request, HttpServletResponse response,
			String chPlc) throws Exception,PlcException {
		
		log.debug("################### Entrou no recupera");
			
		String tipoVO = (String) config.get(plcMapping,"valueObject");
		PlcFormVOService plcBeans = getServiceFormVO();
		
		String msg = editaAntes(plcMapping, f, request, response, chPlc);
	
		PlcBaseVO vo = recuperaVO(plcMapping, request, tipoVO, chPlc, msg);

		if (vo != null) {	
			// DynaActionForm.initialize resets every form property to its configured initial
			// value, so no fields from a previous record remain before the transfer.
			f.initialize(plcMapping);
		
			plcBeans.transfereBeans(context, plcMapping, request, f, vo, "");
			PlcChaveNaturalHelper.getInstance().montaChaveNaturalVoParaForm(plcMapping, vo.getIdNaturalDinamico(), f);
		
			if (config.get(plcMapping,"logica").toString().startsWith("mestre"))  
				plcBeans.complementaDetalhesForm(plcMapping, vo, f, request);
		
			editaAntes(plcMapping, f, request, response, chPlc);	
		
			// Armazena objeto para gravar modificados
			request.getSession().setAttribute("objeto"+tipoVO,vo);
		}
		
		f.set("modoPlc","alteracaoPlc");
		
		return vo;
	}
	
		
	/**
	 * Builds a context with no form, adds an attachment VO instance when the mapping names one,
	 * and fetches the object by key through the facade.
	 */
	protected PlcBaseVO recuperaVO(PlcActionMapping plcMapping,HttpServletRequest request, 
					String tipoVO, String chPlc, String msg) throws PlcException {
	
		log.debug("############### Entrou no evento de montagem de VO para recuperacao");
		
		IPlcFacade plc = getServiceFacade();
				
		PlcBaseContextVO context = PlcContextMontaHelper.getInstance().montaContextParam(plcMapping, request, null);		
		PlcBaseVO vo;
		
		try {
			
			if (!plcMapping.getArqValueObject().equals("")) {
				PlcArquivoVO arqVO = (PlcArquivoVO)Class.forName(plcMapping.getArqValueObject()).newInstance();
				context.setArquivoAnexado(arqVO);
			}
			
			// recuperaObjeto returns an array, and its first element is the VO.
			Object ret[] = plc.recuperaObjeto(context, Class.forName(tipoVO), chPlc);
			vo = (PlcBaseVO) ret[0];
		} catch (Exception e) {
			// Any failure, including a class that cannot be loaded or instantiated, is wrapped in
			// a generic PlcException that carries the method name and the cause.
			throw new PlcException("jcompany.erro.generico", new Object[] {"recuperaVO", e}, e, log);
		}
	
		return vo;
	}
	
}

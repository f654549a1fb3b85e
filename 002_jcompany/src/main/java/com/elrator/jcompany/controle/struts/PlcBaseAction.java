/*
 * Struts 1 dispatch action that maps a request parameter to one of its public event methods and
 * then prepares the page. execute re-injects services when needed, builds the request context,
 * resolves the event through getMethodName, checks permission, dispatches, turns any PlcException
 * into a page message and finally runs executeExecutarAcaoApos. Events share session state:
 * "objeto"+valueObject holds the entity under edit and "itensAnt"+valueObject holds copies of the
 * last tabular search, read back by the save and delete events. Protected hooks, empty or
 * pass-through here, let subclasses act before and after each step.
 */
package com.elrator.jcompany.controle.struts;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.controle.PlcConstantes;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.helper.IPlcJSecurityControleHelper;
import com.elrator.jcompany.controle.helper.PlcJSecurityControleHelper;
import com.elrator.jcompany.controle.service.PlcClasseLookupService;
import com.elrator.jcompany.controle.service.PlcCookieService;
import com.elrator.jcompany.controle.service.PlcNavegadorService;
import com.elrator.jcompany.controle.service.PlcRelatorioService;
import com.elrator.jcompany.controle.service.PlcVisaoPortletService;
import com.elrator.jcompany.controle.struts.helper.PlcContextMontaHelper;
import com.elrator.jcompany.controle.struts.helper.PlcMsgHelper;
import com.elrator.jcompany.controle.struts.service.PlcFormVOService;
import com.elrator.jcompany.controle.struts.service.PlcI18nService;
import com.elrator.jcompany.controle.struts.service.PlcValidacaoService;
import com.elrator.jcompany.controle.struts.service.PlcVisaoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.LookupDispatchAction;
import org.apache.struts.validator.DynaValidatorActionForm;

/**
 * Action base do framework: despacha o evento (parametro "evento" do mapeamento) para um metodo
 * desta classe ou das subclasses e implementa os eventos genericos de manutencao e consulta.<br>
 * 
 * O valor de "evento" e o texto do botao no idioma corrente, procurado entre as mensagens das
 * chaves de getKeyMethodMap (como em LookupDispatchAction), mais as chaves especificas das
 * subclasses (getKeyMethodMapApiEventosEspecificos). Tambem sao aceitos o proprio nome do
 * metodo (ex.: evento=edita), "y" (edicao por link) e "x" (abertura por menu). Sem evento,
 * executa unspecified, que abre a pagina em modo de inclusao.<br>
 * 
 * Ordem: monta o contexto (request "contextPlc"), verifica a permissao do evento no jSecurity
 * (jcompany.evento.negado), executa o evento e, por fim, executeExecutarAcaoApos, que aplica a
 * seguranca de visao, compoe a visao (PlcVisaoService.compoeRequest) e chama
 * executeVisaoLogicaDinamicaApi.
 */
public class PlcBaseAction extends LookupDispatchAction {

	/**
	 * Static and keyed to this class, so subclasses that use it log under the base category.
	 */
	protected static Logger log = Logger.getLogger(PlcBaseAction.class);

	/**
	 * Single configuration helper; config.get(mapping, key) supplies per-mapping values such as
	 * "valueObject", "logica", "classesLookup" and the detail lists used throughout.
	 */
	protected static final PlcConfigStrutsHelper config = PlcConfigStrutsHelper.getInstance();

	/**
	 * Request parameter read when the mapping declares no parameter of its own.
	 */
	public static final String PARAMETRO_EVENTO = "evento";

	/**
	 * Forward name tried first whenever an event returns to the page it came from;
	 * redirecionaActionMesmaPagina falls back to the mapping input.
	 */
	public static final String FORWARD_MESMA_PAGINA = "mesmaPagina";

	/**
	 * Service fields start null; each getter below fetches its service from PlcControleLocator on
	 * first use and caches it, unless a setter has already supplied one.
	 */
	private IPlcFacade serviceFacade;

	private PlcFormVOService serviceFormVO;

	private PlcValidacaoService serviceValidacao;

	private PlcVisaoService serviceVisao;

	private PlcI18nService serviceI18n;

	private PlcCookieService serviceCookie;

	private PlcRelatorioService serviceRelatorio;

	private PlcClasseLookupService serviceClasseLookup;

	private PlcNavegadorService serviceNavegador;

	private PlcVisaoPortletService serviceVisaoPortlet;

	/** Nivel AOP sob o qual os servicos foram injetados (null: ainda nao injetados). */
	private Integer nivelAopInjetado;

	// ------------------------------------------------------------------ despacho

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		// injeta os servicos na primeira vez e de novo quando o nivel AOP muda (com ou sem proxy)
		int nivelAop = PlcControleLocator.getInstance().getNivelAop();
		// Comparing against the stored level makes injection run once per level: a stored 0 with a
		// current level of 1 triggers a new injection, while later requests at level 1 skip it.
		if (nivelAopInjetado == null || nivelAopInjetado.intValue() != nivelAop) {
			try {
				PlcControleLocator.getInstance().injetaDependenciasPorSetter(this);
			} catch (PlcException e) {
				// The failure is logged but not rethrown; the request goes on and the lazy getters
				// supply any missing service.
				log.warn("Injecao de dependencias por setter falhou para " + getClass().getName() + "; servicos serao obtidos sob demanda: " + e);
			}
			// Recorded even after a failed injection, so the attempt is not repeated on each
			// request until the level changes.
			nivelAopInjetado = Integer.valueOf(nivelAop);
		}

		// parametros de sessao: menuCorrPlc, pelePlc, laysc, modoTestePlc, laySpyPlc...
		getServiceVisao().registraModificacaoSessao(request);

		// Plain Struts mappings and forms are tolerated: they become null here, which skips
		// building the context and the after-event view step.
		PlcActionMapping plcMapping = mapping instanceof PlcActionMapping ? (PlcActionMapping) mapping : null;
		DynaActionForm f = form instanceof DynaActionForm ? (DynaActionForm) form : null;

		PlcBaseContextVO context = null;
		// The context is built before cancellation and dispatch, so every event finds it already
		// in the request through getContext.
		if (plcMapping != null)
			context = PlcContextMontaHelper.getInstance().montaContextParam(plcMapping, request, f);

		// Struts cancel button: only a non-null forward from cancelled ends the request here;
		// otherwise normal dispatch continues.
		if (isCancelled(request)) {
			ActionForward af = cancelled(mapping, form, request, response);
			if (af != null)
				return af;
		}

		// With no parameter on the mapping, the event still comes from the "evento" request
		// parameter.
		String parametro = mapping.getParameter() == null ? PARAMETRO_EVENTO : mapping.getParameter();
		String nomeMetodo = getMethodName(mapping, form, request, response, parametro);

		// Records the resolved action name, with "unspecified" standing for a request that has no
		// event.
		PlcContextMontaHelper.getInstance().montaAcaoOriginal(request, context, nomeMetodo == null ? "unspecified" : nomeMetodo);

		ActionForward af;
		try {
			// Permission is checked before dispatch; a denied event never runs and the page is
			// redisplayed through the mesmaPagina forward or the input.
			if (!getHelperJSecurity().podeExecutarAction(mapping, form, request, response)) {
				log.info("Evento " + nomeMetodo + " negado em " + mapping.getPath() + " para " + request.getRemoteUser());
				af = redirecionaActionMesmaPagina(mapping);
			} else {
				// Struts DispatchAction finds the public method of that name by reflection; a null
				// name runs unspecified.
				af = dispatchMethod(mapping, form, request, response, nomeMetodo);
			}
		} catch (PlcException e) {
			// Erros de negocio e advertencias voltam a mesma pagina como mensagem.
			// Chaves "advertencia.*" sao avisos (amarelo); as demais, erros (vermelho).
			String chave = e.getMessageKey() == null ? "jcompany.erro.generico" : e.getMessageKey();
			// The prefix decides colour and log level: "advertencia.sel.nenhumEncontrado", thrown
			// by pesquisa on an empty result, shows yellow and logs at debug, while any other key
			// shows red and logs at error with the stack trace.
			boolean advertencia = chave.startsWith("advertencia");
			if (advertencia)
				log.debug("Evento " + nomeMetodo + " terminou com advertencia " + chave);
			else
				log.error("Evento " + nomeMetodo + " em " + mapping.getPath() + " terminou com erro " + chave + ": " + e.getMessage(), e);
			PlcMsgHelper.getInstance().msg(request, chave, e.getMessageArgs(), advertencia
					? PlcConstantes.MSG.IND_COR_MENSAGEM_VALORES.IND_AMARELO : PlcConstantes.MSG.IND_COR_MENSAGEM_VALORES.IND_VERMELHO);
			// The page is redisplayed after the message; any exception other than PlcException is
			// not caught and leaves execute.
			af = redirecionaActionMesmaPagina(mapping);
		}

		// Runs after both successful and failed events, so the page is composed with buttons and
		// security rules even when af is null.
		if (plcMapping != null && f != null)
			af = executeExecutarAcaoApos(plcMapping, f, request, response, af);

		return af;
	}

	/**
	 * Nome do metodo do evento. Alem da procura pelo texto do botao (LookupDispatchAction),
	 * aceita o nome do metodo registrado, "y" (edita) e "x"/vazio (unspecified).
	 */
	@Override
	protected String getMethodName(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String parameter) throws Exception {

		// For example evento=null, "  " or "x" all return null, which dispatch turns into
		// unspecified.
		String evento = request.getParameter(parameter);
		if (evento == null || evento.trim().equals("") || "x".equals(evento))
			return null;
		// "y" is mapped straight to edita without any message lookup.
		if ("y".equals(evento))
			return "edita";

		Map mapa = getKeyMethodMap();
		// A method name given directly is accepted: evento=grava returns "grava" with no lookup,
		// but only names registered as values of the map pass.
		if (mapa.containsValue(evento))
			return evento;

		try {
			// Standard lookup: the button text is matched against the messages of the map keys, so
			// the text of "jcompany.evt.gravar" yields "grava"; a text with no match raises
			// ServletException.
			return getLookupMapName(request, evento, mapping);
		} catch (javax.servlet.ServletException e) {
			// Texto fora dos message-resources do Struts: tenta os bundles da aplicacao.
			String[] chaves = getServiceI18n().recuperaKey(evento, request);
			// Tries each key the application bundles give for the text and returns the method of
			// the first key registered in the map.
			for (int i = 0; i < chaves.length; i++) {
				if (mapa.containsKey(chaves[i]))
					return (String) mapa.get(chaves[i]);
			}
			// The Struts exception is rethrown when no key matches, so an unknown event fails the
			// request.
			throw e;
		}
	}

	/**
	 * Chave de mensagem (texto do botao) -> metodo do evento.
	 */
	@Override
	protected Map getKeyMethodMap() {
		// A new map is built on every call, so additions made by a subclass hook do not leak into
		// other actions.
		Map mapaEventos = new HashMap();
		mapaEventos.put("jcompany.evt.pesquisar", "pesquisa");
		mapaEventos.put("jcompany.evt.gravar", "grava");
		mapaEventos.put("jcompany.evt.excluir", "exclui");
		mapaEventos.put("jcompany.evt.editar", "edita");
		mapaEventos.put("jcompany.evt.incluir", "inclui");
		mapaEventos.put("jcompany.evt.incluirDet", "incluiDet");
		// assistente (passo a passo): eventos de PlcWSBaseAction
		mapaEventos.put("jcompany.evt.assistenteInicializar", "assistenteInicializa");
		mapaEventos.put("jcompany.evt.assistenteProximo", "assistenteProximo");
		mapaEventos.put("jcompany.evt.assistenteAnterior", "assistenteAnterior");
		// The subclass hook receives the base entries, and the map it returns is the one used for
		// dispatch.
		return getKeyMethodMapApiEventosEspecificos(mapaEventos);
	}

	/**
	 * Ponto de extensao: subclasses acrescentam chave -> metodo de seus eventos.
	 */
	protected Map getKeyMethodMapApiEventosEspecificos(Map mapaEventos) {
		// Default keeps only the base events.
		return mapaEventos;
	}

	/**
	 * Sem evento: abre a pagina em modo de inclusao.
	 */
	@Override
	public ActionForward unspecified(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Pages with a framework mapping and a dynamic form open in insert mode; any other page is
		// just redisplayed.
		if (form instanceof DynaActionForm && mapping instanceof PlcActionMapping)
			return inclui(mapping, form, request, response);
		return redirecionaActionMesmaPagina(mapping);
	}

	// ------------------------------------------------------------------ eventos

	public ActionForward pesquisa(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		log.debug("############### Entrou no evento pesquisa");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;
		PlcBaseContextVO context = getContext(request);
		// logica is "" when unconfigured, so every startsWith and equals test below fails and the
		// generic path is taken.
		String logica = getLogica(plcMapping);

		// Query mode is set before anything else, so even an early return shows the form as a
		// query.
		if (contemAtributo(f, "modoPlc"))
			f.set("modoPlc", "consultaPlc");

		// Logics starting with "tabular" skip validation; for the others an invalid form returns
		// to the page without searching.
		if (!logica.startsWith("tabular") && !getServiceValidacao().validaForm(mapping, form, request))
			return redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);

		Object compl = pesquisaAntes(plcMapping, f, request, response);
		if (compl instanceof Boolean)
			return redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);
		// Any return type other than null, Boolean or ArrayList is rejected; execute then shows
		// the key as a red message.
		if (compl != null && !(compl instanceof ArrayList))
			throw new PlcException("jcompany.erros.aopesquisar.retornoinvalido");

		// Without a configured valueObject there is nothing to query, so the page is only
		// redisplayed.
		String tipoVO = (String) config.get(plcMapping, "valueObject");
		if (StringUtils.isBlank(tipoVO))
			return redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);

		PlcFormVOService formVO = getServiceFormVO();
		// Arguments come from the form fields; the ordering is built from them plus the hook's
		// ArrayList and then read back as the orderBy string given to the facade.
		List<PlcArgVO> args = formVO.transfereBeansArg(plcMapping, request, form);
		formVO.montaOrderBy(args, (ArrayList<?>) compl, plcMapping);
		String orderBy = formVO.recuperaOrderBy(args);

		// The hook may narrow or replace the vertical filter; the result is written into the
		// shared context before the facade call reads it.
		context.setFiltroVertical(pesquisaComplementaFiltroApi(request, response, plcMapping, f, context.getFiltroVertical()));

		Class classe = Class.forName(tipoVO);
		IPlcFacade facade = getServiceFacade();
		// Paging state is reset before the query, with the same arguments the facade receives.
		pesquisaNavegador(plcMapping, f, request, facade, args);
		// The result may be null; it is normalised to an empty list further down.
		List lista = facade.recuperaLista(context, classe, orderBy, args);

		// Report logics with a report mapping send the list to the report generator instead of the
		// page.
		if (logica.equals("relatorio") && plcMapping instanceof PlcActionMappingRel) {
			PlcActionMappingRel rel = (PlcActionMappingRel) plcMapping;
			pesquisaGeraRelatorio(plcMapping, f, request, response, facade, lista, classe, orderBy, args, rel.getArquivoRel(), rel.getRelFormato());
			// relatorio ja escrito na resposta (BIRT) ou redirecionado (html/xls/csv): sem forward
			return response.isCommitted() ? null : redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);
		}

		// Copying into an ArrayList turns a null result into an empty list and gives the form a
		// concrete list type.
		ArrayList itens = new ArrayList();
		if (lista != null)
			itens.addAll(lista);
		// The application-preference logic does not fill itensPlc; it loads the first row into the
		// form below.
		if (!logica.equals("prefaplicacao") && contemAtributo(f, "itensPlc"))
			f.set("itensPlc", itens);
		// The session copy is taken before the empty check, so an empty search still leaves an
		// empty itensAnt list for the next tabular save.
		if (logica.startsWith("tabular") || logica.startsWith("crudtabular"))
			registraItensAnteriores(request, tipoVO, itens);

		// Thrown after form and session were updated; execute turns it into a yellow message on
		// the same page, which then shows an empty list.
		if (itens.isEmpty())
			throw new PlcException("advertencia.sel.nenhumEncontrado");

		// Tree-view pages read the raw list from the request attribute "treeViewLista".
		if (logica.equals("consultatreeview")) {
			request.setAttribute("treeViewLista", lista);
		} else if (logica.equals("prefaplicacao")) {
			// For application preference, the first row becomes the form content and the session's
			// object under edit, ready for a save.
			PlcBaseVO vo = (PlcBaseVO) itens.get(0);
			formVO.transfereBeans(context, plcMapping, request, f, vo, "");
			request.getSession().setAttribute("objeto" + tipoVO, vo);
		}

		return redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);
	}

	public ActionForward grava(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		log.debug("############### Entrou no evento grava");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;
		PlcBaseContextVO context = getContext(request);
		// tipoVO drives the detail validation and the session keys both save variants use.
		String tipoVO = (String) config.get(plcMapping, "valueObject");

		// Copies the current mode into the request as text, for example "inclusaoPlc", before a
		// successful save switches it.
		if (contemAtributo(f, "modoPlc"))
			request.setAttribute("modoPlc", f.get("modoPlc") + "");

		boolean valido;
		// Validator forms are checked together with all their detail rows; other forms only with
		// the plain validation.
		if (form instanceof DynaValidatorActionForm)
			valido = getServiceValidacao().validaFormTodosDetalhes(context, plcMapping, (DynaValidatorActionForm) form, request, tipoVO);
		else
			valido = getServiceValidacao().validaForm(mapping, form, request);
		if (!valido)
			return redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);

		String logica = getLogica(plcMapping);
		boolean gravou;
		// Logics starting with "tabular" or "crudtabular" save the whole itensPlc list; all others
		// save one object.
		if (logica.startsWith("tabular") || logica.startsWith("crudtabular"))
			gravou = gravaTabular(plcMapping, f, request, response, tipoVO);
		else
			gravou = gravaSimples(plcMapping, f, request, response, tipoVO);

		// A false from a before-save hook leaves mode and messages untouched and just redisplays
		// the page.
		if (gravou) {
			// Change mode makes the next gravaSimples compare against the stored object instead of
			// treating the form as a new one.
			if (contemAtributo(f, "modoPlc"))
				f.set("modoPlc", "alteracaoPlc");
			PlcMsgHelper.getInstance().msg(request, "msg.gravacao.sucesso");
		}
		return redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);
	}

	/**
	 * Gravacao de um objeto (com seus detalhes): monta a entidade do form, chama os ganchos e
	 * grava pela fachada, comparando com o objeto em edicao (sessao "objeto"+tipoVO).
	 * @return false quando um gancho interrompe a gravacao
	 */
	protected boolean gravaSimples(PlcActionMapping plcMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String tipoVO) throws Exception {

		DynaActionForm f = (DynaActionForm) form;
		PlcBaseContextVO context = getContext(request);
		PlcFormVOService formVO = getServiceFormVO();
		// Mode is "" when the form has no modoPlc, which counts as not being an insertion.
		String modo = contemAtributo(f, "modoPlc") ? f.get("modoPlc") + "" : "";

		// The comparison base is a shallow BeanUtils copy of the session object, taken only
		// outside insert mode; in insert mode or with nothing in the session voAnt stays null.
		Object emEdicao = request.getSession().getAttribute("objeto" + tipoVO);
		PlcBaseVO voAnt = null;
		if (!"inclusaoPlc".equals(modo) && emEdicao != null)
			voAnt = (PlcBaseVO) BeanUtils.cloneBean(emEdicao);

		// montaVO returns an array whose first element is the entity built from the form.
		PlcBaseVO vo = (PlcBaseVO) formVO.montaVO(context, plcMapping, f, request)[0];

		// The before-hook can veto: false ends the save without calling the facade or touching the
		// session.
		if (!gravaSimplesAntes(plcMapping, f, request, response, vo, voAnt))
			return false;
		// The second hook may replace the entity; its return value is what gets saved.
		vo = gravaSimplesComplementaVOAntes(plcMapping, f, request, response, vo, voAnt);

		// The entity returned by the facade replaces the local one and is what goes back to the
		// form and the session.
		vo = getServiceFacade().gravaObjeto(context, vo, voAnt);

		formVO.transfereBeans(context, plcMapping, request, f, vo, "");
		// Attachment fields are refreshed only when the mapping names an attachment value object
		// and the form declares the field; a missing id becomes null rather than the text "null".
		if (StringUtils.isNotBlank(plcMapping.getArqValueObject()) && contemAtributo(f, "idArquivoAnexadoPlc")) {
			f.set("idArquivoAnexadoPlc", context.getIdArquivoAnexadoPlc() == null ? null : "" + context.getIdArquivoAnexadoPlc());
			if (contemAtributo(f, "nomeArquivoAnexadoPlc"))
				f.set("nomeArquivoAnexadoPlc", context.getNomeArquivoAnexadoPlc());
		}

		// The after-hook sees the saved entity after the form was refreshed.
		gravaSimplesApos(plcMapping, f, request, response, vo, voAnt);

		// Detail rows flagged for removal are dropped from the form only once the save has
		// succeeded.
		if (plcMapping instanceof PlcActionMappingDet)
			formVO.removeDetalhesMarcados(plcMapping, f);

		// Stores the saved entity so the next save or delete works on it.
		request.getSession().setAttribute("objeto" + tipoVO, vo);
		return true;
	}

	/**
	 * Guarda na sessao ("itensAnt"+tipoVO) copias das linhas recuperadas: a lista anterior da gravacao
	 * tabular, ja que o form altera as proprias linhas.
	 */
	protected void registraItensAnteriores(HttpServletRequest request, String tipoVO, List itens) throws Exception {
		// An empty input stores an empty list, which a later tabular save treats as having no
		// previous rows.
		List itensAnt = new ArrayList();
		for (Object item : itens)
			itensAnt.add(BeanUtils.cloneBean(item));
		request.getSession().setAttribute("itensAnt" + tipoVO, itensAnt);
	}

	/**
	 * Gravacao tabular: grava a lista itensPlc comparando com a lista recuperada na ultima
	 * pesquisa (sessao "itensAnt"+tipoVO) e pesquisa novamente.
	 */
	protected boolean gravaTabular(PlcActionMapping plcMapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String tipoVO) throws Exception {

		DynaActionForm f = (DynaActionForm) form;
		PlcBaseContextVO context = getContext(request);

		// Rows submitted on the form; the hook may replace the list before anything else sees it.
		List l = (List) f.get("itensPlc");
		l = gravaTabularComplementaListaVO(plcMapping, form, request, l);
		// No previous search in the session counts as an empty previous list.
		List lAnt = (List) request.getSession().getAttribute("itensAnt" + tipoVO);
		if (lAnt == null)
			lAnt = new ArrayList();

		// False from the hook ends the save, and grava then shows no success message.
		if (!gravaTabularAntes(plcMapping, f, request, response, l, lAnt))
			return false;

		// The duplicate check runs on the final list, after the hook, with the mapping's discard
		// flag passed along.
		getServiceValidacao().validaDuplicados(l, true, plcMapping.getFlagDesprezar());

		// The facade receives both lists, the current rows and those of the last search.
		getServiceFacade().gravaTabular(context, Class.forName(tipoVO), l, lAnt);

		// Reloads the rows, which also refreshes itensAnt; if the reload finds nothing, pesquisa's
		// warning exception leaves grava before the success message.
		pesquisa(plcMapping, f, request, response);
		return true;
	}

	/**
	 * Gravada uma classe de lookup (classesLookupAplicacao), recarrega a sua lista no cache.
	 */
	protected void recarregaClasseLookup(String tipoVO) throws PlcException {
		// Passes the application's lookup class list and the saved type, with null as the third
		// argument.
		getServiceClasseLookup().recuperaClassesLookupDaPersistenciaParaCache(
				PlcConfigControleHelper.getInstance().getClassesLookupAplicacao(), tipoVO, null);
	}

	public ActionForward exclui(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		log.debug("############### Entrou no evento exclui");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;
		PlcBaseContextVO context = getContext(request);
		String tipoVO = (String) config.get(plcMapping, "valueObject");

		// The hook runs before the object is checked, so throwing from it cancels the deletion.
		excluiAntes(plcMapping, f, request, response);

		// Only the entity stored in the session can be deleted; with none, the error key is shown
		// in red on the same page.
		PlcBaseVO vo = (PlcBaseVO) request.getSession().getAttribute("objeto" + tipoVO);
		if (vo == null)
			throw new PlcException("jcompany.erros.exclusao.sem.objeto");

		getServiceFacade().excluiObjeto(context, vo);

		// The hook may change the success message key, which is "msg.exclusao.sucesso" by default.
		String msg = excluiApos(plcMapping, f, request, response, "msg.exclusao.sucesso", vo);
		// Removed only after the facade returns; if the delete throws, the object stays in the
		// session.
		request.getSession().removeAttribute("objeto" + tipoVO);
		PlcMsgHelper.getInstance().msg(request, msg);

		// The page reopens in insert mode with a reset form.
		return inclui(mapping, form, request, response);
	}

	public ActionForward edita(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		log.debug("############### Entrou no evento edita");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;
		PlcBaseContextVO context = getContext(request);

		// The key comes from the "chPlc" parameter or, when that is blank, from a request
		// attribute of the same name.
		String chPlc = request.getParameter("chPlc");
		if (StringUtils.isBlank(chPlc) && request.getAttribute("chPlc") != null)
			chPlc = request.getAttribute("chPlc").toString();

		PlcBaseVO vo;
		// With a key the entity is read by it; without one only logics starting with "pref" load a
		// record.
		if (StringUtils.isNotBlank(chPlc))
			vo = editaRecuperaSomenteVO(context, plcMapping, f, request, response, chPlc.trim());
		else
			vo = editaRecuperaPreferencia(plcMapping, f, request, response);

		// The hook runs even when nothing was found, with vo null.
		editaApos(plcMapping, f, request, response, vo);

		// Nothing found falls back to a new insert page; otherwise the "edita" forward is used, or
		// the same page if the mapping lacks it.
		if (vo == null)
			return inclui(mapping, form, request, response);
		return redirecionaAction(plcMapping, f, request, response, "edita");
	}

	/**
	 * Recupera a entidade da chave e a leva ao form e a sessao ("objeto"+valueObject).
	 */
	protected PlcBaseVO editaRecuperaSomenteVO(PlcBaseContextVO context, PlcActionMapping plcMapping, DynaActionForm f,
			HttpServletRequest request, HttpServletResponse response, String chPlc) throws Exception {

		String tipoVO = (String) config.get(plcMapping, "valueObject");
		// The hook may supply a message key to show when the record does not exist.
		String msg = editaAntes(plcMapping, f, request, response, chPlc);
		PlcBaseVO vo = recuperaVO(plcMapping, request, tipoVO, chPlc, msg);
		if (vo != null) {
			// The form is reset before the transfer, so no value left from an earlier page
			// survives.
			f.initialize(plcMapping);
			getServiceFormVO().transfereBeans(context, plcMapping, request, f, vo, "");
			// Master-detail mappings also fill the detail lists on the form.
			if (plcMapping instanceof PlcActionMappingDet)
				getServiceFormVO().complementaDetalhesForm(plcMapping, vo, f, request);
			// Stored as the object under edit, which later saves compare against and deletes
			// remove.
			request.getSession().setAttribute("objeto" + tipoVO, vo);
			if (contemAtributo(f, "modoPlc"))
				f.set("modoPlc", "alteracaoPlc");
		}
		return vo;
	}

	/**
	 * Recupera a entidade pela chave (numerica = id). msg, quando informada, e exibida se o
	 * objeto nao existir.
	 */
	protected PlcBaseVO recuperaVO(PlcActionMapping plcMapping, HttpServletRequest request, String tipoVO, String chPlc, String msg) throws PlcException {
		PlcBaseContextVO context = getContext(request);
		try {
			// Digits-only keys become Long ids, so "42" becomes 42L, while "A-42" is passed as the
			// string; a digit string too long for a long fails here and is wrapped below.
			Object id = chPlc.matches("[0-9]+") ? (Object) new Long(chPlc) : chPlc;
			Object[] ret = getServiceFacade().recuperaObjeto(context, Class.forName(tipoVO), id);
			// A null or empty facade result means not found.
			PlcBaseVO vo = ret == null || ret.length == 0 ? null : (PlcBaseVO) ret[0];
			if (vo == null && StringUtils.isNotBlank(msg))
				PlcMsgHelper.getInstance().msg(request, msg);
			return vo;
		} catch (PlcException e) {
			// PlcException passes unchanged so its own key reaches the page; any other exception
			// is wrapped under the generic key.
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"recuperaVO", e}, e, log);
		}
	}

	/**
	 * Inicia uma inclusao: form nos valores iniciais, modoPlc "inclusaoPlc", sem objeto em
	 * edicao; linhas novas em itensPlc (tabulares) e, com detModoNovo "S", nos detalhes.
	 */
	public ActionForward inclui(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		log.debug("############### Entrou no evento inclui");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;
		String tipoVO = (String) config.get(plcMapping, "valueObject");
		String logica = getLogica(plcMapping);

		// Form reset to the mapping's initial values.
		f.initialize(plcMapping);
		if (contemAtributo(f, "modoPlc"))
			f.set("modoPlc", "inclusaoPlc");
		if (StringUtils.isNotBlank(tipoVO)) {
			// Dropping the session object makes a following save start from no previous object.
			request.getSession().removeAttribute("objeto" + tipoVO);
			// With numNovos 3, itensPlc gets three blank instances of the valueObject class, and
			// itensAnt is emptied so the next tabular save has no previous rows.
			if ((logica.startsWith("tabular") || logica.startsWith("crudtabular")) && contemAtributo(f, "itensPlc")) {
				List novos = new ArrayList();
				Class classe = Class.forName(tipoVO);
				for (int i = 0; i < plcMapping.getNumNovos(); i++)
					novos.add(classe.newInstance());
				f.set("itensPlc", novos);
				request.getSession().setAttribute("itensAnt" + tipoVO, new ArrayList());
			}
		}
		// "s" works as well as "S"; the forward returned by incluiDet is ignored.
		if (plcMapping instanceof PlcActionMappingDet && "S".equalsIgnoreCase(((PlcActionMappingDet) plcMapping).getDetModoNovo()))
			incluiDet(mapping, form, request, response);

		// The hook runs after all defaults are in place.
		incluiApos(plcMapping, f, request, response);

		return redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);
	}

	/**
	 * Acrescenta linhas novas (detNumNovos, ou numNovos do mapeamento) em cada lista de detalhe.
	 */
	public ActionForward incluiDet(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

		log.debug("############### Entrou no evento incluiDet");
		PlcActionMapping plcMapping = (PlcActionMapping) mapping;
		DynaActionForm f = (DynaActionForm) form;

		// Three parallel lists from the aggregation config, aligned by index; the loop stops at
		// the shorter of names and classes.
		List nomes = (List) config.get(plcMapping, "detNomePropriedade");
		List classes = (List) config.get(plcMapping, "detVO");
		List numNovos = (List) config.get(plcMapping, "detNumNovos");
		if (nomes != null && classes != null) {
			for (int i = 0; i < nomes.size() && i < classes.size(); i++) {
				String nome = nomes.get(i).toString();
				// Detail properties the form does not declare are skipped.
				if (!contemAtributo(f, nome))
					continue;
				int n = plcMapping.getNumNovos();
				// A numeric per-detail count overrides numNovos: with detNumNovos ["3", "x"] and
				// numNovos 2, the first detail gets 3 rows and the second 2.
				if (numNovos != null && numNovos.size() > i && StringUtils.isNumeric(numNovos.get(i) + ""))
					n = Integer.parseInt(numNovos.get(i) + "");
				// Rows are appended to an existing list; a missing or non-list value starts a new
				// list.
				List l = f.get(nome) instanceof List ? (List) f.get(nome) : new ArrayList();
				// Each row is a new instance of the detail class, which therefore needs an
				// accessible no-argument constructor.
				Class classe = Class.forName(classes.get(i).toString());
				for (int j = 0; j < n; j++)
					l.add(classe.newInstance());
				f.set(nome, l);
			}
		}
		return redirecionaAction(plcMapping, f, request, response, FORWARD_MESMA_PAGINA);
	}

	// ------------------------------------------------------------------ visao

	/**
	 * Apos o evento: aplica a seguranca de visao do jSecurity, compoe a visao (botoes e atributos
	 * da pagina) e chama executeVisaoLogicaDinamicaApi. Subclasses que redefinem devem chamar
	 * super antes de alterar os botoes.
	 */
	protected ActionForward executeExecutarAcaoApos(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response, ActionForward af) throws PlcException {

		PlcBaseContextVO context = getContext(request);
		String logica = getLogica(plcMapping);
		// regras de visao do jSecurity (estiloApresentacaoPlc, exibe_*, campos ocultos) antes dos botoes
		IPlcJSecurityControleHelper seguranca = getHelperJSecurity();
		if (seguranca.isUsaJSecurity())
			seguranca.configuraVisao(getServiceVisao(), request);
		// The returned flag tells whether the page is a popup and is passed on to
		// executeVisaoLogicaDinamicaApi.
		boolean popup = getServiceVisao().compoeRequest(context, plcMapping, form, request, response, logica);

		// Barra de um portlet (parametro pIdPlc): expande ou retrai o componente (pEstadoPlc); o estado fica na sessao
		String idPortlet = request.getParameter("pIdPlc");
		// Only "expande" and "retrai" act; any other pEstadoPlc leaves the portlet state
		// unchanged.
		if (StringUtils.isNotBlank(idPortlet) && "expande".equals(request.getParameter("pEstadoPlc")))
			getServiceVisaoPortlet().expande(request, idPortlet);
		else if (StringUtils.isNotBlank(idPortlet) && "retrai".equals(request.getParameter("pEstadoPlc")))
			getServiceVisaoPortlet().retrai(request, idPortlet);

		// Lookup lists named by the mapping are copied from the cache into the request on every
		// request.
		Object classesLookup = config.get(plcMapping, "classesLookup");
		if (classesLookup != null && StringUtils.isNotBlank(classesLookup.toString()))
			getServiceClasseLookup().recuperaClassesLookupDoCacheParaRequest(request, classesLookup.toString());

		// Mode is "" when the form lacks modoPlc or holds null there.
		String modo = contemAtributo(form, "modoPlc") && form.get("modoPlc") != null ? form.get("modoPlc").toString() : "";
		// The subclass hook runs last, after every default view decision.
		executeVisaoLogicaDinamicaApi(context, plcMapping, request, form, modo, popup);
		// The forward chosen by the event is returned unchanged.
		return af;
	}

	/**
	 * Ponto de extensao para ajustar a visao (botoes "exibe*Plc", atributos) ja composta.
	 */
	public void executeVisaoLogicaDinamicaApi(PlcBaseContextVO context, PlcActionMapping plcMapping, HttpServletRequest request,
			DynaActionForm form, String modo, boolean popup) throws PlcException {
	}

	/**
	 * Forward pelo nome; na falta dele, "mesmaPagina" e depois o input do mapeamento.
	 */
	protected ActionForward redirecionaAction(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response, String nomeForward) throws PlcException {
		// For example, a mapping without an "edita" forward falls back to "mesmaPagina" and then
		// to the input; with none of them, the name and path go into the exception.
		ActionForward af = plcMapping.findForward(nomeForward);
		if (af == null)
			af = redirecionaActionMesmaPagina(plcMapping);
		if (af == null)
			throw new PlcException("jcompany.erros.forward.inexistente", new Object[] {nomeForward, plcMapping.getPath()});
		return af;
	}

	/**
	 * Returns null when the mapping has neither the forward nor an input.
	 */
	private ActionForward redirecionaActionMesmaPagina(ActionMapping mapping) {
		ActionForward af = mapping.findForward(FORWARD_MESMA_PAGINA);
		if (af == null && mapping.getInput() != null)
			af = mapping.getInputForward();
		return af;
	}

	// ------------------------------------------------------------------ ganchos

	/**
	 * @return null, Boolean (reapresenta a pagina sem pesquisar) ou ArrayList de ordenacao
	 */
	protected Object pesquisaAntes(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return null;
	}

	/**
	 * @return filtro vertical a usar na pesquisa (por padrao o do contexto)
	 */
	protected String pesquisaComplementaFiltroApi(HttpServletRequest request, HttpServletResponse response, PlcActionMapping plcMapping,
			DynaActionForm form, String filtroVertical) throws Exception {
		return filtroVertical;
	}

	/**
	 * Navegador da pesquisa paginada (mapeamento com idNavegador ou navegadorNumPorPagina):
	 * reinicia o estado de paginacao da tela e guarda os argumentos para as proximas paginas.
	 */
	protected void pesquisaNavegador(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			IPlcFacade facade, List<PlcArgVO> args) throws Exception {
		// Paging is set up only when the mapping declares a navigator id or a page size.
		if (StringUtils.isNotBlank(plcMapping.getIdNavegador()) || plcMapping.getNavegadorNumPorPagina() != null)
			getServiceNavegador().montaRequestParaPortletController(plcMapping, form, request, facade, args);
	}

	/**
	 * Gera o relatorio da lista no formato pedido (parametro "relFormato") ou no primeiro
	 * formato configurado: BIRT para arquivoRel ".rptdesign" (em /rel/birt/), Jasper para os demais.
	 */
	protected String pesquisaGeraRelatorio(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response, IPlcFacade facade, List lista, Class classe, String orderBy, List<PlcArgVO> args,
			String arquivoRel, String relFormato) throws Exception {
		// The request parameter wins; otherwise relFormato "PDF,XLS,CSV" gives "PDF", and a blank
		// setting also gives "PDF".
		String formato = request.getParameter("relFormato");
		if (StringUtils.isBlank(formato))
			formato = StringUtils.isBlank(relFormato) ? "PDF" : relFormato.split(",")[0].trim();
		// The suffix picks the engine: "vendas.rptdesign" goes to BIRT with an empty parameter
		// map, anything else to Jasper.
		if (arquivoRel.endsWith(".rptdesign")) {
			getServiceRelatorio().geraRelatorioBirt(getContext(request), request, response, facade, lista, classe, orderBy, args,
					arquivoRel, formato, new HashMap<String, Object>());
			return formato;
		}
		// The cast holds for the call from pesquisa, which checks for PlcActionMappingRel first.
		return getServiceRelatorio().geraRelatorioJasper((PlcActionMappingRel) plcMapping, form, request, response, lista,
				new HashMap(), arquivoRel, formato);
	}

	/**
	 * Default lets every save proceed; a subclass returning false makes grava skip the facade and
	 * the success message.
	 */
	protected boolean gravaSimplesAntes(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response, PlcBaseVO vo, PlcBaseVO voAnt) throws Exception {
		return true;
	}

	/**
	 * Default saves the entity built from the form unchanged.
	 */
	protected PlcBaseVO gravaSimplesComplementaVOAntes(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response, PlcBaseVO vo, PlcBaseVO voAnt) throws Exception {
		return vo;
	}

	protected void gravaSimplesApos(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response, PlcBaseVO vo, PlcBaseVO voAnt) throws Exception {
	}

	/**
	 * Default saves the submitted rows as they are.
	 */
	protected List gravaTabularComplementaListaVO(PlcActionMapping plcMapping, ActionForm form, HttpServletRequest request, List lista) throws Exception {
		return lista;
	}

	protected boolean gravaTabularAntes(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response, List lista, List listaAnt) throws Exception {
		return true;
	}

	protected void excluiAntes(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
	}

	/**
	 * @return chave da mensagem de sucesso
	 */
	protected String excluiApos(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request, HttpServletResponse response,
			String msg, PlcBaseVO vo) throws Exception {
		return msg;
	}

	/**
	 * @return chave de mensagem exibida se o objeto nao for encontrado (null = nenhuma)
	 */
	protected String editaAntes(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request, HttpServletResponse response,
			String chPlc) throws Exception {
		return null;
	}

	/**
	 * Edicao sem chave (logicas de preferencia): o primeiro registro do valueObject.
	 */
	protected PlcBaseVO editaRecuperaPreferencia(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String logica = getLogica(plcMapping);
		String tipoVO = (String) config.get(plcMapping, "valueObject");
		if (!logica.startsWith("pref") || StringUtils.isBlank(tipoVO))
			return null;
		PlcBaseContextVO context = getContext(request);
		List lista = getServiceFacade().recuperaLista(context, Class.forName(tipoVO), "", new ArrayList<PlcArgVO>());
		if (lista == null || lista.isEmpty())
			return null;
		PlcBaseVO vo = (PlcBaseVO) lista.get(0);
		getServiceFormVO().transfereBeans(context, plcMapping, request, form, vo, "");
		request.getSession().setAttribute("objeto" + tipoVO, vo);
		if (contemAtributo(form, "modoPlc"))
			form.set("modoPlc", "alteracaoPlc");
		return vo;
	}

	protected void editaApos(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request, HttpServletResponse response,
			PlcBaseVO vo) throws Exception {
	}

	protected void incluiApos(PlcActionMapping plcMapping, DynaActionForm form, HttpServletRequest request, HttpServletResponse response) throws PlcException {
	}

	// ------------------------------------------------------------------ contexto e servicos

	/**
	 * Contexto da requisicao (request "contextPlc"), ou um contexto minimo.
	 */
	protected PlcBaseContextVO getContext(HttpServletRequest request) throws PlcException {
		// The minimal context is stored so later calls in the same request share one instance.
		PlcBaseContextVO context = (PlcBaseContextVO) request.getAttribute("contextPlc");
		if (context == null) {
			context = PlcContextMontaHelper.getInstance().montaContextParamMinimo();
			request.setAttribute("contextPlc", context);
		}
		return context;
	}

	protected String getLogica(PlcActionMapping plcMapping) throws PlcException {
		// A missing "logica" becomes "", which matches none of the logic names tested in the
		// events.
		Object logica = config.get(plcMapping, "logica");
		return logica == null ? "" : logica.toString();
	}

	/**
	 * Guards every get and set of optional form properties, since a dynamic form only holds the
	 * properties it declares.
	 */
	protected boolean contemAtributo(DynaActionForm f, String nome) throws PlcException {
		return getServiceValidacao().contemAtributo(f, nome);
	}

	/**
	 * Not cached; the helper's singleton is fetched on each call.
	 */
	protected IPlcJSecurityControleHelper getHelperJSecurity() {
		return PlcJSecurityControleHelper.getInstance();
	}

	/**
	 * The locator's default facade is fetched on first use and kept; a setter call replaces it.
	 */
	public IPlcFacade getServiceFacade() throws PlcException {
		if (serviceFacade == null)
			serviceFacade = PlcControleLocator.getInstance().getFacadePadrao();
		return serviceFacade;
	}

	public void setServiceFacade(IPlcFacade serviceFacade) {
		this.serviceFacade = serviceFacade;
	}

	/**
	 * Same pattern for each service below: lookup by class in the locator on first use, then the
	 * cached field.
	 */
	public PlcFormVOService getServiceFormVO() throws PlcException {
		if (serviceFormVO == null)
			serviceFormVO = (PlcFormVOService) PlcControleLocator.getInstance().get(PlcFormVOService.class);
		return serviceFormVO;
	}

	public void setServiceFormVO(PlcFormVOService serviceFormVO) {
		this.serviceFormVO = serviceFormVO;
	}

	public PlcValidacaoService getServiceValidacao() throws PlcException {
		if (serviceValidacao == null)
			serviceValidacao = (PlcValidacaoService) PlcControleLocator.getInstance().get(PlcValidacaoService.class);
		return serviceValidacao;
	}

	public void setServiceValidacao(PlcValidacaoService serviceValidacao) {
		this.serviceValidacao = serviceValidacao;
	}

	public PlcVisaoService getServiceVisao() throws PlcException {
		if (serviceVisao == null)
			serviceVisao = (PlcVisaoService) PlcControleLocator.getInstance().get(PlcVisaoService.class);
		return serviceVisao;
	}

	public void setServiceVisao(PlcVisaoService serviceVisao) {
		this.serviceVisao = serviceVisao;
	}

	public PlcI18nService getServiceI18n() throws PlcException {
		if (serviceI18n == null)
			serviceI18n = (PlcI18nService) PlcControleLocator.getInstance().get(PlcI18nService.class);
		return serviceI18n;
	}

	public void setServiceI18n(PlcI18nService serviceI18n) {
		this.serviceI18n = serviceI18n;
	}

	public PlcCookieService getServiceCookie() throws PlcException {
		if (serviceCookie == null)
			serviceCookie = (PlcCookieService) PlcControleLocator.getInstance().get(PlcCookieService.class);
		return serviceCookie;
	}

	public void setServiceCookie(PlcCookieService serviceCookie) {
		this.serviceCookie = serviceCookie;
	}

	public PlcRelatorioService getServiceRelatorio() throws PlcException {
		if (serviceRelatorio == null)
			serviceRelatorio = (PlcRelatorioService) PlcControleLocator.getInstance().get(PlcRelatorioService.class);
		return serviceRelatorio;
	}

	public void setServiceRelatorio(PlcRelatorioService serviceRelatorio) {
		this.serviceRelatorio = serviceRelatorio;
	}

	public PlcClasseLookupService getServiceClasseLookup() throws PlcException {
		if (serviceClasseLookup == null)
			serviceClasseLookup = (PlcClasseLookupService) PlcControleLocator.getInstance().get(PlcClasseLookupService.class);
		return serviceClasseLookup;
	}

	public void setServiceClasseLookup(PlcClasseLookupService serviceClasseLookup) {
		this.serviceClasseLookup = serviceClasseLookup;
	}

	public PlcNavegadorService getServiceNavegador() throws PlcException {
		if (serviceNavegador == null)
			serviceNavegador = (PlcNavegadorService) PlcControleLocator.getInstance().get(PlcNavegadorService.class);
		return serviceNavegador;
	}

	public void setServiceNavegador(PlcNavegadorService serviceNavegador) {
		this.serviceNavegador = serviceNavegador;
	}

	public PlcVisaoPortletService getServiceVisaoPortlet() throws PlcException {
		if (serviceVisaoPortlet == null)
			serviceVisaoPortlet = (PlcVisaoPortletService) PlcControleLocator.getInstance().get(PlcVisaoPortletService.class);
		return serviceVisaoPortlet;
	}

	public void setServiceVisaoPortlet(PlcVisaoPortletService serviceVisaoPortlet) {
		this.serviceVisaoPortlet = serviceVisaoPortlet;
	}
}

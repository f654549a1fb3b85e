/*
 * Fills the Tiles context for one sub-detail section of the universal layout, acting only when the
 * request carries a pStrutsAction name. execute builds a title key, a portlet id and a one-entry
 * JSP list, then runs the parent portlet controller. It saves estiloApresentacaoPlc and
 * formularioProtegido beforehand and puts them back afterwards. getNomeSubDetalhePorIndice chooses
 * the portlet id from the mapping's per-order detail map or from the current aggregation
 * configuration. verificaSegurancaOk hides the section and returns false when the security map has
 * a matching key, and otherwise may mark the form as protected.
 */
package com.elrator.jcompany.controle.tiles;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.config.dominio.PlcConfigGrupoAgregacao;
import com.elrator.jcompany.controle.helper.PlcURLHelper;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcActionMappingDet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.tiles.ComponentContext;

/**
 * Controlador utilizado para montar layout universal
 * 
 * Se padrao de nome dos jsps for diferente, voce deve sobrescrever o execute
 * 
 * Se o id do Portlet for diferente de itensPlc, deve configurar em cada detalhe
 * 
 */
public class PlcLayoutUniversalSubDetAutomatizadoController extends PlcPortletController {
	protected static Logger log = Logger.getLogger(PlcLayoutUniversalSubDetAutomatizadoController.class);

	/**
	 * Shared singleton used to read named values such as detalhePorOrdem and detVO out of an
	 * action mapping.
	 */
	protected static final PlcConfigStrutsHelper config = PlcConfigStrutsHelper.getInstance();
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elrator.jcompany.controle.tiles.PlcPortletController#execute(org
	 * .apache.struts.tiles.ComponentContext, javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse, javax.servlet.ServletContext)
	 */ 
	@Override
	public void execute(ComponentContext context, HttpServletRequest request, HttpServletResponse response,
			ServletContext servletContext) throws PlcException {
		log.debug("######## Entrou em execute do Controle principal do layout universal de detalhe");
		// Paired with exibeProfilingVolta at the end; when an exception is thrown the closing call
		// is not reached.
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logControle);
		try {
			String nomeAction = "";			
			// Without pStrutsAction nothing is put into the context and the parent execute is not
			// called.
			if (request.getAttribute("pStrutsAction") != null) {
				// Captured now and restored after super.execute, so any change made during that
				// call is undone; verificaSegurancaOk in this class sets or removes both.
				Object estiloApresentacao = request.getAttribute("estiloApresentacaoPlc");
				Object formularioProtegido = request.getAttribute("formularioProtegido");
				nomeAction = (String) request.getAttribute("pStrutsAction");
				
				// Seta mapeamento correto - exemplo pessoaFisica para pessoaFisicaSimples
				String logica = (String) request.getAttribute("logicaPlc");
				nomeAction = PlcURLHelper.getInstance().getAliasCasoUso(nomeAction);
				
				// Numero de controles em tag <detalhe>
				Long contDet;
				// Parsed from the attribute's string form, so an Integer or a numeric String both
				// work; a missing attribute counts as 0.
				if (request.getAttribute("contDetalhePlc") != null) {
					contDet = new Long(request.getAttribute("contDetalhePlc").toString());
				} else {
					contDet = new Long(0);
				}
				String idPortlet = "itensPlc";
				// The detail index is one past the counter: with contDet 0 the first entry is
				// asked for, and a null answer keeps the default itensPlc.
				String idSubDetalhe = getNomeSubDetalhePorIndice(request, contDet.intValue() + 1);
				if (idSubDetalhe != null) {
					idPortlet = idSubDetalhe;
				}
				// Uses the alias, not the reuse base name set below; for example alias pessoa
				// gives def.pessoa.titulo.subdetalhe when contDet is 0 or 1 and
				// def.pessoa.titulo.subdetalhe.3 when it is 3.
				context.putAttribute("titulo", "def." + nomeAction + ".titulo.subdetalhe"
						+ (contDet.longValue() < 2 ? "" : "." + contDet));
				
				// Seta diretório base das jsps
				String dirBaseJsps;

				if (request.getAttribute("dirBaseJsps") != null){
					dirBaseJsps = (String) request.getAttribute("dirBaseJsps");

					// Adds the separator so the JSP path below joins cleanly, e.g. /WEB-INF/app
					// becomes /WEB-INF/app/.
					if(!dirBaseJsps.endsWith("/")){
						dirBaseJsps += "/";
					}
				} else {
					dirBaseJsps = "/WEB-INF/jsps/";
				}
				
				// Seta nome base reuso das jsps
				if (request.getAttribute("nomeBaseReusoJsps") != null){
					String nomeBaseReusoJsps = (String) request.getAttribute("nomeBaseReusoJsps");
					
					if(nomeBaseReusoJsps.endsWith("Mestre")){//Vai ter Mestre1 e Mestre se for CadxBase1 1:N
						// Cuts at the first occurrence, so cadPessoaMestre becomes cadPessoa.
						nomeBaseReusoJsps = nomeBaseReusoJsps.substring(0, nomeBaseReusoJsps.indexOf("Mestre"));
					}
					
					// From here on only the JSP file name uses the reuse base; the title already
					// computed keeps the alias.
					nomeAction = nomeBaseReusoJsps;
				}
				
				context.putAttribute("topoForca", true);
				List<String> l = new ArrayList<String>();
				// With defaults and alias pessoa this yields /WEB-INF/jsps/pessoaSubDet.jsp.
				l.add(dirBaseJsps + nomeAction + "SubDet" + ".jsp");
				context.putAttribute("lista", l);
				request.setAttribute("lista", l);
				// Overridable hook; the default only stores the portlet id under the id attribute.
				configuraIdDetalheAutomatico(request, context, idPortlet);
				
				super.execute(context, request, response, servletContext);
				request.setAttribute("estiloApresentacaoPlc", estiloApresentacao);
				request.setAttribute("formularioProtegido", formularioProtegido);
			}
		} catch (Exception e) {
			// Every failure, including a PlcException from the calls above, is rewrapped as a
			// generic PlcException naming execute.
			throw new PlcException("jcompany.erro.generico", new Object[] { "execute", e }, e, log);
		}
		PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logControle);
	}
	
	/**
	 * numComponente is 1-based. With a PlcActionMappingDet in the request the result comes from
	 * detalhePorOrdem and may be null. Without one (no mapping or another mapping class) it is
	 * never null and falls back to "subDetalhePlc".
	 */
	protected String getNomeSubDetalhePorIndice(HttpServletRequest request, int numComponente) throws PlcException {
		Object mapping = request.getAttribute("org.apache.struts.action.mapping.instance");
		PlcActionMappingDet plcMapping = mapping instanceof PlcActionMappingDet ? (PlcActionMappingDet) mapping : null;

		if (plcMapping != null) {
			// Keyed by the 1-based order of the detail; a missing key yields null.
			Map<Integer, String> detalhePorOrdem = (Map) config.get(plcMapping, "detalhePorOrdem");
			
			if (detalhePorOrdem == null) {
				return null;
			}
			
			return detalhePorOrdem.get(new Integer(numComponente));
		}
		
		PlcConfigGrupoAgregacao plcConfigAcao = PlcConfigControleHelper.getInstance().getConfigDominioCorrente(request);
		String nome = "subDetalhePlc";
		
		// Fallback when the mapping is not a detail mapping: with numComponente 2 and three
		// details the name comes from detalhes()[1]; with only one detail it stays subDetalhePlc.
		if (plcConfigAcao != null && plcConfigAcao.detalhes() != null
				&& plcConfigAcao.detalhes().length >= numComponente) {
			nome = plcConfigAcao.detalhes()[numComponente - 1].subDetalhe().nomeColecao();
		}
		
		return nome;
	}

	/**
	 * Subclasses can override to compute or store the id differently.
	 */
	protected void configuraIdDetalheAutomatico(HttpServletRequest request, ComponentContext context, String idPortlet) {
		context.putAttribute("id", idPortlet);
	}
	
	@Override
	protected boolean verificaSegurancaOk(HttpServletRequest request, ComponentContext context, Map mapaSeguranca, String idPortlet, Long numComponente) throws PlcException{

		if (log.isDebugEnabled())
			log.debug("############### Entrou em verificaSegurancaOk para mapaSeguranca=" + mapaSeguranca + " e  portlet = " + idPortlet);

		PlcActionMapping plcMapping = (PlcActionMapping) request.getAttribute("org.apache.struts.action.mapping.instance");
		
		String classeDet = null;
		
		// Only detail mappings supply detVO; numComponente indexes that list directly as 0-based,
		// unlike the 1-based lookup in getNomeSubDetalhePorIndice.
		if (plcMapping != null && PlcActionMappingDet.class.isAssignableFrom(plcMapping.getClass())) {
			List detalhes =	(List) config.get(plcMapping, "detVO");
							
			if (detalhes != null && detalhes.size() > 0 && numComponente != null)
				classeDet =	(String) detalhes.get(numComponente.intValue());
		}

		// A blank or null portlet id skips this check; otherwise either a COMPONENTE key for the
		// portlet or a DETALHEINV key for the detail class hides the section.
		if (mapaSeguranca != null && idPortlet != null && !idPortlet.trim().equals("") 
			&&(mapaSeguranca.containsKey("[COMPONENTE>" + idPortlet) || mapaSeguranca.containsKey("[DETALHEINV>" + classeDet))) {
			// Replacing the list with an empty one leaves nothing to include for this portlet.
			if (context.getAttribute("lista") != null) {
				log.debug("Limpou lista para  portlet");
				context.putAttribute("lista", new ArrayList<String>());
			}
			return false;
		}
		
		/* Se já tem estilo de apresentação, não verifica segurança. */
		if(request.getAttribute("estiloApresentacaoPlc")!=null && request.getAttribute("formularioProtegido") == null){
			// Setting the flag makes the next block skip, so the style already present is kept.
			request.setAttribute("formularioProtegido","S");

		}

		if (request.getAttribute("formularioProtegido")==null){
			try {
				// Protected when the map has a DETALHEPROT key for the class or its annotations
				// mark the detail read-only; Class.forName failures are wrapped below, and without
				// a match the style is removed.
				if (classeDet!= null && ((mapaSeguranca!=null && mapaSeguranca.containsKey("[DETALHEPROT>" + classeDet)) || PlcAnotacaoHelper.getInstance().temDetalheSomenteLeitura(Class.forName(classeDet)))) {
					request.setAttribute("estiloApresentacaoPlc","protegido");
				} else{
					request.removeAttribute("estiloApresentacaoPlc");
				}
			} catch (Exception e) {
				throw new PlcException("jcompany.erro.generico", new Object[] { "verificaSegurancaOk", e }, e, log);
			}
		}
		
		return true;
	}
}

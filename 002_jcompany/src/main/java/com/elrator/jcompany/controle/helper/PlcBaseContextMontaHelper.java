/*
 * Fills a PlcBaseContextVO from configuration and the HTTP request: module acronyms, factory name,
 * persistence managers, user profile, original action, previous VO and miscellaneous settings.
 * Each monta method writes into the context it is given, while montaContextParamMinimo creates a
 * new context and fills only its modules. The context class comes from the setter, or else from
 * the "contextDefault" configuration entry, falling back to PlcBaseContextVO.
 */
package com.elrator.jcompany.controle.helper;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.config.controle.geral.PlcConfigGrupoControleAplicacao;
import com.elrator.jcompany.config.controle.geral.PlcConfigModulo;
import com.elrator.jcompany.controle.cache.PlcCacheHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Classe abstrata para implementação de Helper de montagem de contexto.
 * 
 * @see PlcBaseContextVO
 *  
 */

public abstract class PlcBaseContextMontaHelper {

	/**
	 * Read by montaMiscelania for the AOP level.
	 */
	protected PlcCacheHelper helperCache =PlcCacheHelper.getInstance();
	protected static Logger log=Logger.getLogger(PlcBaseContextMontaHelper.class);

	/**
	 * Null until the setter is called; the getter then resolves the class from configuration on
	 * every call without storing it.
	 */
	protected Class<? extends PlcBaseContextVO> classeContextParam;

	public void setClasseContextParam(Class<? extends PlcBaseContextVO> classeContext) { 
		classeContextParam=classeContext;
	}

	public Class<? extends PlcBaseContextVO> getClasseContextParam() throws PlcException {
		if(classeContextParam==null) {	
			String param=PlcConfigControleHelper.getInstance().get("contextDefault");
			Class<? extends PlcBaseContextVO> classe=null;
			try {

				// A null or blank entry yields PlcBaseContextVO. The cast is unchecked, so a
				// configured class that is not a PlcBaseContextVO fails only when its instance is
				// assigned in montaContextParamMinimo.
				classe=(param!=null && param.trim().length()>0)?(Class<? extends PlcBaseContextVO>)Class.forName(param):PlcBaseContextVO.class;
			}
			catch(ClassNotFoundException e) 
			{
				throw new PlcException("Erro no getClasseContextParam",new Object[] {"getClasseContextParam",e},e,log);	
			}

			return classe;
		}

		return classeContextParam;  
	}
	/**
	 * Monta o contexto mínimo, a ser usado e carregado em algumas situações específicas.
	 * 
	 * @return contexto criado.
	 * 
	 */


	
	public PlcBaseContextVO montaContextParamMinimo () 
			throws PlcException {

		try {

			// Requires an accessible no-arg constructor; any failure, including a wrong class
			// type, is wrapped in a PlcException "jcompany.erro.generico".
			PlcBaseContextVO context =(getClasseContextParam()).newInstance();

			montaModulos(context);

			return context;

		} catch (Exception e) {

			throw new PlcException("jcompany.erro.generico",new Object[] {"montaContextParamMinimo",e},e,log);

		}

	}

	/** 
	 * Monta a fábrica, os gerenciadores de persistência e os módulos no contexto.
	 */

	public void montaFabrica (PlcBaseContextVO context, HttpServletRequest request, Class valueObjectClass) throws PlcException {
		log.debug("############### Entrou em montaFabrica");


		// The factory name is taken from the annotations of the given value-object class.
		String nome = PlcAnotacaoHelper.getInstance().getFabricaNome(valueObjectClass);
		context.setFabricaPlc(nome);
		context.setPersistenciaServiceManagers(PlcConfigControleHelper.getInstance().get("persistenciaServiceManagers"));
		
		montaModulos(context);
		
		
	}
	/** 
	 * 
	 * Monta a referência para configuração dos módulos na aplicação.
	 * 
	 */

	
	public void montaModulos(PlcBaseContextVO context) throws PlcException {
		

		// Cleared first, so a missing application group or module array leaves null modules rather
		// than values from an earlier call.
		context.setModulos(null);

		PlcConfigGrupoControleAplicacao configAplicacao=(PlcConfigGrupoControleAplicacao)PlcConfigHelper.getInstance().get(PlcConfigGrupoControleAplicacao.class);
	    
		if(configAplicacao==null)
			return;
		
		PlcConfigModulo[] modulos = configAplicacao.modulos();

		if (modulos!=null) {

			// Keeps configuration order: modules with acronyms "A" and "B" give {"A","B"}.
			String[] arrayModulos=new String[modulos.length];

			for(int i=0;i<modulos.length;i++) {

				arrayModulos[i]=modulos[i].sigla();

			}

			context.setModulos(arrayModulos);

		}

	}
	/** 
	 * Monta o perfil do usuário no contexto, a partir da sessão ou,
	 * na falta dela, do request.
	 */

	public void montaProfileRequest (PlcBaseContextVO context,HttpServletRequest request) throws PlcException {
		log.debug("############# Entrou em montaProfile");
		// getSession() creates a session if the request has none.
		HttpSession session =request.getSession();
		
		session.getServletContext();
		// evitaTrocaId is overwritten only when configured.
		if ( (PlcConfigControleHelper.getInstance().get("evitaTrocaId")) !=null) 			
			context.setEvitaTrocaId(PlcConfigControleHelper.getInstance().get("evitaTrocaId"));

		// A USER_INFO profile in the session takes priority; otherwise a new profile carries the
		// principal's login when authenticated, plus the remote IP, and is not stored in the
		// session.
		if (session.getAttribute("USER_INFO")!=null) {
			context.setPerfilUsu((PlcBaseUsuarioPerfilVO)session.getAttribute("USER_INFO"));

		} else {
			PlcBaseUsuarioPerfilVO perfilUsuario = new PlcBaseUsuarioPerfilVO();
			if (request.getUserPrincipal()!=null)
				perfilUsuario.setLogin(request.getUserPrincipal().getName());
            perfilUsuario.setIp(request.getRemoteAddr());
            context.setPerfilUsu(perfilUsuario);

		}
	}

	public void montaAcaoOriginal(HttpServletRequest request, PlcBaseContextVO context, String evento) throws PlcException {
		// The context may be null; the request attribute is set either way.
		if (context !=null ) {
			context.setAcaoOriginal(evento);
		}
		request.setAttribute("indAcaoOriginal", evento);
	}

	public void montaVOAnterior(PlcBaseContextVO context, PlcBaseVO vo) {
		context.setVoAnterior(vo);
		
	}

	public void montaMiscelania(PlcBaseContextVO context, HttpServletRequest request) throws PlcException {
		log.debug("############# Entrou em montaMiscelania");
		context.setSiglaAplicacao(PlcConfigControleHelper.getInstance().get("siglaAplicacao"));
		String persistencia=PlcConfigControleHelper.getInstance().get("persistenciaServiceManagers");
		context.setPersistenciaServiceManagers(persistencia);
		context.setNivelAop(helperCache.getNivelAop());
		String classicUsa=PlcConfigControleHelper.getInstance().get("classicUsa");
		// Without a classicUsa entry the context keeps its own value.
		if(classicUsa!=null)
			context.setClassicUsa(classicUsa);
	}

}

/*
 * Hands out one shared object per requested class or service name, all kept in a single
 * synchronized map. get picks an implementation class: the configured alternative, or else a
 * matching entry in the control group's service list. It then builds that class as an AOP proxy or
 * by plain construction and stores it under the class name. getFacade resolves a service name,
 * answers from the same map on a hit, and on a miss passes the map to the IoC service for the
 * requested facade type. registra and limpaCache write to or empty that map, so they affect both
 * lookups.
 */
package com.elrator.jcompany.controle;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.comuns.ioc.PlcBaseLocator;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.config.comuns.PlcConfigService;
import com.elrator.jcompany.config.controle.geral.PlcConfigGrupoControleAplicacao;
import com.elrator.jcompany.controle.cache.PlcCacheHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PlcControleLocator extends PlcBaseLocator {
	
	/**
	 * Static and read by getNivelAop; static fields are set in declaration order, so this and the
	 * map exist before INSTANCE is built.
	 */
	private static PlcCacheHelper helperCaching = PlcCacheHelper.getInstance();

	/**
	 * Any value above zero makes get build AOP proxies instead of plain instances.
	 */
	public int getNivelAop(){
		return helperCaching.getNivelAop();
	}
	
	
	/**
	 * Class names from get and registra and service names from getFacade share one key space here;
	 * single operations are synchronized, while the check-then-put sequences rely on the
	 * synchronized methods below.
	 */
	private static Map<String, Object> cache = Collections.synchronizedMap(new HashMap<String, Object>());

	public static Map<String, Object> getCache() {
		return cache;
	}
	
	/**
	 * Drops every cached object, so the next get or getFacade call for any key builds a new one.
	 */
	public void limpaCache(){
		getCache().clear();
	}
	
	protected static Logger log = Logger.getLogger(PlcControleLocator.class);

	// Singleton
	private static PlcControleLocator INSTANCE = new PlcControleLocator();

	// prevents default constructor access
	private PlcControleLocator() {
	}

	public static PlcControleLocator getInstance() {
		return INSTANCE;
	}

	protected PlcCacheHelper helperCache = PlcCacheHelper.getInstance();

	private PlcControleFactoryIoCService ioCService;

	/**
	 * Created lazily on first use unless setIoCService supplied one earlier.
	 */
	private PlcControleFactoryIoCService getIoCService() {
		if (ioCService == null) {
			ioCService = new PlcControleFactoryIoCService();
		}
		return ioCService;
	}

	/**
	 * Replaces the IoC service used by getFacade and the injection methods; objects already in the
	 * map stay as they are.
	 */
	public void setIoCService(PlcControleFactoryIoCService ioCService) {
		this.ioCService = ioCService;
	}
	

	@SuppressWarnings("rawtypes")
	public synchronized Object get(Class classeBase) throws PlcException {

		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em getServicoControle");
		}

		// A hit returns the stored object, including one placed by registra, without reading
		// configuration.
		if (getCache().containsKey(classeBase.getName())) {
			return getCache().get(classeBase.getName());
		}
		
		try{
			
			// Descobrir uma classe alternativa
			Class classeImplementacao = PlcConfigHelper.getInstance().getClasseAlternativa(classeBase);
	
			// The alternative lookup returned the class itself, so the control group's service
			// list is searched; the first entry whose reference class equals classeBase supplies
			// the implementation, and with no match the base class itself is built.
			if (classeBase.equals(classeImplementacao)){
				//Testar a referencia
				PlcConfigGrupoControleAplicacao configGrupoControleAplicacao = (PlcConfigGrupoControleAplicacao) PlcConfigHelper.getInstance().get(PlcConfigGrupoControleAplicacao.class);
				if (configGrupoControleAplicacao != null) {
					PlcConfigService[] cs = configGrupoControleAplicacao.controleIoC().service();
					if (cs != null && cs.length > 0) {
						for (PlcConfigService service : cs) {
							if (service.classeReferencia().equals(classeBase)) {
								classeImplementacao = service.classeAlternativa();
								break;
							}
						}
					}
				}				
			}

			
			Object pojo = null;
			
			// Se tiver Aop ativo no projeto, cria um proxy para a classe
			if (getNivelAop() > 0){
				pojo = PlcControleAopManager.createProxy(classeImplementacao);
			} else {
				// Needs an accessible no-argument constructor; a failure here is wrapped by the
				// catch below.
				pojo =  classeImplementacao.newInstance(); 
			}
			
			getCache().put(classeBase.getName(), pojo);

			// Returns what the map now holds under the name, which is pojo unless registra
			// replaced it in between.
			return getCache().get(classeBase.getName());
			
		}catch(Exception e){
			// Failures in configuration lookup or construction surface as a PlcException carrying
			// the method name and the cause.
			throw new PlcException("jcompany.erro.generico", new Object[]{"get",e}, e, log);
		}
		
	}

	/**
	 * Método responsável por cadastrar um serviço para uma classe de controle padrão.
	 * 
	 * @param classeBase
	 *            - classe do serviço interno
	 * @param servicoEspecifico
	 *            - implementação para interface original
	 * @throws PlcException
	 */

	@SuppressWarnings("rawtypes")
	public void registra(Class classeBase, Object servicoEspecifico) throws PlcException {

		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em registra");
		}
		
		// Overwrites any object already stored under this class name, so later get calls return
		// servicoEspecifico without building anything.
		getCache().put(classeBase.getName(), servicoEspecifico);
		
	}	
	
	
	public IPlcFacade getFacadePadrao() throws PlcException {
		// A null name makes getFacade look up the configured default service name.
		return (IPlcFacade) getFacade(null, PlcFacadeTipo.LOCAL);
	}
	
	
	/**
	 * Método responsável por obter a implementação local padrão de uma
	 * interface de negócio, nomeada I[Nome], como [Nome]Impl no mesmo pacote.
	 * 
	 * @param interfaceNegocio
	 *            - interface de negócio pretendida
	 *  @return Facade correspondente à interface.
	 * @throws PlcException
	 */

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Object getFacadeNegocio(Class interfaceNegocio) throws PlcException {
		
		if (!interfaceNegocio.getSimpleName().startsWith("I")) {
			throw new PlcException("#Nao foi possivel instanciar uma implementacao padrao para interface com nome fora do padrao I[Nome]: "
					+ interfaceNegocio.getName());
		}

		// For interface a.b.IPedido this requests a.b.PedidoImpl as a local facade.
		return getFacade(interfaceNegocio.getPackage().getName() + "."	+ interfaceNegocio.getSimpleName().substring(1)	+ "Impl", PlcFacadeTipo.LOCAL);
	}

	/**
	 * Obtem a facade para o servico informado, conforme o tipo de facade
	 */
	public synchronized Object getFacade(String nomeServico, PlcFacadeTipo facadeTipo) throws PlcException {

		if (log.isDebugEnabled()) {
			log.debug("###### Entrou para pegar interface para servico: " + nomeServico);
		}

		try {
			// Sem nome informado, busca a facade padrão
			if (nomeServico == null) {
				// Passing null and passing the literal key behave alike: both are replaced by the
				// configured default name just below.
				nomeServico = "facadeImplementacaoDefault";
			}
			// Verifica se está pedindo uma interface específica qualquer ou a
			// padrão
			if (nomeServico.equals("facadeImplementacaoDefault")) {
				nomeServico = PlcConfigControleHelper.getInstance().get("facadeImplementacaoDefault");
			}

			// The lookup uses the resolved name, so a default facade is found under its configured
			// name, not under the key.
			if (getCache().containsKey(nomeServico)) { 

				if (log.isDebugEnabled()) 	
					log.debug("Utilizou o caching de facade para " + nomeServico);

				return getCache().get(nomeServico);
			}
			
			Object facade;

			// LOCAL falls through to the last branch; the map is handed to the IoC service, which
			// decides what to store in it.
			if(facadeTipo.equals(PlcFacadeTipo.EJB)) {
				facade = getIoCService().registraIoCFacadeBusinessDelegateEJB(nomeServico, getCache());
			} else if (facadeTipo.equals(PlcFacadeTipo.WS)) {
				facade = getIoCService().registraIoCFacadeBusinessDelegateWS(nomeServico, getCache());
			} else if (facadeTipo.equals(PlcFacadeTipo.JMS)) {
				facade = getIoCService().registraIoCFacadeBusinessDelegateJMS(nomeServico, getCache());
			} else {
				facade =  getIoCService().registraIoCFacadeLocal(nomeServico, getCache());
			}
			
			return facade;
			
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.localizacao.facade", new Object[]{nomeServico, e},e,	log);
		}
	}
	
	public void injetaDependenciasPorSetter(Object plcBase) throws PlcException {

		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em injetaDependenciasPorSetter");
		}
		getIoCService().injetaDependenciasPorSetter(plcBase);
	}

	/**
	 * Apenas registra a entrada no log; não realiza injeção.
	 */
	public void injetaDependenciasPorSetterTodos() throws PlcException {

		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em injetaDependenciasPorSetter");
		}
	}


}

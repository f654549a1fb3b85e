package com.elrator.jcompany.modelo;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.aop.PlcAopManager;
import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;
import com.elrator.jcompany.comuns.ioc.PlcBaseLocator;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.persistencia.PlcContextManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implementacao do Localizador de BOs. A pesquisa da classe a instanciar
 * obedece a seguinte ordem:
 * 
 * 1. Consultar o cache para ver se alguem ja a registrou;
 * 2. Verificar se a classe foi substituida por uma classe alternativa na configuracao;
 * 3. Delegar a localizacao e instanciacao ao servico de IoC, usando o BO padrao quando necessario.
 * 
 * Obs.: O cache e compartilhado entre todos os usuarios para otimizar os acessos.
 * Para ver como e instanciada as implementcoes de BO ver classe de business objects {@link IPlcBO}.
 * O mecanismo de IoC e implementado atraves do JCal {@link PlcModeloFactoryIoCService}.
 * 
 */
public class PlcModeloLocator extends PlcBaseLocator {

	private static Map<Class, Object> cache = Collections.synchronizedMap(new HashMap<Class, Object>());
	
	/**
	 * Metodo que retorna o cache de BOs.
	 * 
	 * @return {@link Map<Class, Object>}
	 */
	public static Map<Class, Object> getCache() {
		return cache;
	}
	
	/**
	 * Metodo que remove os BOs do cache de BOs
	 */
	public void limpaCache() throws PlcException {
		cache.clear();
		//Reseta variaveis para obter filha do pattern decorator BO
		boPadrao = new PlcBaseBO();
		boPadrao = getBoPadrao();
	}
	
	protected static Logger log = Logger.getLogger(PlcModeloLocator.class);
	private static PlcModeloLocator INSTANCE = new PlcModeloLocator();
	private PlcModeloFactoryIoCService ioCService; 
	private PlcAopModeloCallbackService aopService;
	IPlcBO plcBO;
	
	private PlcModeloLocator(){
	}
	
	public static PlcModeloLocator getInstance(){
		return INSTANCE;
	}

	/**
	 * Devolve o servico de instancia de BOs do JCal. Cria um novo caso ele seja nulo
	 * @return
	 */
	public PlcModeloFactoryIoCService getIoCService() {
		if (ioCService == null)
			ioCService = new PlcModeloFactoryIoCService();
		return ioCService;
	}

	/**
	 * Define o servico de instancia de BOs a ser usado no locator
	 * @param iocService
	 */
	public void setIoCService(PlcModeloFactoryIoCService iocService) {
		this.ioCService = iocService;
	}

	private  IPlcBO boPadrao = new PlcBaseBO();
	
	/**
	 * Define qual BO base o JCal deve registrar 
	 * @param bcPadrao
	 */
	public void setBOPadrao(PlcBaseBO bcPadrao) {
		this.boPadrao = bcPadrao;
	}
	
	
	/**
	 * Define qual BO base o JCal deve registrar
	 * @param bcPadrao
	 */
	public void setBOPadrao(IPlcBO bcPadrao) { 
		this.plcBO = bcPadrao;
	}
	
	/**
	 * Pega um bo, seja ele de VO ou BO.
	 * 
	 * @param classeBOouVO Classe do BO ou do VO de que se precisa o BO.
	 * @return IPlcBO informacoes sobre um business object.
	 * @throws PlcException Exception.
	 */
	public IPlcBO get(Class classeBOouVO) throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		log.debug("############### Entrou em getBusinessObject");
		if (classeBOouVO == null) {// NAO PREENCHIDO
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return getBoPadrao();
		} else {
			// AQUI E FEITO O IoC QUE REGISTRA O BO.
			if (getCache().containsKey(classeBOouVO)) {
				PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
				return (IPlcBO) getCache().get(classeBOouVO);
			}
			
			classeBOouVO = PlcConfigHelper.getInstance().getClasseAlternativa(classeBOouVO);
			IPlcBO objetoEncontrado = getIoCService().registraIoC(classeBOouVO, getCache(), getBoPadrao(), getAopService());
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return objetoEncontrado;
		}
	}
	
	public PlcBaseAS getAS(Class classeAS) throws PlcException {
		log.debug("############### Entrou em getAS");
		if (classeAS == null) {// NAO PREENCHIDO
			return null;
		} else {
			if (getCache().containsKey(classeAS)) { // Ja foi registrado
				return (PlcBaseAS) getCache().get(classeAS);
			}
			
			classeAS = PlcConfigHelper.getInstance().getClasseAlternativa(classeAS);//Verifica se o AS foi substituido por um AS estendido
			return getIoCService().registraIoCAS(classeAS, getCache(), getBoPadrao(), getAopService());
		}
	}


	/**
	 * Pega o BO padrao a ser registrado.
	 * Regra de AOP implementada aqui no get do BO padrao.
	 * 
	 * @return
	 * @throws PlcException
	 */
	private  IPlcBO getBoPadrao() throws PlcException{
		// Verifica se informacao do boPadrao informado em tempo de execucao
		if(null != plcBO) {
			return plcBO;
		}

		// Insere proxy AOP sobre o BO padrao em tempo de execucao somente quando houver contexto via
		// requisicao/ThreadLocal e nivel de aop nao seja zero
		if (PlcContextManager.getContextVO() != null && PlcContextManager.getContextVO().getNivelAop().intValue() > 0
				&& boPadrao.getClass().getName().equals(PlcBaseBO.class.getName())) {
			setBOPadrao((PlcBaseBO) PlcAopManager.createProxy(PlcBaseBO.class, getAopService()));
		}
		
		return boPadrao;
	}
	

	/* Explicitamente registra um BO no cache, usando a classe informada como chave.
	 */
	public void registra(Class classe, IPlcBO plcBC) {
		 	log.debug("######## Entrou em registraBC");
		 	getCache().put(classe, plcBC);
	}
	
	public void registra(Class classe, PlcBaseBC plcBC) {
	 	registra(classe, (IPlcBO)plcBC);
	}

	/**
	 * Devolve o servico de callback AOP da camada modelo.
	 * 
	 * @return se necessario cria o padrao e devolve
	 */
	public PlcAopModeloCallbackService getAopService() {
		if ( aopService == null) aopService = new PlcAopModeloCallbackService();
		return aopService;
	}

	/**
	 * @param aopService servico a ser definido
	 */
	public void setAopService(PlcAopModeloCallbackService aopService) {
		this.aopService = aopService;
	}
	
}

/*
 * Resolves and injects the service and facade collaborators of controller objects.
 * injetaDependenciasPorSetter walks an object's bean properties and sends each setter whose type
 * name ends in Service to PlcControleLocator. Each setter whose type name ends in Facade goes
 * through a chain: the field's @PlcImplementacao class, then its factory, then the concrete type
 * itself, then a naming convention. Facades come from direct instantiation or, when the cached AOP
 * level is above -1, from PlcFacadeLocator reached by reflection. The registraIoCFacade methods
 * resolve facades by name and record them in a cache map supplied by the caller.
 */
package com.elrator.jcompany.controle;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.anotacao.PlcImplementacao;
import com.elrator.jcompany.comuns.aop.PlcAopManager;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.comuns.helper.PlcEjbHelper;
import com.elrator.jcompany.comuns.helper.PlcIoCHelper;
import com.elrator.jcompany.comuns.helper.PlcReflexaoHelper;
import com.elrator.jcompany.comuns.ioc.PlcBaseFactoryIoCService;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.controle.cache.PlcCacheHelper;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class PlcControleFactoryIoCService extends PlcBaseFactoryIoCService {
	
	protected static Logger log = Logger.getLogger(PlcControleFactoryIoCService.class);
  
	/**
	 * Obtained once per instance, but its AOP level is read on each call, so getFacade switches
	 * between the locator and plain instantiation as that value changes.
	 */
	protected PlcCacheHelper helperCache = PlcCacheHelper.getInstance();	

	@SuppressWarnings("unchecked")
	public void injetaDependenciasPorSetter(Object plcBaseAction) throws PlcException {
		log.debug("############### Entrou em injetaDependenciasPorSetter");
		
		PropertyDescriptor[] propriedades = PropertyUtils.getPropertyDescriptors(plcBaseAction);

		for (PropertyDescriptor prop : propriedades) {
			Class<?> propertyType = prop.getPropertyType();
			// Skips properties with no plain type (getPropertyType returns null, as for
			// indexed-only properties) and any property named IPlcFacade in any letter case. The
			// Service test runs first, so a type name ending in Service never reaches the facade
			// branch.
			if (propertyType!=null && !prop.getName().equalsIgnoreCase("IPlcFacade")) {
				if (propertyType.getName().endsWith("Service")) {
					Method writeMethod = PlcReflexaoHelper.getInstance().getSetterMethod(prop);
					
					if (writeMethod != null) {
					
						// A setter with other than one parameter is logged and skipped; continue
						// moves on to the next property rather than stopping the whole injection.
						if (writeMethod.getParameterTypes().length != 1) {
							log.warn(new StringBuilder()
								.append("Achou propriedade de tipo de serviço (")
								.append(propertyType.getName())
								.append("), porém setter nao possui um e apenas um argumento. ")
								.append("Vai desconsiderar a Injecao de Dependência para metodo: ")
								.append(writeMethod.getName())
								.toString()
							);
							continue;
						}
						injetaDependenciasPorSetterService(plcBaseAction, writeMethod);
					}
				} else {
					if (propertyType.getName().endsWith("Facade")) {
						Method writeMethod = PlcReflexaoHelper.getInstance().getSetterMethod(prop);
						
						if (writeMethod != null) {
						
							if (writeMethod.getParameterTypes().length != 1) {
								log.warn(new StringBuilder()
									.append("Achou propriedade de tipo de fa\u00e7ade (")
									.append(propertyType.getName())
									.append("), porém setter nao possui um e apenas um argumento. ")
									.append("Vai desconsiderar a Injecao de Dependência para metodo: ")
									.append(writeMethod.getName())
									.toString()
								);
								continue;
							}
							injetaDependenciasPorSetterFacade(plcBaseAction, propertyType, prop.getName(), writeMethod);
						}					
					}
				}
			}
		}			
	}
	
	private void injetaDependenciasPorSetterFacade(Object plcBaseAction, Class<?> propertyType, String propertyName, Method writeMethod) throws PlcException {
		try {
			PlcImplementacao implementacao =null;

			Class<? extends Object> actionClass = plcBaseAction.getClass();
			// @PlcImplementacao is read from the field that has the property's name on the
			// action's class; with no such field or annotation, implementacao stays null.
			Field field = PlcReflexaoHelper.getInstance().procuraField(actionClass, propertyName);

			if (field != null) {

				implementacao = field.getAnnotation(PlcImplementacao.class);

			}
			
			// Element 0 is used as the implementation class and element 1 as the factory class; an
			// explicit implementation wins over a factory, and both win over the declared type.
			Class[] classeImplementacaoFabrica = PlcAnotacaoHelper.getInstance().getClasseImplementacao(implementacao);
			Object facade = null;
			
		
			if ( classeImplementacaoFabrica[0] != null ) { 

				facade = getFacade(classeImplementacaoFabrica[0]);

			} else if (classeImplementacaoFabrica[1] != null) {
				
				facade = PlcIoCHelper.getInstance().getImplementacaoPorFactory(propertyType, classeImplementacaoFabrica[1]);
			
			} else {

				// Interfaces and abstract types cannot be instantiated, so they skip this step and
				// fall through to the naming convention.
				if ( ! propertyType.isInterface() && ! Modifier.isAbstract( propertyType.getModifiers() ) ) {
					
					facade = getFacade(propertyType);
				}
			}
			
			if (facade==null) {
				
				// Deriva o nome da implementação pelo padrão de nomes: ...comuns.facade.IXxx -> ...facade.XxxImpl
				String implNome = propertyType.getName().replaceFirst("\\.comuns\\.facade\\.I?",".facade.")+"Impl";

				Class<?> classe = Class.forName(implNome);
				
				// A mismatch only logs a warning; the instance is still created and passed to the
				// setter.
				if (!propertyType.isAssignableFrom(classe)) {
					log.warn("Ao tentar localizar implementação do facade "+propertyType.getName()+" por padrão de nomes, encontrou "+implNome+", mas essa classe não implementa a interface!");
				}

				facade = getFacade(classe);	

			}
	
			if (facade != null) {
				injetaDependenciasPorSetterUma(plcBaseAction, writeMethod, propertyType, facade);
			} else {
				log.warn("Impossível determinar a implementacao da interface "+propertyType.getName()+" no atributo "+propertyName);
			}
								
		} catch (Exception e) {
			// Every failure in resolution or injection reaches the caller as a generic
			// PlcException that carries the original cause.
			throw new PlcException("jcompany.erro.generico", new Object[]{"injetaDependenciasPorSetterFactory", e}, e, log);
		}
		
	}

	private void injetaDependenciasPorSetterService(Object plcBase, Method writeMethod) throws PlcException { 
		log.debug("############### Entrou em injetaDependenciasPorSetterService");

		// The setter's single parameter type, already checked by the caller, is the key looked up
		// in PlcControleLocator.
		Class classe = writeMethod.getParameterTypes()[0];

		Object pojo = PlcControleLocator.getInstance().get(classe);
		
		injetaDependenciasPorSetterUma(plcBase, writeMethod, classe, pojo);
		
	}
	

	private void injetaDependenciasPorSetterUma(Object plcBase, Method writeMethod, Class classe, Object pojo) throws PlcException {
		try {
			if (log.isDebugEnabled()) {
				log.debug("==> Vai injetar instancia da classe "+classe.getName()+" no objeto "+plcBase.getClass().getName()+" do tipo concreto "+pojo.getClass().getName());
			}
			// Reflection errors, including an instance whose type the setter does not accept, are
			// wrapped into a generic PlcException.
			writeMethod.invoke(plcBase, pojo);
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"injetaDependenciasPorSetterUma", e}, e, log);
		}
	}
	
	public Object registraIoCFacadeLocal(String nomeClasse, Map<String, Object> controleServiceCache) throws PlcException {
		
		if (log.isDebugEnabled()) {
			log.debug("###### Entrou para pegar interface para servico: "+nomeClasse);
		}
		
		try {
			
			Class<?> classe = Class.forName(nomeClasse);
			
			// With AOP enabled and a cache supplied, makes sure one PlcAopManager sits in the
			// cache under its class name; an existing entry is left as it is.
			if ( helperCache.getNivelAop()>-1  && controleServiceCache!=null) { 
			
				if (controleServiceCache.containsKey(PlcAopManager.class.getName())) {
					controleServiceCache.get(PlcAopManager.class.getName());
				} else {
					Object aopService = new PlcAopManager();
					controleServiceCache.put(PlcAopManager.class.getName(), aopService);					
				}
			}

			Object facade = getFacade(classe);

			if (controleServiceCache!=null) {
				// The facade is keyed by the runtime class name of the returned instance, not by
				// nomeClasse, so lookups must use that name.
				controleServiceCache.put(facade.getClass().getName(), facade);
			}
			
			return facade;
		
		} catch(Exception e ) {
			throw new PlcException("jcompany.erros.localizacao.facade", 
					new Object[]{nomeClasse, e}, e, log);
		}
	}
	
	private Object getFacade(Class classe) throws PlcException {
		try {
			
			Object facade = null;
			// An AOP level above -1 hands creation to the facade locator; otherwise newInstance
			// needs an accessible no-argument constructor.
			if (helperCache.getNivelAop()>-1) {
				facade = delegaModeloLocatorPorReflexao(classe);
			} else {
				facade = classe.newInstance();
			}
			
			return facade;
		
		} catch(Exception e ) {
			throw new PlcException("jcompany.erros.localizacao.facade", 
					new Object[]{classe.getName(), e}, e, log);
		}
		
	}
		
	protected Object delegaModeloLocatorPorReflexao(Class classe) throws PlcException {
		log.debug("############### Entrou em pegaRefCallbackModeloPorReflexao");
		
		try {
			
			Class[] semParametros = null;
			// The locator is reached by class name and reflection, so this class holds no
			// compile-time reference to it; the calls are getInstance() with no arguments, then
			// get(Class).
			Method mSingleton = Class.forName("com.elrator.jcompany.facade.PlcFacadeLocator").getMethod("getInstance", semParametros);
			Object[] argumentos = null;
			Object locator = mSingleton.invoke(null, (Object[])null);
			
			argumentos = new Object[]{classe};
			Method metodoGet = locator.getClass().getMethod("get",Class.class);

			Object facade = metodoGet.invoke(locator, argumentos);
			
			return facade;

		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", 
					new Object[]{"pegaRefCallbackModeloPorReflexao", e}, e, log);			
		}
	}		

	/**
	 * Returns null for every name and leaves the cache untouched.
	 */
	public Object registraIoCFacadeBusinessDelegateWS(String nomeServico, Map<String, Object> controleServiceCache) throws PlcException {
		return null;
	}

	public Object registraIoCFacadeBusinessDelegateEJB(String nomeServico, Map<String, Object> controleServiceCache) throws PlcException {
		
		if (log.isDebugEnabled()) {
			log.debug("###### Entrou para pegar interface para servico: "+nomeServico);
		}
		
		try {
			
	    	// Looks the facade up by nomeServico through PlcEjbHelper and prepares it with
	    	// setBOPadraoEBJ before caching it under that same name.
	    	IPlcFacade facade = (IPlcFacade) PlcEjbHelper.getInstance().lookupEJB(nomeServico);
			facade.setBOPadraoEBJ();
			
			if (controleServiceCache!=null) {
				controleServiceCache.put(nomeServico, facade);
			}
			 
			return facade;
			       
		} catch(Exception e ) {
			// Any failure, from lookup, cast or setup, records in the global configuration that
			// the container does not support EJB, and returns null instead of throwing.
			PlcConfigHelper.getInstance().setContainerSuportaEjb(false);
			return null;
		}
	}
	
	/**
	 * Like the web-service variant, always returns null.
	 */
	public Object registraIoCFacadeBusinessDelegateJMS(String nomeServico, Map<String, Object> controleServiceCache) throws PlcException {
	
		return null;
	}
	
	
	protected Object criaComInjDependenciaResolveUmaApi (Class dependencia, Map<Class,Object> cache, Annotation[] annotations) throws PlcException {

		log.debug("############### Entrou em averiguaUmaDependencia");
		
		if (!dependencia.isInterface()) {
			Iterator i = cache.keySet().iterator();
			while (i.hasNext()) {
				Class chave = (Class)i.next();
				if (dependencia.getName().equals(chave.getName())) {
					return cache.get(chave);
				}
			}
			return PlcControleLocator.getInstance().get(dependencia);
		} else {			
		
			try {
				PlcImplementacao implementacao =null;
				for (Annotation annotation:annotations) {
					if (PlcImplementacao.class.isAssignableFrom(annotation.annotationType())) {
						implementacao = (PlcImplementacao)annotation;
						break;
					}
				}
				
				Class[] classeImplementacaoFabrica = PlcAnotacaoHelper.getInstance().getClasseImplementacao(implementacao);
				
				// A missing annotation, or one declaring neither class, throws here, but the catch
				// below rewraps it as a generic error with this exception as cause.
				if ( classeImplementacaoFabrica==null || ( classeImplementacaoFabrica[0]==null && classeImplementacaoFabrica[1]==null ) ) {
					throw new PlcException("jcompany.erro.service.locator.nao.declarado", new Object[]{dependencia.getName()});
				}
				
				if ( classeImplementacaoFabrica[0] != null ) { 
					return PlcControleLocator.getInstance().get(classeImplementacaoFabrica[0]);
				} else if (classeImplementacaoFabrica[1] != null) {
					return PlcIoCHelper.getInstance().getImplementacaoPorFactory(dependencia, classeImplementacaoFabrica[1]);
				} else {
					throw new PlcException("jcompany.erros.injecao.dependencia.tipoinvalido", new Object[]{dependencia.getName()});				
				}
				
			} catch (Exception e) {
				throw new PlcException("jcompany.erro.generico", new Object[]{"criaComInjDependenciaResolveUma", e}, e, log);
			}
		}
	}
	
	/**
	 * Empty: no restriction is checked for any pair of classes.
	 */
	protected void criaComInjDependenciaAveriguaRestricoesApi (Class classePrincipal, Class dependencia) throws PlcException {
		
	}
}

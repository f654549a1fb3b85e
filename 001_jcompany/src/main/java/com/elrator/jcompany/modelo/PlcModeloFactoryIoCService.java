package com.elrator.jcompany.modelo;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.PlcHqlInterativoVO;
import com.elrator.jcompany.comuns.anotacao.PlcImplementacao;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.comuns.helper.PlcIoCHelper;
import com.elrator.jcompany.comuns.ioc.PlcBaseFactoryIoCService;
import com.elrator.jcompany.modelo.adm.PlcHqlInterativoBO;
import com.elrator.jcompany.persistencia.IPlcDAO;
import com.elrator.jcompany.persistencia.PlcContextManager;
import com.elrator.jcompany.persistencia.PlcPersistenciaLocator;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Servico de IoC da camada modelo: descobre e instancia os BOs e ASs pedidos ao
 * {@link PlcModeloLocator}, com injecao de dependencias pelo construtor (DAOs vem do
 * PlcPersistenciaLocator; BOs, do proprio PlcModeloLocator).<br>
 * Regras de descoberta, para a classe pedida:
 * <ul>
 * <li>nula, IPlcBO ou PlcBaseBO - o BO padrao;</li>
 * <li>interface - a implementacao de @PlcImplementacao (classe ou fabrica) ou, por convencao,
 * a classe [Nome]Impl do mesmo pacote para a interface I[Nome];</li>
 * <li>classe de BO (IPlcBO) concreta - instancia dela, com as dependencias do construtor;</li>
 * <li>entidade com BO proprio do framework (PlcHqlInterativoVO) - esse BO;</li>
 * <li>demais classes (entidades) - o BO padrao.</li>
 * </ul>
 * Com nivel de AOP do contexto maior que zero, as instancias sao enriquecidas pelo callback AOP.
 * O resultado e guardado no cache sob a classe pedida.
 */
public class PlcModeloFactoryIoCService extends PlcBaseFactoryIoCService {

	private static final Logger log = Logger.getLogger(PlcModeloFactoryIoCService.class);

	/** Entidades do framework que tem BO proprio */
	private static final Map<Class, Class> boDaEntidade = new HashMap<Class, Class>();

	static {
		boDaEntidade.put(PlcHqlInterativoVO.class, PlcHqlInterativoBO.class);
	}

	public PlcModeloFactoryIoCService() {
	}

	/**
	 * Descobre, cria e registra no cache o BO da classe (de BO, interface de servico ou entidade).
	 */
	public IPlcBO registraIoC(Class classe, Map<Class, Object> cache, IPlcBO boPadrao, PlcAopModeloCallbackService aopService) throws PlcException {
		if (log.isDebugEnabled()) {
			log.debug("############### Registrando BO para " + (classe == null ? null : classe.getName()));
		}
		if (classe == null || classe == IPlcBO.class || classe == PlcBaseBO.class) {
			return boPadrao;
		}
		synchronized (cache) {
			if (cache.containsKey(classe)) {
				return (IPlcBO) cache.get(classe);
			}
			IPlcBO bo;
			Object daFabrica = criaPorFabrica(classe);
			Class classeImpl = daFabrica == null ? descobreImplementacao(classe) : null;
			if (daFabrica == null && classeImpl == null) {
				bo = boPadrao;
			} else {
				Object objeto = daFabrica != null ? daFabrica : cria(classeImpl, cache, aopService);
				if (!(objeto instanceof IPlcBO)) {
					throw new PlcException("jcompany.erros.injecao.dependencia.tipoinvalido", new Object[]{objeto.getClass().getName()});
				}
				bo = (IPlcBO) objeto;
			}
			cache.put(classe, bo);
			return bo;
		}
	}

	/**
	 * Cria e registra no cache o AS (Application Service) da classe.
	 */
	public PlcBaseAS registraIoCAS(Class classeAS, Map<Class, Object> cache, IPlcBO boPadrao, PlcAopModeloCallbackService aopService) throws PlcException {
		if (log.isDebugEnabled()) {
			log.debug("############### Registrando AS para " + classeAS.getName());
		}
		synchronized (cache) {
			if (cache.containsKey(classeAS)) {
				return (PlcBaseAS) cache.get(classeAS);
			}
			Class classeImpl = classeAS.isInterface() ? descobreImplementacao(classeAS) : classeAS;
			Object objeto = classeImpl == null ? null : cria(classeImpl, cache, aopService);
			if (!(objeto instanceof PlcBaseAS)) {
				throw new PlcException("jcompany.erros.injecao.dependencia.tipoinvalido", new Object[]{classeAS.getName()});
			}
			cache.put(classeAS, objeto);
			return (PlcBaseAS) objeto;
		}
	}

	/**
	 * @return objeto fornecido pela fabrica de @PlcImplementacao da interface, ou nulo se nao ha fabrica
	 */
	private Object criaPorFabrica(Class classe) throws PlcException {
		if (!classe.isInterface()) {
			return null;
		}
		PlcImplementacao implementacao = (PlcImplementacao) classe.getAnnotation(PlcImplementacao.class);
		Class[] classeImplementacaoFabrica = PlcAnotacaoHelper.getInstance().getClasseImplementacao(implementacao);
		if (classeImplementacaoFabrica[1] == null) {
			return null;
		}
		return PlcIoCHelper.getInstance().getImplementacaoPorFactory(classe, classeImplementacaoFabrica[1]);
	}

	/**
	 * @return classe concreta a instanciar para a classe pedida, ou nulo para usar o BO padrao
	 */
	private Class descobreImplementacao(Class classe) throws PlcException {
		if (boDaEntidade.containsKey(classe)) {
			return boDaEntidade.get(classe);
		}
		if (classe.isInterface()) {
			PlcImplementacao implementacao = (PlcImplementacao) classe.getAnnotation(PlcImplementacao.class);
			Class[] classeImplementacaoFabrica = PlcAnotacaoHelper.getInstance().getClasseImplementacao(implementacao);
			if (classeImplementacaoFabrica[0] != null) {
				return classeImplementacaoFabrica[0];
			}
			String nome = classe.getSimpleName();
			if (nome.startsWith("I") && nome.length() > 1 && Character.isUpperCase(nome.charAt(1))) {
				nome = nome.substring(1);
			}
			String nomeImpl = (classe.getPackage() == null ? "" : classe.getPackage().getName() + ".") + nome + "Impl";
			try {
				return Class.forName(nomeImpl, true, classe.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new PlcException("jcompany.erro.service.locator.nao.declarado", new Object[]{classe.getName()});
			}
		}
		if (IPlcBO.class.isAssignableFrom(classe) && !Modifier.isAbstract(classe.getModifiers())) {
			return classe;
		}
		return null;
	}

	private Object cria(Class classeImpl, Map<Class, Object> cache, PlcAopModeloCallbackService aopService) throws PlcException {
		PlcBaseContextVO context = PlcContextManager.getContextVO();
		boolean usaAop = aopService != null && context != null && context.getNivelAop() != null
				&& context.getNivelAop().intValue() > 0;
		return criaComInjDependencia(classeImpl, cache, usaAop ? aopService : null);
	}

	/**
	 * Resolve uma dependencia de construtor: DAOs pelo PlcPersistenciaLocator, BOs pelo
	 * PlcModeloLocator; demais pela regra padrao (cache, @PlcImplementacao).
	 */
	@Override
	protected Object criaComInjDependenciaResolveUmaApi(Class dependencia, Map<Class, Object> cache, Annotation[] anotacoes) throws PlcException {
		if (IPlcDAO.class.isAssignableFrom(dependencia)) {
			return PlcPersistenciaLocator.getInstance().get(dependencia);
		}
		if (IPlcBO.class.isAssignableFrom(dependencia)) {
			return PlcModeloLocator.getInstance().get(dependencia);
		}
		return super.criaComInjDependenciaResolveUmaApi(dependencia, cache, anotacoes);
	}
}

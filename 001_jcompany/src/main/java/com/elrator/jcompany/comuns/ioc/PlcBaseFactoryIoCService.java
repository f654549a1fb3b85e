package com.elrator.jcompany.comuns.ioc;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.anotacao.PlcImplementacao;
import com.elrator.jcompany.comuns.aop.PlcAopManager;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.comuns.helper.PlcIoCHelper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.sf.cglib.proxy.Callback;

import org.apache.log4j.Logger;

/**
 * Ancestral dos servicos de IoC das camadas (PlcControleFactoryIoCService, PlcModeloFactoryIoCService).
 * Cria objetos com injecao de dependencias por construtor: escolhe o construtor publico com mais
 * parametros, averigua as restricoes de cada dependencia e a resolve pelos ganchos
 * {@link #criaComInjDependenciaAveriguaRestricoesApi(Class, Class)} e
 * {@link #criaComInjDependenciaResolveUmaApi(Class, Map, Annotation[])}, que as camadas sobrepoem,
 * e instancia a classe (opcionalmente ja enriquecida por AOP).
 */
public abstract class PlcBaseFactoryIoCService {

	private static final Logger logIoC = Logger.getLogger(PlcBaseFactoryIoCService.class);

	/**
	 * Classes em criacao na thread, para detectar dependencias circulares.
	 */
	private static final ThreadLocal<Set<Class>> emCriacao = new ThreadLocal<Set<Class>>();

	/**
	 * Cria uma instancia da classe injetando as dependencias do construtor.
	 * 
	 * @param classe classe a instanciar
	 * @param cache instancias ja criadas, por classe (consultado pelos ganchos)
	 * @return a nova instancia
	 * @throws PlcException em falha de resolucao ou instanciacao
	 */
	public Object criaComInjDependencia(Class classe, Map<Class, Object> cache) throws PlcException {
		return criaComInjDependencia(classe, cache, null);
	}

	/**
	 * Cria uma instancia da classe injetando as dependencias do construtor. Com callback AOP, a
	 * instancia e uma subclasse cglib que passa cada chamada pelo callback.
	 * 
	 * @param classe classe a instanciar
	 * @param cache instancias ja criadas, por classe
	 * @param callbackAop callback AOP ou null para instancia simples
	 * @return a nova instancia
	 * @throws PlcException em falha de resolucao ou instanciacao, ou dependencia circular
	 */
	public Object criaComInjDependencia(Class classe, Map<Class, Object> cache, Callback callbackAop) throws PlcException {
		if (logIoC.isDebugEnabled()) {
			logIoC.debug("############### Criando com injecao de dependencia: " + classe.getName());
		}

		Set<Class> classesEmCriacao = emCriacao.get();
		boolean raiz = classesEmCriacao == null;
		if (raiz) {
			classesEmCriacao = new HashSet<Class>();
			emCriacao.set(classesEmCriacao);
		}
		if (!classesEmCriacao.add(classe)) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"criaComInjDependencia",
					"Dependencia circular envolvendo " + classe.getName()});
		}

		try {
			Constructor construtor = escolheConstrutor(classe);
			Class[] tipos = construtor.getParameterTypes();
			Annotation[][] anotacoes = construtor.getParameterAnnotations();
			Object[] parametros = new Object[tipos.length];

			for (int i = 0; i < tipos.length; i++) {
				criaComInjDependenciaAveriguaRestricoesApi(classe, tipos[i]);
				parametros[i] = criaComInjDependenciaResolveUmaApi(tipos[i], cache, anotacoes[i]);
				if (parametros[i] == null) {
					throw new PlcException("jcompany.erros.injecao.dependencia.tipoinvalido", new Object[]{tipos[i].getName()});
				}
			}

			if (callbackAop != null) {
				return PlcAopManager.createProxyPorConstrutor(classe, tipos, parametros, callbackAop);
			}
			construtor.setAccessible(true);
			return construtor.newInstance(parametros);

		} catch (PlcException e) {
			throw e;
		} catch (InvocationTargetException e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"criaComInjDependencia", e.getTargetException()}, e.getTargetException(), logIoC);
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"criaComInjDependencia", e}, e, logIoC);
		} finally {
			classesEmCriacao.remove(classe);
			if (raiz) {
				emCriacao.remove();
			}
		}
	}

	/**
	 * Escolhe o construtor publico com mais parametros; sem construtor publico, o construtor sem
	 * argumentos declarado.
	 * 
	 * @throws PlcException para interface, classe abstrata ou sem construtor utilizavel
	 */
	protected Constructor escolheConstrutor(Class classe) throws PlcException {
		if (classe.isInterface() || Modifier.isAbstract(classe.getModifiers())) {
			throw new PlcException("jcompany.erros.injecao.dependencia.tipoinvalido", new Object[]{classe.getName()});
		}
		Constructor escolhido = null;
		for (Constructor c : classe.getConstructors()) {
			if (escolhido == null || c.getParameterTypes().length > escolhido.getParameterTypes().length) {
				escolhido = c;
			}
		}
		if (escolhido == null) {
			try {
				escolhido = classe.getDeclaredConstructor();
			} catch (NoSuchMethodException e) {
				throw new PlcException("jcompany.erros.injecao.dependencia.tipoinvalido", new Object[]{classe.getName()});
			}
		}
		return escolhido;
	}

	/**
	 * Gancho: resolve uma dependencia do construtor. Padrao: instancia do cache (pela classe ou
	 * compativel com ela); classe concreta e criada (recursivamente) e guardada no cache;
	 * interface exige @PlcImplementacao (classe ou fabrica) entre as anotacoes do parametro.
	 * 
	 * @param dependencia tipo do parametro
	 * @param cache instancias ja criadas
	 * @param anotacoes anotacoes do parametro
	 * @return o objeto a injetar
	 */
	protected Object criaComInjDependenciaResolveUmaApi(Class dependencia, Map<Class, Object> cache, Annotation[] anotacoes) throws PlcException {
		if (cache != null) {
			if (cache.containsKey(dependencia)) {
				return cache.get(dependencia);
			}
			for (Object valor : cache.values()) {
				if (dependencia.isInstance(valor)) {
					return valor;
				}
			}
		}

		Class classe = dependencia;
		if (dependencia.isInterface() || Modifier.isAbstract(dependencia.getModifiers())) {
			PlcImplementacao implementacao = null;
			if (anotacoes != null) {
				for (Annotation a : anotacoes) {
					if (a instanceof PlcImplementacao) {
						implementacao = (PlcImplementacao) a;
						break;
					}
				}
			}
			Class[] classeImplementacaoFabrica = PlcAnotacaoHelper.getInstance().getClasseImplementacao(implementacao);
			if (classeImplementacaoFabrica[1] != null) {
				return PlcIoCHelper.getInstance().getImplementacaoPorFactory(dependencia, classeImplementacaoFabrica[1]);
			}
			if (classeImplementacaoFabrica[0] == null) {
				throw new PlcException("jcompany.erro.service.locator.nao.declarado", new Object[]{dependencia.getName()});
			}
			classe = classeImplementacaoFabrica[0];
		}

		Object objeto = criaComInjDependencia(classe, cache);
		if (cache != null) {
			cache.put(dependencia, objeto);
		}
		return objeto;
	}

	/**
	 * Gancho: verifica se a classe principal pode depender do tipo. Padrao: recusa tipos
	 * primitivos, arrays e classes do pacote java.
	 * 
	 * @param classePrincipal classe em criacao
	 * @param dependencia tipo do parametro do construtor
	 * @throws PlcException se a dependencia nao for permitida
	 */
	protected void criaComInjDependenciaAveriguaRestricoesApi(Class classePrincipal, Class dependencia) throws PlcException {
		if (dependencia.isPrimitive() || dependencia.isArray() || dependencia.getName().startsWith("java.")) {
			throw new PlcException("jcompany.erros.injecao.dependencia.tipoinvalido", new Object[]{dependencia.getName()});
		}
	}
}

package com.elrator.jcompany.facade;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.aop.PlcAopManager;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.modelo.anotacao.PlcTransacaoGravacao;
import com.elrator.jcompany.modelo.anotacao.PlcTransacaoLeitura;
import com.elrator.jcompany.modelo.anotacao.PlcTransacaoNaoAplica;
import com.elrator.jcompany.persistencia.PlcContextManager;
import com.elrator.jcompany.persistencia.hibernate.PlcHibernateManagerLocator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

/**
 * Localizador de facades (camada modelo). Carregado por nome pela camada controle
 * (PlcControleFactoryIoCService), que chama getInstance().get(Class).<br>
 * Cada facade e criado uma unica vez (por classe) como subclasse cglib cujo interceptador
 * demarca a transacao de cada chamada conforme a anotacao do metodo chamado:
 * <ul>
 * <li>PlcTransacaoGravacao - transacao de gravacao: confirmada ao final, desfeita se houver excecao;</li>
 * <li>PlcTransacaoLeitura - unidade de trabalho somente de leitura, encerrada ao final;</li>
 * <li>PlcTransacaoNaoAplica ou sem anotacao - nenhuma demarcacao.</li>
 * </ul>
 * Chamadas aninhadas (um metodo do facade chamando outro) participam da unidade ja aberta.
 * Antes da chamada, o primeiro argumento do tipo PlcBaseContextVO e associado a thread, para que a
 * fabrica de persistencia do contexto seja a usada na transacao.
 */
public class PlcFacadeLocator {

	private static final Logger log = Logger.getLogger(PlcFacadeLocator.class);

	private static final PlcFacadeLocator INSTANCE = new PlcFacadeLocator();

	private final Map<Class, Object> cache = new HashMap<Class, Object>();

	private final PlcTransacaoCallback callback = new PlcTransacaoCallback();

	private PlcFacadeLocator() {
	}

	public static PlcFacadeLocator getInstance() {
		return INSTANCE;
	}

	/**
	 * Devolve o facade da classe informada (ou de sua classe alternativa configurada), criado como
	 * proxy transacional na primeira chamada.
	 * 
	 * @param classeFacade classe de implementacao do facade (ex.: PlcFacadeImpl)
	 */
	public synchronized Object get(Class classeFacade) throws PlcException {
		Object facade = cache.get(classeFacade);
		if (facade == null) {
			Class classe = PlcConfigHelper.getInstance().getClasseAlternativa(classeFacade);
			if (log.isDebugEnabled()) {
				log.debug("Criando facade transacional para " + classe.getName());
			}
			try {
				facade = PlcAopManager.createProxy(classe, callback);
			} catch (RuntimeException e) {
				throw new PlcException("jcompany.erros.localizacao.facade", new Object[]{classe.getName(), e}, e, log);
			}
			cache.put(classeFacade, facade);
		}
		return facade;
	}

	/**
	 * Interceptador cglib que demarca as transacoes das chamadas ao facade.
	 */
	static class PlcTransacaoCallback implements MethodInterceptor {

		private static final int SEM_TRANSACAO = 0;
		private static final int LEITURA = 1;
		private static final int GRAVACAO = 2;

		private final Map<Method, Integer> tipos = new HashMap<Method, Integer>();

		public Object intercept(Object facade, Method metodo, Object[] args, MethodProxy metodoProxy) throws Throwable {

			int tipo = getTipoTransacao(metodo);
			if (tipo == SEM_TRANSACAO) {
				return metodoProxy.invokeSuper(facade, args);
			}

			if (args != null) {
				for (Object arg : args) {
					if (arg instanceof PlcBaseContextVO) {
						PlcContextManager.setContextVO((PlcBaseContextVO) arg);
						break;
					}
				}
			}

			PlcHibernateManagerLocator gerenciador = PlcHibernateManagerLocator.getInstance();
			gerenciador.iniciaTransacao(tipo == GRAVACAO);
			Object ret;
			try {
				ret = metodoProxy.invokeSuper(facade, args);
			} catch (Throwable t) {
				if (log.isDebugEnabled()) {
					log.debug("Desfazendo transacao de " + metodo.getName() + " por " + t);
				}
				gerenciador.desfazTransacao();
				throw t;
			}
			gerenciador.confirmaTransacao();
			return ret;
		}

		private int getTipoTransacao(Method metodo) {
			synchronized (tipos) {
				Integer tipo = tipos.get(metodo);
				if (tipo == null) {
					tipo = Integer.valueOf(procuraTipoTransacao(metodo));
					tipos.put(metodo, tipo);
				}
				return tipo.intValue();
			}
		}

		/**
		 * Procura a anotacao de transacao no metodo e, se ausente, no mesmo metodo das superclasses.
		 */
		private int procuraTipoTransacao(Method metodo) {
			if (metodo.getDeclaringClass() == Object.class) {
				return SEM_TRANSACAO;
			}
			for (Class c = metodo.getDeclaringClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				Method m;
				try {
					m = c.getDeclaredMethod(metodo.getName(), metodo.getParameterTypes());
				} catch (NoSuchMethodException e) {
					continue;
				}
				if (m.isAnnotationPresent(PlcTransacaoGravacao.class)) {
					return GRAVACAO;
				}
				if (m.isAnnotationPresent(PlcTransacaoLeitura.class)) {
					return LEITURA;
				}
				if (m.isAnnotationPresent(PlcTransacaoNaoAplica.class)) {
					return SEM_TRANSACAO;
				}
			}
			return SEM_TRANSACAO;
		}
	}
}

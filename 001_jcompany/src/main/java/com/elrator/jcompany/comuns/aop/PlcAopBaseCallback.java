package com.elrator.jcompany.comuns.aop;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.profiling.PlcUtilTimerStack;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;

/**
 * Callback AOP (cglib) comum as camadas. Cada chamada a um metodo do objeto enriquecido e
 * registrada no profiling da camada da classe (rastro de ida/volta) e, com nivel de profiling acima
 * de 1, medida tambem na pilha de temporizadores da thread. Em seguida executa o metodo original.
 */
public class PlcAopBaseCallback implements MethodInterceptor {

	private static final Logger log = Logger.getLogger(PlcAopBaseCallback.class);

	protected static final Logger logControle = Logger.getLogger("com.elrator.jcompany.log.controle");
	protected static final Logger logModelo = Logger.getLogger("com.elrator.jcompany.log.modelo");
	protected static final Logger logPersistencia = Logger.getLogger("com.elrator.jcompany.log.persistencia");
	protected static final Logger logVisao = Logger.getLogger("com.elrator.jcompany.log.visao");
	protected static final Logger logProfiling = Logger.getLogger("com.elrator.jcompany_qa.profiling");

	public PlcAopBaseCallback() {
	}

	public Object intercept(Object objeto, Method metodo, Object[] args, MethodProxy metodoProxy) throws Throwable {

		if (!deveMonitorar(metodo)) {
			return metodoProxy.invokeSuper(objeto, args);
		}

		PlcAopProfilingHelper profiling = PlcAopProfilingHelper.getInstance();
		Logger logCamada = getLogCamada(metodo.getDeclaringClass());
		String nome = getNomeClasseOriginal(objeto.getClass()) + "." + metodo.getName();
		boolean mede = profiling.getNivel() > 1 && logProfiling.isDebugEnabled();

		profiling.exibeProfilingIda(nome, logCamada);
		if (mede) {
			PlcUtilTimerStack.push(nome);
		}
		try {
			return metodoProxy.invokeSuper(objeto, args);
		} finally {
			if (mede) {
				try {
					PlcUtilTimerStack.pop(nome, metodo.getDeclaringClass());
				} catch (PlcException e) {
					log.warn("Erro ao encerrar temporizador de " + nome + ": " + e);
				}
			}
			try {
				profiling.exibeProfilingVolta(nome, logCamada);
			} catch (PlcException e) {
				log.warn("Erro ao registrar profiling de " + nome + ": " + e);
			}
		}
	}

	/**
	 * Metodos herdados de Object (toString, equals, hashCode, finalize...) nao sao monitorados.
	 */
	protected boolean deveMonitorar(Method metodo) {
		return metodo.getDeclaringClass() != Object.class;
	}

	/**
	 * Escolhe o log da camada pelo pacote da classe: modelo/facade, persistencia, visao (tiles) ou
	 * controle (demais).
	 */
	protected Logger getLogCamada(Class classe) {
		String nome = classe.getName();
		if (nome.indexOf(".persistencia.") > -1) {
			return logPersistencia;
		}
		if (nome.indexOf(".modelo.") > -1 || nome.indexOf(".facade.") > -1) {
			return logModelo;
		}
		if (nome.indexOf(".tiles.") > -1 || nome.indexOf(".visao.") > -1) {
			return logVisao;
		}
		return logControle;
	}

	/**
	 * @return nome da classe sem o sufixo gerado pelo cglib (ex.: X$$EnhancerByCGLIB$$1a2b -> X)
	 */
	protected String getNomeClasseOriginal(Class classe) {
		String nome = classe.getName();
		int pos = nome.indexOf("$$");
		return pos > -1 ? nome.substring(0, pos) : nome;
	}
}

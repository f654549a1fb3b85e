package com.elrator.jcompany.comuns.helper;

import com.elrator.jcompany.comuns.PlcException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.log4j.Logger;

/**
 * Apoio a injecao de dependencias: obtencao de implementacoes a partir de classes fabrica
 * declaradas em @PlcImplementacao(fabrica=...).
 */
public class PlcIoCHelper {

	private static final Logger log = Logger.getLogger(PlcIoCHelper.class);

	private static final PlcIoCHelper INSTANCE = new PlcIoCHelper();

	private PlcIoCHelper() {
	}

	public static PlcIoCHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Obtem da fabrica uma implementacao do tipo. A fabrica e obtida por seu metodo estatico
	 * getInstance(), se houver, ou pelo construtor sem argumentos. Em seguida e chamado, nesta
	 * ordem: um metodo publico que recebe somente um Class (recebe o tipo), ou um metodo publico
	 * sem argumentos cujo retorno seja do tipo pedido.
	 * 
	 * @param tipo tipo (normalmente interface) da dependencia
	 * @param classeFabrica classe fabrica
	 * @return a implementacao
	 * @throws PlcException se a fabrica nao fornecer o tipo ou falhar
	 */
	public Object getImplementacaoPorFactory(Class tipo, Class classeFabrica) throws PlcException {
		try {
			Object fabrica = obtemFabrica(classeFabrica);

			for (Method m : classeFabrica.getMethods()) {
				if (m.getDeclaringClass() != Object.class && !Modifier.isStatic(m.getModifiers())
						&& m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Class.class) {
					Object impl = m.invoke(fabrica, tipo);
					if (impl != null && tipo.isInstance(impl)) {
						return impl;
					}
				}
			}
			for (Method m : classeFabrica.getMethods()) {
				if (m.getDeclaringClass() != Object.class && !Modifier.isStatic(m.getModifiers())
						&& m.getParameterTypes().length == 0 && tipo.isAssignableFrom(m.getReturnType())) {
					Object impl = m.invoke(fabrica);
					if (impl != null) {
						return impl;
					}
				}
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"getImplementacaoPorFactory", e}, e, log);
		}
		throw new PlcException("jcompany.erros.injecao.dependencia.tipoinvalido", new Object[]{tipo.getName()});
	}

	private Object obtemFabrica(Class classeFabrica) throws Exception {
		try {
			Method singleton = classeFabrica.getMethod("getInstance");
			if (Modifier.isStatic(singleton.getModifiers())) {
				return singleton.invoke(null);
			}
		} catch (NoSuchMethodException e) {
			// sem singleton: instancia
		}
		return classeFabrica.newInstance();
	}
}

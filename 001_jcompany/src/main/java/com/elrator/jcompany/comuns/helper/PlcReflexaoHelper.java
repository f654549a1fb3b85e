package com.elrator.jcompany.comuns.helper;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Rotinas de reflexao: atributos na hierarquia, setters e execucao de metodos por nome.
 */
public class PlcReflexaoHelper {

	private static final Logger log = Logger.getLogger(PlcReflexaoHelper.class);

	private static final PlcReflexaoHelper INSTANCE = new PlcReflexaoHelper();

	private PlcReflexaoHelper() {
	}

	public static PlcReflexaoHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Devolve o setter de uma propriedade. Quando o descritor nao o traz (ex.: getter covariante),
	 * procura "set" + Propriedade com um argumento na classe do getter.
	 * 
	 * @param propriedade descritor da propriedade
	 * @return o setter ou null se a propriedade for somente leitura
	 */
	public Method getSetterMethod(PropertyDescriptor propriedade) {
		if (propriedade == null) {
			return null;
		}
		Method setter = propriedade.getWriteMethod();
		if (setter != null || propriedade.getReadMethod() == null) {
			return setter;
		}
		String nome = propriedade.getName();
		String nomeSetter = "set" + Character.toUpperCase(nome.charAt(0)) + nome.substring(1);
		for (Method m : propriedade.getReadMethod().getDeclaringClass().getMethods()) {
			if (m.getName().equals(nomeSetter) && m.getParameterTypes().length == 1
					&& m.getParameterTypes()[0].isAssignableFrom(propriedade.getPropertyType())) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Procura um atributo (de qualquer visibilidade) na classe e em suas superclasses.
	 * 
	 * @return o atributo ou null se nao existir
	 */
	public Field procuraField(Class classe, String nomeAtributo) {
		if (nomeAtributo == null) {
			return null;
		}
		for (Class c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(nomeAtributo);
			} catch (NoSuchFieldException e) {
				// continua na superclasse
			}
		}
		return null;
	}

	/**
	 * Procura um atributo na classe e em suas superclasses.
	 * 
	 * @return o atributo
	 * @throws PlcException se nao existir na hierarquia
	 */
	public Field procuraAtributoNaHierarquia(Class classe, String nomeAtributo) throws PlcException {
		Field atributo = procuraField(classe, nomeAtributo);
		if (atributo == null) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"procuraAtributoNaHierarquia",
					"Atributo " + nomeAtributo + " inexistente em " + (classe == null ? null : classe.getName())});
		}
		return atributo;
	}

	/**
	 * Devolve os atributos declarados na classe e, opcionalmente, em suas superclasses; os das
	 * superclasses vem primeiro.
	 * 
	 * @param classe classe inicial
	 * @param incluiSuperClasses true para subir na hierarquia
	 * @param incluiPlcBaseVO true para incluir tambem os atributos de PlcBaseVO (e acima)
	 * @return atributos (inclusive estaticos e transientes)
	 */
	public Field[] obtemTodosAtributosDaHierarquia(Class classe, boolean incluiSuperClasses, boolean incluiPlcBaseVO) {
		List<Class> classes = new ArrayList<Class>();
		for (Class c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			if (!incluiPlcBaseVO && c == PlcBaseVO.class) {
				break;
			}
			classes.add(c);
			if (!incluiSuperClasses) {
				break;
			}
		}
		Collections.reverse(classes);
		List<Field> atributos = new ArrayList<Field>();
		for (Class c : classes) {
			Collections.addAll(atributos, c.getDeclaredFields());
		}
		return atributos.toArray(new Field[atributos.size()]);
	}

	/**
	 * Executa um metodo por nome e tipos de parametros, procurando-o tambem entre os nao publicos
	 * da hierarquia.
	 * 
	 * @param alvo objeto que recebe a chamada
	 * @param nomeMetodo nome do metodo
	 * @param args argumentos
	 * @param tipos tipos dos parametros
	 * @return o retorno do metodo
	 * @throws PlcException a propria PlcException lancada pelo metodo, ou falha de reflexao
	 */
	public Object executaMetodo(Object alvo, String nomeMetodo, Object[] args, Class[] tipos) throws PlcException {
		try {
			Method metodo = procuraMetodo(alvo.getClass(), nomeMetodo, tipos);
			if (metodo == null) {
				throw new NoSuchMethodException(alvo.getClass().getName() + "." + nomeMetodo);
			}
			return metodo.invoke(alvo, args);
		} catch (InvocationTargetException e) {
			Throwable causa = e.getTargetException();
			if (causa instanceof PlcException) {
				throw (PlcException) causa;
			}
			throw new PlcException("jcompany.erro.generico", new Object[]{nomeMetodo, causa}, causa, log);
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{nomeMetodo, e}, e, log);
		}
	}

	private Method procuraMetodo(Class classe, String nomeMetodo, Class[] tipos) {
		try {
			return classe.getMethod(nomeMetodo, tipos);
		} catch (NoSuchMethodException e) {
			for (Class c = classe; c != null; c = c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod(nomeMetodo, tipos);
					m.setAccessible(true);
					return m;
				} catch (NoSuchMethodException e2) {
					// continua na superclasse
				}
			}
			return null;
		}
	}
}

package com.elrator.jcompany.facade;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.modelo.IPlcBO;
import com.elrator.jcompany.modelo.PlcModeloLocator;
import com.elrator.jcompany.modelo.anotacao.PlcTransacaoNaoAplica;
import com.elrator.jcompany.persistencia.IPlcDAO;
import com.elrator.jcompany.persistencia.PlcContextManager;
import com.elrator.jcompany.persistencia.PlcPersistenciaLocator;
import com.elrator.jcompany.persistencia.hibernate.PlcHibernateManagerLocator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.log4j.Logger;

/**
 * Ancestral dos facades (fachadas) da camada modelo.<br>
 * Guarda o contexto da requisicao associado a thread (PlcContextManager), localiza BOs
 * (PlcModeloLocator) e DAOs (PlcPersistenciaLocator) e oferece a execucao generica de
 * operacoes de BO por nome. A demarcacao de transacoes e feita pelo proxy criado em
 * {@link PlcFacadeLocator}, conforme as anotacoes PlcTransacaoGravacao / PlcTransacaoLeitura /
 * PlcTransacaoNaoAplica de cada metodo.
 */
public class PlcBaseFacadeImpl {

	private static final Logger log = Logger.getLogger(PlcBaseFacadeImpl.class);

	protected static Logger logModelo = Logger.getLogger("com.elrator.jcompany.log.modelo");

	protected static Logger logAdvertencia = Logger.getLogger("com.elrator.jcompany.log.advertencia");

	/** Operacoes do resultado de verificaOperacao (gravacao tabular) */
	public static final String OPERACAO_INCLUI = "I";
	public static final String OPERACAO_ALTERA = "A";
	public static final String OPERACAO_EXCLUI = "E";
	public static final String OPERACAO_NENHUMA = "N";

	/** Propriedade da entidade que marca, na gravacao tabular, o registro a excluir ("S") */
	public static final String PROP_IND_EXCLUSAO = "indExcPlc";

	public PlcBaseFacadeImpl() {
	}

	/**
	 * Associa o contexto a thread corrente. Um contexto nulo mantem o ja associado.
	 */
	@PlcTransacaoNaoAplica
	protected void setContext(PlcBaseContextVO context) {
		if (context != null) {
			PlcContextManager.setContextVO(context);
		}
	}

	/**
	 * @return contexto associado a thread corrente (ou nulo)
	 */
	@PlcTransacaoNaoAplica
	protected PlcBaseContextVO getContext() {
		return PlcContextManager.getContextVO();
	}

	/**
	 * BO da classe de BO ou de entidade informada.
	 */
	@PlcTransacaoNaoAplica
	protected IPlcBO getBO(Class classeBOouVO) throws PlcException {
		return PlcModeloLocator.getInstance().get(classeBOouVO);
	}

	/**
	 * DAO da classe de DAO ou de entidade informada.
	 */
	@PlcTransacaoNaoAplica
	protected IPlcDAO getDAO(Class classeDAOouVO) throws PlcException {
		return PlcPersistenciaLocator.getInstance().get(classeDAOouVO);
	}

	/**
	 * Otimizacao de update: pedida pelo DAO (contexto com updateOtimiza "S").
	 */
	@PlcTransacaoNaoAplica
	protected boolean isOtimizaUpdate(PlcBaseVO vo) throws PlcException {
		return getDAO(vo.getClass()).isOtimizaUpdate();
	}

	/**
	 * Executa por reflexao um metodo de BO.
	 * 
	 * @param context contexto da requisicao (associado a thread)
	 * @param classeBO classe do BO (obtido do PlcModeloLocator)
	 * @param nomeMetodo nome do metodo publico do BO
	 * @param parametros argumentos; os tipos sao os das classes dos argumentos (argumento nulo casa
	 * com qualquer tipo nao primitivo)
	 * @param abreTransacao true para executar em uma transacao de gravacao propria (ou aninhada na
	 * ja aberta); false para executar na transacao corrente, se houver
	 * @return retorno do metodo
	 */
	@PlcTransacaoNaoAplica
	protected Object executaOperacao(PlcBaseContextVO context, Class classeBO, String nomeMetodo, Object[] parametros, boolean abreTransacao) throws PlcException {
		setContext(context);
		IPlcBO bo = getBO(classeBO);
		if (parametros == null) {
			parametros = new Object[0];
		}
		Method metodo = procuraMetodo(bo.getClass(), nomeMetodo, parametros);
		if (metodo == null) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"executaOperacao",
					"metodo " + nomeMetodo + " com " + parametros.length + " argumentos inexistente em " + bo.getClass().getName()});
		}
		PlcHibernateManagerLocator gerenciador = PlcHibernateManagerLocator.getInstance();
		if (abreTransacao) {
			gerenciador.iniciaTransacao(true);
		}
		try {
			Object ret = metodo.invoke(bo, parametros);
			if (abreTransacao) {
				gerenciador.confirmaTransacao();
			}
			return ret;
		} catch (InvocationTargetException e) {
			if (abreTransacao) {
				gerenciador.desfazTransacao();
			}
			Throwable causa = e.getTargetException();
			if (causa instanceof PlcException) {
				throw (PlcException) causa;
			}
			throw new PlcException("jcompany.erro.generico", new Object[]{nomeMetodo, causa}, causa, log);
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			if (abreTransacao) {
				gerenciador.desfazTransacao();
			}
			throw new PlcException("jcompany.erro.generico", new Object[]{nomeMetodo, e}, e, log);
		}
	}

	private Method procuraMetodo(Class classe, String nome, Object[] parametros) {
		for (Method m : classe.getMethods()) {
			if (!m.getName().equals(nome) || m.getParameterTypes().length != parametros.length) {
				continue;
			}
			Class[] tipos = m.getParameterTypes();
			boolean compativel = true;
			for (int i = 0; i < tipos.length && compativel; i++) {
				if (parametros[i] == null) {
					compativel = !tipos[i].isPrimitive();
				} else {
					compativel = ClassUtils.primitiveToWrapper(tipos[i]).isAssignableFrom(parametros[i].getClass());
				}
			}
			if (compativel) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Decide a operacao da gravacao tabular para um item da lista.
	 * <ul>
	 * <li>"E" - item marcado para exclusao (propriedade indExcPlc "S") e ja gravado;</li>
	 * <li>"N" - item marcado para exclusao ainda nao gravado, ou sem alteracao em relacao ao anterior
	 * quando ha otimizacao de update (nada a fazer);</li>
	 * <li>"I" - item sem identificador;</li>
	 * <li>"A" - demais itens.</li>
	 * </ul>
	 * 
	 * @param vo item da lista corrente
	 * @param listaAnt lista anterior (pode ser nula)
	 * @return [0] operacao, [1] item correspondente (mesmo identificador) da lista anterior, ou nulo
	 */
	@PlcTransacaoNaoAplica
	protected Object[] verificaOperacao(PlcBaseVO vo, List listaAnt) throws PlcException {
		try {
			PlcBaseVO voAnt = null;
			if (vo.getId() != null && listaAnt != null) {
				for (Iterator i = listaAnt.iterator(); i.hasNext();) {
					PlcBaseVO item = (PlcBaseVO) i.next();
					if (item != null && item != vo && vo.getId().equals(item.getId())) {
						voAnt = item;
						break;
					}
				}
			}
			boolean marcadoExclusao = PropertyUtils.isReadable(vo, PROP_IND_EXCLUSAO)
					&& "S".equals(String.valueOf(PropertyUtils.getProperty(vo, PROP_IND_EXCLUSAO)));
			String operacao;
			if (marcadoExclusao) {
				operacao = vo.getId() == null ? OPERACAO_NENHUMA : OPERACAO_EXCLUI;
			} else if (vo.getId() == null) {
				operacao = OPERACAO_INCLUI;
			} else if (voAnt != null && isOtimizaUpdate(vo) && semAlteracao(vo, voAnt)) {
				operacao = OPERACAO_NENHUMA;
			} else {
				operacao = OPERACAO_ALTERA;
			}
			return new Object[]{operacao, voAnt};
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"verificaOperacao", e}, e, log);
		}
	}

	/**
	 * @return true se as propriedades simples (texto, numeros, datas, logicos) sao iguais
	 */
	private boolean semAlteracao(PlcBaseVO vo, PlcBaseVO voAnt) throws Exception {
		java.beans.PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(vo);
		for (java.beans.PropertyDescriptor prop : props) {
			Class tipo = prop.getPropertyType();
			if (tipo == null || prop.getReadMethod() == null) {
				continue;
			}
			if (tipo.isPrimitive() || Number.class.isAssignableFrom(tipo) || tipo == String.class
					|| tipo == Boolean.class || java.util.Date.class.isAssignableFrom(tipo)) {
				Object v1 = PropertyUtils.getProperty(vo, prop.getName());
				Object v2 = PropertyUtils.getProperty(voAnt, prop.getName());
				if (v1 == null ? v2 != null : !v1.equals(v2)) {
					return false;
				}
			}
		}
		return true;
	}
}

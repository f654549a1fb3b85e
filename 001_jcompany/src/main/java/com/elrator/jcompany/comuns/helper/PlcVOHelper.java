package com.elrator.jcompany.comuns.helper;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Rotinas utilitarias sobre Value Objects (entidades) e seus nomes.
 */
public class PlcVOHelper {

	private static final Logger log = Logger.getLogger(PlcVOHelper.class);

	/**
	 * Propriedade de situacao das entidades com historico/exclusao logica.
	 */
	public static final String PROP_SITUACAO = "sitHistoricoPlc";

	private static final PlcVOHelper INSTANCE = new PlcVOHelper();

	private PlcVOHelper() {
	}

	public static PlcVOHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * @param nomeClasse nome completo (ex.: com.app.vo.UfVO)
	 * @return o nome sem o pacote (ex.: UfVO)
	 * @throws PlcException para nome nulo
	 */
	public String obtemNomeClasseSemPacote(String nomeClasse) throws PlcException {
		if (nomeClasse == null) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"obtemNomeClasseSemPacote", "nome de classe nulo"});
		}
		return nomeClasse.substring(nomeClasse.lastIndexOf('.') + 1);
	}

	/**
	 * Nome de propriedade padrao para uma classe: nome sem pacote com a inicial minuscula, mantido
	 * o sufixo (ex.: com.app.vo.EnderecoVO -> enderecoVO).
	 * 
	 * @param nomeClasse nome completo da classe
	 * @return o nome de propriedade
	 */
	public String getNomePropPadraoComSufixo(String nomeClasse) {
		String simples = nomeClasse.substring(nomeClasse.lastIndexOf('.') + 1).trim();
		if (simples.length() == 0) {
			return simples;
		}
		return Character.toLowerCase(simples.charAt(0)) + simples.substring(1);
	}

	/**
	 * Atribui a situacao a entidade e a todos os seus detalhes (colecoes de entidades, em qualquer
	 * profundidade) que possuam a propriedade de situacao (sitHistoricoPlc). Usado na exclusao
	 * logica ("I" = inativo).
	 * 
	 * @param context contexto da requisicao (usado apenas para log)
	 * @param vo entidade mestre
	 * @param situacao nova situacao
	 * @throws PlcException em falha ao ler ou gravar propriedades
	 */
	public void atualizaSituacaoTodos(PlcBaseContextVO context, PlcBaseVO vo, String situacao) throws PlcException {
		if (vo == null) {
			return;
		}
		if (log.isDebugEnabled()) {
			log.debug("Atualizando situacao para " + situacao + " em " + vo.getClass().getName()
					+ (context != null ? " (acao " + context.getAcaoOriginal() + ")" : ""));
		}
		try {
			atualizaSituacao(vo, situacao, new IdentityHashMap<Object, Object>());
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"atualizaSituacaoTodos", e}, e, log);
		}
	}

	private void atualizaSituacao(PlcBaseVO vo, String situacao, Map<Object, Object> visitados) throws Exception {
		if (visitados.containsKey(vo)) {
			return;
		}
		visitados.put(vo, vo);

		if (PropertyUtils.isWriteable(vo, PROP_SITUACAO)) {
			PropertyUtils.setProperty(vo, PROP_SITUACAO, situacao);
		}

		for (PropertyDescriptor prop : PropertyUtils.getPropertyDescriptors(vo)) {
			if (prop.getReadMethod() == null || !Collection.class.isAssignableFrom(prop.getPropertyType())) {
				continue;
			}
			Object colecao = PropertyUtils.getProperty(vo, prop.getName());
			if (colecao == null) {
				continue;
			}
			for (Object item : (Collection) colecao) {
				if (item instanceof PlcBaseVO) {
					atualizaSituacao((PlcBaseVO) item, situacao, visitados);
				}
			}
		}
	}
}

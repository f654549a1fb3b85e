package com.elrator.jcompany.comuns.helper;

import com.elrator.jcompany.comuns.anotacao.PlcEntidade;
import com.elrator.jcompany.comuns.anotacao.PlcFabrica;
import com.elrator.jcompany.comuns.anotacao.PlcImplementacao;

import java.lang.annotation.Annotation;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Leitura das anotacoes do jCompany nas entidades e dependencias.
 */
public class PlcAnotacaoHelper {

	private static final Logger log = Logger.getLogger(PlcAnotacaoHelper.class);

	/**
	 * Nome da fabrica de persistencia usada pelas entidades sem @PlcFabrica.
	 */
	public static final String FABRICA_PADRAO = "default";

	private static final PlcAnotacaoHelper INSTANCE = new PlcAnotacaoHelper();

	private PlcAnotacaoHelper() {
	}

	public static PlcAnotacaoHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Devolve o nome da fabrica de persistencia da entidade, lido de @PlcFabrica na classe ou em
	 * suas superclasses.
	 * 
	 * @param classe entidade (pode ser nula)
	 * @return o nome declarado ou FABRICA_PADRAO
	 */
	public String getFabricaNome(Class classe) {
		String nome = getFabricaDeclarada(classe);
		if (nome != null) {
			return nome;
		}
		if (log.isDebugEnabled()) {
			log.debug("Classe " + (classe == null ? null : classe.getName()) + " sem @PlcFabrica. Usando fabrica " + FABRICA_PADRAO);
		}
		return FABRICA_PADRAO;
	}

	/**
	 * @return o nome (nao vazio) declarado em @PlcFabrica na classe ou em suas superclasses, ou
	 * nulo se nenhuma o declara
	 */
	public String getFabricaDeclarada(Class classe) {
		for (Class c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			PlcFabrica fabrica = (PlcFabrica) c.getAnnotation(PlcFabrica.class);
			if (fabrica != null && StringUtils.isNotBlank(fabrica.nome())) {
				return fabrica.nome();
			}
		}
		return null;
	}

	/**
	 * @param implementacao anotacao da dependencia (pode ser nula)
	 * @return array de 2 posicoes: [0] classe de implementacao, [1] classe fabrica; posicoes nao
	 * informadas ficam nulas. Se a implementacao for informada, a fabrica e ignorada.
	 */
	public Class[] getClasseImplementacao(PlcImplementacao implementacao) {
		Class[] classes = new Class[2];
		if (implementacao == null) {
			return classes;
		}
		if (implementacao.classe() != null && implementacao.classe() != Void.class) {
			classes[0] = implementacao.classe();
		} else if (implementacao.fabrica() != null && implementacao.fabrica() != Void.class) {
			classes[1] = implementacao.fabrica();
		}
		return classes;
	}

	/**
	 * @return true se a entidade declara @PlcEntidade(exclusaoLogica=true)
	 */
	public boolean temAnotacaoParaExclusaoLogica(Class classe) {
		PlcEntidade entidade = procuraAnotacao(classe, PlcEntidade.class);
		return entidade != null && entidade.exclusaoLogica();
	}

	/**
	 * @return true se a entidade declara @PlcEntidade(detalheSomenteLeitura=true)
	 */
	public boolean temDetalheSomenteLeitura(Class classe) {
		PlcEntidade entidade = procuraAnotacao(classe, PlcEntidade.class);
		return entidade != null && entidade.detalheSomenteLeitura();
	}

	/**
	 * @return a anotacao do tipo informado na classe ou na superclasse mais proxima que a declara,
	 * ou nulo se nenhuma a declara
	 */
	public <A extends Annotation> A procuraAnotacao(Class classe, Class<A> tipo) {
		for (Class<?> c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			A anotacao = c.getAnnotation(tipo);
			if (anotacao != null) {
				return anotacao;
			}
		}
		return null;
	}
}

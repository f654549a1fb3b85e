package com.elrator.jcompany.comuns.helper;

import com.elrator.jcompany.comuns.anotacao.PlcEntidade;
import com.elrator.jcompany.comuns.anotacao.PlcFabrica;
import com.elrator.jcompany.comuns.anotacao.PlcImplementacao;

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
		for (Class c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			PlcFabrica fabrica = (PlcFabrica) c.getAnnotation(PlcFabrica.class);
			if (fabrica != null && StringUtils.isNotBlank(fabrica.nome())) {
				return fabrica.nome();
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Classe " + (classe == null ? null : classe.getName()) + " sem @PlcFabrica. Usando fabrica " + FABRICA_PADRAO);
		}
		return FABRICA_PADRAO;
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
		PlcEntidade entidade = getEntidade(classe);
		return entidade != null && entidade.exclusaoLogica();
	}

	/**
	 * @return true se a entidade declara @PlcEntidade(detalheSomenteLeitura=true)
	 */
	public boolean temDetalheSomenteLeitura(Class classe) {
		PlcEntidade entidade = getEntidade(classe);
		return entidade != null && entidade.detalheSomenteLeitura();
	}

	private PlcEntidade getEntidade(Class classe) {
		for (Class c = classe; c != null && c != Object.class; c = c.getSuperclass()) {
			PlcEntidade entidade = (PlcEntidade) c.getAnnotation(PlcEntidade.class);
			if (entidade != null) {
				return entidade;
			}
		}
		return null;
	}
}

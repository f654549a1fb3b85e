package com.elrator.jcompany.config.comuns.colaboracao;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Argumento de pesquisa de detalhes. Os nomes das constantes de {@link Operador} e
 * {@link Formato} (via toString) são os valores gravados em PlcArgVO.
 */
@Documented
@Target( {} )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcConfigArgumentoDetalhe {

	/**
	 * Operadores de comparação de um argumento.
	 */
	public enum Operador {
		IGUAL_A
	}

	/**
	 * Formatos do valor textual de um argumento.
	 */
	public enum Formato {
		STRING,
		LONG,
		DATE,
		BIGDECIMAL,
		BOOLEAN
	}

}

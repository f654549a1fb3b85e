package com.elrator.jcompany.config.comuns.colaboracao;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Navegador (paginação) de um detalhe.
 */
@Documented
@Target( {} )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcConfigNavegadorDetalhe {

	/**
	 * Tipos de navegação dinâmica.
	 */
	public enum DinamicoTipo {
		DINAMIC_NUMREGISTRO,
		DINAMICO_AMBOS
	}

	/**
	 * Registros por página do detalhe.
	 */
	int numPorPagina() default 10;

}

package com.elrator.jcompany.config.dominio;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Agregação de domínio de um caso de uso: entidade raiz, lógica padrão, classes de lookup e
 * detalhes. Declarada no package-info do pacote do caso de uso, sob um pacote de configuração
 * da aplicação (ver PlcConfigHelper.get(String, Class)).
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcConfigGrupoAgregacao {

	/**
	 * Padrão (lógica) do caso de uso, ex.: "crud", "tabular", "mestredetalhe".
	 */
	@Documented
	@Target( {} )
	@Retention(RetentionPolicy.RUNTIME)
	public @interface PlcConfigPadrao {

		String logica();

	}

	Class entidade();

	PlcConfigPadrao padrao();

	/**
	 * Classes de lookup, no formato "pacote.Classe" ou "pacote.Classe#campoOrdenacao".
	 */
	String[] classesLookup() default {};

	PlcConfigDetalhe[] detalhes() default {};

}

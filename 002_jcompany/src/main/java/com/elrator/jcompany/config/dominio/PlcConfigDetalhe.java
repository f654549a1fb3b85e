package com.elrator.jcompany.config.dominio;

import com.elrator.jcompany.config.comuns.colaboracao.PlcConfigNavegadorDetalhe;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Detalhe de uma agregação: classe, coleção no mestre e opções de edição.
 */
@Documented
@Target( {} )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcConfigDetalhe {

	Class classe();

	/**
	 * Nome da coleção do detalhe na entidade mestre.
	 */
	String nomeColecao();

	/**
	 * Quantidade de linhas novas oferecidas.
	 */
	int numNovos() default 0;

	/**
	 * Propriedade cujo valor vazio faz a linha ser desprezada.
	 */
	String propReferenciaDesprezar() default "";

	/**
	 * Cardinalidade, ex.: "0..*", "1..*".
	 */
	String cardinalidade() default "";

	/**
	 * true: o valor zero é significativo (a linha com zero não é desprezada).
	 */
	boolean zeroSignificativo() default false;

	Class comparator() default Object.class;

	boolean testaDuplicata() default false;

	boolean porDemanda() default false;

	boolean porDemandaAutomatico() default false;

	/**
	 * Sub-detalhe; com classe Object, o detalhe não tem sub-detalhe.
	 */
	PlcConfigSubDetalhe subDetalhe() default @PlcConfigSubDetalhe;

	PlcConfigNavegadorDetalhe navegador() default @PlcConfigNavegadorDetalhe;

}

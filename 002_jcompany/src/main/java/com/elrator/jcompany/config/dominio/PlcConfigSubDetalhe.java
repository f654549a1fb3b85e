package com.elrator.jcompany.config.dominio;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sub-detalhe de um detalhe. A classe Object (padrão) indica que não há sub-detalhe.
 */
@Documented
@Target( {} )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcConfigSubDetalhe {

	Class classe() default Object.class;

	String nomeColecao() default "";

	String propReferenciaDesprezar() default "";

	boolean zeroSignificativo() default false;

	int numNovos() default 0;

	String cardinalidade() default "";

}

package com.elrator.jcompany.comuns.anotacao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declara a chave natural (chave primaria de negocio) de uma entidade.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlcChavePrimaria {

	/**
	 * Classe que contem as propriedades da chave (pode ser a propria entidade ou uma superclasse dela).
	 */
	Class classe();

	/**
	 * Nomes das propriedades que compoem a chave, na ordem.
	 */
	String[] propriedades() default {};
}

package com.elrator.jcompany.comuns.anotacao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Metadados de apresentacao e comportamento de uma entidade.
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlcEntidade {

	/**
	 * Titulo da entidade, usado em mensagens de validacao de detalhes.
	 */
	String titulo() default "";

	/**
	 * Indica que a entidade e exibida no explorer somente por sua recursividade (arvore).
	 */
	boolean recursividadeSomente() default false;

	/**
	 * Indica que a exclusao da entidade e logica (situacao "I") e nao fisica.
	 */
	boolean exclusaoLogica() default false;

	/**
	 * Indica que a entidade, quando usada como detalhe, e somente para leitura.
	 */
	boolean detalheSomenteLeitura() default false;
}

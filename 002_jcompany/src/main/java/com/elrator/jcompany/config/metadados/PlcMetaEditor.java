package com.elrator.jcompany.config.metadados;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Rótulo e descrição de uma anotação de configuração, para exibição em editores.
 */
@Documented
@Target( { ElementType.ANNOTATION_TYPE } )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcMetaEditor {

	String rotulo();

	String descricao();

	/**
	 * Tecnologias a que a configuração se restringe. Vazio: sem restrição.
	 */
	Restricao[] restricoes() default {};

}

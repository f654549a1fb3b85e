package com.elrator.jcompany.comuns.anotacao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indica, para uma dependencia declarada por interface (atributo, parametro de construtor ou tipo),
 * a classe de implementacao a instanciar ou a classe fabrica que a fornece. Informar uma das duas;
 * se ambas forem informadas, a classe de implementacao prevalece.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD, ElementType.TYPE})
public @interface PlcImplementacao {

	/**
	 * Classe de implementacao. Void.class significa nao informada.
	 */
	Class classe() default Void.class;

	/**
	 * Classe fabrica que fornece a implementacao. Void.class significa nao informada.
	 */
	Class fabrica() default Void.class;
}

package com.elrator.jcompany.comuns.anotacao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indica o nome da fabrica de persistencia (unidade de persistencia) que atende a entidade.
 * Entidades sem esta anotacao usam a fabrica padrao (ver PlcAnotacaoHelper.FABRICA_PADRAO).
 * Exemplo: @PlcFabrica(nome="jsecurityPlc")
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PlcFabrica {

	/**
	 * Nome da fabrica de persistencia.
	 */
	String nome();
}

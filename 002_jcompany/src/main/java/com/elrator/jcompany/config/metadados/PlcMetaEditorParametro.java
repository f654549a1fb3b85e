package com.elrator.jcompany.config.metadados;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Rótulo e descrição de um membro de uma anotação de configuração, para exibição em editores.
 */
@Documented
@Target( { ElementType.METHOD } )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcMetaEditorParametro {

	String rotulo();

	String descricao();

}

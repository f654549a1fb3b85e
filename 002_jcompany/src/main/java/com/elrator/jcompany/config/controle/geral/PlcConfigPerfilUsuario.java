/*
 * Package-level runtime annotation naming a default value-object class and a default
 * implementation class for user profiles.
 */
package com.elrator.jcompany.config.controle.geral;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcConfigPerfilUsuario {
	
	// Neither element has a default, so each use must supply both.
	public Class voPadrao();
		
	public Class implementacaoPadrao();
			
}

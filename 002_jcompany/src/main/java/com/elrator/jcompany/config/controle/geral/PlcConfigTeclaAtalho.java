/*
 * Declares package-level, runtime-visible hot-key settings for five form actions, registered as an
 * application-wide root configuration for the control layer with editor labels.
 */
package com.elrator.jcompany.config.controle.geral;

import com.elrator.jcompany.config.metadados.PlcMetaConfig;
import com.elrator.jcompany.config.metadados.PlcMetaEditor;
import com.elrator.jcompany.config.metadados.PlcMetaEditorParametro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;


@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Tecla de Atalho", descricao="Configurações globais de teclas de atalho (Hot Keys)")
public @interface PlcConfigTeclaAtalho {

	
	// Every action except save defaults to the same "#" string; only save has a concrete default
	// key, F12.
	@PlcMetaEditorParametro(rotulo="Incluir", descricao="Define tecla de atalho para inclusão")
	String incluirHotKey() default "#";

	// The values are plain strings; nothing here checks that a key is valid or that two actions
	// get different keys.
	@PlcMetaEditorParametro(rotulo="Gravar", descricao="Define tecla de atalho para gravação")	
	String gravarHotKey() default "F12";

	@PlcMetaEditorParametro(rotulo="Abrir", descricao="Define tecla de atalho para recuperação")		
	String abrirHotKey() default "#";

	@PlcMetaEditorParametro(rotulo="Pesquisar", descricao="Define tecla de atalho para localização")		
	String pesquisarHotKey() default "#";

	@PlcMetaEditorParametro(rotulo="Imprimir", descricao="Define tecla de atalho para impressão")		
	String imprimirHotKey() default "#";

}

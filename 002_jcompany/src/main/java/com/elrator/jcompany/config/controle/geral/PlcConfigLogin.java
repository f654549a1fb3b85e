/*
 * Holds one switch, as a package annotation read at runtime, that chooses whether
 * container-authenticated users are authorized through jSecurity. The meta-annotations mark it as
 * a root application setting of the control layer.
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

/**
 * Autorização dos usuários autenticados pelo container (chave "jsecurityUsa": "S"/"N").
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Login", descricao="Configurações globais de autenticação e autorização")
public @interface PlcConfigLogin {

	// False by default, so profile loading and resource authorization through jSecurity stay off
	// unless this is set to true.
	@PlcMetaEditorParametro(rotulo="Usa jSecurity", descricao="Carrega o perfil e autoriza os recursos pelo jSecurity")
	boolean jsecurityUsa() default false;

}

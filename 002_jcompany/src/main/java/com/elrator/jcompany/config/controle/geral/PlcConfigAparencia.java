/*
 * Carries the default skin and layout names as a package annotation kept at runtime for
 * reflection. The two strings are read separately, and the meta-annotations file it as a root,
 * application-scope, control-layer setting.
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
 * Pele e layout padrão da aplicação (chaves "peleAplicacao" e "layoutAplicacao" quando o web.xml não as declara; vazio = não informado).
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Aparência", descricao="Configurações globais de pele e layout")
public @interface PlcConfigAparencia {

	// The member name differs from its key: pele supplies peleAplicacao, and layout supplies
	// layoutAplicacao.
	@PlcMetaEditorParametro(rotulo="Pele", descricao="Pele (skin) padrão da aplicação")
	String pele() default "";

	@PlcMetaEditorParametro(rotulo="Layout", descricao="Layout padrão da aplicação")
	String layout() default "";

}

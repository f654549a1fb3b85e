/*
 * Holds three help URLs for the application as a package annotation kept for runtime reflection.
 * Each URL is an independent string, and the meta-annotations file the annotation among the root
 * application settings of the control layer shown to editors.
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
 * Endereços da ajuda on-line (chaves "urlAjudaConceito", "urlAjudaOperacao" e "urlAjudaGlossario"; vazio = sem ajuda).
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Ajuda", descricao="Configurações globais do painel de ajuda")
public @interface PlcConfigAjuda {

	// The three members are independent: setting only this one leaves operation help and glossary
	// at their empty defaults.
	@PlcMetaEditorParametro(rotulo="Ajuda Conceitual", descricao="URL da ajuda conceitual")
	String urlAjudaConceito() default "";

	@PlcMetaEditorParametro(rotulo="Ajuda de Operação", descricao="URL da ajuda de operação")
	String urlAjudaOperacao() default "";

	@PlcMetaEditorParametro(rotulo="Glossário", descricao="URL do glossário")
	String urlAjudaGlossario() default "";

}

/*
 * Records, on a package and readable at runtime, the single physical directory where generated
 * html, xls and csv reports are written. The meta-annotations make it a root application setting
 * of the control layer with an editor label.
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
 * Diretório estático auxiliar: relatórios html/xls/csv são gravados nele e servidos por outra raiz web (chave "dirBaseRel"; vazio = não informado).
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Diretório Estático Auxiliar", descricao="Diretório servido por outra raiz web, onde são gravados arquivos gerados")
public @interface PlcConfigDirEstaticoAuxiliar {

	// Expects a physical directory path, as its editor description says, and has no default
	// location.
	@PlcMetaEditorParametro(rotulo="Diretório de Relatórios", descricao="Diretório físico onde os relatórios gerados são gravados")
	String dirBaseRel() default "";

}

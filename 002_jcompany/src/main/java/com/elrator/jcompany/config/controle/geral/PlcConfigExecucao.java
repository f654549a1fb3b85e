/*
 * Bundles two unrelated application-wide switches, execution mode and usage monitoring, into one
 * package annotation retained for runtime reflection. The meta-annotations mark it as a root
 * control-layer setting for editors.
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
 * Modo de execução (chave "modoExecucao": "P" produção, "D" desenvolvimento) e monitoração de uso (chave "monitorUsa": "S"/"N").
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Execução", descricao="Configurações globais do modo de execução")
public @interface PlcConfigExecucao {

	// The default "P" means production; any other string, such as "D", makes the application show
	// development information.
	@PlcMetaEditorParametro(rotulo="Modo de Execução", descricao="P para produção; outro valor exibe informações de desenvolvimento")
	String modoExecucao() default "P";

	// Off by default, so no per-request usage statistics are sent unless this is set to true.
	@PlcMetaEditorParametro(rotulo="Usa Monitor", descricao="Envia estatísticas de uso de cada requisição ao monitor")
	boolean monitorUsa() default false;

}

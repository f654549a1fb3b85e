/*
 * Stores the BIRT engine home directory as a package annotation retained for runtime reflection.
 * Its meta-annotations file it as a root application setting of the control layer.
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
 * Geração de relatórios (chave "dirBaseBirt": diretório do engine BIRT; vazio = não informado).
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Impressão", descricao="Configurações globais de geração de relatórios")
public @interface PlcConfigImpressao {

	// Defaults to empty; a real value is the engine's base directory on disk.
	@PlcMetaEditorParametro(rotulo="Diretório BIRT", descricao="Diretório base (engine home) do BIRT")
	String dirBaseBirt() default "";

}

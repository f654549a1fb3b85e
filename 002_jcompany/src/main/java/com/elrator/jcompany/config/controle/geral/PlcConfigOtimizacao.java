/*
 * Declares package-level, runtime-visible switches for performance options of the control layer,
 * registered as an application-wide root configuration whose editor shows the given labels and
 * descriptions.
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
@PlcMetaEditor(rotulo="Otimização", descricao="Configurações globais para otimizações de performance diversas")
public @interface PlcConfigOtimizacao {

	// Both specific-file switches default to false, so a package that applies the annotation bare
	// leaves them off.
	@PlcMetaEditorParametro(rotulo="JavaScript Específico", descricao="Define o uso de javascript específico")
	boolean javascriptEspecificoUsa() default false;
		
	@PlcMetaEditorParametro(rotulo="CSS Específico", descricao="Define o uso de css específico")
	boolean cssEspecificoUsa() default false;

	 @PlcMetaEditorParametro(rotulo="Timeout", descricao="Define o tempo para manutenção inativa do usuário logado")	 	
	 int timeoutAutenticados() default 1800;
	

	// This switch and the menu switch below default to true, so they stay on unless a package sets
	// them to false.
	@PlcMetaEditorParametro(rotulo="Otimiza Arquivo Anexado", descricao="Define uso de otimização para arquivos anexados")
	boolean arquivoAnexadoOtimiza() default true;

	
	@PlcMetaEditorParametro(rotulo="Menu Específico", descricao="Define uso de menu específico")
	boolean jsMenuEspecificoUsa() default true;

}

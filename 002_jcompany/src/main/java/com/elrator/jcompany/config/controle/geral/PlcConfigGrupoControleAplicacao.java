package com.elrator.jcompany.config.controle.geral;

import com.elrator.jcompany.config.comuns.PlcConfigService;
import com.elrator.jcompany.config.metadados.PlcMetaConfig;
import com.elrator.jcompany.config.metadados.PlcMetaEditor;
import com.elrator.jcompany.config.metadados.PlcMetaEditorParametro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Grupo de configurações de controle da aplicação: módulos e serviços de controle substituídos
 * (IoC). Declarado no package-info de um pacote de configuração da aplicação.
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Controle da Aplicação", descricao="Módulos e serviços de controle da aplicação")
public @interface PlcConfigGrupoControleAplicacao {

	/**
	 * Serviços de controle a substituir: o localizador instancia classeAlternativa
	 * no lugar de classeReferencia.
	 */
	@Documented
	@Target( {} )
	@Retention(RetentionPolicy.RUNTIME)
	public @interface PlcConfigControleIoC {

		PlcConfigService[] service() default {};

	}

	@PlcMetaEditorParametro(rotulo="Módulos", descricao="Módulos da aplicação")
	PlcConfigModulo[] modulos() default {};

	@PlcMetaEditorParametro(rotulo="IoC de Controle", descricao="Serviços de controle substituídos")
	PlcConfigControleIoC controleIoC() default @PlcConfigControleIoC;

}

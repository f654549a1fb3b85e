package com.elrator.jcompany.config.comuns;

import com.elrator.jcompany.config.metadados.PlcMetaConfig;
import com.elrator.jcompany.config.metadados.PlcMetaEditor;
import com.elrator.jcompany.config.metadados.PlcMetaEditorParametro;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Sufixos padrão dos nomes de classes. O nome da propriedade de uma entidade é o seu nome
 * simples, com inicial minúscula, cortado no sufixo (ex.: "PedidoEntity" dá "pedido").
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Sufixo de Classes", descricao="Sufixos padrão dos nomes de classes da aplicação")
public @interface PlcConfigSufixoClasse {

	// Must not be empty: callers cut the simple name at its first occurrence.
	@PlcMetaEditorParametro(rotulo="Entidade", descricao="Sufixo das classes de entidade")
	String entidade() default "Entity";

}

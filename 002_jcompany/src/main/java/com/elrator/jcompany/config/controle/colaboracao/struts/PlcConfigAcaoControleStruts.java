/*
 * Declares a runtime-retained annotation placed on packages that holds Struts-only controller
 * settings for maintenance and selection collaborations. Its meta-annotations mark it as a root
 * configuration of the control layer and give the editor a label, a description and a Struts
 * restriction.
 */
package com.elrator.jcompany.config.controle.colaboracao.struts;

import com.elrator.jcompany.config.metadados.PlcMetaConfig;
import com.elrator.jcompany.config.metadados.PlcMetaEditor;
import com.elrator.jcompany.config.metadados.PlcMetaEditorParametro;
import com.elrator.jcompany.config.metadados.Restricao;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PACKAGE)
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(
	raiz = true,
	escopo={PlcMetaConfig.Escopo.COLABORACAO_MANUTENCAO, PlcMetaConfig.Escopo.COLABORACAO_SELECAO},
	camada = PlcMetaConfig.Camada.CONTROLE
)

@PlcMetaEditor(
	rotulo="Controle Struts",
	descricao="Configurações para definição opções de controle para Ações implementadas com Struts",
	restricoes={Restricao.STRUTS}
)
public @interface PlcConfigAcaoControleStruts {
	
    // Defaults to the empty string when the package does not set it.
    @PlcMetaEditorParametro(
    	rotulo = "Form Bean Automático",
        descricao = "Nome de form bean a ser gerado dinamicamente"
    )
    String formBeanAutomatico() default "";        	
    
    // Defaults to an empty array, so leaving it out means no field is excluded.
    @PlcMetaEditorParametro(
        rotulo = "Prop. Despreza Transfere Beans",
        descricao = "Lista de campos, separados por vírgula, para serem desprezados no transfere beans"
    )
    String[] desprezaTransfereBeans() default {};
    
}

/*
 * Declares package-level, runtime-visible settings for input validation in the control layer:
 * which validation scheme is used, whether deletions are validated, and how fields in error are
 * marked. It is registered as an application-wide root configuration with editor labels.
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
@PlcMetaEditor(rotulo="Validação", descricao="Configurações globais de definição de lógicas de Validação de Entrada")
public @interface PlcConfigValidacao {

	
    @PlcMetaEditorParametro(rotulo="Usa Validação Unificada", descricao="Define o uso de validação unificada")
	boolean validacaoUnificadaUsa() default true;	

	@PlcMetaEditorParametro(rotulo="Nova Validação", descricao="Define se usa o esquema de validaçao nova com herança \"extends\"")	
	boolean validacaoNova() default true;	

	// Off by default, unlike the two scheme switches above, so deletion is not validated unless a
	// package turns it on.
	@PlcMetaEditorParametro(rotulo="Valida Exclusão", descricao="Indicar para que o jCompany use a validação em modo de exclusão")		
	boolean validaExclusaoUsa() default false;

	// Both marking values are plain strings, a CSS class name and an image path; nothing here
	// checks that they exist.
	@PlcMetaEditorParametro(rotulo="Estilo Marcação Erro", descricao="Indica o classe para marcação de campos errados")		
	String cssEstiloMarcacao() default "campoComErro";

	@PlcMetaEditorParametro(rotulo="Imagem de Validação", descricao="Indica a imagem para marcação de campos errados")		
	String validaImagemMarcacao() default "plc/midia/erro_li.gif";
	
	@PlcMetaEditorParametro(rotulo="Marcação Somente em Erros", descricao="Sempre exibe ícones de 'obrigatório'. Se true, somente irá exibí-los em uma eventual exceção.")		
	boolean mostraMarcacaoSomenteEmErros() default false;
	

}

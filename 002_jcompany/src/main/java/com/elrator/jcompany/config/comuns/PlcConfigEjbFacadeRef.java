/*
 * Declares, on a package, the two JNDI name parts of the model facade. Runtime retention lets code
 * read them by reflection, and the meta-annotations mark it as a root, application-wide,
 * control-layer setting labelled for editors.
 */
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
 * Referência JNDI da fachada EJB: o nome procurado é nomePrefixoJNDIApp + "/" + nomeFacadeApp.
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Referência EJB da Fachada", descricao="Nomes JNDI da fachada quando o modelo é implementado com EJB")
public @interface PlcConfigEjbFacadeRef {

	// This prefix is joined before the facade name with a slash. For example, prefix "app" and
	// facade "Fachada" give "app/Fachada".
	@PlcMetaEditorParametro(rotulo="Prefixo JNDI", descricao="Prefixo JNDI da aplicação")
	String nomePrefixoJNDIApp() default "";

	@PlcMetaEditorParametro(rotulo="Fachada", descricao="Nome da fachada no JNDI")
	String nomeFacadeApp() default "";

}

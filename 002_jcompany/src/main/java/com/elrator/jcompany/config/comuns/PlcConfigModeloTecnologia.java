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
 * Tecnologia da camada de modelo. Com ejbUsa=true a fachada é procurada em JNDI conforme
 * {@link PlcConfigEjbFacadeRef}, enquanto o container suportar EJB.
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Tecnologia do Modelo", descricao="Define a tecnologia de implementação da camada de modelo")
public @interface PlcConfigModeloTecnologia {

	@PlcMetaEditorParametro(rotulo="Usa EJB", descricao="Indica que a fachada do modelo é um EJB localizado via JNDI")
	boolean ejbUsa() default false;

}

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
 * Comportamentos globais da aplicação. Lidos por PlcConfigControleHelper como chaves
 * "detalheLembra" e "mestreLembra" ("S"/"N") quando o web.xml não as declara.
 */
@Documented
@Target( { ElementType.PACKAGE } )
@Retention(RetentionPolicy.RUNTIME)
@PlcMetaConfig(escopo=PlcMetaConfig.Escopo.APP, camada=PlcMetaConfig.Camada.CONTROLE, raiz=true)
@PlcMetaEditor(rotulo="Comportamento", descricao="Configurações globais de comportamento da aplicação")
public @interface PlcConfigComportamento {

	// true liga, para todas as colaborações, a lembrança dos detalhes entre requisições.
	@PlcMetaEditorParametro(rotulo="Detalhe Lembra", descricao="Mantém os detalhes do mestre entre requisições em todas as colaborações")
	boolean detalheLembra() default false;

	// false veta a lembrança do mestre mesmo quando o action-mapping a pede.
	@PlcMetaEditorParametro(rotulo="Mestre Lembra", descricao="Permite manter o mestre entre requisições, quando o action-mapping pedir")
	boolean mestreLembra() default true;

}

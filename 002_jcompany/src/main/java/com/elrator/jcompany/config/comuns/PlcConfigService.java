package com.elrator.jcompany.config.comuns;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Substituição de um serviço: onde classeReferencia for pedida ao localizador, classeAlternativa
 * é instanciada. Usado como elemento de listas de outras anotações.
 */
@Documented
@Target( {} )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcConfigService {

	Class classeReferencia();

	Class classeAlternativa();

}

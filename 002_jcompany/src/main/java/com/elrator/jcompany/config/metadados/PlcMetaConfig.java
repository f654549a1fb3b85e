package com.elrator.jcompany.config.metadados;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Metadados de uma anotação de configuração: escopo em que é declarada, camada a que se
 * aplica e se é uma configuração raiz (não aninhada em outra).
 */
@Documented
@Target( { ElementType.ANNOTATION_TYPE } )
@Retention(RetentionPolicy.RUNTIME)
public @interface PlcMetaConfig {

	/**
	 * Escopos de declaração de uma configuração.
	 */
	public enum Escopo {
		/** Global, para toda a aplicação */
		APP,
		/** Colaborações de manutenção (casos de uso) */
		COLABORACAO_MANUTENCAO,
		/** Colaborações de seleção */
		COLABORACAO_SELECAO
	}

	/**
	 * Camadas da arquitetura a que uma configuração se aplica.
	 */
	public enum Camada {
		CONTROLE
	}

	boolean raiz() default false;

	Escopo[] escopo();

	Camada camada();

}

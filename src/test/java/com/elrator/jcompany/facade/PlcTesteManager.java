/*
 * Hibernate manager for the "teste" factory, found through the class name that a context puts in
 * persistenciaServiceManagers. It lazily builds a single Ejb3Configuration for the in-memory H2
 * database named jcompany. That configuration registers the three test entities plus
 * META-INF/orm.xml and is cached for every later call.
 */
package com.elrator.jcompany.facade;

import java.util.Properties;

import org.hibernate.ejb.Ejb3Configuration;

import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateManager;

/**
 * Gerenciador da fabrica "teste" (entidades dos testes) no mesmo H2 da aplicacao, carregado pelo
 * nome informado em persistenciaServiceManagers do contexto.
 */
public class PlcTesteManager extends PlcBaseHibernateManager {

	/**
	 * Null until the first getConfiguracao, then reused.
	 */
	private Ejb3Configuration configuracao;

	public PlcTesteManager() {
		super("teste");
	}

	/**
	 * Reports the unit as available unconditionally.
	 */
	public synchronized boolean isUnidadeDisponivel() {
		return true;
	}

	public synchronized Ejb3Configuration getConfiguracao() {
		if (configuracao == null) {
			Properties props = new Properties();
			props.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
			// closes, so rows survive between connections for the JVM's life.
			props.setProperty("hibernate.connection.url", "jdbc:h2:mem:jcompany;DB_CLOSE_DELAY=-1");
			props.setProperty("hibernate.connection.username", "sa");
			props.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
			// "update" adds missing tables and columns without dropping the existing ones.
			props.setProperty("hibernate.hbm2ddl.auto", "update");
			configuracao = new Ejb3Configuration().addProperties(props).addAnnotatedClass(PlcDocumentoTesteVO.class)
					.addAnnotatedClass(PlcItemTesteVO.class).addAnnotatedClass(PlcSubItemTesteVO.class)
					.addResource("META-INF/orm.xml");
		}
		return configuracao;
	}
}

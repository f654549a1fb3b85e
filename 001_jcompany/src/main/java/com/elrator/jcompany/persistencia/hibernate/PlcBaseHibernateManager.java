package com.elrator.jcompany.persistencia.hibernate;

import com.elrator.jcompany.comuns.PlcException;

import java.util.HashMap;

import javax.persistence.EntityManagerFactory;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.hibernate.ejb.Ejb3Configuration;
import org.hibernate.ejb.HibernateEntityManagerFactory;

/**
 * Gerenciador de uma fabrica de persistencia (Hibernate EntityManager).<br>
 * 
 * Cada fabrica tem um nome (ver @PlcFabrica e PlcBaseContextVO.fabricaPlc) e e montada, na
 * primeira utilizacao, a partir da unidade de persistencia de mesmo nome em
 * META-INF/persistence.xml. Gerenciadores especificos (ex.: PlcJSecurityManager para
 * "jsecurityPlc") estendem esta classe informando o nome da fabrica no construtor e sao
 * registrados em PlcHibernateManagerLocator.setHibernateManagerClasse.
 */
public class PlcBaseHibernateManager {

	private static final Logger log = Logger.getLogger(PlcBaseHibernateManager.class);

	private final String nomeFabrica;

	private Ejb3Configuration configuracao;

	private EntityManagerFactory fabrica;

	/**
	 * @param nomeFabrica nome da fabrica, que e tambem o nome da unidade de persistencia
	 */
	public PlcBaseHibernateManager(String nomeFabrica) {
		this.nomeFabrica = nomeFabrica;
	}

	public String getNomeFabrica() {
		return nomeFabrica;
	}

	/**
	 * @return true se ha unidade de persistencia com o nome desta fabrica
	 */
	public synchronized boolean isUnidadeDisponivel() {
		if (configuracao != null) {
			return true;
		}
		Ejb3Configuration cfg = new Ejb3Configuration().configure(nomeFabrica, new HashMap());
		if (cfg != null) {
			configuracao = cfg;
			return true;
		}
		return false;
	}

	/**
	 * Configuracao Hibernate (mapeamentos, dialeto), lida da unidade de persistencia.
	 */
	public synchronized Ejb3Configuration getConfiguracao() throws PlcException {
		if (!isUnidadeDisponivel()) {
			throw new PlcException("jcompany.erros.persistencia.fabrica.inexistente", new Object[]{nomeFabrica});
		}
		return configuracao;
	}

	/**
	 * Fabrica de EntityManagers, montada na primeira chamada.
	 */
	public synchronized EntityManagerFactory getEntityManagerFactory() throws PlcException {
		if (fabrica == null) {
			Ejb3Configuration cfg = getConfiguracao();
			try {
				log.info("Montando fabrica de persistencia '" + nomeFabrica + "'");
				fabrica = cfg.buildEntityManagerFactory();
			} catch (RuntimeException e) {
				throw new PlcException("jcompany.erro.generico", new Object[]{"getEntityManagerFactory", e}, e, log);
			}
		}
		return fabrica;
	}

	/**
	 * Fabrica de sessoes Hibernate subjacente.
	 */
	public SessionFactory getSessionFactory() throws PlcException {
		return ((HibernateEntityManagerFactory) getEntityManagerFactory()).getSessionFactory();
	}

	/**
	 * Fecha a fabrica (ela sera montada de novo no proximo uso).
	 */
	public synchronized void fecha() {
		if (fabrica != null) {
			try {
				fabrica.close();
			} catch (RuntimeException e) {
				log.error("Erro ao fechar fabrica '" + nomeFabrica + "': " + e, e);
			}
			fabrica = null;
		}
	}
}

package com.elrator.jcompany.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;
import com.elrator.jcompany.persistencia.hibernate.service.PlcQBEHibernateService;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Localizador (singleton) de DAOs.<br>
 * 
 * get(classe) recebe a classe de um DAO (IPlcDAO), que e criado uma vez e guardado em cache, ou
 * a classe de uma entidade (ou nulo), para a qual vale o DAO padrao (generico, Hibernate).
 */
public class PlcPersistenciaLocator {

	private static final Logger log = Logger.getLogger(PlcPersistenciaLocator.class);

	private static final PlcPersistenciaLocator INSTANCE = new PlcPersistenciaLocator();

	private final Map<Class, IPlcDAO> cache = new HashMap<Class, IPlcDAO>();

	private IPlcDAO daoPadrao;

	private PlcPersistenciaLocator() {
	}

	public static PlcPersistenciaLocator getInstance() {
		return INSTANCE;
	}

	/**
	 * DAO da classe informada: a propria classe, se e um DAO; senao o DAO padrao.
	 */
	public IPlcDAO get(Class classeDAOouVO) throws PlcException {
		if (classeDAOouVO == null || !IPlcDAO.class.isAssignableFrom(classeDAOouVO)) {
			return getDaoPadrao();
		}
		synchronized (cache) {
			IPlcDAO dao = cache.get(classeDAOouVO);
			if (dao == null) {
				dao = criaDAO(classeDAOouVO);
				cache.put(classeDAOouVO, dao);
			}
			return dao;
		}
	}

	/**
	 * Cria o DAO: pelo construtor que recebe o servico QBE Hibernate, se existir, senao pelo
	 * construtor sem argumentos.
	 */
	private IPlcDAO criaDAO(Class classeDAO) throws PlcException {
		try {
			try {
				Constructor c = classeDAO.getConstructor(PlcQBEHibernateService.class);
				return (IPlcDAO) c.newInstance(new PlcQBEHibernateService());
			} catch (NoSuchMethodException e) {
				return (IPlcDAO) classeDAO.newInstance();
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"criaDAO " + classeDAO.getName(), e}, e, log);
		}
	}

	/**
	 * DAO padrao (generico): o definido em setDaoPadrao, ou o DAO Hibernate.
	 */
	public synchronized IPlcDAO getDaoPadrao() {
		if (daoPadrao == null) {
			daoPadrao = new PlcBaseHibernateDAO(new PlcQBEHibernateService());
		}
		return daoPadrao;
	}

	public synchronized void setDaoPadrao(IPlcDAO daoPadrao) {
		this.daoPadrao = daoPadrao;
	}

	/**
	 * Descarta os DAOs criados e o DAO padrao; serao criados de novo no proximo uso.
	 */
	public void limpaCache() {
		synchronized (cache) {
			cache.clear();
		}
		setDaoPadrao(null);
	}
}

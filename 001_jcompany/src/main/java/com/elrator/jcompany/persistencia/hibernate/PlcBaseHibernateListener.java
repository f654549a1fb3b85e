package com.elrator.jcompany.persistencia.hibernate;

import com.elrator.jcompany.persistencia.listener.PlcBasePersistenciaListener;

/**
 * Listener base de persistencia para Hibernate. Seu nome e a categoria de log dos listeners de
 * persistencia (ver PlcBasePersistenciaListener); o preenchimento dos dados de auditoria e feito
 * pelo listener de entidades JPA (PlcBaseEntityListener, declarado em META-INF/orm.xml).
 */
public class PlcBaseHibernateListener extends PlcBasePersistenciaListener {

	public PlcBaseHibernateListener() {
	}
}

package com.elrator.jcompany.persistencia.helper;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.hibernate.mapping.ManyToOne;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;

/**
 * Helper de persistencia: informacoes de mapeamento das classes. Especializado por API
 * (ex.: PlcJpaHelper).
 */
public class PlcPersistenceHelper {

	private static final Logger log = Logger.getLogger(PlcPersistenceHelper.class);

	protected PlcPersistenceHelper() {
	}

	/**
	 * Verifica se alguma propriedade do mapeamento e uma referencia muitos-para-um para a classe
	 * de nome informado.
	 * 
	 * @param pc mapeamento da classe
	 * @param name nome da classe referenciada
	 * @return true se ha referencia muitos-para-um
	 */
	public boolean referenciaComManyToOne(PersistentClass pc, String name) {
		if (pc == null || name == null) {
			return false;
		}
		for (Iterator i = pc.getPropertyClosureIterator(); i.hasNext();) {
			Property prop = (Property) i.next();
			if (prop.getValue() instanceof ManyToOne
					&& name.equals(((ManyToOne) prop.getValue()).getReferencedEntityName())) {
				if (log.isDebugEnabled()) {
					log.debug(pc.getEntityName() + "." + prop.getName() + " referencia " + name);
				}
				return true;
			}
		}
		return false;
	}
}

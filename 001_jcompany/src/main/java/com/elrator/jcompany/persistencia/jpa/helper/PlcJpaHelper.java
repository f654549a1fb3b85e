package com.elrator.jcompany.persistencia.jpa.helper;

import com.elrator.jcompany.persistencia.helper.PlcPersistenceHelper;

import org.apache.log4j.Logger;
import org.hibernate.ejb.Ejb3Configuration;
import org.hibernate.mapping.PersistentClass;

/**
 * Helper JPA <br>.
 * 
 * Fornece dados de mapeamento das classes. <br>
 * 
 */
public class PlcJpaHelper extends PlcPersistenceHelper{
	
	/**
	 * Instancia unica da classe (padrao Singleton).
	 */
	private static PlcJpaHelper INSTANCE = new PlcJpaHelper();
	
	/**
	 * Logger da classe.
	 */
	protected static Logger log = Logger.getLogger(PlcJpaHelper.class);
	
	/**
	 * Padrao Singleton: construtor privado de classe.
	 */
	private PlcJpaHelper() {
        super();
    }

	/**
	 * SINGLETON: metodo que retorna a instancia singleton da classe.
	 * 
	 * @return PlcJpaHelper Instancia singleton da classe. 
	 */
	public static PlcJpaHelper getInstance() {
		// The instance is created once when the class loads, and every call returns that same
		// object.
		return INSTANCE;
	}

	/* (non-Javadoc)
	 * @see com.elrator.jcompany.persistencia.helper.PlcPersistenceHelper#referenciaComManyToOne(org.hibernate.mapping.PersistentClass, java.lang.String)
	 */
	public boolean referenciaComManyToOne(PersistentClass pc, String name) {
		// Always false, whatever mapping or property name is passed.
		return false;
	}

	/**
	 * Verifica se VO tem propriedade <em>sitHistoricoPlc</em> mapeada.
	 * 
	 * @param cfg Configuracoes do Hibernate.
	 * @param classe Classe em questao que chamou a consulta.
	 * @return Flag que indica se tem ou nao a propriedade <em>sitHistoricoPlc</em>.
	 */
	public boolean temSitHistoricoPlcMapeado(
		Ejb3Configuration cfg, Class classe) {
		
		PersistentClass pc = cfg.getClassMapping(classe.getName());
		
		try{
			// getProperty throws when the property is not mapped, and that exception is the "not
			// mapped" answer. A null mapping from getClassMapping also ends as false, because the
			// call on it fails inside the try.
			pc.getProperty("sitHistoricoPlc");
			return true;
		}catch (Exception e) {
			return false;
		}

	}
}

package com.elrator.jcompany.persistencia.jpa.service;

import com.elrator.jcompany.persistencia.service.PlcQBEService;

import org.apache.log4j.Logger;

/**
 * Classe de servicos JPA para funcionalidade QBE (consultas dinamicas).<br>
 */
public class PlcQBEJpaService extends PlcQBEService{

	/**
	 * Logger da classe.
	 */
    protected static Logger log = Logger.getLogger(PlcQBEJpaService.class);
	
   
}

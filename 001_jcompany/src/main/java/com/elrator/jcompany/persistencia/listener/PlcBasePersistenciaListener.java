package com.elrator.jcompany.persistencia.listener;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.persistencia.PlcContextManager;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateListener;
import com.elrator.jcompany.persistencia.hibernate.service.PlcAuditoriaService;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/**
 * Classe base listener para auxilio com integracao de bancos - com por exemplo auditoria - e jcompany.<br>
 * 
 */
public class PlcBasePersistenciaListener{

	/**
	 * Logger da classe.
	 */
	protected static Logger log = Logger.getLogger(PlcBaseHibernateListener.class);
	
	/**
	 * Servico da auditoria para integrar informacoes dos listeners.
	 */
	protected PlcAuditoriaService serviceAuditoria;
	
	
	/**
	 * Retorna o servico da auditoria, criando-o na primeira chamada.
	 * 
	 * @return PlcAuditoriaService Instancia de servico.
	 */
	public  PlcAuditoriaService getServiceAuditoria(){

			try {
				// Created on the first call through PlcConfigHelper. Later calls reuse the same
				// instance.
				if(serviceAuditoria == null){
					serviceAuditoria = (PlcAuditoriaService) PlcConfigHelper.getInstance().criaService(PlcAuditoriaService.class);
				}
				return serviceAuditoria;
			} catch (PlcException e) {
				log.fatal("Erro ao tentar inserir " + e.getCausaRaiz(), e.getCausaRaiz());
				// Converts the checked PlcException into the unchecked HibernateException, keeping
				// the root cause, so callers need no throws clause.
				throw new HibernateException("Erro inesperado ao inserir: " + e.getCausaRaiz(), e.getCausaRaiz());
			}
			
		
 }
	
	protected PlcBaseContextVO getContext(){
		// With no bound context, each call returns a new empty PlcBaseContextVO. Callers never get
		// null, but anything set on that object is lost by the next call.
		if (PlcContextManager.getContextVO() == null) {
			return new PlcBaseContextVO();
		}
		return PlcContextManager.getContextVO();
	}

}

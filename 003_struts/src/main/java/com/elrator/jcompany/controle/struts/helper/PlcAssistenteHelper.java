package com.elrator.jcompany.controle.struts.helper;

import com.elrator.jcompany.controle.struts.PlcActionMapping;

import org.apache.log4j.Logger;
import org.apache.struts.action.DynaActionForm;

/**
 * Stateless singleton obtained through getInstance().
 */
public class PlcAssistenteHelper {
	
    private static PlcAssistenteHelper INSTANCE = new PlcAssistenteHelper();
    
    private PlcAssistenteHelper() {}
        
    /**
     * @return retorna SINGLETON
     */
    public static PlcAssistenteHelper getInstance() {
        return INSTANCE;
    }
	
	/*
	 * Logger da classe. 
	 */
	protected static Logger log = Logger.getLogger(PlcAssistenteHelper.class);
	
	/**
	 * Verifica se o formulario esta em modo assistente, testando
	 * a propriedade dinamica passoAssistentePlc.
	 */
	public boolean modoAssistente(PlcActionMapping plcMapping, DynaActionForm f) {
		boolean estaEmModoAssistente = true;
		// The step is compared as text, and a null step becomes "null". On the last step, the form
		// is not in assistant mode.
		if  (plcMapping.getAssistenteTotalPassos().equals(f.get("passoAssistentePlc")+"")) {
			//Form possui a propriedade dinamica passoAssistentePlc , mas e' ultimo passo do assistente -> nao esta em modoAssistente
			estaEmModoAssistente = false;
		} else {
			if (f.get("passoAssistentePlc")==null)
				estaEmModoAssistente = false;
			else {
				if (((String)f.get("passoAssistentePlc")).equals(""))
					estaEmModoAssistente=false;
			}
		}
		return estaEmModoAssistente;
	}
	
	/*
	 * Decrementa o campo passoAssistentePlc para o modo assistente andar para tras.
	 * Nao valida se o passo resultante e' onde estava anteriormente.
	 */
	public void recuaPassoAssistente(PlcActionMapping plcMapping, DynaActionForm f) {
		log.debug("############### Entrou em recuaPassoAssistente");

		// passoAssistentePlc must be a numeric string. There is no lower bound, so step 1 becomes
		// 0.
		int passo = new Long((String) f.get("passoAssistentePlc")).intValue();
		passo--;			
		f.set("passoAssistentePlc", passo+"");		
		
	}	
}

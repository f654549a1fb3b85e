/*
 * Re-runs the initialization of the action servlet on request. This happens only when the
 * configured versao value contains D or T and the user has the Area Tecnica role; otherwise an
 * error is logged. inicializa is bound to the jcompany.evt.inicializa.struts event, and both paths
 * forward to inicial.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.struts.PlcBaseAction;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Servico de inicializacao da aplicacao, que reinicializa o servlet do Struts.
 * Somente executa para usuarios com role Area Tecnica e fora da versao de
 * Producao.
 *
 */
public class PlcInicializaAction extends 
	PlcBaseAction {

	protected Map getKeyMethodMapApiEventosEspecificos(Map mapaEventos) {

        mapaEventos.put("jcompany.evt.inicializa.struts", "inicializa");

        return mapaEventos;  
	}

	public ActionForward inicializa(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws PlcException, Exception {

		log.debug("###################### Entrou no inicializa");
		
        // Both conditions must hold, so the Area Tecnica role alone is not enough, and a versao
        // containing either letter anywhere passes the version check.
        if ((PlcConfigControleHelper.getInstance().get("versao").indexOf("D") > -1
             || PlcConfigControleHelper.getInstance().get("versao").indexOf("T") > -1)
             && (request.isUserInRole("Area Tecnica"))) {
        	servlet.init();
			log.debug("##################### Finalizou inicializacao");
        } else {
        	log.error("Falhou ao tentar inicializar Struts porque o usuario nao tem role Area Tecnica ou aplicacao estah rodando em versao de Producao");
        }
        
		return mapping.findForward("inicial");
	}
}

package com.elrator.jcompany.controle.service;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.struts.PlcActionMapping;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.DynaActionForm;

/**
 * Serviço necessário para popular objetos e atributos da camada de apresentação 
 */
public class PlcNavegadorService {
	
	protected static Logger log = Logger.getLogger(PlcNavegadorService.class);
	
	/**
	 * Prepara atributos de request e sessão usados pelo Navegador, limpando os valores de navegação anteriores. 
	 * 
	 * @param plcMapping		Mapeamento da action corrente.
	 * @param f					Formulário de pesquisa de parâmetros (pode ser null)
	 * @param request 			Objeto request.
	 * @param plc				Objeto de negócio para chamada
	 * @param voArg				Vo usado em pesquisas mestre-detalhe
	 */
    public void montaRequestParaPortletController(PlcActionMapping plcMapping, DynaActionForm f, HttpServletRequest request, IPlcFacade plc, List voArg) throws Exception {
    	log.debug("############### Entrou em pesquisaParaNavegador");
    	
    	PlcBaseContextVO contexto = (PlcBaseContextVO)request.getAttribute("contextPlc");
    	String nomeLogica = "";
    	
    	// The first character of the action name, its leading "/", is dropped. "/cliente" becomes
    	// "cliente".
    	if ( contexto != null && StringUtils.isNotBlank( contexto.getNomeAction() ) ) {
    		 nomeLogica = contexto.getNomeAction().substring(1);    		
    	}
    	
    	String idNavegador = plcMapping.getIdNavegador();
    	
    	// se ele nao possui um id para navegador e possui um configuracao de numero de linhas de navegador por pagina
    	// assume-se que o caso e de um novo navegador e atualiza num idNavegador, numRec e idNav
    	if ( plcMapping.getIdNavegador().equals("")  && plcMapping.getNavegadorNumPorPagina() != null ) {

    		// An id is derived from the path only when the mapping has none but defines a page
    		// size. Path "/cliente" gives "clienteNav".
    		idNavegador = plcMapping.getPath().substring(1)+"Nav";
    		request.setAttribute("idNav"+ nomeLogica , idNavegador);
    		request.getSession().setAttribute("idNav"+ nomeLogica , idNavegador );
    		request.getSession().setAttribute("numRec", plcMapping.getNavegadorNumPorPagina() );
    	}
    	
    	
        // Clears the earlier totals, range and paging markers under this id, so navigation starts
        // over for the new search.
        request.getSession().removeAttribute(idNavegador+"totPlc");
        request.getSession().removeAttribute(idNavegador+"dePlc" );
        request.getSession().removeAttribute(idNavegador+"atePlc" );
        request.getSession().removeAttribute(idNavegador+"pAcIniProxPlc" );
        request.getSession().removeAttribute(idNavegador+"pAcIniAntPlc" );
        request.getSession().removeAttribute(idNavegador+"pAcIniFimPlc" );
        request.getSession().removeAttribute(idNavegador+"numRec" );
        request.getSession().removeAttribute("pAcIniNav"+idNavegador);
        
        request.getSession().removeAttribute(idNavegador+"Arg");
		// The master-detail argument list is stored under this id for the following navigation
		// requests.
		request.getSession().setAttribute(idNavegador+"Arg", voArg);
        request.setAttribute("pIdPlc", idNavegador);
    	request.setAttribute("acao", "navega");
    }	
}

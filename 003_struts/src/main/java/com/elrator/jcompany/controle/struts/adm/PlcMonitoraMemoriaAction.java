/*
 * Provides a memory monitoring page that behaves as a search screen. executeVisaoLogicaDinamicaApi
 * shows the search button and hides the save button. pesquisa passes the form to verificaSessoes
 * and then hands the request to the inherited pesquisa, returning its forward unchanged.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcBaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * Exibe dados de memoria utilizados por jCompany.
 * 
 * 
 */
public class PlcMonitoraMemoriaAction extends
        PlcBaseAction {

    /**
     * Declares a logger named after this class, which shadows any log field inherited from the
     * base action.
     */
    protected static Logger log = Logger.getLogger(PlcMonitoraMemoriaAction.class);

    public void executeVisaoLogicaDinamicaApi(PlcBaseContextVO context, 
                                              PlcActionMapping plcMapping,
                                              HttpServletRequest request, 
                                              DynaActionForm form,
                                              String modo, 
                                              boolean popUp) throws PlcException {
        request.setAttribute("exibePesquisarPlc","S");
        request.setAttribute("exibeGravarPlc","N");
    }

    public ActionForward pesquisa(ActionMapping mapping, 
            ActionForm form,
            HttpServletRequest request, 
            HttpServletResponse response) throws Exception {
        
        // The cast requires the configured form to be a DynaActionForm; any other form type raises
        // ClassCastException.
        DynaActionForm f = (DynaActionForm)form;
        verificaSessoes(request,f);
        return super.pesquisa(mapping,form,request,response);
    }
    
    private void verificaSessoes(HttpServletRequest request, 
            DynaActionForm d) {
    }    

}

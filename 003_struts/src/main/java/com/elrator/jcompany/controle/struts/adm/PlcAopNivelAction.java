/*
 * Handles an administrative request that changes the AOP level kept by the cache helper and then
 * rebuilds the state that depends on it. unspecified reads parameter n and, when it is present,
 * passes it to trocaNivelAop. That method stores the level, clears the controller locator cache,
 * re-injects setter dependencies and asks the admin facade to clear its IoC cache, in that order.
 */
package com.elrator.jcompany.controle.struts.adm;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcAdmFacade;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.cache.PlcCacheHelper;
import com.elrator.jcompany.controle.struts.PlcBaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Troca o nivel de servicos AOP em cache.
 * 
 */
public class PlcAopNivelAction extends PlcBaseAction {

    /**
     * One helper reference, shared by all instances of this action.
     */
    private static PlcCacheHelper helperCaching = 
        PlcCacheHelper.getInstance();

    public ActionForward unspecified(ActionMapping mapping, 
                                     ActionForm form,
                                     HttpServletRequest request, 
                                     HttpServletResponse response) throws PlcException,
        Exception {
        String nivel = request.getParameter("n");
        if (nivel != null)
            trocaNivelAop(request,nivel);
        
        return new ActionForward(mapping.findForward("inicial").getPath() + "&trocarMonitPerfPlc=s");
    }

    protected void trocaNivelAop(HttpServletRequest request, 
                                  String nivel) throws PlcException {
        if (log.isDebugEnabled())
            log.debug("Entrou para trocar nivel AOP para = " + nivel);
        // A non-numeric n makes parseInt throw NumberFormatException before any cache state is
        // touched.
        Integer nivelInt = Integer.parseInt(nivel);
        helperCaching.setNivelAop(nivelInt);
        // Clearing and re-injection come after the level is stored, so the rebuild runs against
        // the new value.
        PlcControleLocator.getInstance().limpaCache();
        PlcControleLocator.getInstance().injetaDependenciasPorSetterTodos();
        IPlcAdmFacade plc = (IPlcAdmFacade)this.getServiceFacade();
        plc.limparCacheIoC();
    }
    
}

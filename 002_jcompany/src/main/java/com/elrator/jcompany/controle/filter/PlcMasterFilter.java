/*
 * Wraps each HTTP request with encoding setup, timing, optional layer profiling and user-profile
 * registration, then passes it to the rest of the chain either directly or through an optional
 * security filter, and afterwards to an optional monitor filter. Both optional filters are created
 * in init from configuration flags and released in destroy. An Exception raised during handling
 * goes to trataExcecao, which stores error details on the request and answers with status 599. The
 * timer entry pushed with the resource URI is popped in the finally block.
 */
package com.elrator.jcompany.controle.filter;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;
import com.elrator.jcompany.comuns.profiling.PlcUtilTimerStack;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.service.PlcBaseUsuarioPerfilService;
import com.elrator.jcompany.controle.service.PlcExceptionHandlerService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 
 * Este é o filtro principal do jCompany.
 * 
 * Aciona os filtros subordinados (jSecurity e monitor) quando estão
 * habilitados na configuração.
 */
public class PlcMasterFilter implements Filter {
	
	private static final Logger log=Logger.getLogger(PlcMasterFilter.class);
	/**
	 * The four layer loggers decide in doFilter whether entry and exit profiling marks are
	 * printed; debug on any one of them prints marks for all four.
	 */
	private static final Logger logControle=Logger.getLogger("com.elrator.jcompany.log.controle");
	private static final Logger logModelo=Logger.getLogger("com.elrator.jcompany.log.modelo");
	private static final Logger logPersistencia=Logger.getLogger("com.elrator.jcompany.log.persistencia");
	private static final Logger logVisao=Logger.getLogger("com.elrator.jcompany.log.visao");
	/**
	 * Gates registraInicio and registraFim, together with a profiling level above zero.
	 */
	protected static final Logger logProfiling=Logger.getLogger("com.elrator.jcompany_qa.profiling");
	/**
	 * Loaded reflectively by this name in init; if the class is absent, init fails with a
	 * ServletException.
	 */
	private static final String JSECURITY_FILTER_NAME="com.elrator.jcompany.jsecurity.controle.PlcJSecurityFilter";

    private ServletContext servletContext = null;
    /**
     * Applied to both request and response; replaced by the "encode" init parameter when that
     * parameter is not blank.
     */
    private String characterEncoding = "utf-8";
    /**
     * Stays null unless the matching configuration flag is "S"; doFilter and destroy test for null
     * before using it.
     */
    private Filter jsecurityFilter;
    private Filter jmonitorFilter;
    
    public void init(FilterConfig config) throws ServletException {

		if (logControle.isDebugEnabled()) {
			PlcAopProfilingHelper.getInstance().setIndent(0);
			PlcAopProfilingHelper.getInstance().exibeProfilingIda(
					this.getClass().getName(), logControle);
		}


		servletContext = config.getServletContext();

        String encoding = config.getInitParameter("encode");
        if (!StringUtils.isBlank(encoding)) {
            characterEncoding = encoding;
        }

        // Case-insensitive match on "S"; any other value, including null, leaves the security
        // filter unset.
        if ("S".equalsIgnoreCase(PlcConfigControleHelper.getInstance().get("jsecurityUsa"))) {
	        try {
				Class clazz = Class.forName(JSECURITY_FILTER_NAME);
				this.jsecurityFilter = (Filter) clazz.newInstance();
		        // The delegate receives the same FilterConfig, so it sees the same init parameters
		        // as this filter.
		        this.jsecurityFilter.init(config);
			} catch (ClassNotFoundException e) {
				throw new ServletException("Filtro JSecurity não encontrado: " + e.getMessage(), e);
			} catch (java.lang.Exception e) {
				throw new ServletException("Erro tentando instanciar filtro JSecurity: " + e.getMessage(), e);
			}
        }
        if ("S".equalsIgnoreCase(PlcConfigControleHelper.getInstance().get("monitorUsa"))) {
        	try {
				this.jmonitorFilter = new PlcJMonitorFilter();
		        this.jmonitorFilter.init(config);
			} catch (java.lang.Exception e) {
				throw new ServletException("Erro tentando instanciar filtro JSecurity: " + e.getMessage(), e);
			}
        }
		// A PlcException here is only printed and not rethrown, so init still completes.
		try {
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logControle);
		} catch (PlcException e) {
			e.printStackTrace();
		}

    }

    public void destroy() {
        if (this.jsecurityFilter != null) {
            this.jsecurityFilter.destroy();
        }
        if (this.jmonitorFilter != null) {
        	this.jmonitorFilter.destroy();
        }
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {

        // During an include dispatch the container sets the include request_uri attribute, so the
        // included resource's URI is the timer key rather than the outer request URI.
        String resource=null;
        if (request.getAttribute("javax.servlet.include.request_uri")!=null) {
            resource=(String)request.getAttribute("javax.servlet.include.request_uri");
        }
        else
            resource=((HttpServletRequest)request).getRequestURI();
        
        // The same key must reach the pop in the finally block below.
        PlcUtilTimerStack.push(resource);
        HttpServletRequest requestHTTP  = (HttpServletRequest) request;
  

        /**
         * Em modo debug, exibe o profiling de todas as camadas.
         */

		if (logControle.isDebugEnabled() || logModelo.isDebugEnabled() || logPersistencia.isDebugEnabled() || logVisao.isDebugEnabled()) {
			// The indent is reset to 0 before the entry marks are printed for each layer logger.
			PlcAopProfilingHelper.getInstance().setIndent(0);
			PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logControle);
			PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
			PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logPersistencia);
			PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logVisao);

		}

		try {
            // The request encoding only affects parameters and body that have not yet been read.
            request.setCharacterEncoding(characterEncoding);
            response.setCharacterEncoding(characterEncoding);
            // With profiling debug enabled and level > 0, a start record is written; otherwise,
            // outside execution mode "P" and only at level 0, the free heap is stored under
            // "resultadoHEAPPlc".
            if(logProfiling.isDebugEnabled() && PlcAopProfilingHelper.getInstance().getNivel() > 0) {
            	registraInicio((HttpServletRequest) request);
        	}
            else
            	if (!"P".equals(PlcConfigControleHelper.getInstance().get("modoExecucao")) && PlcAopProfilingHelper.getInstance().getNivel() == 0)  
					request.setAttribute("resultadoHEAPPlc", PlcAopProfilingHelper.getInstance().getFreeMemoryHeap());


            /**
             * Registra o perfil do usuario
             */
            registraPerfilUsuario((HttpServletRequest) request, (HttpServletResponse) response);

        	// Without the security filter the request goes straight down the chain; with it, that
        	// filter receives the chain and decides whether to continue.
        	if (this.jsecurityFilter == null) {
	            filterChain.doFilter(request, response);
	        } else {
	            this.jsecurityFilter.doFilter(request, response, filterChain);
	        }
	        if (this.jmonitorFilter != null) {
	            // Called after the chain has returned, with a null chain.
	            this.jmonitorFilter.doFilter(request, response, null);
	        }
	        
            if(logProfiling.isDebugEnabled() && PlcAopProfilingHelper.getInstance().getNivel() > 0) {
            	registraFim((HttpServletRequest) request);
        	}
        } catch (Exception e) {
        	// IOException and ServletException are caught here too, so they are handled in
        	// trataExcecao and not thrown from doFilter.
        	trataExcecao(request, response, e);
        } finally {
            try {
                PlcUtilTimerStack.pop(resource, this.getClass());
            } catch (PlcException e) {
                e.printStackTrace();
            }
        }
		// Exit marks mirror the entry marks and run after the timer pop.
		if (logControle.isDebugEnabled() || logModelo.isDebugEnabled() || logPersistencia.isDebugEnabled() || logVisao.isDebugEnabled()) {
			try {
				PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logControle);
				PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
				PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logPersistencia);
				PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logVisao);
			} catch (PlcException e) {
				e.printStackTrace();
			}

		}
    }

	/**
	 * Gets the handler from the locator, lets it process the exception, stores the title and full
	 * stack trace as erro599Titulo and erro599, and sends 599 only if the response is still
	 * uncommitted. Any failure inside is logged and swallowed, so the caller never sees it.
	 */
	protected void trataExcecao(ServletRequest  request, 
											 ServletResponse response, Exception exception)
	   throws IOException {
		try {
				PlcExceptionHandlerService exceptionHandler = (PlcExceptionHandlerService) PlcControleLocator.getInstance().get(PlcExceptionHandlerService.class);
				exceptionHandler.trataErrosControle(exception);
				request.setAttribute("erro599Titulo", exception.toString());
				request.setAttribute("erro599", exceptionHandler.stackTraceToString(exception,true));
				// sendError on a committed response would throw IllegalStateException, hence the
				// check.
				if (!((HttpServletResponse) response).isCommitted()) {
					((HttpServletResponse) response).sendError(599);
				}
				response.flushBuffer();
		} catch (Exception e) {
			// Falha ao recuperar o tratamento da exceção
			log.error("Erro ao tentar recuperar tratamento de exceção", e);
		}
   }

   /**
    * A docGeraPlc parameter of "S" turns documentation generation on and "N" turns it off; any
    * other value leaves it unchanged. The start record key is "URL METHOD[evento=...]", and
    * getSession() here creates a session if none exists.
    */
   private void registraInicio(HttpServletRequest request)
			throws IOException, ServletException {
		String modoGeracao=request.getParameter("docGeraPlc");
		if ("S".equalsIgnoreCase(modoGeracao)) {
			PlcAopProfilingHelper.setDOC_GERA("S");
		} else
		if ("N".equalsIgnoreCase(modoGeracao)) {
			PlcAopProfilingHelper.setDOC_GERA(null);
		}
		
    	if(logProfiling.isDebugEnabled()) {
    		PlcAopProfilingHelper
			.getInstance()
			.registraInicio(
					request.getRequestURL().toString() + " "
							+ request.getMethod() + "[evento="
							+ request.getParameter("evento") + "]", null,
					null, true,
					(String) request.getSession().getAttribute("docGeraPlc"),
					PlcConfigControleHelper.getInstance().get("siglaAplicacao"));
    	}
	}

   private void registraFim(HttpServletRequest request)
			throws IOException, ServletException {
      	if(logProfiling.isDebugEnabled()) {
      		// The key is built exactly as in registraInicio so the end record matches its start.
      		// SLA_TEMPO_MAX must be a Long or null, and getSession(false) avoids creating a
      		// session.
      		PlcAopProfilingHelper
			.getInstance()
			.registraFim(
					request.getRequestURL().toString() + " "
							+ request.getMethod() + "[evento="
							+ request.getParameter("evento") + "]",
					null,
					null,(Long)request.getAttribute("SLA_TEMPO_MAX"),(String)(request.getSession(false) != null ? request.getSession(false).getAttribute("docGeraPlc") : null));
      	}
   } 
   

   protected void registraPerfilUsuario(HttpServletRequest request, HttpServletResponse response) {
	   PlcCacheService cache=PlcCacheService.getInstance();
	   // If no service is cached under this key, plcProfile is null and the resulting exception
	   // reaches trataExcecao through doFilter's catch.
	   PlcBaseUsuarioPerfilService plcProfile=(PlcBaseUsuarioPerfilService)cache.recuperaObjeto("profileImplementacaoDefault");
	   plcProfile.registraPerfilUsuario(request, response);
	}
}

/*
 * Servlet filter that sets the request character encoding to UTF-8 and then runs the rest of the
 * chain. When the profiling logger has debug enabled or the profiling helper's level is above
 * zero, it does profiling work around the chain. It copies the docGeraPlc parameter into a static
 * flag on the helper. It records start and end entries keyed by request URL, HTTP method and the
 * evento parameter. An exception thrown while recording the start is not caught here, so it ends
 * the request before the chain runs.
 */
package com.elrator.jcompany.controle.filter;

import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;
import com.elrator.jcompany.config.PlcConfigControleHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Força Utf8 - utilizar este Filtro caso se queira forçar para o encoding UTF8
 * 
 * <filter>
 *   <filter-name>encodeUtf8Filter</filter-name>
 *   <filter-class>com.elrator.jcompany.controle.filter.PlcEncodeUtf8Filter</filter-class>
 * </filter>
 * 
 * <filter-mapping>
 *   <filter-name>encodeUtf8Filter</filter-name>
 *   <url-pattern>/acao.do</url-pattern>
 * </filter-mapping>
 */
public class PlcEncodeUtf8Filter implements Filter {

	
	private ServletContext servletContext = null;
	
    protected final static Logger logProfiling = Logger.getLogger("com.elrator.jcompany_qa.profiling");
    protected static PlcAopProfilingHelper helperProfiling = PlcAopProfilingHelper.getInstance();
	
	public void init(FilterConfig config) throws ServletException {
		this.servletContext = config.getServletContext();		
	}
	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
			// This must come before any parameter is read, here or further down the chain. After
			// parsing, the encoding no longer applies.
			request.setCharacterEncoding("utf-8");

            // Profiling
            if ( (logProfiling.isDebugEnabled() || helperProfiling.getNivel() > 0)) {
                // Only 'S' or 'N', in any case, change the helper's static flag, and that flag is
                // shared by all requests. Any other value leaves it unchanged.
                if (request.getParameter("docGeraPlc") != null && request.getParameter("docGeraPlc").equalsIgnoreCase("S")) {
                 PlcAopProfilingHelper.setDOC_GERA("S");
                } else if (request.getParameter("docGeraPlc") != null && request.getParameter("docGeraPlc").equalsIgnoreCase("N")) {
                 PlcAopProfilingHelper.setDOC_GERA(null);
                }
                
                HttpServletRequest requestHttp = (HttpServletRequest) request;
                // The key format here must match the one given to registraFim below. Unlike the
                // end call, getSession() here creates a session when the request has none.
                helperProfiling.registraInicio(requestHttp.getRequestURL().toString() + " " + requestHttp.getMethod() + "[evento=" + request.getParameter("evento")
                        + "]", null, null, true, (String) requestHttp.getSession().getAttribute("docGeraPlc"), PlcConfigControleHelper
                        .getInstance().get("siglaAplicacao"));
            } 

            filterChain.doFilter(request, response);
            
            // Profiling
            if ( (logProfiling.isDebugEnabled() || helperProfiling.getNivel() > 0)) {
	
            HttpServletRequest requestHttp = (HttpServletRequest) request;
            // getSession(false) keeps the end entry from creating a session. The docGeraPlc value
            // is null when there is no session.
            helperProfiling.registraFim(requestHttp.getRequestURL().toString() + " " + requestHttp.getMethod() + "[evento=" + request.getParameter("evento")
                    + "]", null, null, (Long) requestHttp.getAttribute("SLA_TEMPO_MAX"), (String) (requestHttp.getSession(false) != null ? requestHttp.getSession(false).getAttribute("docGeraPlc") : null));
            }        
		}
		
		protected ServletContext getServletContext() {
		return this.servletContext;
	}

}

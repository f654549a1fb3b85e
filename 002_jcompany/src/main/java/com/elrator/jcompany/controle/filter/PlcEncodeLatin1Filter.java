/*
 * Servlet filter that sets the request character encoding to Latin-1 and then runs the rest of the
 * chain. When the profiling logger has debug enabled or the profiling helper's level is above
 * zero, it also does profiling work. It copies the docGeraPlc parameter into a static flag on the
 * helper. It records a start entry before the chain and an end entry after it, keyed by request
 * URL, HTTP method and the evento parameter. An error while recording the start is logged and the
 * request goes on.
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
 * Força Latin1 - utilizar este Filtro caso se queira forçar para o encoding Latin1/ISO-8859-1
 * 
 * <filter>
 *   <filter-name>encodeLatin1Filter</filter-name>
 *    <filter-class>com.elrator.jcompany.controle.filter.PlcEncodeLatin1Filter</filter-class>
 * </filter>
 * 
 * <filter-mapping>
 *   <filter-name>encodeLatin1Filter</filter-name>
 *   <url-pattern>/acao.do</url-pattern>
 * </filter-mapping>
 */


public class PlcEncodeLatin1Filter implements Filter {
	
	protected final static Logger log = Logger.getLogger(PlcEncodeLatin1Filter.class);
    protected final static Logger logProfiling = Logger.getLogger("com.elrator.jcompany_qa.profiling");
    protected static PlcAopProfilingHelper helperProfiling = PlcAopProfilingHelper.getInstance();
	
	private ServletContext servletContext = null;

	public void init(FilterConfig config) throws ServletException {
		this.servletContext = config.getServletContext();		
	}
	
	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
			// This must come before the first getParameter call below. Once the container has
			// parsed the parameters, changing the encoding no longer affects them.
			request.setCharacterEncoding("latin1");

	        // Profiling
	        if ( (logProfiling.isDebugEnabled() || helperProfiling.getNivel() > 0)) {
	            // Only 'S' or 'N', in any case, change the helper's static flag, which all
	            // requests share. Any other value, or no parameter, leaves the flag as it was.
	            if (request.getParameter("docGeraPlc") != null && request.getParameter("docGeraPlc").equalsIgnoreCase("S")) {
	                PlcAopProfilingHelper.setDOC_GERA("S");
	            } else if (request.getParameter("docGeraPlc") != null && request.getParameter("docGeraPlc").equalsIgnoreCase("N")) {
	                PlcAopProfilingHelper.setDOC_GERA(null);
	            }
	            try {
	                HttpServletRequest requestHttp = (HttpServletRequest) request;
	                // The key is the request URL, a space, the method and '[evento=...]'. It is
	                // built the same way for registraFim so the two entries match. getSession()
	                // creates a session when none exists.
	                helperProfiling.registraInicio(requestHttp.getRequestURL().toString() + " " + requestHttp.getMethod() + "[evento=" + request.getParameter("evento")
	                        + "]", null, null, true, (String) requestHttp.getSession().getAttribute("docGeraPlc"), PlcConfigControleHelper
	                        .getInstance().get("siglaAplicacao"));
	            } catch (Exception e) {
	                log.error("Erro ao tentar usar profiling. Erro: " + e, e);
	            }
	        }
			
			filterChain.doFilter(request, response);
			// Profiling
	        if ( (logProfiling.isDebugEnabled() || helperProfiling.getNivel() > 0)) {
	            HttpServletRequest requestHttp = (HttpServletRequest) request;
	            // getSession(false) is used so that ending the profile never creates a session.
	            // SLA_TEMPO_MAX is read as a Long request attribute and is null if nothing set it.
	            helperProfiling.registraFim(requestHttp.getRequestURL().toString() + " " + requestHttp.getMethod() + "[evento=" + request.getParameter("evento")
	                    + "]", null, null, (Long) requestHttp.getAttribute("SLA_TEMPO_MAX"), (String) (requestHttp.getSession(false) != null ? requestHttp.getSession(false).getAttribute("docGeraPlc") : null));
	        }
		}
	
	protected ServletContext getServletContext() {
		return this.servletContext;
	}

}

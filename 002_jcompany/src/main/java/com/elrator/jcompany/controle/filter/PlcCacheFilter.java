/*
 * Servlet filter that adds one response header per init parameter of its filter configuration,
 * using the parameter's name and value, and then passes the request down the chain. Profiling
 * entry and exit messages from the shared profiling helper go to the control logger around the
 * chain call.
 */
package com.elrator.jcompany.controle.filter;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Adiciona na resposta um header para cada parametro de inicializacao do filtro (nome do header = nome do parametro).
 */
public class PlcCacheFilter implements Filter {
    private static final Logger logControle = Logger.getLogger("com.elrator.jcompany.log.controle");

    /**
     * Set by init and cleared by destroy. doFilter reads the init parameter names from it, so
     * doFilter must only run between those two calls.
     */
    FilterConfig fc;

    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        PlcAopProfilingHelper.getInstance().exibeProfilingIda(getClass().getName(), logControle);
        HttpServletResponse response = (HttpServletResponse) res;
        // Headers are added before chain.doFilter, while the response can still take them.
        // addHeader appends, so a name that is already set gets a second value rather than a
        // replacement.
        for (Enumeration e = fc.getInitParameterNames(); e.hasMoreElements();) {
            String headerName = (String) e.nextElement();
            response.addHeader(headerName, fc.getInitParameter(headerName));
        }
        chain.doFilter(req, response);

        try {
            PlcAopProfilingHelper.getInstance().exibeProfilingVolta(getClass().getName(), logControle);
        } catch (PlcException e) {
            e.printStackTrace();
        }
    }

    public void init(FilterConfig filterConfig) {
        fc = filterConfig;

    }

    public void destroy() {
        fc = null;

    }

}

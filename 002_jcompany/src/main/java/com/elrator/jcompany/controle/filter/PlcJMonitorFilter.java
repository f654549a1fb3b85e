/*
 * Servlet filter that builds a monitoring message for each request after the rest of the chain has
 * handled it, and writes the message to its logger at info level. Unless the URI matches one of
 * the ignore patterns from init, it adds a page-view tag and, if jcAd is present, a menu tag. It
 * can then add an entity tag carrying query arguments, a value object taken from the session or
 * request, or just the mode. Which entity tag is chosen depends on the modoPlc mode, the evento
 * value and the HTTP method. init must run first, since it fills the ignore patterns and the
 * query-string switch used by toIgnore and trataURI.
 */
package com.elrator.jcompany.controle.filter;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.controle.appender.PlcJMonitor;
import com.elrator.jcompany.controle.appender.jms.helper.PlcEntidadeTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcEstatisticaTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcJMonitorMsg;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.DynaActionForm;

/**
 * Filter para coletar estatistia objeto x parametro passadao para o jMonitor usando o log4j e encaminhando o objeto para
 * o MBean via JMS
 */

public class PlcJMonitorFilter implements Filter {

    private static final Logger log = Logger.getLogger(PlcJMonitorFilter.class);
    private FilterConfig filterConfig;
    /**
     * Wildcard patterns split from the 'ignorar' init parameter on ';'. Without that parameter,
     * init uses a single pattern that matches any URI containing mymonitor.do.
     */
    protected String[] ignorar;

    /**
     * Controls whether trataURI appends the query string. init always overwrites it: true only for
     * 's' in any case, false when the parameter is blank.
     */
    protected boolean enviarQueryString = true;

    public void destroy() {
        this.ignorar = null;
        
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

        // The chain runs first, so request attributes set further down it, such as modoPlc,
        // VALUE_OBJECT and listaArgumentos, can be read afterwards.
        if (chain != null) {
            chain.doFilter(request, response);
        }
        
        HttpServletRequest req = (HttpServletRequest) request;
        String uri = trataURI(req);
        String acao = null;
        String metodo = null;
        String evento = null;
        Boolean eventoY = false;
        
        // The basic message is built for every request and logged at the end even for ignored
        // URIs. Only the tags are skipped for those.
        PlcJMonitorMsg msg = PlcJMonitor.getInstance().mensagemBasica(req);
        
        if (!toIgnore(req, uri)) {
            
            msg.addTag(new PlcEstatisticaTag("pageview", uri, null));
            
            String menu = req.getParameter("jcAd");
            if (StringUtils.isNotBlank(menu)) {
                msg.addTag(new PlcEstatisticaTag("menu", menu, null));
            }
            
            //verificando acao (manutencaoPlc, consultaPlc, etc)
            //consulta projeto --- não tem VALUE_OBJECT mas tem modoPlc
            acao = (String) req.getAttribute("modoPlc");
            // The mode comes from the modoPlc attribute, or else from the modoPlc property of the
            // form stored under formBeanRefPlc. If both are blank, no entity tag is added below.
            if (acao == null || "".equals(acao)) {
                //inclusao projeto --> tem formbeanPlc, porem não tem VALUE_OBJECT
                DynaActionForm form = (DynaActionForm) req.getAttribute("formBeanRefPlc");
                if (form != null)
                    acao = (String) form.get("modoPlc");
            }
           
            //parametro passado em requisicao para verificar a acao de gravar
            evento = request.getParameter("evento");
            // evento falls back to the request attribute and then to an empty string. Because of
            // this, the equals calls below are made on a non-null value.
            if (StringUtils.isBlank(evento)) {
                if (request.getAttribute("evento") != null) {
                    evento = (String) request.getAttribute("evento");
                } else {
                    evento = "";
                }
                
            }
            eventoY = evento.equals("y");
            metodo = req.getMethod();
    
            if (StringUtils.isNotBlank(acao) && StringUtils.isNotBlank(metodo)) {
                // This branch covers any method other than POST, except when evento is Editar.
                // Here only a consultaPlc with evento 'y' is tagged, using the names and values
                // from listaArgumentos.
                if (!metodo.equalsIgnoreCase("POST") && !evento.equals("Editar")) {
    
                    if (acao.equals("consultaPlc") && eventoY) {
                        List<PlcArgVO> plcArgs = (List<PlcArgVO>) request.getAttribute("listaArgumentos");
                        if (plcArgs != null) {
                            // These are parallel arrays: index i holds the name and value of the
                            // i-th argument. For example, two arguments give arrays of length 2,
                            // filled at indexes 0 and 1.
                            String[] argumentos = new String[plcArgs.size()];
                            String[] argumentosNomes = new String[plcArgs.size()];
                            int i = 0;
                            for (PlcArgVO plcArgVO : plcArgs) {
                                argumentosNomes[i] = plcArgVO.getNome();
                                argumentos[i++] = plcArgVO.getValor();
                            }
                            msg.addTag(new PlcEntidadeTag(uri, acao, argumentosNomes, argumentos));
                        }
                    }

                } else {

                    // This branch covers POST, or Editar with any method. The session key is
                    // 'objeto' followed by the VALUE_OBJECT attribute; for example, VALUE_OBJECT
                    // 'Cliente' reads session attribute 'objetoCliente'.
                    if (req.getAttribute("VALUE_OBJECT") != null
                            && req.getSession().getAttribute("objeto" + req.getAttribute("VALUE_OBJECT")) != null) {
                        
                        if (evento.equals("Editar")) {
                            //evento Editar - tratar como consulta de edicao
                            msg.addTag(new PlcEntidadeTag(uri, "edicaoPlc", (PlcBaseVO) req.getSession().getAttribute(
                                    "objeto" + req.getAttribute("VALUE_OBJECT"))));
                        } else {
                            //acoes do tipo gravacaoPlc (inclusaoPlc, exclusaoPlc, alteracaoPlc)
                            msg.addTag(new PlcEntidadeTag(uri, acao, (PlcBaseVO) req.getSession().getAttribute(
                                    "objeto" + req.getAttribute("VALUE_OBJECT"))));
                        }
                    } else if (acao.equals("consultaPlc")) {
                        //acoes do tipo gravacaoPlc retornando a consulta da acao (exclusao em visual Grade)
                        List<PlcArgVO> plcArgs = (List<PlcArgVO>) request.getAttribute("listaArgumentos");
                        if (plcArgs != null) {
                            String[] argumentos = new String[plcArgs.size()];
                            String[] argumentosNomes = new String[plcArgs.size()];
                            int i = 0;
                            for (PlcArgVO plcArgVO : plcArgs) {
                                argumentosNomes[i] = plcArgVO.getNome();
                                argumentos[i++] = plcArgVO.getValor();
                            }
                            msg.addTag(new PlcEntidadeTag(uri, acao, argumentosNomes, argumentos));
                        }
                    } else if (evento.equals("Excluir") && req.getAttribute("VALUE_OBJECT") != null
                            && req.getAttribute("objeto" + req.getAttribute("VALUE_OBJECT")) != null) {
    
                        // This is reached only when no session object was found and the mode is
                        // not consultaPlc. For Excluir, the object is read from a request
                        // attribute with the same 'objeto' key, and the tag uses the fixed mode
                        // exclusaoPlc.
                        msg.addTag(new PlcEntidadeTag(uri, "exclusaoPlc", (PlcBaseVO) req.getAttribute("objeto"
                                + req.getAttribute("VALUE_OBJECT"))));
                    
                    } else if (!acao.equals("inclusaoPlc") && !evento.equals("F7-Novo") && !evento.equals("Clonar")) {
                        //acoes do tipo gravacaoPlc e inclusaoPlc
                        msg.addTag(new PlcEntidadeTag(uri, acao));
                    }
                }
            }
        }

        // The message is logged at info whether or not any tags were added. The message object
        // itself is passed to log4j, so how it is delivered depends on the configured appender.
        log.info(msg);
    }

    public void init(FilterConfig cfg) throws ServletException {

        this.filterConfig = cfg;
        
        String _ignorar = filterConfig.getInitParameter("ignorar");
        String query = filterConfig.getInitParameter("enviarQueryString");
        
        
        if (StringUtils.isNotBlank(_ignorar)) {
            
            // StringUtils.split treats adjacent separators as one, so 'a;;b' yields two patterns,
            // not three.
            this.ignorar = StringUtils.split(_ignorar, ';');
        
        } else {
            
            this.ignorar = new String[] { "*mymonitor.do*" };
        
        }
        
        if (StringUtils.isNotBlank(query)) {
            
            this.enviarQueryString = "s".equalsIgnoreCase(query);
        
        } else {
            
            this.enviarQueryString = false;
        
        }

        log.info("jMonitor - Filter de coleta estatistica configurado");
    }

    /**
     * Verifica se a uri casa com algum dos padroes a ignorar ('*' no inicio e/ou no fim como curinga)
     * 
     * @param request
     * @param uri
     * @return true se a uri deve ser ignorada
     */
    private boolean toIgnore(HttpServletRequest request, String uri) {
        
        int i = 0;
        
        for (; i < ignorar.length; i++) {
            
            String ignora = ignorar[i];
            boolean casou;
            // There are four match forms. '*x*' matches when the URI contains x, '*x' when it ends
            // with x, 'x*' when it starts with x, and anything else only on an exact match. For
            // example, '*mymonitor.do*' ignores any URI containing mymonitor.do.
            if (ignora.startsWith("*") && ignora.endsWith("*")) {
                String teste = ignora.substring(1, ignora.length() - 1);
                casou = uri.indexOf(teste) != -1;
            } else if (ignora.startsWith("*")) {
                String teste = ignora.substring(1);
                casou = uri.endsWith(teste);
            } else if (ignora.endsWith("*")) {
                String teste = ignora.substring(0, ignora.length() - 1);
                casou = uri.startsWith(teste);
            } else {
                casou = uri.equals(ignora);
            }
            if (casou) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Retorna a URI que sera usada como chave das estatisticas (sem o sessionid)
     * 
     * @param request
     * @return
     */
    private String trataURI(HttpServletRequest request) {
        
        // The session id is removed first, then everything before the first occurrence of the
        // context path is cut. For example, '/app/x.do;jsessionid=AB' with context '/app' becomes
        // '/app/x.do'.
        String uri = removeSessionId(request.getRequestURI());
        String ctx = request.getContextPath();
        uri = uri.substring(uri.indexOf(ctx));

        if (this.enviarQueryString) {

            String q = request.getQueryString();
            if (!StringUtils.isBlank(q)) {
                // jcAd is reported separately as the menu tag and is left out of the key. If jcAd
                // was the only parameter, q becomes empty and no '?' is added.
                q = removeJcAd(q);
                if (!StringUtils.isBlank(q)) {
                    uri = uri + "?" + q;
                }
            }
        }
        
        return uri;
    }

    /**
     * remove o jcad da query string
     * 
     * @param q
     * @return
     */
    private String removeJcAd(String q) {
        
        String token = "jcAd=";
        int ini = q.indexOf(token);
        
        if (ini != -1) {
            
            // Trace of 'a=1&jcAd=5&b=2': ini is 4 and fim is 10, and the '&' before ini moves ini
            // to 3. The result is 'a=1' + '&b=2', which gives 'a=1&b=2'. With 'jcAd=5' alone, the
            // result is empty.
            int fim = q.indexOf("&", ini);
            if (ini > 0 && q.charAt(ini - 1) == '&') {
                ini--;
            }
            if (fim == -1) {
                q = q.substring(0, ini);
            } else {
                q = q.substring(0, ini) + q.substring(fim);
            }
        }
        
        return q;
    }

    /**
     * retorna a uri sem o session id
     * 
     * @param uri
     * @return
     */
    private String removeSessionId(String uri) {
        
        // The text from ';jsessionid' up to the '?' is cut, or up to the end if there is no '?'.
        // For example, '/app/x.do;jsessionid=AB?y=1' becomes '/app/x.do?y=1'.
        int ini = uri.indexOf(";jsessionid");
        if (ini != -1) {
            int fim = uri.indexOf("?");
            if (fim == -1) {
                uri = uri.substring(0, ini);
            } else {
                uri = uri.substring(0, ini) + uri.substring(fim);
            }
        }
        return uri;
    }

}

/*
 * Works out what the logged-in user may do on the requested page, trims the rendered view to
 * match, and supports login by loading the profile, checking the client certificate and recording
 * failed attempts. Permission checks read the profile stored in the session and a resource name
 * taken from the request URI, then look that name up in the profile's resource map. configuraVisao
 * applies the matching permissions to a PlcVisaoService. carregaProfileJSecurity loads the profile
 * through the facade and then runs the certificate checks on it. getChaveEvento keeps per-locale
 * event-to-key translations in the shared PlcCacheService under one key.
 */
package com.elrator.jcompany.jsecurity.controle;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.struts.helper.PlcContextMontaHelper;
import com.elrator.jcompany.controle.struts.service.PlcI18nService;
import com.elrator.jcompany.controle.struts.service.PlcVisaoService;
import com.elrator.jcompany.jsecurity.comuns.PlcPermissoesRecurso;
import com.elrator.jcompany.jsecurity.modelo.PlcJSecurityBO;
import com.elrator.jcompany.modelo.IPlcBO;
import com.elrator.jcompany.modelo.PlcModeloLocator;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PlcJSecurityService {

    private static final Logger log = Logger.getLogger(PlcJSecurityService.class);

    /**
     * Both shared instances are handed straight to every caller. The public one is the fallback
     * when nothing restricts access; the one built with true is returned when the profile failed
     * to load or denies access.
     */
    private static final PlcPermissoesRecurso RECURSO_PUBLICO = new PlcPermissoesRecurso();
    private static final PlcPermissoesRecurso RECURSO_BLOQUEADO = new PlcPermissoesRecurso(true);

    public static final String CERT_UNICO = "SSLCLIENT_UNIQUE";
    public static final String CERT_NAO_UNICO = "SSLCLIENT";
    public static final String EVENTO_NEGADO = "jsecurity_EVENTO_NEGADO";
    public static final String EVENTO_NEGADO_MSG = "jsecurity_EVENTO_NEGADO_MSG";

    private PlcI18nService i18nService;

    /**
     * The instance is looked up in PlcControleLocator rather than created here, so the i18nService
     * it carries is whatever was set on that registered object.
     */
    public static PlcJSecurityService getInstance() throws PlcException {
        PlcControleLocator locator = PlcControleLocator.getInstance();
        return (PlcJSecurityService) locator.get(PlcJSecurityService.class);

    }

    public PlcI18nService getI18nService() {
        return i18nService;
    }

    public void setI18nService(PlcI18nService service) {
        i18nService = service;
    }

    /**
     * Returns null when no profile is stored under "USER_INFO". The no-argument getSession()
     * creates a session if the request has none.
     */
    public PlcBaseUsuarioPerfilVO getUserInfo(HttpServletRequest request) {
        return (PlcBaseUsuarioPerfilVO) request.getSession().getAttribute("USER_INFO");
    }

    /**
     * Checks run in this order: no profile gives public; a profile that did not load successfully
     * gives blocked; a profile that denies access gives blocked; otherwise the exact resource
     * entry is used, else the "*" entry, else public. Example: with resources {"*": P}, asking for
     * "f/x.do" returns P.
     */
    public PlcPermissoesRecurso direitosNoRecurso(PlcBaseUsuarioPerfilVO perfil, String recurso) {
        if (perfil == null) return RECURSO_PUBLICO;
        if (perfil.isProfileCarregadoComSucesso()) {
            if (perfil.isAcessoNegado()) {
                return RECURSO_BLOQUEADO;
            }
            Map<String, Object> rec = perfil.getRecursos();
            if (rec != null) {
                PlcPermissoesRecurso r = (PlcPermissoesRecurso) rec.get(recurso);
                if (r == null) {
                    r = (PlcPermissoesRecurso) rec.get("*");
                }
                if (r != null) {
                    return r;
                }
            }
        } else {
            return RECURSO_BLOQUEADO;
        }
        return RECURSO_PUBLICO;
    }

    /**
     * The resource name is the request URI relative to the context path, so map keys in the
     * profile must use that form.
     */
    public PlcPermissoesRecurso direitosNoRecurso(HttpServletRequest request) {
        PlcBaseUsuarioPerfilVO perfil = getUserInfo(request);
        String recurso = recuperaNomeRecurso(request);
        return direitosNoRecurso(perfil, recurso);
    }

    public void configuraVisao(PlcVisaoService visao, HttpServletRequest request) throws PlcException {

        PlcPermissoesRecurso recurso = direitosNoRecurso(request);

        List<String> eventos = recurso.getEventosNegados();
        int tot = eventos != null ? eventos.size() : 0;
        for (int i = 0; i < tot; i++) {
            String evento = eventos.get(i);
            // Empty entries are skipped so they are never passed on as action names.
            if (evento.isEmpty()) {
                continue;
            }
            // Tab entries are 1-based, and the view expects 0-based positions, so "aba#3" hides
            // tab position 2. Text after the first '#' that is not a number makes parseInt throw
            // NumberFormatException.
            if (evento.contains("aba#")) {
                String numeroAba = evento.substring(evento.indexOf("#") + 1, evento.length());
                visao.naoExibirAbaTabFolderPos(request, Integer.parseInt(numeroAba) - 1);
            } else {
                visao.naoExibirAcao(request, eventos.get(i));
            }
        }

        List<String> camposOcultos = recurso.getCamposOcultos();
        tot = camposOcultos != null ? camposOcultos.size() : 0;
        for (int i = 0; i < tot; i++) {
            // A plain name hides the field with the two-argument overload; a "prefix[field]" entry
            // passes the prefix as the third argument.
            String[] campo = descobreCampoAOcultar(camposOcultos.get(i));
            if (campo[0] == null) {
                visao.naoExibirComCorrelatos(request, campo[1]);
            } else {
                visao.naoExibirComCorrelatos(request, campo[1], campo[0]);
            }
        }

        // Sets the form display style from the permissions on every call, including for the public
        // default.
        request.setAttribute("estiloApresentacaoPlc", recurso.getExibicaoForm());

    }

    // Splits "prefixo[campo]" into {prefixo, campo}; a plain name yields {null, campo}
    private String[] descobreCampoAOcultar(String campo) {
        String[] ret = new String[2];
        ret[0] = null;
        ret[1] = null;

        int posIni = campo.indexOf('[');

        if (posIni != -1) {
            // An entry containing '[' must also have a later ']'; otherwise the substring bounds
            // are invalid and an exception is thrown.
            int posFim = campo.indexOf(']');
            ret[0] = campo.substring(0, posIni);
            ret[1] = campo.substring(posIni + 1, posFim);
        } else {
            ret[1] = campo;
        }

        return ret;
    }

    /**
     * The cache is read, changed and written back in one step, so the method is synchronized,
     * which serialises calls on this service instance. Lookups are grouped by locale string and
     * then by event. A missing or empty key array sends the call to i18n.recuperaKey, and the
     * result is stored for later calls.
     */
    public synchronized String[] getChaveEvento(String evento, HttpServletRequest request, PlcI18nService i18n) throws PlcException {
        PlcCacheService cache = PlcCacheService.getInstance();
        Map<String, Map<String, String[]>> msgs = (Map<String, Map<String, String[]>>) cache
                .recuperaObjeto("PLC_EVENTOS_X_CHAVES");
        if (msgs == null) {
            msgs = new HashMap<String, Map<String, String[]>>();
        }
        Locale loc = (Locale) request.getSession().getAttribute("org.apache.struts.action.LOCALE");
        // Sessions with no Struts locale attribute all share the bucket named "null".
        String locale = "null";
        if (loc != null) {
            locale = loc.toString();
        }
        String[] chave = null;
        Map<String, String[]> eventos = msgs.get(locale);
        if (eventos != null) {
            chave = eventos.get(evento);
        } else {
            eventos = new HashMap<String, String[]>();
            msgs.put(locale, eventos);
        }
        if (chave == null || chave.length == 0) {
            chave = i18n.recuperaKey(evento, request);
            eventos.put(evento, chave);
        }
        // The map is put back on every call, so a map created on the first call gets into the
        // cache.
        cache.adicionaObjeto("PLC_EVENTOS_X_CHAVES", msgs);
        return chave;
    }

    public String recuperaNomeRecurso(HttpServletRequest request) {

        String uri = removeSessionId(request.getRequestURI());

        String ctx = request.getContextPath();
        // The +1 drops the slash after the context path. Example: URI "/app/f/x.do;jsessionid=AB"
        // with context "/app" becomes "f/x.do". With the root context "" only the leading slash is
        // removed.
        uri = uri.substring(ctx.length() + 1);

        return uri;
    }

    private String removeSessionId(String uri) {
        // Cuts from ";jsessionid" up to any '?', keeping the query part. Example:
        // "/a/b;jsessionid=X?y=1" becomes "/a/b?y=1".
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

    public void verificaUsoDeCertificado(HttpServletRequest request, PlcBaseUsuarioPerfilVO plcPerfilVO)
            throws Exception {

        X509Certificate[] certs = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");

        // With no certificate attribute the method does nothing, and certificate sufficiency is
        // not set.
        if (certs != null) {

            if (certs.length <= 0) {
                return;
            }


            // Under the Servlet specification the client's own certificate comes first in this
            // array.
            X509Certificate cert = certs[0];

            plcPerfilVO.setCertificadoAutenticado(true);

            // The default pattern captures the subject text between "CN=" and the last ",OU",
            // because ".+" is greedy. A non-blank pattern in the profile replaces it, and a search
            // group other than -1 replaces group 1.
            String cn_pattern = "CN=(.+),OU";
            int grupo_cn_pattern = 1;

            if (!StringUtils.isBlank(plcPerfilVO.getCertificadoPatternBusca())) {
                cn_pattern = plcPerfilVO.getCertificadoPatternBusca();
            }

            if (plcPerfilVO.getCertificadoBuscaGrupo() != -1) {
                grupo_cn_pattern = plcPerfilVO.getCertificadoBuscaGrupo();
            }

            Pattern p = Pattern.compile(cn_pattern);

            Matcher m = p.matcher(cert.getSubjectX500Principal().getName());

            if (m.find()) {
                String cn = null;
                // cn is set only when the requested group index is within groupCount; otherwise it
                // stays null.
                for (int i = 0; i <= m.groupCount(); i++) {
                    if (i == grupo_cn_pattern) {
                        cn = m.group(i).toUpperCase();
                    }
                }

                String username = request.getUserPrincipal().getName();
                if (log.isDebugEnabled()) {
                    log.debug("CN do certificado:" + cn + "\n" + "username.equalsIgnoreCase(" + cn + "):"
                            + username.equalsIgnoreCase(cn) + "\n" + "isUserInRole(" + cn + "):"
                            + request.isUserInRole(cn.toUpperCase()) + "\n" + "isUserInRole(USERNAME_" + cn + "):"
                            + request.isUserInRole("USERNAME_" + cn.toUpperCase()));
                }
                // The certificate counts as personal when the login name equals the CN ignoring
                // case, or the user has role "USERNAME_" plus CN, or role CN. The CN was
                // upper-cased above, so the role names must be upper case.
                if (username.equalsIgnoreCase(cn) || request.isUserInRole("USERNAME_" + cn)
                        || request.isUserInRole(cn)) {
                    plcPerfilVO.setCertificadoPessoal(true);
                }



            }

            // Runs whenever a non-empty certificate array is present, whether or not the pattern
            // matched.
            validaSituacaoUsuario(request, plcPerfilVO);
        }
    }

    private void validaSituacaoUsuario(HttpServletRequest request, PlcBaseUsuarioPerfilVO perfil) {
        boolean ok = true;
        // Sufficiency is false only when the profile requires a unique certificate and the
        // certificate was not found to be personal.
        if (perfil.isCertificadoUnicoObrigatorio()) {
            if (!perfil.isCertificadoPessoal()) {
                ok = false;
            }
        }
        perfil.setCertificadoSuficiente(ok);

    }


    /**
     * The facade's result replaces the profile that was passed in, and the certificate checks act
     * on that result, so callers must use the return value.
     */
    public PlcBaseUsuarioPerfilVO carregaProfileJSecurity(HttpServletRequest request, HttpServletResponse response,
                                                          PlcBaseUsuarioPerfilVO plcPerfilVO, IPlcFacade plc) throws Exception {
        PlcContextMontaHelper ctxhlp = PlcContextMontaHelper.getInstance();
        PlcBaseContextVO ctx = ctxhlp.montaContextParamMinimo();
        ctx.setPerfilUsu(plcPerfilVO);

        ctxhlp.montaMiscelania(ctx, request);

        // The jsecurity factory and persistence manager are set after the common context data, so
        // they apply to this call.
        ctx.setFabricaPlc("jsecurityPlc");
        ctx.setPersistenciaServiceManagers("com.elrator.jcompany.jsecurity.persistencia.PlcJSecurityManager");
        plcPerfilVO = plc.carregaProfileJSecurity(ctx);



        verificaUsoDeCertificado(request, plcPerfilVO);

        return plcPerfilVO;

    }

    public Serializable recuperaUsuarioJSecurity(HttpServletRequest request,
                                                 HttpServletResponse response, PlcBaseUsuarioPerfilVO plcPerfilVO, IPlcFacade plc)
            throws Exception {

        PlcContextMontaHelper ctxhlp = PlcContextMontaHelper.getInstance();
        PlcBaseContextVO ctx = ctxhlp.montaContextParamMinimo();

        // The profile sent to the facade comes from the request through montaProfileRequest.
        ctxhlp.montaProfileRequest(ctx, request);

        ctxhlp.montaMiscelania(ctx, request);

        ctx.setFabricaPlc("jsecurityPlc");
        ctx.setPersistenciaServiceManagers("com.elrator.jcompany.jsecurity.persistencia.PlcJSecurityManager");

        return plc.recuperaUsuarioJSecurity(ctx);

    }


    public boolean registraTentativaLoginInvalido(HttpServletRequest request, String login, IPlcFacade plc)
            throws PlcException {
        if (plc == null) {
            // With no facade given, the default facade from the locator is fetched.
            plc = PlcControleLocator.getInstance().getFacadePadrao();
        }

        PlcContextMontaHelper ctxhlp = PlcContextMontaHelper.getInstance();
        PlcBaseContextVO ctx = ctxhlp.montaContextParamMinimo();
        ctxhlp.montaProfileRequest(ctx, request);

        ctxhlp.montaMiscelania(ctx, request);

        ctx.setFabricaPlc("jsecurityPlc");
        ctx.setPersistenciaServiceManagers("com.elrator.jcompany.jsecurity.persistencia.PlcJSecurityManager");

        String host = request.getRemoteHost();
        String ip = request.getRemoteAddr();
        // The attempt is recorded as "host (address)" when the remote host name differs from the
        // address, and as "(address)" when they are equal.
        if (!ip.equals(host))
            ip = host + " (" + ip + ")";
        else
            ip = "(" + ip + ")";

        // The business object is taken from PlcModeloLocator and cast, so PlcJSecurityBO must be
        // what is registered there.
        IPlcBO plcBO = PlcModeloLocator.getInstance().get(PlcJSecurityBO.class);
        PlcJSecurityBO js = (PlcJSecurityBO) plcBO;

        return js.registraTentativaLoginInvalido(ctx, login, ip);

    }

}

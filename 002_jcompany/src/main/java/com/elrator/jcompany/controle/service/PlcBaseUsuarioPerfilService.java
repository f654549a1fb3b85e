package com.elrator.jcompany.controle.service;

import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.config.controle.geral.PlcConfigOtimizacao;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.adm.PlcUsuOnlineHelper;
import com.elrator.jcompany.controle.cache.PlcCacheSessaoVO;
import com.elrator.jcompany.controle.helper.IPlcJSecurityControleHelper;
import com.elrator.jcompany.controle.helper.PlcLocaleHelper;
import com.elrator.jcompany.controle.helper.PlcJSecurityControleHelper;

import java.io.InputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registra, a cada requisição (chamado pelo PlcMasterFilter a partir do cache da aplicação,
 * chave "profileImplementacaoDefault"):
 * <ul>
 * <li>as opções do usuário na sessão ("SESSION_CACHE"), restauradas dos cookies na primeira
 * requisição da visita;</li>
 * <li>o perfil do usuário autenticado pelo container ("USER_INFO"): login, ip e os papéis
 * declarados no web.xml (security-role) que o usuário possui; com "jsecurityUsa"="S", o perfil é
 * carregado do jSecurity. O perfil é montado uma vez por sessão e login.</li>
 * </ul>
 * Aplicações podem estender esta classe e registrar a sua no cache sob a mesma chave.
 */
public class PlcBaseUsuarioPerfilService {

	private static final Logger log = Logger.getLogger(PlcBaseUsuarioPerfilService.class);

	public static final String USER_INFO = "USER_INFO";

	public static final String SESSION_CACHE = "SESSION_CACHE";

	/**
	 * Marca na sessão que as opções gravadas em cookies já foram restauradas.
	 */
	private static final String OPCOES_COOKIE_RESTAURADAS = "opcoesCookieRestauradasPlc";

	private volatile List<String> rolesDeclaradas;

	private PlcCookieService serviceCookie = new PlcCookieService();

	public void registraPerfilUsuario(HttpServletRequest request, HttpServletResponse response) {
		HttpSession sessao = request.getSession(false);
		// visita de retorno: as opcoes dos cookies valem desde a primeira pagina
		if (sessao == null && request.getCookies() != null)
			sessao = request.getSession();
		if (sessao != null) {
			registraOpcoesSessao(request, sessao);
		}

		Principal principal = request.getUserPrincipal();
		if (principal == null) {
			return;
		}
		if (sessao == null) {
			sessao = request.getSession();
			registraOpcoesSessao(request, sessao);
		}

		PlcBaseUsuarioPerfilVO perfil = (PlcBaseUsuarioPerfilVO) sessao.getAttribute(USER_INFO);
		if (perfil != null && principal.getName().equals(perfil.getLogin())) {
			return;
		}

		perfil = montaPerfil(request, principal, sessao.getServletContext());
		if ("S".equalsIgnoreCase(PlcConfigControleHelper.getInstance().get("jsecurityUsa"))) {
			perfil = carregaPerfilJSecurity(request, response, perfil);
		} else {
			perfil.setProfileCarregadoComSucesso(true);
		}
		sessao.setAttribute(USER_INFO, perfil);

		PlcConfigOtimizacao otimizacao = (PlcConfigOtimizacao) PlcConfigHelper.getInstance().get(PlcConfigOtimizacao.class);
		if (otimizacao != null && otimizacao.timeoutAutenticados() > 0) {
			sessao.setMaxInactiveInterval(otimizacao.timeoutAutenticados());
		}
		PlcUsuOnlineHelper.getInstance().registraUsuario(sessao, perfil.getLogin());

		if (log.isInfoEnabled()) {
			log.info("Perfil registrado para " + perfil.getLogin() + " (" + perfil.getIp() + ") papeis=" + perfil.getRoles()
					+ (perfil.isAcessoNegado() ? " ACESSO NEGADO" : ""));
		}
	}

	/**
	 * @return opções de sessão novas, com pele e layout padrão da aplicação
	 */
	public static PlcCacheSessaoVO criaCacheSessao() {
		PlcCacheSessaoVO plcSessao = new PlcCacheSessaoVO();
		plcSessao.setPele(PlcConfigControleHelper.getInstance().get("peleAplicacao"));
		plcSessao.setLayout(PlcConfigControleHelper.getInstance().get("layoutAplicacao"));
		return plcSessao;
	}

	/**
	 * Garante "SESSION_CACHE" na sessão e, uma vez por sessão, restaura dos cookies "cookiePele",
	 * "cookieLayout" (com sufixo "_reduzido" para layout reduzido), "cookieForm" e "cookieIdioma"
	 * (locale do Struts e da JSTL).
	 */
	protected void registraOpcoesSessao(HttpServletRequest request, HttpSession sessao) {
		PlcCacheSessaoVO plcSessao = (PlcCacheSessaoVO) sessao.getAttribute(SESSION_CACHE);
		if (plcSessao == null) {
			plcSessao = criaCacheSessao();
			sessao.setAttribute(SESSION_CACHE, plcSessao);
		}
		if (sessao.getAttribute(OPCOES_COOKIE_RESTAURADAS) != null) {
			return;
		}
		String pele = serviceCookie.recuperaCookie(request, "cookiePele");
		if (pele != null && pele.length() > 0) {
			plcSessao.setPele(pele);
		}
		String layout = serviceCookie.recuperaCookie(request, "cookieLayout");
		if (layout != null && layout.length() > 0) {
			int pos = layout.indexOf("_reduzido");
			if (pos > -1) {
				plcSessao.setLayout(layout.substring(0, pos));
				plcSessao.setIndLayoutReduzido("S");
			} else {
				plcSessao.setLayout(layout);
				plcSessao.setIndLayoutReduzido("N");
			}
		}
		plcSessao.setFormDoCookie(serviceCookie.recuperaCookie(request, "cookieForm"));
		String idioma = serviceCookie.recuperaCookie(request, "cookieIdioma");
		if (idioma != null && idioma.indexOf('_') > 0) {
			Locale locale = new Locale(idioma.substring(0, idioma.indexOf('_')), idioma.substring(idioma.indexOf('_') + 1));
			PlcLocaleHelper.getInstance().disponibilizaLocaleJSTL(sessao, idioma, locale);
		}
		sessao.setAttribute(SESSION_CACHE, plcSessao);
		sessao.setAttribute(OPCOES_COOKIE_RESTAURADAS, Boolean.TRUE);
	}

	/**
	 * Perfil básico do usuário autenticado: login, ip e papéis.
	 */
	protected PlcBaseUsuarioPerfilVO montaPerfil(HttpServletRequest request, Principal principal, ServletContext servletContext) {
		PlcBaseUsuarioPerfilVO perfil = new PlcBaseUsuarioPerfilVO();
		perfil.setLogin(principal.getName());
		perfil.setIp(request.getRemoteAddr());
		List<String> roles = new ArrayList<String>();
		for (String role : getRolesDeclaradas(servletContext)) {
			if (request.isUserInRole(role)) {
				roles.add(role);
			}
		}
		perfil.setRoles(roles);
		return perfil;
	}

	/**
	 * Carrega o perfil do jSecurity pela fachada padrão. Em caso de erro o perfil fica marcado
	 * como não carregado (o jSecurity então bloqueia os recursos).
	 */
	protected PlcBaseUsuarioPerfilVO carregaPerfilJSecurity(HttpServletRequest request, HttpServletResponse response, PlcBaseUsuarioPerfilVO perfil) {
		try {
			IPlcFacade facade = PlcControleLocator.getInstance().getFacadePadrao();
			IPlcJSecurityControleHelper jsecurity = PlcJSecurityControleHelper.getInstance();
			PlcBaseUsuarioPerfilVO carregado = jsecurity.carregaProfileJSecurity(request, response, perfil, facade);
			if (carregado != null) {
				perfil = carregado;
			}
			perfil.setProfileCarregadoComSucesso(true);
		} catch (Exception e) {
			log.error("Erro ao carregar o perfil de " + perfil.getLogin() + " no jSecurity", e);
			perfil.setProfileCarregadoComSucesso(false);
		}
		return perfil;
	}

	/**
	 * Papéis declarados em security-role/role-name do /WEB-INF/web.xml (lidos uma vez).
	 */
	protected List<String> getRolesDeclaradas(ServletContext servletContext) {
		List<String> roles = rolesDeclaradas;
		if (roles == null) {
			roles = new ArrayList<String>();
			InputStream webXml = servletContext.getResourceAsStream("/WEB-INF/web.xml");
			if (webXml != null) {
				try {
					DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
					fabrica.setNamespaceAware(false);
					fabrica.setValidating(false);
					fabrica.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					Document documento = fabrica.newDocumentBuilder().parse(webXml);
					NodeList securityRoles = documento.getElementsByTagName("security-role");
					for (int i = 0; i < securityRoles.getLength(); i++) {
						NodeList nomes = ((Element) securityRoles.item(i)).getElementsByTagName("role-name");
						for (int j = 0; j < nomes.getLength(); j++) {
							String role = nomes.item(j).getTextContent().trim();
							if (role.length() > 0 && !roles.contains(role)) {
								roles.add(role);
							}
						}
					}
				} catch (Exception e) {
					log.error("Erro ao ler os papeis (security-role) do web.xml", e);
				} finally {
					try {
						webXml.close();
					} catch (Exception e) {
						log.warn("Erro ao fechar o web.xml", e);
					}
				}
			}
			rolesDeclaradas = roles;
		}
		return roles;
	}

}

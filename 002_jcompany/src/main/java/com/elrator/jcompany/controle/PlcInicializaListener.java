package com.elrator.jcompany.controle;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.controle.adm.PlcUsuOnlineHelper;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.service.PlcBaseUsuarioPerfilService;

import java.net.InetAddress;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Inicialização da aplicação (declarado como listener no web.xml). Roda antes dos filtros e do
 * ActionServlet, que já encontram a configuração e os caches prontos.
 * <p>
 * Também acompanha as sessões: cada sessão nova recebe as opções padrão do usuário
 * ("SESSION_CACHE") e cada sessão encerrada sai dos usuários on-line.
 */
public class PlcInicializaListener implements ServletContextListener, HttpSessionListener {

	private static final Logger log = Logger.getLogger(PlcInicializaListener.class);

	/**
	 * Chave do cache da aplicação com o serviço de registro do perfil do usuário.
	 */
	public static final String PROFILE_IMPLEMENTACAO_DEFAULT = "profileImplementacaoDefault";

	public void contextInitialized(ServletContextEvent evento) {
		ServletContext servletContext = evento.getServletContext();
		log.info("Inicializando a aplicacao " + servletContext.getServletContextName());

		// 1. Configuracao de controle (context-params do web.xml e anotacoes)
		inicializaConfiguracao(servletContext);

		// 2. Caches da aplicacao
		inicializaCaches(servletContext);

		// 3. Servico de registro do perfil do usuario, usado pelo PlcMasterFilter
		registraServicoPerfil();

		log.info("Aplicacao " + PlcConfigControleHelper.getInstance().get("siglaAplicacao") + " inicializada");
	}

	public void contextDestroyed(ServletContextEvent evento) {
		log.info("Aplicacao " + PlcConfigControleHelper.getInstance().get("siglaAplicacao") + " encerrada");
	}

	public void sessionCreated(HttpSessionEvent evento) {
		evento.getSession().setAttribute(PlcBaseUsuarioPerfilService.SESSION_CACHE, PlcBaseUsuarioPerfilService.criaCacheSessao());
	}

	public void sessionDestroyed(HttpSessionEvent evento) {
		PlcUsuOnlineHelper.getInstance().removeUsuario(evento.getSession());
	}

	/**
	 * Lê a configuração de controle e publica a versão no contexto ("Implementation-Version").
	 */
	protected void inicializaConfiguracao(ServletContext servletContext) {
		PlcConfigControleHelper.getInstance().inicializa(servletContext);
		String versao = PlcConfigControleHelper.getInstance().get("versao");
		if (StringUtils.isNotBlank(versao)) {
			servletContext.setAttribute("Implementation-Version", versao);
		}
	}

	/**
	 * Usuários on-line (vazio) e variáveis da empresa/servidor lidas pelos appenders e editadas
	 * pela administração.
	 */
	protected void inicializaCaches(ServletContext servletContext) {
		PlcUsuOnlineHelper.getInstance().inicializa();

		PlcCacheService cache = PlcCacheService.getInstance();
		PlcConfigControleHelper config = PlcConfigControleHelper.getInstance();
		String[] variaveis = new String[] {"emailRemetenteEmpresa", "emailErrorEmpresa", "emailFatalEmpresa", "jmsInitialContextProviderURL"};
		for (String variavel : variaveis) {
			if (cache.recuperaObjeto(variavel) == null && config.get(variavel) != null) {
				cache.adicionaObjeto(variavel, config.get(variavel));
			}
		}
		try {
			InetAddress servidor = InetAddress.getLocalHost();
			cache.adicionaObjeto("nomeServidor", servidor.getHostName());
			cache.adicionaObjeto("IPServidor", servidor.getHostAddress());
		} catch (Exception e) {
			log.warn("Nao foi possivel obter nome e IP do servidor: " + e);
		}
	}

	/**
	 * Registra sob {@link #PROFILE_IMPLEMENTACAO_DEFAULT} o PlcBaseUsuarioPerfilService (ou a sua
	 * classe alternativa configurada).
	 */
	protected void registraServicoPerfil() {
		try {
			Object servico = PlcConfigHelper.getInstance().criaService(PlcBaseUsuarioPerfilService.class);
			PlcCacheService.getInstance().adicionaObjeto(PROFILE_IMPLEMENTACAO_DEFAULT, servico);
		} catch (PlcException e) {
			log.fatal("Servico de perfil do usuario nao registrado: as requisicoes falharao", e);
		}
	}

}

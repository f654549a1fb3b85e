package com.elrator.jcompany.controle;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.controle.adm.PlcUsuOnlineHelper;
import com.elrator.jcompany.controle.appender.PlcAppenderController;
import com.elrator.jcompany.controle.appender.PlcBaseAppender;
import com.elrator.jcompany.controle.appender.jms.PlcJMSQueueAppender;
import com.elrator.jcompany.controle.appender.jms.PlcJMonitorAppender;
import com.elrator.jcompany.controle.appender.mail.PlcMailAppender;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.helper.PlcJSecurityControleHelper;
import com.elrator.jcompany.controle.service.PlcBaseUsuarioPerfilService;
import com.elrator.jcompany.controle.service.PlcClasseLookupService;

import java.net.InetAddress;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.activemq.broker.BrokerService;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.AppenderSkeleton;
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

	/**
	 * Broker JMS embutido do monitoramento (null se não foi iniciado).
	 */
	private BrokerService brokerJms;

	public void contextInitialized(ServletContextEvent evento) {
		ServletContext servletContext = evento.getServletContext();
		log.info("Inicializando a aplicacao " + servletContext.getServletContextName());

		// 1. Configuracao de controle (context-params do web.xml e anotacoes)
		inicializaConfiguracao(servletContext);

		// 2. Caches da aplicacao
		inicializaCaches(servletContext);

		// 3. Servico de registro do perfil do usuario, usado pelo PlcMasterFilter
		registraServicoPerfil();

		// 4. jSecurity (jsecurityUsa = "S"): recursos da aplicacao, listados no autocadastro
		registraRecursosJSecurity(servletContext);

		// 5. Listas de lookup (classesLookupAplicacao) no cache, lidas pelas telas como listaSel<Classe>
		carregaClassesLookup();

		// 6. Monitoramento (monitorUsa = "S"): broker JMS embutido e appenders do JMonitor e de e-mail
		if ("S".equalsIgnoreCase(PlcConfigControleHelper.getInstance().get("monitorUsa"))) {
			iniciaBrokerJms();
			registraAppenders(servletContext);
		}

		log.info("Aplicacao " + PlcConfigControleHelper.getInstance().get("siglaAplicacao") + " inicializada");
	}

	public void contextDestroyed(ServletContextEvent evento) {
		encerraMonitoramento();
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
	 * Sobe o broker ActiveMQ embutido quando o endereço JMS (jmsInitialContextProviderURL) é vm://nome:
	 * o broker recebe esse nome, sem persistência em disco nem JMX.
	 */
	protected void iniciaBrokerJms() {
		String url = PlcConfigControleHelper.getInstance().get(PlcJMSQueueAppender.CHAVE_PROVIDER_URL);
		if (url == null || !url.startsWith("vm://"))
			return;
		try {
			BrokerService broker = new BrokerService();
			broker.setBrokerName(StringUtils.substringBefore(url.substring("vm://".length()), "?"));
			broker.setPersistent(false);
			broker.setUseJmx(false);
			broker.start();
			broker.waitUntilStarted();
			brokerJms = broker;
			log.info("Broker JMS embutido iniciado em " + url);
		} catch (Exception e) {
			log.error("Broker JMS embutido nao iniciado em " + url + ": " + e, e);
		}
	}

	/**
	 * Cria o appender do JMonitor (fila JMS) e, havendo servidor SMTP (mail.smtp.host), o de e-mail;
	 * registra-os no PlcBaseAppender, que passa a receber os logs da aplicação (com.elrator), e liga o
	 * filtro de repetições (monitorMinutosEvitarReenvio).
	 */
	protected void registraAppenders(ServletContext servletContext) {
		PlcConfigControleHelper config = PlcConfigControleHelper.getInstance();
		PlcJMonitorAppender jmonitor = new PlcJMonitorAppender(servletContext);
		jmonitor.setName("PlcJMonitorAppender");
		jmonitor.activateOptions();
		PlcMailAppender mail = null;
		if (StringUtils.isNotBlank(config.get(PlcMailAppender.CHAVE_SMTP_HOST))) {
			mail = new PlcMailAppender();
			mail.setName("PlcMailAppender");
		}
		PlcBaseAppender base = PlcBaseAppender.getInstance();
		base.setName("PlcBaseAppender");
		base.registraLogAppenders(new AppenderSkeleton[] {jmonitor, mail});
		Logger.getLogger("com.elrator").addAppender(base);
		String minutos = config.get("monitorMinutosEvitarReenvio");
		PlcAppenderController.getInstance().config(StringUtils.isNumeric(minutos) && minutos.length() > 0 ? Integer.parseInt(minutos) : 0);
	}

	/**
	 * Desliga os appenders do monitoramento (aguardando os e-mails pendentes) e o broker embutido.
	 */
	protected void encerraMonitoramento() {
		PlcBaseAppender base = PlcBaseAppender.getInstance();
		Logger.getLogger("com.elrator").removeAppender(base);
		String[] nomes = new String[] {"PlcJMonitorAppender", "PlcMailAppender"};
		for (String nome : nomes) {
			if (base.getAppender(nome) != null) {
				base.getAppender(nome).close();
				base.atualizaAppender(nome, null);
			}
		}
		if (brokerJms != null) {
			try {
				brokerJms.stop();
			} catch (Exception e) {
				log.warn("Erro ao encerrar o broker JMS embutido: " + e);
			}
			brokerJms = null;
		}
	}

	/**
	 * Carrega no cache as classes de lookup da configuração "classesLookupAplicacao" (classe#ordem, ...).
	 */
	protected void carregaClassesLookup() {
		if (StringUtils.isBlank(PlcConfigControleHelper.getInstance().getClassesLookupAplicacao()))
			return;
		try {
			((PlcClasseLookupService) PlcControleLocator.getInstance().get(PlcClasseLookupService.class))
					.recuperaTodasClassesLookupDaPersistenciaParaCache();
		} catch (PlcException e) {
			log.error("Classes de lookup nao carregadas: " + e, e);
		}
	}

	/**
	 * Registra os recursos da aplicação no jSecurity (sem jSecurity a implementação não faz nada).
	 */
	protected void registraRecursosJSecurity(ServletContext servletContext) {
		PlcJSecurityControleHelper.getInstance().registraRecursos(servletContext);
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

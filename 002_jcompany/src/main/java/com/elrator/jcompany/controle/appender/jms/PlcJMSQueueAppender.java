package com.elrator.jcompany.controle.appender.jms;

import com.elrator.jcompany.config.PlcConfigControleHelper;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.ErrorCode;

/**
 * Appender base com a conexao a uma fila JMS; a subclasse (PlcJMonitorAppender) envia os eventos.
 * <p>
 * A conexao e obtida por JNDI ({@link InitialContext} com INITIAL_CONTEXT_FACTORY e PROVIDER_URL).
 * Os nomes sao lidos da configuracao do controle (ou, na falta dela, dos parametros de contexto da
 * aplicacao web):
 * <ul>
 * <li>jmsInitialContextFactory: fabrica do contexto JNDI (padrao: ActiveMQ);</li>
 * <li>jmsInitialContextProviderURL: endereco do servidor JMS (ex.: vm://localhost?broker.persistent=false);</li>
 * <li>jmsQueueConnectionFactory: nome JNDI da fabrica de conexoes (padrao: ConnectionFactory);</li>
 * <li>jmsQueue: nome JNDI da fila (padrao: jmonitorQueue);</li>
 * <li>jmsQueueNomeFisico: nome fisico da fila (padrao: jcompany.jmonitor), registrado no ambiente JNDI
 * como queue.&lt;nome JNDI&gt;, forma usada pelo JNDI do ActiveMQ.</li>
 * </ul>
 * A conexao e aberta em {@link #activateOptions()}. Erros vao para o errorHandler (nunca para o log,
 * o que poderia realimentar o proprio appender).
 */
public abstract class PlcJMSQueueAppender extends AppenderSkeleton {

	protected static final Logger logger = Logger.getLogger(PlcJMSQueueAppender.class);

	public static final String CHAVE_FABRICA_CONTEXTO = "jmsInitialContextFactory";
	public static final String CHAVE_PROVIDER_URL = "jmsInitialContextProviderURL";
	public static final String CHAVE_FABRICA_CONEXAO = "jmsQueueConnectionFactory";
	public static final String CHAVE_FILA = "jmsQueue";
	public static final String CHAVE_FILA_NOME_FISICO = "jmsQueueNomeFisico";

	public static final String FABRICA_CONTEXTO_PADRAO = "org.apache.activemq.jndi.ActiveMQInitialContextFactory";
	public static final String FABRICA_CONEXAO_PADRAO = "ConnectionFactory";
	public static final String FILA_PADRAO = "jmonitorQueue";
	public static final String FILA_NOME_FISICO_PADRAO = "jcompany.jmonitor";

	protected QueueConnection queueConnection;
	protected QueueSession queueSession;
	protected QueueSender queueSender;

	protected ServletContext servletContext;

	private String initialContextFactoryName;
	private String providerURL;
	private String queueConnectionFactoryBindingName;
	private String queueBindingName;
	private String queueNomeFisico;

	/**
	 * Le a configuracao JMS. A conexao so e aberta em activateOptions.
	 * @param servletContext contexto da aplicacao (parametros de contexto como alternativa a configuracao)
	 */
	public PlcJMSQueueAppender(ServletContext servletContext) {
		this.servletContext = servletContext;
		initialContextFactoryName = leConfiguracao(CHAVE_FABRICA_CONTEXTO, FABRICA_CONTEXTO_PADRAO);
		providerURL = leConfiguracao(CHAVE_PROVIDER_URL, null);
		queueConnectionFactoryBindingName = leConfiguracao(CHAVE_FABRICA_CONEXAO, FABRICA_CONEXAO_PADRAO);
		queueBindingName = leConfiguracao(CHAVE_FILA, FILA_PADRAO);
		queueNomeFisico = leConfiguracao(CHAVE_FILA_NOME_FISICO, FILA_NOME_FISICO_PADRAO);
	}

	/**
	 * Valor da configuracao do controle; se vazio, do parametro de contexto; se vazio, o padrao.
	 */
	protected String leConfiguracao(String chave, String padrao) {
		String valor = null;
		try {
			valor = PlcConfigControleHelper.getInstance().get(chave);
		} catch (Exception e) {
			// configuracao indisponivel: usa o contexto web ou o padrao
		}
		if ((valor == null || "".equals(valor.trim())) && servletContext != null)
			valor = servletContext.getInitParameter(chave);
		if (valor == null || "".equals(valor.trim()))
			return padrao;
		return valor.trim();
	}

	/**
	 * Abre conexao, sessao e sender da fila. Uma conexao anterior e fechada antes.
	 */
	public void activateOptions() {
		fechaConexao();
		InitialContext jndi = null;
		try {
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactoryName);
			if (providerURL != null && !"".equals(providerURL))
				env.put(Context.PROVIDER_URL, providerURL);
			if (queueNomeFisico != null)
				env.put("queue." + queueBindingName, queueNomeFisico);
			jndi = new InitialContext(env);

			QueueConnectionFactory fabrica = (QueueConnectionFactory) jndi.lookup(queueConnectionFactoryBindingName);
			queueConnection = fabrica.createQueueConnection();
			queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			Queue fila = (Queue) jndi.lookup(queueBindingName);
			queueSender = queueSession.createSender(fila);
			queueConnection.start();
		} catch (Exception e) {
			errorHandler.error("Erro ao ativar o appender JMS [" + name + "] em " + providerURL + ".", e, ErrorCode.GENERIC_FAILURE);
			fechaConexao();
		} finally {
			if (jndi != null) {
				try {
					jndi.close();
				} catch (NamingException e) {
					// nada a fazer
				}
			}
		}
	}

	/**
	 * Verifica se ha conexao, sessao e sender abertos; informa o errorHandler quando nao ha.
	 */
	protected boolean checkEntryConditions() {
		String falta = null;
		if (queueConnection == null)
			falta = "QueueConnection";
		else if (queueSession == null)
			falta = "QueueSession";
		else if (queueSender == null)
			falta = "QueueSender";
		if (falta != null) {
			errorHandler.error("Nao ha " + falta + " para o appender JMS [" + name + "].");
			return false;
		}
		return true;
	}

	public synchronized void close() {
		if (closed)
			return;
		closed = true;
		fechaConexao();
	}

	private void fechaConexao() {
		try {
			try {
				if (queueSession != null)
					queueSession.close();
			} finally {
				if (queueConnection != null)
					queueConnection.close();
			}
		} catch (Exception e) {
			errorHandler.error("Erro ao fechar o appender JMS [" + name + "].", e, ErrorCode.CLOSE_FAILURE);
		}
		queueSender = null;
		queueSession = null;
		queueConnection = null;
	}

	public boolean requiresLayout() {
		return false;
	}

	public String getProviderURL() {
		return providerURL;
	}

	/**
	 * Endereco do servidor JMS; vale a partir da proxima ativacao (activateOptions).
	 */
	public void setProviderURL(String providerURL) {
		this.providerURL = providerURL;
	}
}

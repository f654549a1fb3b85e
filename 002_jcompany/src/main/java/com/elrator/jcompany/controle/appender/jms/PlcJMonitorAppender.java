package com.elrator.jcompany.controle.appender.jms;

import com.elrator.jcompany.comuns.PlcAdmVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.appender.jms.helper.PlcAplicacaoTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcJMonitorMsg;
import com.elrator.jcompany.controle.cache.PlcCacheService;

import java.io.Serializable;
import java.util.Date;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

/**
 * 
 * Appender especializado para tratamento de erros administrativos para mapeamento de Erros Sistêmicos para a
 * equipe administrativa de Tecnologia de Informação.
 * 
 * <P>Os parâmetros de configuração são:
 * 
 * <ul>
 * <li> siglaAplicacao -> designação para identificar a aplicação;
 * <li> nomeAplicacao -> nome explicito da aplicação;
 * </ul>
 * 
 * 
 */
public class PlcJMonitorAppender extends PlcJMSQueueAppender {

	private static final Logger log = Logger.getLogger(PlcJMonitorAppender.class);

	/**
	 * E-mail remetente da empresa, atualizado a partir do cache.
	 */
	private String _emailEmpresa = "";

	/**
	 * E-mail para erros, atualizado a partir do cache.
	 */

	private String _emailErro = "";

	/**
	 * E-mail para erros fatais, atualizado a partir do cache.
	 */

	private String _emailFatal = "";

	/**
	 * String de configuração para o nome da aplicação, obtida da
	 * configuração do controle.
	 */
	private String _nomeAplicacao = "";

	/**
	 * String de configuração para a sigla da aplicação, obtida da
	 * configuração do controle.
	 */
	private String _siglaAplicacao = "";

	/**
	 * Nome do servidor, atualizado a partir do cache.
	 */
	private String _nomeServidor = "";

	/**
	 * IP do servidor, atualizado a partir do cache.
	 */
	private String _IPServidor = "";

	private boolean modoProducao = false;

	/**
	 * Reads the application name and acronym once, at construction. If reading fails, the error is
	 * logged and both stay empty strings for the life of the appender.
	 */
	public PlcJMonitorAppender(ServletContext servletcontext) {
		super(servletcontext);
		if (log.isDebugEnabled()) {
			log.debug("Criando Administration Appender");
		}
		try {
			_nomeAplicacao = PlcConfigControleHelper.getInstance().get("nomeAplicacao");
			_siglaAplicacao = PlcConfigControleHelper.getInstance().get("siglaAplicacao");

		} catch (Exception e) {
			log.error("Erro ao tentar configurar appender. Erro: " + e, e);

		}

	}

	/**
	 * Recupera parâmetros de configuração do email na memória cache e os atualiza nos atributos da instancia atual desta classe. 
	 */

	private void atualizaIdentificadores() {
		// A cache key that returns null leaves the previous value in place, so the fields keep the
		// last known value (empty string at first). Any exception is swallowed, and the message
		// still goes out with whatever values are already held.
		try {
			PlcCacheService cache = PlcCacheService.getInstance();
			String emailEmp = (String) cache.recuperaObjeto("emailRemetenteEmpresa");
			String emailErro = (String) cache.recuperaObjeto("emailErrorEmpresa");
			String emailFatal = (String) cache.recuperaObjeto("emailFatalEmpresa");
			String nomeServidor = (String) cache.recuperaObjeto("nomeServidor");
			String IPServidor = (String) cache.recuperaObjeto("IPServidor");
			String endServidorJms = (String) cache.recuperaObjeto("jmsInitialContextProviderURL");
			_emailEmpresa = emailEmp == null ? _emailEmpresa : emailEmp;
			_emailErro = emailErro == null ? _emailErro : emailErro;
			_emailFatal = emailFatal == null ? _emailFatal : emailFatal;
			_nomeServidor = nomeServidor == null ? _nomeServidor : nomeServidor;
			_IPServidor = IPServidor == null ? _IPServidor : IPServidor;

			// An empty or missing URL leaves the current provider URL untouched. A non-empty one
			// takes effect on the next activateOptions call.
			if (endServidorJms != null && !endServidorJms.equals(""))
				setProviderURL(endServidorJms);

		} catch (Exception e) {

		}
	}

	/**
	 * Builds a new tag on each call from the current field values, so each message gets its own
	 * copy.
	 */
	private PlcAplicacaoTag getAplicacao() {
		PlcAplicacaoTag app = new PlcAplicacaoTag();
		app.setSigla(_siglaAplicacao);
		app.setNome(_nomeAplicacao);
		app.setEmailRemetente(_emailEmpresa);
		app.setEmailError(_emailErro);
		app.setEmailFatal(_emailFatal);
		app.setIp(_IPServidor);
		app.setHost(_nomeServidor);
		return app;
	}

	@Override
	public void append(LoggingEvent evt) {
		// The event is dropped only when both checks fail. podeReconectar runs first and may write
		// to the "controleAppender" cache entry. When it returns true, checkEntryConditions is not
		// called at all.
		if (!podeReconectar() && !checkEntryConditions())
			return;
		Object logMsg = evt.getMessage();
		// Only PlcJMonitorMsg payloads are sent; every other logging event is ignored without
		// notice.
		if (!(logMsg instanceof PlcJMonitorMsg))
			return;

		// Must run before getAplicacao so the tag carries the values just read from the cache.
		atualizaIdentificadores();
		PlcJMonitorMsg msg = (PlcJMonitorMsg) logMsg;
		PlcAdmVO plcadmVO = msg.getPlcAdmVO();
		// setAplicacao copies the message's appLifecycle into the tag, so the lifecycle has to be
		// set before logging.
		msg.setAplicacao(getAplicacao());
		if (msg.getData() == null)
			msg.setData(new Date());
		// A PlcAdmVO takes precedence. In that case the VO itself is sent as an object message,
		// and the tags and date of the PlcJMonitorMsg are not sent.
		if (plcadmVO != null)
			processaPlcAdmVO(evt, plcadmVO);
		else
			processaPlcJMonitorMsg(evt, msg);
	}

	private void processaPlcAdmVO(LoggingEvent evt, PlcAdmVO logMsg) {
		if (log.isDebugEnabled()) {
			log.debug("Processa mensagem do tipo PlcAdmVO");
		}
		LocationInfo loc = evt.getLocationInformation();
		ThrowableInformation err = evt.getThrowableInformation();

		logMsg.setNomeServidor(_nomeServidor + " (" + _IPServidor + ")");
		logMsg.setNomeAplicacao(_nomeAplicacao);
		logMsg.setSiglaAplicacao(_siglaAplicacao);
		logMsg.setEmailEmpresa(_emailEmpresa);
		logMsg.setEmailErro(_emailErro);
		logMsg.setEmailFatal(_emailFatal);
		logMsg.setCategoria(evt.getLevel().toString());

		// Object and type are filled only when the caller left them null. They default to the
		// class of the logging call and to "CLASSE".
		if (logMsg.getObjeto() == null)
			logMsg.setObjeto(loc.getClassName());
		if (logMsg.getTipoObjeto() == null)
			logMsg.setTipoObjeto("CLASSE");

		if (err != null)
			logMsg.setStackTrace(err.getThrowableStrRep());
		logMsg.setDataHoraEnvio(new java.util.Date());
		sendMsg(logMsg, evt);
	}

	/**
	 * Processa a mensagem enviada através do PlcJMonitorMsg.
	 * @param evt
	 * @param msg
	 */
	private void processaPlcJMonitorMsg(LoggingEvent evt, PlcJMonitorMsg msg) {
		try {
			// If the message cannot be turned into XML, the failure goes to the errorHandler and
			// nothing is sent.
			sendMsg(msg.toXML(), evt);
		} catch (PlcException e) {
			errorHandler.error("Erro ao tentar enviar JMS: " + e.getMessage(), e, ErrorCode.GENERIC_FAILURE);
		}
	}

	/**
	 * Quando true está informando que a aplicação está em produção.
	 * 
	 * @param newval
	 */
	public void setModoProducao(boolean newval) {
		modoProducao = newval;
	}

	/**
	 * Retorna se a aplicação está em modo produção ou não.
	 * 
	 * @return
	 */
	public boolean isModoProducao() {
		return modoProducao;
	}

	/**
	 * Verifica no Stack da exceção se é uma exceção referente a não poder se comunicar com o servidor JMS.
	 * Retorna TRUE se localizar uma exceção desse tipo. Caso contrário, retorna FALSE.
	 * O padrão do stack trace da exceção que o appender irá procurar é: <p> org.jboss.mq.Connection (ou
	 * org.apache.activemq.ActiveMQ*) <p>
	 * No caso de comunicação com outro servidor de aplicação através de JMS verifica também se a exceção é do tipo
	 * java.net.NoRouteToHostException.
	 * @param exception Exception
	 * @return boolean
	 */
	private boolean trataExcecao (Exception exception) {
		// Compares the class names of the stack frames, ignoring case, and looks for a
		// NoRouteToHostException in the exception itself and in its causes.
		StackTraceElement[] stack = exception.getStackTrace();
		for(int i = 0; i < stack.length; i++) {
			if ( stack[i].getClassName().equalsIgnoreCase ("org.jboss.mq.Connection" ) )
				return true;
			// conexao, sessao ou produtor do ActiveMQ, o servidor JMS usado no lugar do JBoss MQ
			if ( stack[i].getClassName().startsWith ("org.apache.activemq.ActiveMQ" ) )
				return true;
		}
		for (Throwable causa = exception; causa != null; causa = causa.getCause())
			if (causa instanceof java.net.NoRouteToHostException)
				return true;
		return false;
	}
	
	private void sendMsg(Serializable monitor, LoggingEvent evt) {
		try {
			if (queueSession != null && queueSender != null) {
				Message msg = null;
				// Strings, such as the XML from toXML, go as text messages. Any other Serializable
				// goes as an object message.
				if(monitor instanceof String)
					msg = queueSession.createTextMessage((String)monitor);
				else
					msg = queueSession.createObjectMessage(monitor);
				// Persistent delivery asks the broker to keep the message across broker restarts.
				msg.setJMSDeliveryMode(DeliveryMode.PERSISTENT);
				queueSender.send(msg);

				if (log.isDebugEnabled()) {
					log.debug("JMS enviado p/ JMonitor");
				}
				
			} else {

				if (log.isDebugEnabled()) {
					log.debug("##### O queueSession e queueSender são nulos.");
				}

				// With no session or sender, a reconnect is tried only while the retry counter
				// allows it.
				if (ControlaReconexaoAppender()) {
					tentaReconectarJMS(monitor, evt);
				}

			}
		} catch (Exception exception) {
			errorHandler.error("Nao foi possivel enviar JMS [" + super.name + "].", exception, ErrorCode.GENERIC_FAILURE);
			// A reconnect after a send failure happens only if the counter allows it and the stack
			// points to a connection problem.
			if (ControlaReconexaoAppender())
				if (trataExcecao(exception)) {
					tentaReconectarJMS(monitor, evt);
				}
		}
	}
		
	
	/**
	 * Closes the connection, rebuilds it with activateOptions (which may use a provider URL just
	 * read from the cache), then resends through sendMsg. This recursion ends once
	 * controlaReconexaoAppender returns false.
	 */
	private void tentaReconectarJMS(Serializable monitor, LoggingEvent evt) {
		log.debug("##### Entrou no metodo para tentar reconectar com a fabrica JMS");
		finalizaConexao();
		activateOptions();	
		sendMsg(monitor, evt);
		log.debug("##### Saindo do metodo de reconexao da fabrica JMS");
		
	}
	
	
	private void finalizaConexao(){
		try {
			try {
				if (queueSession != null) {
					queueSession.close();
				}
			} finally {
				if (queueConnection != null) {
					queueConnection.close();
				}
			}
		} catch (Exception e) {
			logger.error("Error while closing JMSAppender [" + super.name + "].", e);
		}

		// The references are cleared even if closing fails, so the next sendMsg takes the
		// reconnect path. Closing the session also closes the sender created from it.
		queueSender = null;
		queueSession = null;
		queueConnection = null;
		
	}
		
	/**
	 * Controle de reconexão para o appender Administrativo.
	 * Caso o método de reconexão devolva verdadeiro, é permitido o envio de email. Caso devolva falso, bloqueia o envio.
	 * O envio será bloqueado apenas nos casos onde tentar duas vezes enviar e mesmo assim retornar exceção. 
	 * @return
	 */
	
	protected boolean ControlaReconexaoAppender() {
		// Alias that delegates to controlaReconexaoAppender.
		return controlaReconexaoAppender();
	}
	
	
	/**
	 * Controla o looping (bloqueio) do envio de emails através do método sendMsg() quando ocorre uma exceção de conexão.
	 * O controle é feito através da verificação do conteúdo do Cache Service referente a chave "controleAppender". O conteúdo desta chave representa
	 * o controle do envio de emails devido a exceção de conexão. Este conteúdo é um objeto do tipo Object[], representando 
	 * dois campos, o primeiro será o contador de tentativas de reconexão e o segundo a data de última atualização (última tentativa de reconexão).
	 * Cada vez que este método é invocado, ele incrementa o contador e em seguida faz uma verificação. Se o contador for menor do que dois, significará que
	 * tentará a reconexão e o e-mail será enviado. Quando o contador atingir igual a dois ou achar uma diferenca de data de mais de 30 minutos desde a última
	 * tentativa, então será definitivamente reiniciado levando em consideração a data da última atualização do campo. Ao zerar, significará que o ciclo
	 * poderá reiniciar.
	 */
	protected boolean controlaReconexaoAppender() {
		// Example sequence within 30 minutes: no entry, so store 0 and return true; then 0 becomes
		// 1, store it and return true; then 1 becomes 2, nothing is stored and false is returned.
		// Because 2 is never stored, every later call in that window also returns false.
		log.debug("##### Entrou no metodo de Controle de Reconexão do Appender ...");
		PlcCacheService s = PlcCacheService.getInstance();
		Object[] controleAppender = s.recuperaControleEmail("controleAppender");
		long contador = 0;
		Date dataAtual;
		if (controleAppender == null) { 
			s.atualizaControleEmail("controleAppender", new Long(0));
			return true;
		} else {
			contador = ((Long) controleAppender[0]).longValue();
			Date dataUltAtualizacao = (Date) controleAppender[1];
			contador++;
			dataAtual = new Date();
			// Elapsed milliseconds since the last stored update; 1800000 ms is 30 minutes.
			long valorUTC = (dataAtual.getTime() - dataUltAtualizacao.getTime());
			log.debug("##### Contador vale: " + contador);
			// A reset needs both more than 30 minutes since the last store and a count of at least
			// 2.
			if ((valorUTC > 1800000) && (contador >= 2)){
				log.debug("##### Ja se passaram 30m desde a ultima tentativa de reconexão. Tentando reconectar agora ...");
				contador = 0;
				s.atualizaControleEmail("controleAppender", new Long(contador));
				return true;
				
			} else {
				if (contador < 2) {
					log.debug("##### O contador e menor do que dois e ainda nao reconectou. Tentando novamente...");
					s.atualizaControleEmail("controleAppender", new Long(contador));
					return true;
				} else {
					// Significa que o contador chegou em 2 e ainda não conseguiu se reconectar.
					if (contador >= 2){
						log.debug("##### O contador e maior ou igual a dois e nao reconectou. Bloqueando envio de email por 30 minutos.");
						return false;
					}
				}
			}
		}	
		return true;
	}

	
	/**
	 * Verifica se há como reconectar, baseando-se no controle de email.
	 * @return
	 */
	protected boolean podeReconectar() {
		// Shares the "controleAppender" entry with controlaReconexaoAppender, so a reset here also
		// reopens reconnects there. It returns false whenever the entry was stored less than 30
		// minutes ago, whatever the counter; the incremented counter is only logged.
		log.debug("##### Entrou no metodo de Pode reconectar do Appender ...");
		PlcCacheService s = PlcCacheService.getInstance();
		Object[] controleAppender = s.recuperaControleEmail("controleAppender");
		long contador = 0;
		Date dataAtual;
		if (controleAppender == null) { // Significa que nunca foi utilizado
			s.atualizaControleEmail("controleAppender", new Long(0));
			return true;
		} else {
			contador = ((Long) controleAppender[0]).longValue();
			Date dataUltAtualizacao = (Date) controleAppender[1];
			contador++;
			dataAtual = new Date();
			long valorUTC = (dataAtual.getTime() - dataUltAtualizacao.getTime());
			log.debug("##### Contador vale: " + contador);
			if (valorUTC > 1800000){
				log.debug("##### Ja se passaram 30m desde a ultima tentativa de reconexão. Tentando reconectar agora ...");
				contador = 0;
				s.atualizaControleEmail("controleAppender", new Long(contador));
				return true;
				
			} else {
				return false;
			}
		}
	}

}

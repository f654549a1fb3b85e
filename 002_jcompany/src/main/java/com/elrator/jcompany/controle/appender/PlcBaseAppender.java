package com.elrator.jcompany.controle.appender;

import com.elrator.jcompany.comuns.PlcAdmEmailComAnexoVO;
import com.elrator.jcompany.comuns.PlcAdmEmailCompletoVO;
import com.elrator.jcompany.comuns.PlcAdmEmailVO;
import com.elrator.jcompany.comuns.PlcAdmVO;
import com.elrator.jcompany.controle.appender.jms.helper.IPlcJMonitorTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcEmailTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcExcecaoTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcJMonitorMsg;
import com.elrator.jcompany.controle.appender.jms.helper.PlcLoggingTag;
import com.elrator.jcompany.controle.cache.PlcCacheService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Controlador central para os appenders de email do jCompany baseados no JMonitor cliente
 */
public class PlcBaseAppender extends AppenderSkeleton{


	/**
	 * Logger
	 */
	protected Logger log = Logger.getLogger(PlcBaseAppender.class);

	private static PlcBaseAppender INSTANCE = new PlcBaseAppender();

	/**
	 * Registro do controller
	 */
	private static final PlcAppenderController CONTROLLER = PlcAppenderController.getInstance();


	protected PlcBaseAppender() {
	}

	public static PlcBaseAppender getInstance() {
		return INSTANCE;
	}

	Map mapAppenders = new HashMap();


	/**
	 * Only String messages at ERROR or FATAL and PlcAdmVO objects are wrapped in a PlcJMonitorMsg.
	 * Any other message comes back unchanged, and append then ignores it.
	 */
	public LoggingEvent traduzLoggingEvent(LoggingEvent evt) {
		Object obj = evt.getMessage();
		if (obj instanceof PlcJMonitorMsg) {
			return evt;
		}
		PlcJMonitorMsg msg = null;

		int level = evt.getLevel().toInt();
		if (obj instanceof String && (level == Level.ERROR_INT || level== Level.FATAL_INT)) {
			msg = new PlcJMonitorMsg();
			msg.setConteudoMensagemBruta((String)obj);
			msg.setLevelMensagemBruta(level);
		} else if (obj instanceof PlcAdmVO){
			msg = new PlcJMonitorMsg();
			PlcAdmVO plcadmVO = (PlcAdmVO) obj;
			IPlcJMonitorTag tag = convertePlcAdmVO(plcadmVO);
			if (tag != null) {
				msg.addTag(tag);
			} else {
				// A VO that cannot be converted travels as a raw PlcAdmVO, the form that filtra
				// checks as PlcAdmEmailCompletoVO.
				msg.setPlcAdmVO(plcadmVO);
			}
		}
		if (msg != null) {
			Throwable throwable = null;
			if (evt.getThrowableInformation()!=null) {
				 throwable = evt.getThrowableInformation().getThrowable();
			}
			// The rebuilt event keeps the original timestamp, level and throwable, with the
			// wrapped message in place of the original.
			return new LoggingEvent(evt.fqnOfCategoryClass,
					Category.getInstance(evt.getLoggerName()),
					evt.timeStamp, evt.level, msg, throwable);
		}

		return evt;
	}


	/**
	 * Promove automaticamente alguns objetos VO legados (emails sem anexo) para tags do framework.
	 * Retorna null para os demais casos.
	 */
	public IPlcJMonitorTag convertePlcAdmVO(PlcAdmVO plcadmVO) {
		//TODO permitir outras conversoes atraves de plugins do framwork
		if (plcadmVO == null) {
			return null;
		}
		IPlcJMonitorTag convertido = null;
		if (plcadmVO instanceof PlcAdmEmailVO) {
			boolean conversivel = true;
			if (plcadmVO instanceof PlcAdmEmailComAnexoVO) {
				PlcAdmEmailComAnexoVO comAnexo = (PlcAdmEmailComAnexoVO)plcadmVO;
				// Emails with attachments or a file are not promoted and stay as raw VOs.
				conversivel = comAnexo.getAnexos() == null && comAnexo.getArquivo() == null;
			}
			if (conversivel) {
				PlcEmailTag tag = new PlcEmailTag();
				PlcAdmEmailVO mail = (PlcAdmEmailVO)plcadmVO;
				tag.setFrom(mail.getRemetente());
				tag.setTo(mail.getDestinatario());
				tag.setSubject(mail.getAssunto());
				tag.setMensagem(mail.getMensagem());
				tag.setContentType(mail.getFormato());
				int prioridade = 0;
				String categoria = mail.getCategoria();
				// ERROR and FATAL categories give priority "1". Anything else, including null,
				// gives "0".
				if ("ERROR".equals(categoria) || "FATAL".equals(categoria)) {
					prioridade = 1;
				}
				tag.setPriority(""+prioridade);
				if (mail instanceof PlcAdmEmailCompletoVO) {
					PlcAdmEmailCompletoVO mailfull = (PlcAdmEmailCompletoVO)mail;
					tag.setSender(mailfull.getSender());
					tag.setReplyTo(mailfull.getReplyTo());
					tag.setToCc(mailfull.getDestinatarioCc());
					tag.setToBcc(mailfull.getDestinatarioBcc());
				}
				convertido = tag;
			}
		}
		return convertido;
	}

	protected void append(LoggingEvent evt) {
		evt = traduzLoggingEvent(evt);
		Object logMsg = evt.getMessage();
		// Solicitação de envio de LOG por email (enviando emails de erro e fatais)
		if (logMsg instanceof PlcJMonitorMsg) {
			PlcJMonitorMsg msg = (PlcJMonitorMsg) logMsg;
			if (msg.isMensagemBruta()) {
				// The raw message is turned into a logging tag before filtering, so that tag is
				// also subject to the anti-spam rules.
				processaStringMsg(evt, msg, msg.getConteudoMensagemBruta());
			}
			//Controle de Appenders - Filtros.
			if (!CONTROLLER.filtra(evt)) {
				return;
			}
			boolean processou = false;
			// The keys are simple class names, as stored by registraLogAppenders. Both appenders
			// receive the event when both are registered.
			AppenderSkeleton appenderMail = (AppenderSkeleton) mapAppenders.get("PlcMailAppender");
			AppenderSkeleton appenderJMS = (AppenderSkeleton) mapAppenders.get("PlcJMonitorAppender");

			if (appenderMail != null) {
				processou = true;
				appenderMail.doAppend(evt);
			}
			if (appenderJMS != null) {
				processou = true;
				appenderJMS.doAppend(evt);
			}
			if (!processou) {
				log.warn("Email nao enviado porque nao ha appender para email configurado");
			}
		}
	}


	public Map registraLogAppenders (AppenderSkeleton[] appenders)
	{
		log.debug("Email nao enviado porque nao ha appender para email configurado");
		AppenderSkeleton appender = null;
		String appenderName = "";
		String pacote = null;
		for (int i = 0; i < appenders.length; i++) {
			appender = appenders[i];
			if(appender!=null)
			{
				// registra pelo nome simples da classe
				appenderName = appender.getClass().getName();
				pacote = appender.getClass().getPackage().getName();
				// For example, "a.b.PlcMailAppender" becomes "PlcMailAppender". Registering the
				// same class again replaces the earlier instance.
				appenderName = StringUtils.replaceOnce(appenderName, pacote+".", "");

				atualizaAppender(appenderName, appender);
			}
		}
		return mapAppenders;
	}

	public void atualizaAppender(String appenderName, AppenderSkeleton appender)
	{
		if(appender!=null)
			mapAppenders.put(appenderName, appender);
		else
			mapAppenders.remove(appenderName);
	}

	public AppenderSkeleton getAppender(String appenderName)
	{
		return (AppenderSkeleton) mapAppenders.get(appenderName);
	}

	public void close() {
	}

	public boolean requiresLayout() {
		return false;
	}


	/**
	 * Processa mensagem bruta do log
	 * @param evt
	 * @param jmonitorMsg
	 * @param msg
	 */
	private void processaStringMsg (LoggingEvent evt, PlcJMonitorMsg jmonitorMsg, String msg) {
		StringBuffer mensagem = msg != null ? new StringBuffer(msg) : null;
		boolean envioAviso = false;
		// This may append a notice text to mensagem. A true result only marks the logging tag for
		// email.
		if (controlaEnvioEmail(mensagem)) {
			//Valida o conteúdo da mensagem
			if((mensagem == null)){
				log.debug("############### A mensagem e NULA.");
				return;
			}
			else if((mensagem!=null) && (mensagem.toString().equalsIgnoreCase(""))){
				log.debug("############### A mensagem e vazia.");
				return;
			}
			log.debug("############### A mensagem eh: " + mensagem);
			envioAviso = true;
		}

		// Messages that come from hibernate or apache classes, or that mention PlcException, get
		// no logging tag at all.
		String classe = evt.getLocationInformation().getClassName();
		if(!verificaSeEnviaTipoMensagem(classe, mensagem.toString())){
			return;
		}
		if(classe==null) {
			classe = "Indefinido";
		}

		// The level is rebuilt from its stored int, for example 40000 gives "ERROR".
		String tipo = org.apache.log4j.Level.toLevel(jmonitorMsg.getLevelMensagemBruta()).toString();
		if (evt.getThrowableInformation()!=null) {
			java.lang.Throwable th = evt.getThrowableInformation().getThrowable();
			jmonitorMsg.setExcecao(new PlcExcecaoTag(classe, tipo, th.getClass().getName() +": "+th.getMessage()));
			// The stack trace text from the event is preferred. The throwable's raw stack elements
			// are used only when that text is absent.
			if (evt.getThrowableStrRep()!= null) {
				jmonitorMsg.setStackTrace(evt.getThrowableStrRep());
			} else {
				//recuperando o stack trace
				jmonitorMsg.setStackTrace(th.getStackTrace());
			}
		}
		PlcLoggingTag logging = new PlcLoggingTag(classe, tipo, mensagem.toString());
		logging.setEnviarEmail(envioAviso);
		jmonitorMsg.addTag(logging);
	}

	/**
	 * Verifica se determinada mensagem deve ser logada ou não.
	 * Descarta mensagens originadas em classes do hibernate ou do apache e mensagens que contenham PlcException.
	 * @param String className
	 * @param String mensagem
	 * @return boolean resultadoConsistenciaTipoMensagem
	 */

	private boolean verificaSeEnviaTipoMensagem(String className, String mensagem){

		if(log.isDebugEnabled()){
			log.debug("######## Entrou em verificaSeEnviaTipoMensagem"+
					  "\nClass: "+className +
					  "\nMensagem: "+mensagem);
		}

		if( !className.startsWith("net.sf.hibernate") &&
			!className.startsWith("org.apache") &&
			mensagem.indexOf("com.elrator.jcompany.comuns.PlcException")<=-1	){
			return true;

		}else{
			return false;
		}
	}


	/**
	 * Implementa o controle de envio de email para erros e fatais.
	 * @return boolean enviarEmail
	 */
	private boolean controlaEnvioEmail(StringBuffer mensagem){

		log.debug("######## Entrou no metodo de Controle de Envio de Emails...");

		PlcCacheService s = PlcCacheService.getInstance();

		//array de objeto que recebe os valores: 0= quantidade, 1= data
		Object[] controleEmail = new Object[2];
		// Index 0 holds the message count as a Long and index 1 holds a Date. The elapsed time
		// below is measured from that Date.
		controleEmail = s.recuperaControleEmail("controleEmail");

		// The first call, with no record, stores a count of 0 and allows the email.
		if(controleEmail==null){ // 1) Significa que nao há registro
			s.atualizaControleEmail("controleEmail", new Long(0) );
			return true;
		}
		// Every call counts itself before any rule is applied.
		long contador = ((Long) controleEmail[0]).longValue() + 1;
		Date dataUltAtualizacao = (Date) controleEmail[1];

		//data atual para deslocamento UTC
		Date dataAtual = new Date();
		long valorUTC = dataAtual.getTime() - dataUltAtualizacao.getTime();

		if(log.isDebugEnabled()){
			log.debug("########### O valor do contador eh: "+contador);
			log.debug("########### O valor da data de ultima atualizacao eh: "+dataUltAtualizacao + " em miliseg: "+dataUltAtualizacao.getTime());
			log.debug("########### O valor da data atual eh: "+dataAtual + " em miliseg: "+dataAtual.getTime());
			log.debug("########### O valor de deslocamento UTC em miliseg eh: "+ valorUTC);
		}

		if(s.recuperaBloqueioEmail()){
			log.debug("########## O email esta bloqueado ... verificando se passou 24 do bloqueio");

			// 86400000 ms = 24 h. When unblocking, the count returns to 0 and this email carries
			// the notice.
			if(valorUTC > DateUtils.MILLIS_PER_DAY){ //24h

				log.debug("######## Ja se passaram 24h desde o bloqueio, desbloqueado o envio de email...");
				//mensagem em email de saída pro adm
				mensagem.append("O tempo de bloqueio de seguran\u00e7a para envio de mensagens (24h) expirou. As mensagens de error e fatal continuar\u00e3o a ser enviadas.");
				s.acionaBloqueioEmail(false);
				//reinicia o contador de mensagens
				contador = 0;

				s.atualizaControleEmail("controleEmail", new Long(contador) );
				//envia a saída de email de aviso sobre fim do tempo de bloqueio do log.
				return true;

		   }else{
			   log.debug("########### Nao terminou o tempo de bloqueio. Continua bloqueado");
			   //atualiza o contador de mensagens
			   s.atualizaControleEmail("controleEmail", new Long(contador) );
			   return false;
		   }
		}else if(contador>10 && contador<=30){ /*  2)Se o número for superior a 10 mensagens por minuto */

			log.debug("############ O limite e superior a dez mensagens e inferior a 30 (regra 1)");

			if(valorUTC>=0 && valorUTC < DateUtils.MILLIS_PER_MINUTE){ /* UTC representa a Data/hora atual menos a data em que a contagem foi iniciada em miliseg. */

			   log.debug("############ O limite de mensagens foi atingido para o intervalo de 1 minuto. Enviando aviso.");
			   //mensagem em email de saída pro adm
			   mensagem.append("Prote\u00e7\u00e3o de envio de email de error e fatal foi ativada, uma vez que o sistema est\u00e1 enviando mais de 10 mensagens por minuto.");
			   //atualiza o contador
			   s.atualizaControleEmail("controleEmail", new Long(contador));
			   return false;
			}

			if(valorUTC > DateUtils.MILLIS_PER_MINUTE){ /* Passou o período de contagem */
			   //reinicia o contador de mensagens
			   contador = 0;
			   //atualiza no cache reiniciando o contador
			   s.atualizaControleEmail("controleEmail", new Long(contador));
			   return true;
			}

		}else if(contador>30){ /*  3)Se o número for superior a 30 mensagens por 1 hora */
			log.debug("########### O limite foi superior a 30 mensagens (regra 2)");

			if(valorUTC>=0 && valorUTC < DateUtils.MILLIS_PER_HOUR){
				log.debug("############ O limite de 30 mensagens foi atingido para o intervalo de 1 hora. Enviando aviso.");
				//mensagem em email de saída pro adm
				mensagem.append("Prote\u00e7\u00e3o de envio de email de error e fatal bloqueou-o o envio de emails por 24h. Esta op\u00e7\u00e3o pode ser desabilitada pelo administrador.");
				//bloqueia o envio de email por 24h, alterando o status de bloqueio de email
				s.acionaBloqueioEmail(true);
				//atualiza o cache
				s.atualizaControleEmail("controleEmail", new Long(contador));
				return false;
			}
			if(valorUTC > DateUtils.MILLIS_PER_HOUR){ /* Passou o período de contagem */
				 //reinicia o contador de mensagens
			   contador = 0;
				//atualiza o cache com o contador em 0
			   s.atualizaControleEmail("controleEmail", new Long(contador));
				 //a próxima mensagem será enviada normalmente
			   return true;
			}
		}
		//atualiza contador e permite a próxima mensagem...
		s.atualizaControleEmail("controleEmail", new Long(contador));
		return true;
	}
}

package com.elrator.jcompany.controle.appender.mail;

import com.elrator.jcompany.comuns.PlcAdmEmailComAnexoVO;
import com.elrator.jcompany.comuns.PlcAdmEmailCompletoVO;
import com.elrator.jcompany.comuns.PlcAdmEmailVO;
import com.elrator.jcompany.comuns.PlcAdmVO;
import com.elrator.jcompany.comuns.PlcArquivoVO;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.appender.jms.helper.IPlcJMonitorTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcAplicacaoTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcAuditoriaTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcClienteTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcEmailTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcJMonitorMsg;
import com.elrator.jcompany.controle.appender.jms.helper.PlcLoggingTag;
import com.elrator.jcompany.controle.cache.PlcCacheService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender de e-mail do jCompany, registrado no {@link com.elrator.jcompany.controle.appender.PlcBaseAppender}
 * sob o nome "PlcMailAppender".
 * <p>
 * Recebe as mensagens do JMonitor (PlcJMonitorMsg) ja filtradas pelo PlcBaseAppender e envia por SMTP:
 * <ul>
 * <li>cada PlcEmailTag;</li>
 * <li>cada PlcLoggingTag de nivel ERROR ou FATAL liberada pelo controle de envio (enviarEmail);</li>
 * <li>cada PlcAuditoriaTag de tipo "A" (alerta) ou "U" (urgente);</li>
 * <li>um PlcAdmEmailVO legado (com anexos, quando houver).</li>
 * </ul>
 * O servidor e o da configuracao "mail.smtp.host" (e "mail.smtp.port", opcional). Remetente e
 * destinatarios padrao sao os e-mails da empresa mantidos na tela de variaveis de ambiente
 * (cache: emailRemetenteEmpresa, emailErrorEmpresa, emailFatalEmpresa; na falta, a configuracao).
 * A mensagem e montada na chamada do log e entregue ao servidor SMTP por uma thread propria, para que
 * o log nao espere pela rede (nem segure o bloqueio do appender enquanto isso); close() aguarda os
 * envios pendentes.
 * Falhas vao para o errorHandler, nunca para o log (o que realimentaria o appender).
 */
public class PlcMailAppender extends AppenderSkeleton {

	private static final Logger log = Logger.getLogger(PlcMailAppender.class);

	public static final String CHAVE_SMTP_HOST = "mail.smtp.host";
	public static final String CHAVE_SMTP_PORTA = "mail.smtp.port";
	public static final String CHAVE_REMETENTE = "emailRemetenteEmpresa";
	public static final String CHAVE_EMAIL_ERRO = "emailErrorEmpresa";
	public static final String CHAVE_EMAIL_FATAL = "emailFatalEmpresa";

	private static final String FORMATO_PADRAO = "text/plain";
	private static final String TIMEOUT_PADRAO = "20000";
	private static final int TAMANHO_MAX_ASSUNTO = 100;
	private static final long ESPERA_FECHAMENTO_SEGUNDOS = 60;

	/**
	 * Thread de envio, criada no primeiro e-mail.
	 */
	private ExecutorService envios;

	public PlcMailAppender() {
	}

	public boolean requiresLayout() {
		return false;
	}

	/**
	 * Encerra o appender, aguardando (ate 60 s) os e-mails ainda em envio.
	 */
	public void close() {
		ExecutorService pendentes;
		synchronized (this) {
			if (closed)
				return;
			closed = true;
			pendentes = envios;
			envios = null;
		}
		if (pendentes != null) {
			pendentes.shutdown();
			try {
				pendentes.awaitTermination(ESPERA_FECHAMENTO_SEGUNDOS, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private synchronized ExecutorService getEnvios() {
		if (envios == null) {
			envios = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "PlcMailAppender-envio");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return envios;
	}

	protected void append(LoggingEvent evt) {
		Object obj = evt.getMessage();
		if (!(obj instanceof PlcJMonitorMsg))
			return;
		PlcJMonitorMsg msg = (PlcJMonitorMsg) obj;
		if (!msg.isEnviarEmail())
			return;

		PlcAdmVO admVO = msg.getPlcAdmVO();
		if (admVO instanceof PlcAdmEmailVO)
			enviaEmailVO((PlcAdmEmailVO) admVO);

		List<IPlcJMonitorTag> tags = msg.getTags();
		if (tags == null)
			return;
		// copia: a lista da mensagem pode ser alterada por outro appender
		List<IPlcJMonitorTag> copia = new ArrayList<IPlcJMonitorTag>(tags);
		for (IPlcJMonitorTag tag : copia) {
			if (tag instanceof PlcEmailTag) {
				enviaEmailTag((PlcEmailTag) tag);
			} else if (tag instanceof PlcLoggingTag) {
				PlcLoggingTag logging = (PlcLoggingTag) tag;
				if (logging.isEnviarEmail() && ("ERROR".equals(logging.getTipo()) || "FATAL".equals(logging.getTipo())))
					enviaEmailLogging(evt, msg, logging);
			} else if (tag instanceof PlcAuditoriaTag) {
				PlcAuditoriaTag auditoria = (PlcAuditoriaTag) tag;
				if ("A".equals(auditoria.getTipo()) || "U".equals(auditoria.getTipo()))
					enviaEmailAuditoria(msg, auditoria);
			}
		}
	}

	/**
	 * E-mail de erro/fatal: para o e-mail de erro (ERROR) ou fatal (FATAL) da empresa.
	 */
	private void enviaEmailLogging(LoggingEvent evt, PlcJMonitorMsg msg, PlcLoggingTag logging) {
		String destinatario = "FATAL".equals(logging.getTipo()) ? emailFatal() : emailErro();
		String assunto = prefixoAssunto(msg) + logging.getTipo() + ": " + resumo(logging.getMensagem());

		StringBuilder corpo = new StringBuilder();
		cabecalhoCorpo(corpo, msg, evt);
		corpo.append("Nivel: ").append(logging.getTipo()).append('\n');
		corpo.append("Classe: ").append(logging.getClasse()).append('\n');
		corpo.append("\nMensagem:\n").append(logging.getMensagem()).append('\n');
		if (msg.getExcecao() != null)
			corpo.append("\nExcecao: ").append(msg.getExcecao().getMensagem()).append('\n');
		if (msg.getStackTrace() != null && msg.getStackTrace().getMensagem() != null)
			corpo.append("\nStack trace:\n").append(msg.getStackTrace().getMensagem());
		else if (evt.getThrowableStrRep() != null)
			corpo.append("\nStack trace:\n").append(StringUtils.join(evt.getThrowableStrRep(), '\n'));

		envia(emailRemetente(), destinatario, null, null, null, null, assunto, corpo.toString(), FORMATO_PADRAO, "1", null);
	}

	/**
	 * E-mail de auditoria de alerta ou urgente: para o e-mail de erro da empresa.
	 */
	private void enviaEmailAuditoria(PlcJMonitorMsg msg, PlcAuditoriaTag auditoria) {
		String assunto = prefixoAssunto(msg) + "Auditoria [" + auditoria.getTipo() + "] " + auditoria.getObjeto();
		StringBuilder corpo = new StringBuilder();
		cabecalhoCorpo(corpo, msg, null);
		corpo.append("Objeto: ").append(auditoria.getObjeto()).append('\n');
		corpo.append("Tipo: ").append(auditoria.getTipo()).append('\n');
		corpo.append("Usuario: ").append(auditoria.getUsuario()).append('\n');
		corpo.append("\nMensagem:\n").append(auditoria.getMensagem()).append('\n');
		envia(emailRemetente(), emailErro(), null, null, null, null, assunto, corpo.toString(), FORMATO_PADRAO,
				"U".equals(auditoria.getTipo()) ? "1" : "0", null);
	}

	/**
	 * E-mail solicitado por tag: campos vazios recebem o remetente e o e-mail de erro da empresa.
	 */
	private void enviaEmailTag(PlcEmailTag tag) {
		String de = StringUtils.isNotBlank(tag.getFrom()) ? tag.getFrom() : emailRemetente();
		String para = StringUtils.isNotBlank(tag.getTo()) ? tag.getTo() : emailErro();
		envia(de, para, tag.getToCc(), tag.getToBcc(), tag.getReplyTo(), tag.getSender(), tag.getSubject(),
				tag.getMensagem(), tag.getContentType(), tag.getPriority(), null);
	}

	/**
	 * E-mail legado (PlcAdmEmailVO e subclasses). Sem destinatario, vai para o e-mail fatal (categoria
	 * FATAL) ou de erro da empresa.
	 */
	private void enviaEmailVO(PlcAdmEmailVO vo) {
		String de = StringUtils.isNotBlank(vo.getRemetente()) ? vo.getRemetente() : emailRemetente();
		String para = vo.getDestinatario();
		if (StringUtils.isBlank(para))
			para = "FATAL".equals(vo.getCategoria()) ? emailFatal() : emailErro();
		String cc = null;
		String bcc = null;
		String replyTo = null;
		String sender = null;
		if (vo instanceof PlcAdmEmailCompletoVO) {
			PlcAdmEmailCompletoVO completo = (PlcAdmEmailCompletoVO) vo;
			cc = completo.getDestinatarioCc();
			bcc = completo.getDestinatarioBcc();
			replyTo = completo.getReplyTo();
			sender = completo.getSender();
		}
		List<PlcArquivoVO> anexos = new ArrayList<PlcArquivoVO>();
		if (vo instanceof PlcAdmEmailComAnexoVO) {
			PlcAdmEmailComAnexoVO comAnexo = (PlcAdmEmailComAnexoVO) vo;
			if (comAnexo.getAnexos() != null)
				anexos.addAll(comAnexo.getAnexos());
			if (comAnexo.getArquivo() != null)
				anexos.add(comAnexo.getArquivo());
		}
		String prioridade = "ERROR".equals(vo.getCategoria()) || "FATAL".equals(vo.getCategoria()) ? "1" : "0";
		envia(de, para, cc, bcc, replyTo, sender, vo.getAssunto(), vo.getMensagem(), vo.getFormato(), prioridade, anexos);
	}

	/**
	 * Monta e envia a mensagem SMTP.
	 */
	private void envia(String de, String para, String cc, String bcc, String replyTo, String sender, String assunto,
			String texto, String formato, String prioridade, List<PlcArquivoVO> anexos) {
		if (StringUtils.isBlank(para)) {
			errorHandler.error("E-mail nao enviado [" + assunto + "]: nao ha destinatario (e-mails da empresa nao informados).");
			return;
		}
		String host = configuracao(CHAVE_SMTP_HOST);
		if (StringUtils.isBlank(host)) {
			errorHandler.error("E-mail nao enviado [" + assunto + "]: servidor SMTP (" + CHAVE_SMTP_HOST + ") nao configurado.");
			return;
		}
		try {
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			String porta = configuracao(CHAVE_SMTP_PORTA);
			if (StringUtils.isNotBlank(porta))
				props.put("mail.smtp.port", porta.trim());
			props.put("mail.smtp.connectiontimeout", TIMEOUT_PADRAO);
			props.put("mail.smtp.timeout", TIMEOUT_PADRAO);
			Session sessao = Session.getInstance(props);

			MimeMessage mail = new MimeMessage(sessao);
			if (StringUtils.isNotBlank(de))
				mail.setFrom(new InternetAddress(de.trim()));
			else
				mail.setFrom();
			mail.setRecipients(Message.RecipientType.TO, InternetAddress.parse(para));
			if (StringUtils.isNotBlank(cc))
				mail.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
			if (StringUtils.isNotBlank(bcc))
				mail.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
			if (StringUtils.isNotBlank(replyTo))
				mail.setReplyTo(InternetAddress.parse(replyTo));
			if (StringUtils.isNotBlank(sender))
				mail.setSender(new InternetAddress(sender.trim()));
			mail.setSubject(assunto == null ? "" : assunto, "UTF-8");
			if ("1".equals(prioridade))
				mail.setHeader("X-Priority", "1");
			mail.setSentDate(new Date());

			String tipoConteudo = tipoConteudo(formato);
			String corpo = texto == null ? "" : texto;
			if (anexos == null || anexos.isEmpty()) {
				mail.setContent(corpo, tipoConteudo);
			} else {
				MimeMultipart partes = new MimeMultipart();
				MimeBodyPart parteTexto = new MimeBodyPart();
				parteTexto.setContent(corpo, tipoConteudo);
				partes.addBodyPart(parteTexto);
				for (PlcArquivoVO arquivo : anexos) {
					if (arquivo == null || arquivo.getImagem() == null)
						continue;
					MimeBodyPart parteAnexo = new MimeBodyPart();
					String tipo = StringUtils.isNotBlank(arquivo.getTipo()) ? arquivo.getTipo() : "application/octet-stream";
					parteAnexo.setDataHandler(new DataHandler(new ByteArrayDataSource(arquivo.getImagem(), tipo)));
					parteAnexo.setFileName(StringUtils.isNotBlank(arquivo.getNome()) ? arquivo.getNome() : "anexo");
					partes.addBodyPart(parteAnexo);
				}
				mail.setContent(partes);
			}
			mail.saveChanges();
			getEnvios().execute(new EnvioEmail(mail, para, assunto));
		} catch (MessagingException e) {
			errorHandler.error("E-mail nao enviado [" + assunto + "] para " + para + ".", e, ErrorCode.WRITE_FAILURE);
		} catch (RuntimeException e) {
			errorHandler.error("E-mail nao enviado [" + assunto + "] para " + para + ".", e, ErrorCode.GENERIC_FAILURE);
		}
	}

	/**
	 * Entrega de uma mensagem ao servidor SMTP.
	 */
	private class EnvioEmail implements Runnable {
		private final MimeMessage mail;
		private final String para;
		private final String assunto;

		EnvioEmail(MimeMessage mail, String para, String assunto) {
			this.mail = mail;
			this.para = para;
			this.assunto = assunto;
		}

		public void run() {
			try {
				Transport.send(mail);
				if (log.isDebugEnabled())
					log.debug("E-mail enviado para " + para + ": " + assunto);
			} catch (Exception e) {
				errorHandler.error("E-mail nao enviado [" + assunto + "] para " + para + ".", e, ErrorCode.WRITE_FAILURE);
			}
		}
	}

	/**
	 * Ex.: "text/html" vira "text/html; charset=UTF-8"; vazio vira "text/plain; charset=UTF-8".
	 */
	private String tipoConteudo(String formato) {
		String tipo = StringUtils.isBlank(formato) ? FORMATO_PADRAO : formato.trim();
		if (tipo.toLowerCase().indexOf("charset") < 0)
			tipo = tipo + "; charset=UTF-8";
		return tipo;
	}

	private void cabecalhoCorpo(StringBuilder corpo, PlcJMonitorMsg msg, LoggingEvent evt) {
		PlcAplicacaoTag app = msg.getAplicacao();
		String sigla = app != null ? app.getSigla() : configuracao("siglaAplicacao");
		String nome = app != null ? app.getNome() : configuracao("nomeAplicacao");
		corpo.append("Aplicacao: ").append(StringUtils.defaultString(sigla)).append(" - ").append(StringUtils.defaultString(nome)).append('\n');
		if (app != null && (app.getHost() != null || app.getIp() != null))
			corpo.append("Servidor: ").append(StringUtils.defaultString(app.getHost())).append(" (").append(StringUtils.defaultString(app.getIp())).append(")\n");
		Date data = msg.getData() != null ? msg.getData() : (evt != null ? new Date(evt.timeStamp) : new Date());
		corpo.append("Data: ").append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(data)).append('\n');
		PlcClienteTag cliente = msg.getCliente();
		if (cliente != null)
			corpo.append("Cliente: ").append(StringUtils.defaultString(cliente.getUsuario())).append(" em ").append(StringUtils.defaultString(cliente.getIp())).append('\n');
	}

	private String prefixoAssunto(PlcJMonitorMsg msg) {
		String sigla = msg.getAplicacao() != null ? msg.getAplicacao().getSigla() : configuracao("siglaAplicacao");
		return StringUtils.isNotBlank(sigla) ? "[" + sigla + "] " : "";
	}

	/**
	 * Primeira linha do texto, limitada a 100 caracteres.
	 */
	private String resumo(String texto) {
		if (texto == null)
			return "";
		String linha = texto.trim();
		int fim = linha.indexOf('\n');
		if (fim >= 0)
			linha = linha.substring(0, fim).trim();
		return StringUtils.abbreviate(linha, TAMANHO_MAX_ASSUNTO);
	}

	private String emailRemetente() {
		return emailEmpresa(CHAVE_REMETENTE);
	}

	private String emailErro() {
		return emailEmpresa(CHAVE_EMAIL_ERRO);
	}

	/**
	 * E-mail fatal da empresa; sem ele, o e-mail de erro.
	 */
	private String emailFatal() {
		String fatal = emailEmpresa(CHAVE_EMAIL_FATAL);
		return StringUtils.isNotBlank(fatal) ? fatal : emailErro();
	}

	/**
	 * Valor gravado pela tela de variaveis de ambiente (cache) ou, na falta, o da configuracao.
	 */
	private String emailEmpresa(String chave) {
		String valor = null;
		try {
			valor = (String) PlcCacheService.getInstance().recuperaObjeto(chave);
		} catch (Exception e) {
			// cache indisponivel: usa a configuracao
		}
		if (StringUtils.isBlank(valor))
			valor = configuracao(chave);
		return valor;
	}

	private String configuracao(String chave) {
		try {
			return PlcConfigControleHelper.getInstance().get(chave);
		} catch (Exception e) {
			return null;
		}
	}
}

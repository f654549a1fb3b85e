/*
 * Starts the server with the monitor on, SMTP pointed at an embedded GreenMail server on a dynamic
 * port, and configured sender, error and fatal addresses, then checks that logged problems are
 * mailed. Before each test the mail block flag is cleared, the "controleEmail" counter is set to 0
 * and all mailboxes are purged. Tests cover one mail per error with no resend of a repeat, fatal
 * events going to the fatal address, and the limits: of 30 quick errors only 10 are mailed,
 * sending is then blocked, and the warnings ride inside the monitor's JMS messages.
 */
package com.elrator.jcompany.controle.appender.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.teste.PlcServidorTeste;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * J36: erros da aplicacao vao por e-mail (GreenMail como servidor SMTP), com o filtro de repeticoes e o
 * limite por hora do PlcBaseAppender.
 */
public class PlcMailAppenderTest {

	/** Falha dentro da cadeia: o PlcMasterFilter registra o erro (log.error). */
	public static class ServletComErro extends HttpServlet {
		/**
		 * The id goes into the message, so the mail subject shows which request failed.
		 */
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			throw new IllegalStateException("falha " + req.getParameter("id"));
		}
	}

	private static GreenMail smtp;
	private static Connection jms;

	@BeforeClass
	public static void sobe() throws Exception {
		// A dynamic port avoids depending on the fixed test SMTP port being free.
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		PlcServidorTeste.inicia("monitorUsa", "S", "mail.smtp.host", "localhost",
				"mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()), "emailRemetenteEmpresa", "sistema@empresa.com",
				"emailErrorEmpresa", "erro@empresa.com", "emailFatalEmpresa", "fatal@empresa.com");
		PlcServidorTeste.getContexto().addServlet(ServletComErro.class, "/teste/erro");
		// create=false connects to the broker the server already started instead of creating a new
		// one.
		jms = new ActiveMQConnectionFactory("vm://jcompany?create=false").createConnection();
		jms.start();
	}

	@AfterClass
	public static void desce() throws Exception {
		jms.close();
		smtp.stop();
	}

	@Before
	public void limpa() throws Exception {
		PlcCacheService.getInstance().acionaBloqueioEmail(false);
		PlcCacheService.getInstance().atualizaControleEmail("controleEmail", Long.valueOf(0));
		// The pause lets mail still in flight from the previous test arrive before the purge, so
		// it is not counted here.
		Thread.sleep(300);
		smtp.purgeEmailFromAllMailboxes();
	}

	@Test
	public void erroDaRequisicaoVaiPorEmailUmaVezDentroDaJanela() throws Exception {
		// The failing servlet yields 599, and the logged error must produce exactly one mail
		// within 10 seconds.
		assertEquals(599, PlcServidorTeste.requisita("/teste/erro?id=A1", "GET", null).getResponseCode());
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("erro@empresa.com", mail.getAllRecipients()[0].toString());
		assertEquals("sistema@empresa.com", mail.getFrom()[0].toString());
		assertTrue(mail.getSubject(), mail.getSubject().contains("ERROR") && mail.getSubject().contains("falha A1"));

		// a repeticao, dentro dos minutos de monitorMinutosEvitarReenvio, nao gera outro e-mail
		PlcServidorTeste.requisita("/teste/erro?id=A1", "GET", null);
		// Waiting 1.5 seconds for a second mail must fail, since the repeat falls inside the
		// no-resend window.
		assertFalse(smtp.waitForIncomingEmail(1500, 2));
	}

	@Test
	public void fatalVaiParaOEmailFatal() throws Exception {
		Logger.getLogger("com.elrator.jcompany.teste").fatal("queda geral F1");
		assertTrue(smtp.waitForIncomingEmail(10000, 1));
		assertEquals("fatal@empresa.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
	}

	@Test
	public void passadoOLimitePorHoraOEnvioEBloqueadoComAviso() throws Exception {
		Logger log = Logger.getLogger("com.elrator.jcompany.teste");
		Session sessao = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
		MessageConsumer fila = sessao.createConsumer(sessao.createQueue("jcompany.jmonitor"));
		// Drains monitor messages left by earlier tests so the loop below sees only this test's
		// ones.
		while (fila.receive(200) != null)
			;
		// o contador comeca em 0: dos 30 erros seguintes dentro do minuto, so os 10 primeiros sao enviados
		for (int i = 1; i <= 30; i++)
			log.error("erro em serie " + i);
		// The first 10 of the 30 errors arrive as mail; the counter started at 0 in limpa.
		assertTrue(smtp.waitForIncomingEmail(20000, 10));
		log.error("erro em serie 31");
		log.error("erro em serie 32");
		// Errors 31 and 32 produce no eleventh mail, and the block flag below is now set.
		assertFalse(smtp.waitForIncomingEmail(1500, 11));
		assertTrue(PlcCacheService.getInstance().recuperaBloqueioEmail());

		// cada aviso segue na mensagem do erro que o disparou: o do limite por minuto no 11o
		String avisoMinuto = null, aviso = null;
		// Stops at the message for error 31 or after a 5-second empty receive; the one for error
		// 11 is kept on the way.
		for (TextMessage m; aviso == null && (m = (TextMessage) fila.receive(5000)) != null;)
			if (m.getText().contains("erro em serie 11"))
				avisoMinuto = m.getText();
			else if (m.getText().contains("erro em serie 31"))
				aviso = m.getText();
		assertNotNull(aviso);
		assertTrue(aviso, aviso.contains("bloqueou-o o envio de emails por 24h"));
		assertTrue(avisoMinuto, avisoMinuto.contains("mais de 10 mensagens por minuto"));
		sessao.close();
	}
}

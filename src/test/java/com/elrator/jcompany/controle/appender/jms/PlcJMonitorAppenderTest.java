/*
 * Exercises the JMS monitor appender when no broker is listening. Setup reserves a free port,
 * closes it, and starts the server with that address as the provider URL. A custom error handler
 * counts errors starting with "Erro ao ativar" as activation attempts; ten requests and one logged
 * error must cause one or two attempts, and no more after that. Then the appender's connection,
 * session and sender are swapped for proxies whose send fails with a JMSException caused by
 * NoRouteToHostException, and one append must add exactly one attempt.
 */
package com.elrator.jcompany.controle.appender.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.NoRouteToHostException;
import java.net.ServerSocket;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.FallbackErrorHandler;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.controle.appender.PlcBaseAppender;
import com.elrator.jcompany.controle.appender.jms.helper.PlcJMonitorMsg;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J35, caminho de erro: sem o servidor JMS o appender tenta reconectar no maximo duas vezes e espera.
 */
public class PlcJMonitorAppenderTest {

	private static String urlSemBroker;

	@BeforeClass
	public static void sobe() throws Exception {
		// Port 0 makes the OS pick a free port; closing it right away leaves a URL where nothing
		// listens.
		ServerSocket porta = new ServerSocket(0);
		urlSemBroker = "tcp://localhost:" + porta.getLocalPort();
		porta.close();
		PlcServidorTeste.inicia("monitorUsa", "S", "jmsInitialContextProviderURL", urlSemBroker);
	}

	@Test
	public void brokerForaReconectaNoMaximoDuasVezesEDepoisEspera() throws Exception {
		PlcJMonitorAppender appender = (PlcJMonitorAppender) PlcBaseAppender.getInstance().getAppender("PlcJMonitorAppender");
		assertEquals(urlSemBroker, appender.getProviderURL());
		// A one-element array lets the anonymous handler increment the count.
		final int[] ativacoes = new int[1];
		appender.setErrorHandler(new FallbackErrorHandler() {
			public void error(String mensagem, Exception e, int codigo) {
				// Other error messages are ignored, so only activation attempts are counted.
				if (mensagem.startsWith("Erro ao ativar"))
					ativacoes[0]++;
			}
			public void error(String mensagem) {
			}
		});
		for (int i = 0; i < 5; i++)
			PlcServidorTeste.requisita("/plcUtil.do?vez=" + i, "GET", null);
		Logger.getLogger("com.elrator.jcompany.teste").error("erro sem broker");
		assertTrue("reconexoes: " + ativacoes[0], ativacoes[0] >= 1 && ativacoes[0] <= 2);
		int reconexoes = ativacoes[0];
		for (int i = 0; i < 5; i++)
			PlcServidorTeste.requisita("/plcUtil.do?depois=" + i, "GET", null);
		// Five more requests after the limit must not add a single attempt.
		assertEquals(reconexoes, ativacoes[0]);
		assertEquals(200, PlcServidorTeste.requisita("/plcUtil.do", "GET", null).getResponseCode());

		// envio que falha por nao haver rota ate o servidor JMS (a causa da JMSException): reconecta
		PlcCacheService.getInstance().atualizaControleEmail("controleAppender", Long.valueOf(0));
		InvocationHandler semRota = new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) throws JMSException {
				if (m.getName().equals("send"))
					throw (JMSException) new JMSException("sem rota").initCause(new NoRouteToHostException());
				// createTextMessage returns another proxy with this handler, so every call except
				// send returns null and only send fails.
				return m.getName().equals("createTextMessage") ? jms(TextMessage.class, this) : null;
			}
		};
		// Fields are set directly, bypassing activation, so the next append goes straight to the
		// failing send.
		appender.queueConnection = jms(QueueConnection.class, semRota);
		appender.queueSession = jms(QueueSession.class, semRota);
		appender.queueSender = jms(QueueSender.class, semRota);
		appender.append(new LoggingEvent(null, Logger.getLogger("teste"), Level.ERROR, new PlcJMonitorMsg(), null));
		assertEquals(reconexoes + 1, ativacoes[0]);
	}

	@SuppressWarnings("unchecked")
	private static <T> T jms(Class<T> tipo, InvocationHandler h) {
		// Builds a dynamic proxy implementing only the given JMS interface, all calls routed to h.
		return (T) Proxy.newProxyInstance(tipo.getClassLoader(), new Class[] {tipo}, h);
	}
}

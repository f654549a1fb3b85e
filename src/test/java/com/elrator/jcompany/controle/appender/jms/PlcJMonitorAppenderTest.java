package com.elrator.jcompany.controle.appender.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.apache.log4j.Logger;
import org.apache.log4j.varia.FallbackErrorHandler;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.controle.appender.PlcBaseAppender;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J35, caminho de erro: sem o servidor JMS o appender tenta reconectar no maximo duas vezes e espera.
 */
public class PlcJMonitorAppenderTest {

	private static String urlSemBroker;

	@BeforeClass
	public static void sobe() throws Exception {
		ServerSocket porta = new ServerSocket(0);
		urlSemBroker = "tcp://localhost:" + porta.getLocalPort();
		porta.close();
		PlcServidorTeste.inicia("monitorUsa", "S", "jmsInitialContextProviderURL", urlSemBroker);
	}

	@Test
	public void brokerForaReconectaNoMaximoDuasVezesEDepoisEspera() throws Exception {
		PlcJMonitorAppender appender = (PlcJMonitorAppender) PlcBaseAppender.getInstance().getAppender("PlcJMonitorAppender");
		assertEquals(urlSemBroker, appender.getProviderURL());
		final int[] ativacoes = new int[1];
		appender.setErrorHandler(new FallbackErrorHandler() {
			public void error(String mensagem, Exception e, int codigo) {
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
		assertEquals(reconexoes, ativacoes[0]);
		assertEquals(200, PlcServidorTeste.requisita("/plcUtil.do", "GET", null).getResponseCode());
	}
}

/*
 * With the monitor on, each request becomes a persistent XML text message on the
 * "jcompany.jmonitor" queue of the embedded ActiveMQ broker, which the test reads with a shared
 * static consumer. Two servlets mimic a CRUD save, leaving mode and entity in request and session,
 * and a search GET forwarded to the real search. Tests check page views, the saved entity, search
 * arguments, an ignored page, an audit of the email variables screen, a PlcAdmVO sent as an
 * ObjectMessage, and recovery after the broker is replaced. Each test first drains the queue;
 * conecta rebuilds connection, session and consumer.
 */
package com.elrator.jcompany.controle.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.broker.BrokerService;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.comuns.PlcAdmVO;
import com.elrator.jcompany.dominio.menudinamico.PlcMenuDinamicoEntity;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J35: com o monitor ligado cada requisicao vira uma mensagem XML na fila JMS do broker embutido.
 */
public class PlcJMonitorFilterTest {

	/** Faz o que a gravacao de um CRUD deixa na requisicao e na sessao para o filtro do monitor. */
	public static class ServletGravacao extends HttpServlet {
		protected void doPost(HttpServletRequest req, HttpServletResponse resp) {
			PlcMenuDinamicoEntity menu = new PlcMenuDinamicoEntity();
			menu.setNome(req.getParameter("nome"));
			// These request attributes and the "objetoMenuDinamico" session entry are what the
			// filter turns into the entity part of the message.
			req.setAttribute("modoPlc", "alteracaoPlc");
			req.setAttribute("VALUE_OBJECT", "MenuDinamico");
			req.getSession().setAttribute("objetoMenuDinamico", menu);
		}
	}

	/** GET de evento "y", como o filtro do monitor registra a pesquisa, encaminhado a pesquisa real de aplicacaoSel.do. */
	public static class ServletPesquisa extends HttpServlet {
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
			// The request is recorded under /jcompany/teste/pesquisa with its nome argument, while
			// the search itself runs in aplicacaoSel.do.
			req.getRequestDispatcher("/aplicacaoSel.do?evento=pesquisa").forward(req, resp);
		}
	}

	private static Connection jms;
	private static Session sessao;
	private static MessageConsumer fila;

	@BeforeClass
	public static void sobe() throws Exception {
		PlcServidorTeste.inicia("monitorUsa", "S");
		PlcServidorTeste.getContexto().addServlet(ServletGravacao.class, "/teste/grava");
		PlcServidorTeste.getContexto().addServlet(ServletPesquisa.class, "/teste/pesquisa");
		conecta();
	}

	private static void conecta() throws Exception {
		// create=false attaches to the broker the server started; conecta fails if none is
		// registered under that name.
		ActiveMQConnectionFactory fabrica = new ActiveMQConnectionFactory("vm://jcompany?create=false");
		// ActiveMQ deserializes ObjectMessage payloads only from trusted packages; without these,
		// reading the PlcAdmVO in its test fails.
		fabrica.setTrustedPackages(Arrays.asList("com.elrator.jcompany.comuns", "java.util", "java.lang"));
		jms = fabrica.createConnection();
		jms.start();
		sessao = jms.createSession(false, Session.AUTO_ACKNOWLEDGE);
		fila = sessao.createConsumer(sessao.createQueue("jcompany.jmonitor"));
	}

	@AfterClass
	public static void desce() throws Exception {
		jms.close();
	}

	@Before
	public void esvazia() throws Exception {
		// The pause lets messages from the previous test reach the queue, so the drain removes
		// them too.
		Thread.sleep(200);
		while (fila.receive(100) != null)
			;
	}

	private static String proximoTexto(String contendo) throws Exception {
		// Skips non-matching and non-text messages; returns null once a receive waits 5 seconds
		// with nothing.
		for (Message m; (m = fila.receive(5000)) != null;)
			if (m instanceof TextMessage && ((TextMessage) m).getText().contains(contendo))
				return ((TextMessage) m).getText();
		return null;
	}

	@Test
	public void cadaPaginaPoeUmaMensagemXmlPersistenteNaFila() throws Exception {
		PlcServidorTeste.requisita("/plcUtil.do?jcAd=menuUtil", "GET", null);
		Message m = fila.receive(5000);
		assertNotNull(m);
		// Persistent delivery mode is part of the expected message, not only its content.
		assertEquals(DeliveryMode.PERSISTENT, m.getJMSDeliveryMode());
		String xml = ((TextMessage) m).getText();
		assertTrue(xml, xml.contains("pageview") && xml.contains("/jcompany/plcUtil.do"));
		assertTrue(xml, xml.contains("menuUtil") && xml.contains("jcompany"));
		// A second message within 500 ms would mean the page was reported twice.
		assertEquals(null, fila.receive(500));
	}

	@Test
	public void gravacaoDeCrudNomeiaAEntidade() throws Exception {
		PlcServidorTeste.requisita("/teste/grava", "POST", "nome=Relatorios");
		String xml = proximoTexto("/jcompany/teste/grava");
		assertNotNull(xml);
		assertTrue(xml, xml.contains("<entidade>") && xml.contains("alteracaoPlc") && xml.contains("<nome>Relatorios</nome>"));
	}

	@Test
	public void pesquisaRegistraSeusArgumentos() throws Exception {
		PlcServidorTeste.requisita("/teste/pesquisa?evento=y&nome=Monitor", "GET", null);
		String xml = proximoTexto("/jcompany/teste/pesquisa");
		assertNotNull(xml);
		assertTrue(xml, xml.contains("consultaPlc") && xml.contains("<argumento nome=\"nome\">Monitor</argumento>"));
	}

	@Test
	public void paginaIgnoradaNaoGeraEstatistica() throws Exception {
		PlcServidorTeste.requisita("/mymonitor.do", "GET", null);
		Message m = fila.receive(5000);
		assertNotNull(m);
		// A message still arrives for this page, but it must not be a pageview.
		assertFalse(((TextMessage) m).getText(), ((TextMessage) m).getText().contains("pageview"));
	}

	@Test
	public void telaDeVariaveisDeEmailRegistraAuditoria() throws Exception {
		// Empty error and fatal addresses are sent on purpose; only the new sender address is
		// checked in the audit.
		PlcServidorTeste.requisita("/plcPersonalizaVariaveis.do", "POST", "evento=grava&remetenteEmpresa=monitor@empresa.com&emailErro=&emailFatal=");
		String xml = proximoTexto("<auditoria>");
		assertNotNull(xml);
		assertTrue(xml, xml.contains("variaveis-de-ambiente") && xml.contains("monitor@empresa.com"));
	}

	@Test
	public void plcAdmVOSegueComoObjetoComOsDadosDaAplicacao() throws Exception {
		PlcAdmVO vo = new PlcAdmVO();
		Logger.getLogger("com.elrator.jcompany.teste").error(vo);
		PlcAdmVO recebido = null;
		// Text messages are skipped; the loop ends at the first ObjectMessage or a 5-second empty
		// receive.
		for (Message m; recebido == null && (m = fila.receive(5000)) != null;)
			if (m instanceof ObjectMessage)
				recebido = (PlcAdmVO) ((ObjectMessage) m).getObject();
		assertNotNull(recebido);
		assertEquals("jcompany", recebido.getSiglaAplicacao());
		assertEquals("ERROR", recebido.getCategoria());
		assertEquals("CLASSE", recebido.getTipoObjeto());
	}

	@Test
	public void brokerReiniciadoOAppenderReconectaEVoltaAEnviar() throws Exception {
		// Stops the broker registered by the server and closes the test's connection to it.
		BrokerRegistry.getInstance().lookup("jcompany").stop();
		jms.close();
		BrokerService novo = new BrokerService();
		novo.setBrokerName("jcompany");
		novo.setPersistent(false);
		novo.setUseJmx(false);
		novo.start();
		novo.waitUntilStarted();
		conecta();
		PlcServidorTeste.requisita("/plcUtil.do", "GET", null);
		// A message can arrive only if the server-side appender reconnected to the new broker.
		assertNotNull(proximoTexto("/jcompany/plcUtil.do"));
	}
}

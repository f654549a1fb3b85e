/*
 * Starts the test server from its web descriptor once per class and checks request handling.
 * Filters decode the request as UTF-8 and add a no-cache header, an exception inside the filter
 * chain becomes status 599, and the controller locator gives one instance per service class and
 * injects services by setter. With AOP level 1 the locator returns a CGLIB proxy whose calls are
 * logged. The last test changes shared singletons and a logger, and restores them in finally.
 */
package com.elrator.jcompany.controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.NullAppender;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.controle.cache.PlcCacheHelper;
import com.elrator.jcompany.controle.service.PlcNavegadorService;
import com.elrator.jcompany.controle.service.PlcVisaoPortletService;
import com.elrator.jcompany.controle.struts.service.PlcFormVOService;
import com.elrator.jcompany.controle.struts.service.PlcVisaoService;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J1 a J5: a aplicacao sobe pelo web.xml e cada requisicao passa pelos filtros.
 */
public class PlcInicioTest {

	/** Servlet de teste que falha dentro da cadeia do PlcMasterFilter. */
	public static class ServletComErro extends HttpServlet {
		/**
		 * Throws on every GET, so the status seen by the client comes from the chain's error
		 * handling.
		 */
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			throw new IllegalStateException("falha provocada");
		}
	}

	@BeforeClass
	public static void sobe() throws Exception {
		PlcServidorTeste.inicia();
		// Added after start under /teste/erro and used only by the 599 test.
		PlcServidorTeste.getContexto().addServlet(ServletComErro.class, "/teste/erro");
	}

	@Test
	public void acaoUtilPassaPelosFiltrosComEncodingEHeader() throws Exception {
		// "olá" travels as percent-encoded UTF-8 bytes; it is echoed back intact only if the
		// request was decoded as UTF-8.
		HttpURLConnection con = PlcServidorTeste.requisita("/plcUtil.do?texto=ol%C3%A1", "GET", null);
		String corpo = PlcServidorTeste.corpo(con);
		assertEquals(200, con.getResponseCode());
		assertTrue(corpo, corpo.contains("<span id=\"encoding\">UTF-8</span>"));
		assertTrue(corpo, corpo.contains("<span id=\"texto\">olá</span>"));
		assertEquals("no-cache", con.getHeaderField("Cache-Control"));
	}

	@Test
	public void filtrosDeEncodingDefinemSuaCodificacao() throws Exception {
		// Each of these mappings has its own encoding filter, and the echoed names keep their
		// configured spelling ("latin1", "utf-8"), unlike the default "UTF-8".
		String latin1 = PlcServidorTeste.corpo(PlcServidorTeste.requisita("/plcUtilLatin1.do", "GET", null));
		assertTrue(latin1, latin1.contains("<span id=\"encoding\">latin1</span>"));
		String utf8 = PlcServidorTeste.corpo(PlcServidorTeste.requisita("/plcUtilUtf8.do", "GET", null));
		assertTrue(utf8, utf8.contains("<span id=\"encoding\">utf-8</span>"));
	}

	@Test
	public void excecaoNaCadeiaRespondeStatus599() throws Exception {
		assertEquals(599, PlcServidorTeste.requisita("/teste/erro", "GET", null).getResponseCode());
	}

	@Test
	public void locatorEntregaUmaInstanciaPorClasseEInjetaServicos() throws Exception {
		PlcControleLocator locator = PlcControleLocator.getInstance();
		assertSame(locator.get(PlcNavegadorService.class), locator.get(PlcNavegadorService.class));
		PlcVisaoService visao = new PlcVisaoService();
		// visao is built with new, not by the locator, yet after injection its form service is the
		// same instance the locator caches.
		locator.injetaDependenciasPorSetter(visao);
		assertSame(locator.get(PlcFormVOService.class), visao.getServiceFormVO());
	}

	@Test
	public void comNivelAopOServicoEUmProxyQuePassaPeloProfiling() throws Exception {
		final StringBuilder rastro = new StringBuilder();
		Logger logControle = Logger.getLogger("com.elrator.jcompany.log.controle");
		// NullAppender drops events; overriding doAppend keeps each rendered message in rastro
		// instead.
		NullAppender captura = new NullAppender() {
			public void doAppend(LoggingEvent evento) {
				rastro.append(evento.getRenderedMessage()).append('\n');
			}
		};
		// Saved so finally can put the logger back as it was for other tests.
		Level nivelAnterior = logControle.getLevel();
		PlcControleLocator locator = PlcControleLocator.getInstance();
		PlcCacheHelper.getInstance().setNivelAop(Integer.valueOf(1));
		logControle.setLevel(Level.DEBUG);
		logControle.addAppender(captura);
		try {
			// Without clearing, get would return the unproxied instance cached before AOP level 1
			// was set.
			locator.limpaCache();
			PlcVisaoPortletService portlet = (PlcVisaoPortletService) locator.get(PlcVisaoPortletService.class);
			assertNotSame(PlcVisaoPortletService.class, portlet.getClass());
			assertTrue(portlet.getClass().getName(), portlet.getClass().getName().contains("CGLIB"));
			// The arguments are arbitrary; only the profiling log line naming class and method is
			// checked.
			portlet.naoExibeExpandeRetrai(null, "x");
			assertTrue(rastro.toString(), rastro.toString().contains("PlcVisaoPortletService.naoExibeExpandeRetrai"));
		} finally {
			logControle.removeAppender(captura);
			logControle.setLevel(nivelAnterior);
			// Level 0 plus a second clear, so later tests get plain, unproxied services again.
			PlcCacheHelper.getInstance().setNivelAop(Integer.valueOf(0));
			locator.limpaCache();
		}
	}
}

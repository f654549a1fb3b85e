/*
 * Checks how report generation fails when both report folder settings are blank and when a Jasper
 * file does not exist. The server starts once for the class with those blank settings. The screen
 * test expects a normal page that names the missing setting. The service test calls the Jasper
 * method directly with a stubbed request and expects a PlcException carrying the generic error
 * key.
 */
package com.elrator.jcompany.controle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.teste.PlcServidorTeste;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Erros dos relatorios: pastas dirBaseRel / dirBaseBirt nao informadas e arquivo de relatorio inexistente.
 */
public class PlcRelatorioServiceErroTest {

	@BeforeClass
	public static void sobe() throws Exception {
		// Runs once before both tests, so they share one server started with blank values for both
		// report folders.
		PlcServidorTeste.inicia("dirBaseRel", "", "dirBaseBirt", "");
	}

	@Test
	public void semPastasDeRelatorioATelaMostraAMensagem() throws Exception {
		// Posts a search asking for csv, which needs the Jasper folder, so the page should mention
		// that setting.
		HttpURLConnection csv = PlcServidorTeste.requisita("/menuDinamicoRel.do", "POST", "evento=pesquisa&relFormato=csv");
		String pagina = PlcServidorTeste.corpo(csv);
		// The page body is the assertion message, so a failure shows what the server actually
		// rendered.
		assertEquals(pagina, 200, csv.getResponseCode());
		assertTrue(pagina, pagina.contains("(dirBaseRel)"));

		// The BIRT action is checked the same way, against its own folder setting.
		String birt = PlcServidorTeste.corpo(PlcServidorTeste.requisita("/menuDinamicoRelBirt.do", "POST", "evento=pesquisa&relFormato=html"));
		assertTrue(birt, birt.contains("(dirBaseBirt)"));
	}

	@Test
	public void arquivoJasperInexistente() throws Exception {
		// The fake session answers only getServletContext, using the running server's context, and
		// returns null for every other call.
		InvocationHandler sessao = new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				return "getServletContext".equals(m.getName()) ? PlcServidorTeste.getContexto().getServletContext() : null;
			}
		};
		final HttpSession s = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpSession.class}, sessao);
		// The fake request returns the fake session for any getSession call and null for
		// everything else, so the service sees no parameters or attributes.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						return "getSession".equals(m.getName()) ? s : null;
					}
				});
		try {
			// The nonexistent jasper name must make the service throw a PlcException rather than
			// produce a report.
			new PlcRelatorioService().geraRelatorioJasper(new String[] {"nome"}, ";", request, null, new ArrayList(), new HashMap(),
					"inexistente.jasper", "pdf");
			fail("relatorio inexistente gerado");
		} catch (PlcException e) {
			assertEquals("jcompany.erro.generico", e.getMessageKey());
		}
	}
}

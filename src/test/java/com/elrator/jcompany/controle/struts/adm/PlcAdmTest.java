/*
 * Drives the administration screens of the running web application through real HTTP requests,
 * posting forms or issuing GETs with or without basic credentials, then checking the HTML,
 * response codes, cookies and headers that come back. The server is started once for the class and
 * shared by every test, so state such as the cached notice, sessions, the default locale, logging
 * levels and init parameters carries between tests; the tests that change the locale, logging or
 * init parameters put them back in finally blocks. Two helpers pull span values and Set-Cookie
 * values out of responses. Some tests also read server-side singletons (cache service, servlet
 * context, profiling and cache helpers) directly to confirm what an HTTP call changed.
 */
package com.elrator.jcompany.controle.struts.adm;

import static com.elrator.jcompany.teste.PlcServidorTeste.autenticacao;
import static com.elrator.jcompany.teste.PlcServidorTeste.corpo;
import static com.elrator.jcompany.teste.PlcServidorTeste.requisita;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.varia.NullAppender;
import org.apache.struts.Globals;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.cache.PlcCacheHelper;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.jsecurity.vo.PlcAplicacaoVO;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J21 a J29: as telas de administracao pelo struts-config, com os papeis do realm do Jetty.
 */
public class PlcAdmTest {

	/**
	 * Runs once before any test; every requisita call below depends on what it sets up.
	 */
	@BeforeClass
	public static void sobe() throws Exception {
		PlcServidorTeste.inicia();
	}

	/** Valor de um span id="..." da pagina. */
	private static String campo(String pagina, String id) {
		// The id is spliced into the regex unescaped, so callers pass plain identifiers; the group
		// stops at the first '<', so only text directly inside the span is returned. Example: for
		// <span id="versao">1.0-D</span> and id "versao" the result is 1.0-D.
		Matcher m = Pattern.compile("<span id=\"" + id + "\">([^<]*)</span>").matcher(pagina);
		// Fails the test with the whole page in the message when the span is absent, so callers
		// never receive null.
		assertTrue(id + " ausente em " + pagina, m.find());
		return m.group(1);
	}

	/** Valor do cookie enviado pela resposta (Set-Cookie), ou null. */
	private static String cookie(HttpURLConnection con, String nome) {
		// The header map yields null here when the response set no cookie at all, which the loop
		// condition checks before calling size.
		List<String> cookies = con.getHeaderFields().get("Set-Cookie");
		// Returns the first matching cookie, taking the text after "name=" up to the first ';' so
		// attributes are dropped. Example: "JSESSIONID=abc;Path=/" with nome JSESSIONID gives
		// "abc".
		for (int i = 0; cookies != null && i < cookies.size(); i++)
			if (cookies.get(i).startsWith(nome + "="))
				return cookies.get(i).substring(nome.length() + 1).split(";")[0];
		// Null when no Set-Cookie header starts with that name.
		return null;
	}

	/**
	 * Posts the notice form as the suporte login and returns the response body; the expiry is
	 * formatted day/month/year with a 24-hour clock and URL-encoded, and fatorCritico is always
	 * alto.
	 */
	private static String gravaAviso(String texto, Date expiracao) throws Exception {
		String corpo = "evento=grava&fatorCritico=alto&aviso=" + URLEncoder.encode(texto, "UTF-8") + "&expiracao="
				+ URLEncoder.encode(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(expiracao), "UTF-8");
		return corpo(requisita("/plcAviso.do", "POST", corpo, autenticacao("suporte", "suporte")));
	}

	@Test
	public void avisoGravadoPeloSuporteApareceUmaVezNasOutrasPaginas() throws Exception {
		// 3600000 ms puts the expiry one hour ahead, so the notice is still current for the later
		// requests.
		String pagina = gravaAviso("Sistema para as 18h", new Date(System.currentTimeMillis() + 3600000));
		assertTrue(pagina, pagina.contains("Grava\u00e7\u00e3o realizada com sucesso."));

		// An anonymous page shows the notice and the same response sets AVISO_ONLINE_EXPIRACAO.
		HttpURLConnection info = requisita("/aplicacao.do", "GET", null);
		assertTrue(corpo(info).contains("<p id=\"avisoOnline\">Aviso (alto): Sistema para as 18h</p>"));
		String expiracao = cookie(info, "AVISO_ONLINE_EXPIRACAO");
		assertTrue(expiracao != null);
		// Sending that cookie back suppresses the notice, which is what limits it to one display
		// per visitor.
		String deNovo = corpo(requisita("/plcInfo.do", "GET", null, "Cookie", "AVISO_ONLINE_EXPIRACAO=" + expiracao));
		assertFalse(deNovo, deNovo.contains("Sistema para as 18h"));

		// The edit screen reloads the saved text and its author; the gravar button is shown to
		// suporte but not to tecnico, and a request with no credentials gets 401.
		String tela = corpo(requisita("/plcAviso.do", "GET", null, autenticacao("suporte", "suporte")));
		assertTrue(tela, tela.contains("value=\"Sistema para as 18h\"") && tela.contains("id=\"gravar\""));
		assertEquals("suporte", campo(tela, "autor"));
		String semSuporte = corpo(requisita("/plcAviso.do", "GET", null, autenticacao("tecnico", "tecnico")));
		assertFalse(semSuporte, semSuporte.contains("id=\"gravar\""));
		assertEquals(401, requisita("/plcAviso.do", "GET", null).getResponseCode());
	}

	@Test
	public void avisoCarregadoNaTelaEGravadoSemAlteracao() throws Exception {
		// The default locale is JVM-wide, so it is switched to US only inside this try and
		// restored in finally to keep it from leaking into other tests.
		Locale padrao = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			gravaAviso("Sistema para as 20h", new Date(System.currentTimeMillis() + 3600000));
			String tela = corpo(requisita("/plcAviso.do", "GET", null, autenticacao("suporte", "suporte")));
			// Takes the expiry exactly as the screen rendered it under the US locale and posts it
			// back unchanged; the save must accept the format its own screen produced.
			Matcher expiracao = Pattern.compile("name=\"expiracao\" value=\"([^\"]*)\"").matcher(tela);
			assertTrue(tela, expiracao.find());
			String pagina = corpo(requisita("/plcAviso.do", "POST", "evento=grava&fatorCritico=alto&aviso=Sistema+para+as+20h&expiracao="
					+ URLEncoder.encode(expiracao.group(1), "UTF-8"), autenticacao("suporte", "suporte")));
			assertTrue(pagina, pagina.contains("Grava\u00e7\u00e3o realizada com sucesso."));
		} finally {
			Locale.setDefault(padrao);
		}
	}

	@Test
	public void avisoSemTextoFalhaNaValidacaoENaoSubstituiOAtual() throws Exception {
		// Keeps the cached notice before the failed save so the identity check below proves it was
		// not replaced.
		Object atual = PlcCacheService.getInstance().recuperaObjeto("CACHE_AVISO_ONLINE_KEY");
		// Empty text must fail validation; the expiry of now plays no part in the check.
		String pagina = gravaAviso("", new Date());
		assertTrue(pagina, pagina.contains("Aviso \u00e9 obrigat\u00f3rio."));
		assertFalse(pagina, pagina.contains("sucesso"));
		assertSame(atual, PlcCacheService.getInstance().recuperaObjeto("CACHE_AVISO_ONLINE_KEY"));
	}

	@Test
	public void idiomaTrocaLocaleDoStrutsEDoJstlEGravaCookie() throws Exception {
		// Switching to en_US must set cookieIdioma and the Struts locale in the same response.
		HttpURLConnection con = requisita("/plcIdioma.do?evento=idioma&lingua=en_US", "GET", null);
		String pagina = corpo(con);
		assertEquals("en_US", cookie(con, "cookieIdioma"));
		assertEquals("en_US", campo(pagina, "localeStruts"));
		String sessao = cookie(con, "JSESSIONID");
		// The JSTL locale shows on the next request of the same session; en_US formats 1234.5 as
		// 1,234.5 and pt_BR as 1.234,5.
		String seguinte = corpo(requisita("/plcIdioma.do", "GET", null, "Cookie", "JSESSIONID=" + sessao));
		assertEquals("en_US", campo(seguinte, "localeJstl"));
		assertEquals("1,234.5", campo(seguinte, "numero"));
		// An idioma event without lingua keeps the session's current locale.
		String semLingua = corpo(requisita("/plcIdioma.do?evento=idioma", "GET", null, "Cookie", "JSESSIONID=" + sessao));
		assertEquals("en_US", campo(semLingua, "localeStruts"));
		String portugues = corpo(requisita("/plcIdioma.do?evento=idioma&lingua=pt_BR", "GET", null, "Cookie", "JSESSIONID=" + sessao));
		assertEquals("1.234,5", campo(portugues, "numero"));
		// A fresh visit carrying only cookieIdioma and no session restores both the Struts and the
		// JSTL locale from the cookie.
		String novaVisita = corpo(requisita("/plcIdioma.do", "GET", null, "Cookie", "cookieIdioma=en_US"));
		assertEquals("en_US", campo(novaVisita, "localeStruts"));
		assertEquals("en_US", campo(novaVisita, "localeJstl"));
	}

	@Test
	public void hqlInterativoListaAsLinhasOuMostraOErro() throws Exception {
		// Creates application 91 through the ordinary CRUD screen so the query below has a known
		// row.
		corpo(requisita("/aplicacao.do", "POST", "evento=Gravar&modoPlc=inclusaoPlc&id=91&sigla=HQ1&nome=Console+HQL"));
		String hql = "evento=Pesquisar&comandoSelecao=" + URLEncoder.encode("select a.sigla, a.nome from PlcAplicacaoVO a where a.id = 91", "UTF-8");
		// The console needs credentials: the same post without them gets 401.
		assertEquals(401, requisita("/plcHqlInterativo.do", "POST", hql).getResponseCode());

		String pagina = corpo(requisita("/plcHqlInterativo.do", "POST", hql, autenticacao("admin", "admin")));
		// Each row prints as "Registro: n" followed by one type = value line per column; a null
		// column prints just null.
		assertTrue(pagina, pagina.contains("Registro: 1\nString = HQ1\nString = Console HQL</pre>"));
		String nulo = "evento=Pesquisar&comandoSelecao=" + URLEncoder.encode("select a.padraoBuscaCertificado from PlcAplicacaoVO a where a.id = 91", "UTF-8");
		pagina = corpo(requisita("/plcHqlInterativo.do", "POST", nulo, autenticacao("admin", "admin")));
		assertTrue(pagina, pagina.contains("Registro: 1\nnull</pre>"));

		// Misspelled keywords make the query fail, and the page shows the error message in place
		// of rows.
		pagina = corpo(requisita("/plcHqlInterativo.do", "POST", "evento=Pesquisar&comandoSelecao=selec+a+fro+PlcAplicacaoVO", autenticacao("admin", "admin")));
		assertTrue(pagina, pagina.contains("<p class=\"msgVermelhoPlc\">Erro ao recuperar a lista: Erro ao executar o comando HQL:"));
	}

	@Test
	public void infoMostraAplicacaoVersaoEUsuariosOnLine() throws Exception {
		// Reads the online count, makes one authenticated request as tecnico, and expects the
		// count to rise by exactly one.
		String antes = corpo(requisita("/plcInfo.do", "GET", null));
		assertEquals("jcompany - jCompany", campo(antes, "aplSigla"));
		assertEquals("1.0-D", campo(antes, "versao"));
		int online = Integer.parseInt(campo(antes, "cargaNumUsu"));
		requisita("/plcAviso.do", "GET", null, autenticacao("tecnico", "tecnico"));
		assertEquals(online + 1, Integer.parseInt(campo(corpo(requisita("/plcInfo.do", "GET", null)), "cargaNumUsu")));
	}

	@Test
	public void usuariosOnLineListaUsuarioAutenticado() throws Exception {
		// After an authenticated request as admin, the online users JSP must list admin.
		requisita("/plcAviso.do", "GET", null, autenticacao("admin", "admin"));
		String pagina = corpo(requisita("/plc/jsps/geralUsuOnlinePlc.jsp", "GET", null));
		assertTrue(pagina, pagina.contains("<li class=\"login\">admin</li>"));
	}

	@Test
	public void inicializaRelerStrutsSomenteParaAreaTecnica() throws Exception {
		// The Struts module config held in the servlet context under MODULE_KEY reveals a reload:
		// a call as suporte leaves the same object, a call as tecnico replaces it, and the
		// application must still answer afterwards.
		javax.servlet.ServletContext ctx = PlcServidorTeste.getContexto().getServletContext();
		Object antes = ctx.getAttribute(Globals.MODULE_KEY);
		requisita("/plcInicializa.do?evento=inicializa", "GET", null, autenticacao("suporte", "suporte"));
		assertSame(antes, ctx.getAttribute(Globals.MODULE_KEY));
		HttpURLConnection con = requisita("/plcInicializa.do?evento=inicializa", "GET", null, autenticacao("tecnico", "tecnico"));
		assertEquals(200, con.getResponseCode());
		assertNotSame(antes, ctx.getAttribute(Globals.MODULE_KEY));
		assertEquals(200, requisita("/plcInfo.do", "GET", null).getResponseCode());
	}

	@Test
	public void monitoresDeMemoriaEDeUlt() throws Exception {
		// The memory monitor must render its search button and a positive total.
		String memoria = corpo(requisita("/plcMonitoraMemoria.do?evento=pesquisa", "GET", null));
		assertTrue(memoria, memoria.contains("id=\"pesquisar\"") && Integer.parseInt(campo(memoria, "total")) > 0);

		PlcAplicacaoVO apl = new PlcAplicacaoVO();
		apl.setId(Long.valueOf(9001));
		apl.setSigla("ULT");
		apl.setNome("original");
		// Saves application 9001 straight through the default facade, without HTTP, so the monitor
		// has a row to read.
		apl = (PlcAplicacaoVO) PlcControleLocator.getInstance().getFacadePadrao().gravaObjeto(new PlcBaseContextVO(), apl, null);
		// indFlush=S and the same class and id are sent with both the search and the save events.
		String args = "nomeClasse=" + PlcAplicacaoVO.class.getName() + "&id=" + apl.getId() + "&indFlush=S";
		// The search shows the stored value and a changed value carrying #2#; after grava the
		// final value is still original, so the change is not kept.
		String pesquisa = corpo(requisita("/plcMonitoraULT.do", "POST", "evento=pesquisa&" + args));
		assertEquals("original", campo(pesquisa, "valorOriginal"));
		assertEquals("original#2#", campo(pesquisa, "valorAlteracao2"));
		assertTrue(pesquisa, pesquisa.contains("id=\"gravar\""));
		String grava = corpo(requisita("/plcMonitoraULT.do", "POST", "evento=grava&" + args));
		assertEquals("original", campo(grava, "valorFinal"));
	}

	@Test
	public void niveisDeAopEDePerformanceTrocados() throws Exception {
		final StringBuilder log = new StringBuilder();
		// NullAppender subclass whose doAppend records the level and message of each event;
		// attached to the root logger it receives events from every logger that propagates to the
		// root.
		NullAppender captura = new NullAppender() {
			public void doAppend(LoggingEvent evento) {
				log.append(evento.getLevel()).append(' ').append(evento.getRenderedMessage()).append('\n');
			}
		};
		Logger logControle = Logger.getLogger("com.elrator.jcompany.log.controle");
		Logger.getRootLogger().addAppender(captura);
		try {
			requisita("/aplicacao.do", "GET", null);
			// Level 1 set through plcAopNivel must show both on the page and in PlcCacheHelper.
			assertEquals("1", campo(corpo(requisita("/plcAopNivel.do?n=1", "GET", null)), "nivelAop"));
			assertEquals(1, PlcCacheHelper.getInstance().getNivelAop());
			// a tela ja usada passa a ter os servicos com o proxy do profiling
			logControle.setLevel(Level.DEBUG);
			requisita("/aplicacao.do", "GET", null);
			logControle.setLevel(null);
			assertTrue(log.toString(), log.toString().contains("-> com.elrator.jcompany.controle.struts.service.PlcVisaoService.compoeRequest"));
			// Performance level 0 answers with a 302 to plcAopNivel carrying inicial=S and
			// trocarMonitPerfPlc=s.
			HttpURLConnection perf = requisita("/plcPerformance.do?n=0", "GET", null);
			assertEquals(302, perf.getResponseCode());
			String destino = perf.getHeaderField("Location");
			assertTrue(destino, destino.contains("/jcompany/plcAopNivel.do") && destino.endsWith("?inicial=S&trocarMonitPerfPlc=s"));
			String pagina = corpo(requisita("/plcAopNivel.do?inicial=S", "GET", null));
			assertEquals("0", campo(pagina, "nivelPerformance"));
			assertEquals("0", campo(pagina, "nivelAop"));
			// Setting performance to 2 changes only the profiling helper's level; the AOP level
			// stays 1.
			requisita("/plcPerformance.do?n=2&docGeraPlc=S", "GET", null);
			assertEquals(2, PlcAopProfilingHelper.getInstance().getNivel());
			assertEquals(1, PlcCacheHelper.getInstance().getNivelAop());
			// com o log4j.properties da aplicacao, o inicio e o fim da requisicao sao registrados
			requisita("/plcUtilUtf8.do", "GET", null);
			// The start-of-request INFO line carries the full URL of the request.
			assertTrue(log.toString(), log.toString().contains("INFO [jcompany] Inicio: " + PlcServidorTeste.url("/plcUtilUtf8.do")));
		} finally {
			// Removes the appender and resets performance to 0 even when an assertion fails, since
			// both are shared with later tests.
			Logger.getRootLogger().removeAppender(captura);
			requisita("/plcPerformance.do?n=0", "GET", null);
		}
	}

	@Test
	public void personalizacaoNaSessaoENosCookies() throws Exception {
		// Saving personalisation sets cookies for skin, layout and form; the returned page shows
		// layout classico while the cookie holds classico_reduzido.
		HttpURLConnection con = requisita("/plcPersonaliza.do", "POST",
				"evento=grava&pele=verde&layout=classico_reduzido&formAcaoEstilo=botoes&formEstilo=tabela&formDestaqueCampoFocado=");
		String pagina = corpo(con);
		assertEquals("verde", cookie(con, "cookiePele"));
		assertEquals("classico_reduzido", cookie(con, "cookieLayout"));
		assertTrue(cookie(con, "cookieForm") != null);
		assertTrue(pagina, pagina.contains("id=\"layout\" value=\"classico\""));
		// A later request in the same session finds the choices again; the empty
		// formDestaqueCampoFocado comes back as N.
		String seguinte = corpo(requisita("/plcPersonaliza.do", "GET", null, "Cookie", "JSESSIONID=" + cookie(con, "JSESSIONID")));
		assertTrue(seguinte, seguinte.contains("id=\"pele\" value=\"verde\"") && seguinte.contains("id=\"formAcaoEstilo\" value=\"botoes\"")
				&& seguinte.contains("id=\"formDestaqueCampoFocado\" value=\"N\""));
	}

	@Test
	public void variaveisDeEmailGravadasRelidasEAuditadas() throws Exception {
		final StringBuilder log = new StringBuilder();
		// Records only the rendered message of each event.
		NullAppender captura = new NullAppender() {
			public void doAppend(LoggingEvent evento) {
				log.append(evento.getRenderedMessage()).append('\n');
			}
		};
		Logger.getRootLogger().addAppender(captura);
		try {
			// Only the save runs while the appender is attached; emailFatal is sent empty.
			requisita("/plcPersonalizaVariaveis.do", "POST", "evento=grava&remetenteEmpresa=sistema@empresa.com&emailErro=erros@empresa.com&emailFatal=");
		} finally {
			Logger.getRootLogger().removeAppender(captura);
		}
		// The save must write an audit entry for the environment variables.
		assertTrue(log.toString(), log.toString().contains("Auditoria [N] variaveis-de-ambiente"));
		String edita = corpo(requisita("/plcPersonalizaVariaveis.do?evento=edita", "GET", null));
		assertTrue(edita, edita.contains("value=\"sistema@empresa.com\"") && edita.contains("value=\"erros@empresa.com\""));
		// Besides showing on the edit screen, the error address is stored in the cache service
		// under emailErrorEmpresa.
		assertEquals("erros@empresa.com", PlcCacheService.getInstance().recuperaObjeto("emailErrorEmpresa"));
	}

	/**
	 * Posts the server configuration check for application jcompany with the given total memory
	 * and maximum users, both appended unencoded, and returns the page.
	 */
	private static String confTomcat(String memoria, String usuarios) throws Exception {
		return corpo(requisita("/plcVerificaConfTomcat.do", "POST", "evento=pesquisa&aplicacaoArg=jcompany&memoriaTotalDisponivelArg="
				+ memoria + "&maxUsuarioAplicacaoArg=" + usuarios));
	}

	@Test
	public void confTomcatLidaDoCatalinaHomeComSugestoes() throws Exception {
		// With 1024 and 100, the current values are 20, 8 and 150 and the suggestions 10, 4 and
		// 90, plus heap and new-generation options.
		String pagina = confTomcat("1024", "100");
		assertEquals("20", campo(pagina, "maxPoolPrincipalAtual"));
		assertEquals("8", campo(pagina, "maxPoolSegurancaAtual"));
		assertEquals("150", campo(pagina, "maxThreadAtual"));
		assertEquals("10", campo(pagina, "maxPoolPrincipalSugerido"));
		assertEquals("4", campo(pagina, "maxPoolSegurancaSugerido"));
		assertEquals("90", campo(pagina, "maxThreadSugerido"));
		assertEquals("-Xms896m -Xmx896m -XX:NewSize=128m -XX:MaxNewSize=128m", campo(pagina, "catalinaOptSugerido"));

		// 512 MB for 1000 users brings the "reduzido para a metade" warning with 25 suggested for
		// the main pool; 200 MB brings the 256 MB minimum warning.
		String muitos = confTomcat("512", "1000");
		assertTrue(muitos, muitos.contains("reduzido para a metade"));
		assertEquals("25", campo(muitos, "maxPoolPrincipalSugerido"));
		assertTrue(confTomcat("200", "10").contains("pelo menos 256 MB"));
	}

	@Test
	public void confTomcatSugereSoAsOpcoesAtuais() throws Exception {
		PlcConfigControleHelper config = PlcConfigControleHelper.getInstance();
		// With servidor set to jetty, the suggestion keeps only the options already present in
		// catalinaOptAtual, here the two heap sizes; finally puts tomcat back and re-initialises
		// the helper so later tests see the usual config.
		PlcServidorTeste.getContexto().getInitParams().put("servidor", "jetty");
		try {
			// The helper must be re-initialised after the init parameter changes, or it keeps the
			// value it read before.
			config.inicializa(PlcServidorTeste.getContexto().getServletContext());
			String pagina = corpo(requisita("/plcVerificaConfTomcat.do", "POST", "evento=pesquisa&aplicacaoArg=jcompany&memoriaTotalDisponivelArg=1024"
					+ "&maxUsuarioAplicacaoArg=100&catalinaOptAtual=" + URLEncoder.encode("-Xms256m -Xmx512m", "UTF-8")));
			assertEquals("-Xms896m -Xmx896m", campo(pagina, "catalinaOptSugerido"));
		} finally {
			PlcServidorTeste.getContexto().getInitParams().put("servidor", "tomcat");
			config.inicializa(PlcServidorTeste.getContexto().getServletContext());
		}
	}

	@Test
	public void confTomcatSemParametroServidorRespondeSuaMensagem() throws Exception {
		PlcConfigControleHelper config = PlcConfigControleHelper.getInstance();
		// Without the servidor init parameter the page shows the missing-parameter message, with
		// its quotes HTML-escaped as &#034;.
		PlcServidorTeste.getContexto().getInitParams().remove("servidor");
		try {
			config.inicializa(PlcServidorTeste.getContexto().getServletContext());
			assertTrue(confTomcat("1024", "100").contains("Faltou informar o par\u00e2metro de inicializa\u00e7\u00e3o &#034;servidor&#034;"));
		} finally {
			PlcServidorTeste.getContexto().getInitParams().put("servidor", "tomcat");
			config.inicializa(PlcServidorTeste.getContexto().getServletContext());
		}
	}
}

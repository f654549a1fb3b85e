/*
 * Drives the screen helpers through the test server. It walks the wizard on /aplicacaoAssistente
 * through its steps, checks that portlet collapse state persists on /horario, and checks JSP
 * inclusion for tabular CRUD with reused pages. It also calls the natural key helper directly with
 * a stubbed request. One JVM-wide cookie manager keeps every pagina call in the same session,
 * which the wizard and portlet state need. The tests use different ids (21 to 25), so records they
 * save do not collide.
 */
package com.elrator.jcompany.controle.struts;

import static com.elrator.jcompany.teste.PlcServidorTeste.evento;
import static com.elrator.jcompany.teste.PlcServidorTeste.pagina;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.anotacao.PlcChavePrimaria;
import com.elrator.jcompany.controle.helper.PlcLayoutAutomaticoHelper;
import com.elrator.jcompany.controle.struts.helper.PlcChaveNaturalHelper;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J19 pelas telas do struts-config: assistente (PlcAssistenteHelper) em /aplicacaoAssistente e estado
 * dos portlets (PlcVisaoPortletService) na pagina tabular /horario; chave natural (PlcChaveNaturalHelper).
 */
public class PlcAjudantesTelaTest {

	/**
	 * The button label has an accented character, written as a Unicode escape so matching does not
	 * depend on the source file encoding.
	 */
	private static final String BOTAO_PROXIMO = "value=\"Pr\u00f3ximo\"";
	private static final String BOTAO_ANTERIOR = "value=\"Anterior\"";
	private static final String BOTAO_GRAVAR = "value=\"Gravar\"";

	@BeforeClass
	public static void sobe() throws Exception {
		// Every HttpURLConnection in the JVM shares this manager, so all requests in the class
		// keep the same server session.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		PlcServidorTeste.inicia();
	}

	private static String pesquisaNome(String nome) throws Exception {
		// Encodes the name for the form body, so "Assistente Um" becomes "Assistente+Um".
		return pagina("/aplicacaoSel.do", evento("Pesquisar") + "&nome=" + URLEncoder.encode(nome, "UTF-8"));
	}

	@Test
	public void assistentePercorreOsPassosEGravaNoUltimo() throws Exception {
		// Without an event, the page offers only the Assistente button and leaves the step marker
		// empty.
		String p = pagina("/aplicacaoAssistente.do", null);
		assertTrue(p, p.contains("value=\"Assistente\"") && p.contains("<p id=\"passo\"></p>"));

		// passoAssistentePlc is the step being entered. Step 1 shows an empty sigla and only the
		// Próximo button.
		p = pagina("/aplicacaoAssistente.do", evento("Assistente") + "&modoPlc=inclusaoPlc&passoAssistentePlc=1");
		assertTrue(p, p.contains("<p id=\"passo\">1</p>") && p.contains("name=\"sigla\" value=\"\"") && p.contains(BOTAO_PROXIMO));
		assertFalse(p, p.contains(BOTAO_GRAVAR) || p.contains(BOTAO_ANTERIOR));

		// Moving to step 2 shows the nome field with Gravar and Anterior, and hides Próximo and
		// the start button.
		p = pagina("/aplicacaoAssistente.do", evento("Pr\u00f3ximo") + "&modoPlc=inclusaoPlc&id=21&sigla=AS1&passoAssistentePlc=2");
		assertTrue(p, p.contains("<p id=\"passo\">2</p>") && p.contains("name=\"nome\"") && p.contains(BOTAO_GRAVAR) && p.contains(BOTAO_ANTERIOR));
		assertFalse(p, p.contains(BOTAO_PROXIMO) || p.contains("value=\"Assistente\""));

		// Going back to step 1 must keep the sigla AS1 entered before.
		p = pagina("/aplicacaoAssistente.do", evento("Anterior") + "&modoPlc=inclusaoPlc&id=21&sigla=AS1&nome=Assistente+Um&passoAssistentePlc=1");
		assertTrue(p, p.contains("<p id=\"passo\">1</p>") && p.contains("name=\"sigla\" value=\"AS1\"") && p.contains(BOTAO_PROXIMO));
		assertFalse(p, p.contains(BOTAO_ANTERIOR));

		// Gravar on the last step saves the record and switches the form to alteracaoPlc.
		p = pagina("/aplicacaoAssistente.do", evento("Gravar") + "&modoPlc=inclusaoPlc&id=21&sigla=AS1&nome=Assistente+Um&passoAssistentePlc=2");
		assertTrue(p, p.contains("Grava\u00e7\u00e3o realizada com sucesso.") && p.contains("<p id=\"modo\">alteracaoPlc</p>"));
		p = pesquisaNome("Assistente Um");
		assertTrue(p, p.contains("chPlc=21\">21</a></td><td>AS1</td>"));
	}

	/**
	 * O que o navegador envia do form da pagina: os campos como vieram, o que o usuario digitou nos
	 * campos visiveis, o botao e o passo que o onclick do botao poe em passoAssistentePlc.
	 */
	private static String envia(String pagina, String botao, String passo, String... digitados) throws Exception {
		// The body starts with the pressed button's event and the step its onclick would set; form
		// fields are appended after it.
		StringBuilder corpo = new StringBuilder(evento(botao)).append("&passoAssistentePlc=").append(passo);
		// Matches inputs whose name comes before value, with an optional type="hidden" first. A
		// null group 1 means the field is visible. Inputs with other attribute orders are not
		// sent.
		Matcher m = Pattern.compile("<input (type=\"hidden\" )?name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(pagina);
		while (m.find()) {
			String valor = m.group(3);
			// digitados holds name, value pairs such as ("id","24","sigla","AW24"). Only a visible
			// field takes the typed value; hidden fields keep the value from the page.
			for (int i = 0; i < digitados.length; i += 2)
				if (digitados[i].equals(m.group(2)) && m.group(1) == null)
					valor = digitados[i + 1];
			// The page's own passoAssistentePlc is skipped because the step was already put at the
			// front of the body.
			if (!m.group(2).equals("passoAssistentePlc"))
				corpo.append('&').append(m.group(2)).append('=').append(URLEncoder.encode(valor, "UTF-8"));
		}
		// Every typed name must exist as a visible input; otherwise its value would be dropped
		// without notice.
		for (int i = 0; i < digitados.length; i += 2)
			assertTrue(digitados[i] + " sem campo na pagina " + pagina, pagina.contains("<input name=\"" + digitados[i] + "\""));
		return corpo.toString();
	}

	@Test
	public void assistenteGravaCadaAplicacaoComOIdDigitado() throws Exception {
		// Runs the wizard twice in one session, with ids 24 and 25. The second run must save a new
		// record rather than overwrite the first, as checked after the loop.
		for (int id = 24; id <= 25; id++) {
			String p = pagina("/aplicacaoAssistente.do", null);
			p = pagina("/aplicacaoAssistente.do", envia(p, "Assistente", "1"));
			p = pagina("/aplicacaoAssistente.do", envia(p, "Pr\u00f3ximo", "2", "id", "" + id, "sigla", "AW" + id));
			p = pagina("/aplicacaoAssistente.do", envia(p, "Gravar", "2", "nome", "Assistente Web " + id));
			assertTrue(p, p.contains("Grava\u00e7\u00e3o realizada com sucesso."));
		}
		String p = pesquisaNome("Assistente Web");
		assertTrue(p, p.contains("chPlc=24\">24</a></td><td>AW24</td>") && p.contains("chPlc=25\">25</a></td><td>AW25</td>"));
	}

	@Test
	public void assistenteNaoGravaAntesDoUltimoPasso() throws Exception {
		// Gravar sent while still on step 1 must not save, and the form stays in inclusion mode.
		String p = pagina("/aplicacaoAssistente.do", evento("Gravar") + "&modoPlc=inclusaoPlc&id=22&sigla=AS2&nome=Assistente+Dois&passoAssistentePlc=1");
		assertFalse(p, p.contains("Grava\u00e7\u00e3o realizada com sucesso."));
		assertTrue(p, p.contains("<p id=\"modo\">inclusaoPlc</p>"));
		assertTrue(pesquisaNome("Assistente Dois").contains("Nenhum registro encontrado"));
	}

	@Test
	public void assistenteComErroNoPassoVoltaAoPassoEmQueEstava() throws Exception {
		// An empty sigla fails validation on Próximo, so the page returns to step 1 with a message
		// naming Sigla and only the Próximo button.
		String p = pagina("/aplicacaoAssistente.do", evento("Pr\u00f3ximo") + "&modoPlc=inclusaoPlc&id=23&sigla=&passoAssistentePlc=2");
		assertTrue(p, p.contains("<p id=\"passo\">1</p>") && p.contains("name=\"sigla\"") && p.contains("Sigla"));
		assertTrue(p, p.contains(BOTAO_PROXIMO));
		assertFalse(p, p.contains(BOTAO_ANTERIOR) || p.contains(BOTAO_GRAVAR));
	}

	public enum TipoChave { A, B }

	/** Chave natural com propriedades int, long e enum. */
	public static class ChaveTeste extends PlcBaseVO {
		private int numero;
		private long serie;
		private TipoChave tipo;
		public int getNumero() { return numero; }
		public void setNumero(int numero) { this.numero = numero; }
		public long getSerie() { return serie; }
		public void setSerie(long serie) { this.serie = serie; }
		public TipoChave getTipo() { return tipo; }
		public void setTipo(TipoChave tipo) { this.tipo = tipo; }
	}

	/**
	 * Declares ChaveTeste as the key class; its three named properties are filled from request
	 * parameters of the same names.
	 */
	@PlcChavePrimaria(classe = ChaveTeste.class, propriedades = {"numero", "serie", "tipo"})
	public static class DocumentoChaveTeste extends PlcBaseVO {
	}

	@Test
	public void chaveNaturalComPropriedadesPrimitivasEEnumVemDaRequisicao() throws Exception {
		final Map<String, String> parametros = new HashMap<String, String>();
		parametros.put("numero", "7");
		parametros.put("serie", "8");
		parametros.put("tipo", "B");
		// getParameter reads from the map; every other call returns null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletRequest.class},
				(proxy, metodo, args) -> "getParameter".equals(metodo.getName()) ? parametros.get(args[0]) : null);
		DocumentoChaveTeste vo = new DocumentoChaveTeste();
		// The helper must turn the strings "7", "8" and "B" into an int, a long and the enum
		// constant, then store the key as idNatural.
		PlcChaveNaturalHelper.getInstance().montaChaveNaturalRequestParaVO(new PlcActionMapping(), request, vo);
		ChaveTeste chave = (ChaveTeste) vo.getIdNatural();
		assertEquals(7, chave.getNumero());
		assertEquals(8L, chave.getSerie());
		assertEquals(TipoChave.B, chave.getTipo());
	}

	@Test
	public void portletRetraidoPermaneceAteSerExpandido() throws Exception {
		String p = pagina("/horario.do", null);
		assertTrue(p, p.contains("<p id=\"estado-itensPlc\">expande</p>"));
		// pIdPlc picks the portlet and pEstadoPlc its state. A later plain visit must still show
		// "retrai", so the state is kept across requests.
		p = pagina("/horario.do?pIdPlc=itensPlc&pEstadoPlc=retrai", null);
		assertTrue(p, p.contains("<p id=\"estado-itensPlc\">retrai</p>"));
		p = pagina("/horario.do", null);
		assertTrue(p, p.contains("<p id=\"estado-itensPlc\">retrai</p>"));
		p = pagina("/horario.do?pIdPlc=itensPlc&pEstadoPlc=expande", null);
		assertTrue(p, p.contains("<p id=\"estado-itensPlc\">expande</p>"));
	}

	@Test
	public void crudTabularBComPaginasReusadasIncluiAConsultaEAEdicao() throws Exception {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class}, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) {
						// Returns "itemCrudTabCon" for any call whose first argument is
						// "nomeBaseReusoJsps", and null otherwise; the null check covers calls
						// with no arguments.
						return a != null && "nomeBaseReusoJsps".equals(a[0]) ? "itemCrudTabCon" : null;
					}
				});
		// For logic "crudtabular" with a reuse name set, the included pages must be the reused
		// query JSP followed by the tabular JSP, in that order.
		List paginas = PlcLayoutAutomaticoHelper.getInstance().incluiPaginasConformeLogica(request, new ArrayList(), "crudtabular", "horario", "horario", 0);
		assertEquals(Arrays.asList("/WEB-INF/jsps/itemCrudTabCon.jsp", "/WEB-INF/jsps/itemCrudTab.jsp"), paginas);
	}
}

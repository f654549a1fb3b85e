/*
 * Exercises generic CRUD through the server: a single-record create, read, update and delete
 * cycle, and tabular saves with row deletion and blank-row skipping. It also covers validation
 * messages, menu and layout switches by parameter and cookie, unknown events, and upkeep of the
 * dynamic menu by an administrator. A few tests call the view service, the action mapping and the
 * sub-detail controller directly with a stubbed request. The class-wide cookie manager keeps one
 * session. Tests that need another session install their own manager and restore the shared one in
 * finally.
 */
package com.elrator.jcompany.controle.struts;

import static com.elrator.jcompany.teste.PlcServidorTeste.evento;
import static com.elrator.jcompany.teste.PlcServidorTeste.pagina;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.controle.struts.service.PlcVisaoService;
import com.elrator.jcompany.controle.tiles.PlcLayoutUniversalSubDetAutomatizadoController;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J17, J19 e J20 pelo exemplo do struts-config: CRUD generico (PlcWSBaseAction) sobre entidades
 * do jSecurity, em paginas Tiles montadas pelos controladores do framework.
 */
public class PlcCrudTest {

	/**
	 * Kept so that tests which swap the default cookie manager can put it back.
	 */
	private static CookieManager cookies;

	@BeforeClass
	public static void sobe() throws Exception {
		cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		CookieHandler.setDefault(cookies);
		PlcServidorTeste.inicia();
	}

	@Test
	public void cicloCrudSimples() throws Exception {
		// A new form starts in inclusion mode and offers no Excluir button.
		String p = pagina("/aplicacao.do", null);
		assertTrue(p, p.contains("<p id=\"modo\">inclusaoPlc</p>") && p.contains("value=\"Gravar\""));
		assertFalse(p, p.contains("value=\"Excluir\""));

		// After the first save, the form switches to alteracaoPlc and Excluir appears.
		p = pagina("/aplicacao.do", evento("Gravar") + "&modoPlc=inclusaoPlc&id=10&sigla=APX&nome=Aplicacao+X");
		assertTrue(p, p.contains("<p class=\"msgAzul\">Grava\u00e7\u00e3o realizada com sucesso.</p>"));
		assertTrue(p, p.contains("<p id=\"modo\">alteracaoPlc</p>") && p.contains("value=\"Excluir\""));

		// The search uses only the start of the name and must list the record with a link carrying
		// chPlc=10.
		p = pagina("/aplicacaoSel.do", evento("Pesquisar") + "&nome=Aplica");
		assertTrue(p, p.contains("chPlc=10\">10</a></td><td>APX</td><td class=\"nome\">Aplicacao X</td>"));

		// chPlc opens the saved record in alteration mode with its stored values.
		p = pagina("/aplicacao.do?evento=y&chPlc=10", null);
		assertTrue(p, p.contains("name=\"sigla\" value=\"APX\"") && p.contains("<p id=\"modo\">alteracaoPlc</p>"));

		p = pagina("/aplicacao.do", evento("Gravar") + "&modoPlc=alteracaoPlc&id=10&sigla=APX&nome=Aplicacao+Y");
		assertTrue(p, p.contains("Grava\u00e7\u00e3o realizada com sucesso.") && p.contains("value=\"Aplicacao Y\""));
		p = pagina("/aplicacaoSel.do", evento("Pesquisar") + "&nome=Aplicacao+Y");
		assertTrue(p, p.contains("<td class=\"nome\">Aplicacao Y</td>"));

		// The record is opened before the delete, as a user would do from the list.
		p = pagina("/aplicacao.do?evento=y&chPlc=10", null);
		p = pagina("/aplicacao.do", evento("Excluir") + "&modoPlc=alteracaoPlc&id=10&sigla=APX&nome=Aplicacao+Y");
		// After the delete, the form goes back to inclusion mode and the search finds nothing.
		assertTrue(p, p.contains("Exclus\u00e3o realizada com sucesso.") && p.contains("<p id=\"modo\">inclusaoPlc</p>"));
		p = pagina("/aplicacaoSel.do", evento("Pesquisar") + "&nome=Aplicacao+Y");
		assertTrue(p, p.contains("Nenhum registro encontrado"));
	}

	@Test
	public void gravacaoTabularIncluiEAlteraAsLinhas() throws Exception {
		String p = pagina("/horario.do", null);
		// The empty tabular page already offers at least two rows, indexes 0 and 1.
		assertTrue(p, p.contains("itensPlc[1].descricao"));
		p = pagina("/horario.do", evento("Gravar") + "&itensPlc[0].descricao=Comercial&itensPlc[1].descricao=Noturno");
		assertTrue(p, p.contains("Grava\u00e7\u00e3o realizada com sucesso."));
		assertTrue(p, p.contains("value=\"Comercial\"") && p.contains("value=\"Noturno\""));

		p = pagina("/horario.do", evento("Gravar") + "&itensPlc[0].descricao=Diurno&itensPlc[1].descricao=Noturno");
		// Pesquisar reloads from the database, proving that the second save replaced Comercial
		// with Diurno.
		p = pagina("/horario.do", evento("Pesquisar"));
		assertTrue(p, p.contains("value=\"Diurno\"") && !p.contains("value=\"Comercial\""));

		p = pagina("/horario.do", evento("Gravar") + "&itensPlc[0].descricao=Noturno&itensPlc[1].descricao=Noturno");
		assertTrue(p, p.contains("<p class=\"msgVermelho\">Linha 2 repetida: Noturno.</p>"));
	}

	@Test
	public void gravacaoTabularExcluiALinhaMarcadaEDesprezaAsLinhasEmBranco() throws Exception {
		pagina("/horario.do", null);
		// The blank row at index 1 is dropped instead of being saved with an empty description.
		String p = pagina("/horario.do", evento("Gravar") + "&itensPlc[0].descricao=Madrugada&itensPlc[1].descricao=");
		assertTrue(p, p.contains("value=\"Madrugada\"") && !p.contains("descricao\" value=\"\""));
		// Test order is not fixed, so rows from other tests may come first; the index where
		// Madrugada landed is read from the page.
		Matcher linha = Pattern.compile("itensPlc\\[(\\d+)\\]\\.descricao\" value=\"Madrugada\"").matcher(p);
		assertTrue(p, linha.find());
		// indExcPlc=S marks that row for deletion on save.
		p = pagina("/horario.do", evento("Gravar") + "&itensPlc[" + linha.group(1) + "].indExcPlc=S");
		assertFalse(p, p.contains("value=\"Madrugada\""));
	}

	@Test
	public void validacaoEErroDeGravacaoVoltamAoFormComMensagem() throws Exception {
		String p = pagina("/aplicacao.do", evento("Gravar") + "&modoPlc=inclusaoPlc&id=20&nome=Sem+sigla");
		// A missing sigla must return to the form with the required-field message and must not
		// save.
		assertTrue(p, p.contains("<p class=\"msgVermelho\">Sigla \u00e9 obrigat\u00f3rio.</p>"));
		assertFalse(p, p.contains("Grava\u00e7\u00e3o realizada"));

		pagina("/aplicacao.do", evento("Gravar") + "&modoPlc=inclusaoPlc&id=21&sigla=A1&nome=Primeira");
		pagina("/aplicacao.do", evento("F7-Novo"));
		// F7-Novo clears the form, then a second insert reusing id 21 must fail with a red message
		// instead of saving.
		p = pagina("/aplicacao.do", evento("Gravar") + "&modoPlc=inclusaoPlc&id=21&sigla=A2&nome=Repetida");
		assertTrue(p, p.contains("class=\"msgVermelho\"") && !p.contains("Grava\u00e7\u00e3o realizada"));
	}

	@Test
	public void layscTiraOMenuDasPaginasSeguintesEORepoe() throws Exception {
		// A fresh cookie manager gives a new session, so the laysc setting cannot leak into other
		// tests; the finally block restores the shared one.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		try {
			pagina("/aplicacao.do", null);
			// laysc=s removes the menu from the following pages until laysc=n puts it back.
			pagina("/aplicacao.do?laysc=s", null);
			String p = pagina("/horario.do", null);
			assertFalse(p, p.contains("<div id=\"menu\">"));
			pagina("/aplicacao.do?laysc=n", null);
			p = pagina("/horario.do", null);
			assertTrue(p, p.contains("<div id=\"menu\">Menu principal"));
		} finally {
			CookieHandler.setDefault(cookies);
		}
	}

	@Test
	public void eventoDesconhecidoNaoExecutaNada() throws Exception {
		HttpURLConnection con = PlcServidorTeste.requisita("/aplicacao.do", "POST", evento("Voar") + "&id=30&sigla=V&nome=Voar");
		// An unknown event answers status 599, and the search below proves nothing was saved.
		assertEquals(599, con.getResponseCode());
		String p = pagina("/aplicacaoSel.do", evento("Pesquisar") + "&nome=Voar");
		assertTrue(p, p.contains("Nenhum registro encontrado"));
	}

	@Test
	public void tilesMontamMenuMensagemELayoutDaSessao() throws Exception {
		String p = pagina("/aplicacao.do", null);
		assertTrue(p, p.contains("<p id=\"layout\">classico</p>"));
		assertTrue(p, p.contains("<div id=\"menu\">Menu principal"));
		assertTrue(p, p.contains("<a href=\"/jcompany/aplicacao.do\">Aplica\u00e7\u00f5es</a>"));
		assertTrue(p, p.contains("<p id=\"msgUniversal\">Manuten\u00e7\u00e3o de aplica\u00e7\u00f5es</p>"));

		p = pagina("/horario.do", null);
		assertTrue(p, p.contains("<div id=\"portlet-itensPlc\">") && p.contains("Manuten\u00e7\u00e3o de hor\u00e1rios"));

		// A separate manager preloaded with cookieLayout=reduzido on path "/" makes the very first
		// request of this visit carry the cookie.
		CookieManager outra = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		HttpCookie layout = new HttpCookie("cookieLayout", "reduzido");
		layout.setPath("/");
		outra.getCookieStore().add(new URI(PlcServidorTeste.url("/")), layout);
		CookieHandler.setDefault(outra);
		try {
			// as opcoes dos cookies valem desde a primeira pagina da visita
			p = pagina("/aplicacao.do", null);
			assertTrue(p, p.contains("<p id=\"layout\">reduzido</p>"));
			// menuCorrPlc selects another menu for the page.
			p = pagina("/aplicacao.do?menuCorrPlc=secundario", null);
			assertTrue(p, p.contains("<div id=\"menu\">Menu secundario"));
		} finally {
			CookieHandler.setDefault(cookies);
		}
	}

	@Test
	public void menuDinamicoMantidoPeloAdministradorRecarregaOCache() throws Exception {
		// The returned array is passed as extra arguments to requisita, so each of these requests
		// is sent authenticated as admin.
		String[] admin = PlcServidorTeste.autenticacao("admin", "admin");
		String p = PlcServidorTeste.corpo(PlcServidorTeste.requisita("/aplicacao.do", "GET", null, admin));
		assertTrue(p, p.contains("<a href=\"/jcompany/f/t/plc/menuDinamicoPlc?evento=x\">Menu din\u00e2mico</a>"));
		HttpURLConnection tela = PlcServidorTeste.requisita("/f/t/plc/menuDinamicoPlc?evento=x", "GET", null, admin);
		assertTrue(PlcServidorTeste.corpo(tela).contains("itensPlc[1].url"));
		// Saves two menu items: a relative URL, which the menu renders with the /jcompany prefix,
		// and an absolute URL, which it renders unchanged.
		p = PlcServidorTeste.corpo(PlcServidorTeste.requisita("/f/t/plc/menuDinamicoPlc", "POST",
				evento("Gravar") + "&itensPlc[0].nome=Clientes&itensPlc[0].url=cliente/lista"
						+ "&itensPlc[1].nome=Seguro&itensPlc[1].url=https://exemplo.com/x", admin));
		assertTrue(p, p.contains("Grava\u00e7\u00e3o realizada com sucesso."));

		// Fetched through the ordinary session after the save, so the menu shown must come from
		// the reloaded cache.
		p = pagina("/aplicacao.do", null);
		assertTrue(p, p.contains("<a href=\"/jcompany/cliente/lista\">Clientes</a>"));
		assertTrue(p, p.contains("<a href=\"https://exemplo.com/x\">Seguro</a>"));
	}

	/** Requisicao so com atributos, para os servicos chamados pelas acoes da aplicacao. */
	private static HttpServletRequest requisicao() {
		// The map backs setAttribute; any other call reads the map using its first argument as the
		// key.
		final Map<Object, Object> atributos = new HashMap<Object, Object>();
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
				(proxy, metodo, args) -> metodo.getName().equals("setAttribute") ? atributos.put(args[0], args[1]) : atributos.get(args[0]));
	}

	@Test
	public void exibirDesfazONaoExibirDoMesmoAtributo() throws Exception {
		PlcVisaoService visao = new PlcVisaoService();
		HttpServletRequest request = requisicao();
		// Hiding and then showing the same attribute, both directly and with its related fields,
		// must leave MAPA_SEGURANCA empty.
		visao.naoExibir(request, "preco", "itens");
		visao.exibir(request, "preco", "itens");
		visao.naoExibirComCorrelatos(request, "nome");
		visao.exibirComCorrelatos(request, "nome");
		assertEquals(Collections.emptyMap(), request.getAttribute("MAPA_SEGURANCA"));
	}

	@Test
	public void exportacaoDaQueryComPrimeiroCampoAninhado() throws Exception {
		PlcActionMapping mapping = new PlcActionMapping();
		// The first selected field is nested (obj.grupo.nome) and must be left out, so only
		// "id,nome" remains.
		mapping.setQuerySel("select new PlcAplicacaoVO(obj.grupo.nome, obj.id, obj.nome) from PlcAplicacaoVO obj");
		assertEquals("id,nome", mapping.getExportacaoCampos());
	}

	/**
	 * Subclass that exposes the protected lookup of the sub-detail name by index.
	 */
	private static class SubDetalhe extends PlcLayoutUniversalSubDetAutomatizadoController {
		String nome(HttpServletRequest request) throws Exception {
			return getNomeSubDetalhePorIndice(request, 1);
		}
	}

	@Test
	public void subDetalheComMapeamentoSimplesUsaONomePelaConfiguracao() throws Exception {
		PlcActionMapping mapping = new PlcActionMapping();
		mapping.setPath("/aplicacao");
		HttpServletRequest request = requisicao();
		// Globals.MAPPING_KEY is where Struts keeps the current mapping. With a plain path and no
		// sub-detail settings, the expected name is "subDetalhePlc".
		request.setAttribute(Globals.MAPPING_KEY, mapping);
		assertEquals("subDetalhePlc", new SubDetalhe().nome(request));
	}
}

/*
 * Tests report generation end to end against a named in-memory H2 database that the running server
 * also uses. Setup creates and fills the menu table before the server starts, because lookup lists
 * are loaded at startup. It points the two report folders at paths inside a new temp directory
 * that do not exist yet. The pesquisa helper posts the search event with a format. The pdf test
 * downloads through a session-bound link. baixaRedirecionado follows the redirect for formats that
 * are written to disk. The remaining tests call the service, its proxy and the Jasper managers
 * directly.
 */
package com.elrator.jcompany.controle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.jasperreportes.PlcJasperExportManager;
import com.elrator.jcompany.controle.jasperreportes.PlcJasperFillManager;
import com.elrator.jcompany.controle.jasperreportes.PlcJasperPrint;
import com.elrator.jcompany.dominio.menudinamico.PlcMenuDinamicoEntity;
import com.elrator.jcompany.teste.PlcServidorTeste;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

import net.sf.jasperreports.engine.JREmptyDataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Relatorios pelas telas de logica "relatorio" (Jasper pdf/csv/html/xls e BIRT html com sub-relatorio) e
 * listas de lookup carregadas na subida, sobre itens de menu gravados antes da subida.
 */
public class PlcRelatorioServiceTest {

	/**
	 * The Jasper output folder; its name, "relatorios", must appear in redirect targets, as
	 * checked by baixaRedirecionado.
	 */
	private static File dirRel;
	private static File dirBirt;

	@BeforeClass
	public static void sobe() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after this connection closes,
		// so the server still finds the table and rows.
		Connection con = DriverManager.getConnection("jdbc:h2:mem:jcompany;DB_CLOSE_DELAY=-1", "sa", "");
		Statement st = con.createStatement();
		st.execute("create table PLC_MENU_DINAMICO (ID_MENU_DINAMICO bigint primary key, NOME varchar(100) not null, URL varchar(255) not null)");
		// Three rows; Portal is the only one with an absolute URL, which the BIRT sub-report test
		// relies on.
		st.execute("insert into PLC_MENU_DINAMICO values (1, 'Pedidos', '/pedido.do'), (2, 'Clientes', '/cliente.do'), (3, 'Portal', 'http://portal.exemplo')");
		con.close();
		// pastas ainda inexistentes, como numa maquina nova
		dirRel = new File(Files.createTempDirectory("jcompany").toFile(), "relatorios");
		dirBirt = new File(dirRel.getParentFile(), "birt");
		// The Jasper folder is given with a trailing slash and the BIRT folder without one, so
		// both forms are exercised.
		PlcServidorTeste.inicia("dirBaseRel", dirRel.getAbsolutePath() + "/", "dirBaseBirt", dirBirt.getAbsolutePath());
	}

	private static HttpURLConnection pesquisa(String acao, String formato) throws Exception {
		// An empty formato still sends the parameter, as in "evento=pesquisa&relFormato=".
		return PlcServidorTeste.requisita("/" + acao + ".do", "POST", "evento=pesquisa&relFormato=" + formato);
	}

	@Test
	public void pdfJasperBaixadoPeloLinkComAsLinhas() throws Exception {
		HttpURLConnection tela = pesquisa("menuDinamicoRel", "pdf");
		String pagina = PlcServidorTeste.corpo(tela);
		assertEquals(pagina, 200, tela.getResponseCode());
		// The pdf is not redirected; the page links to a download path under the /jcompany
		// context.
		assertTrue(pagina, pagina.contains("/jcompany/d/plcDown=rel.pdf"));

		// Only the "name=value" part before the first ";" of Set-Cookie is sent back, so the
		// download runs in the same session.
		String sessao = tela.getHeaderField("Set-Cookie").split(";")[0];
		HttpURLConnection download = PlcServidorTeste.requisita("/d/plcDown=rel.pdf", "GET", null, "Cookie", sessao);
		assertEquals(200, download.getResponseCode());
		assertTrue(download.getContentType().startsWith("application/pdf"));
		PDDocument pdf = PDDocument.load(download.getInputStream());
		String texto = new PDFTextStripper().getText(pdf);
		pdf.close();
		assertTrue(texto, texto.contains("Itens de menu"));
		assertTrue(texto, texto.contains("Clientes") && texto.contains("/cliente.do"));
		assertTrue(texto, texto.contains("Portal") && texto.contains("http://portal.exemplo"));

		// The same download without the session cookie must get 404.
		assertEquals(404, PlcServidorTeste.requisita("/d/plcDown=rel.pdf", "GET", null).getResponseCode());
	}

	/** Relatorio gravado em dirBaseRel: segue o redirecionamento e baixa o arquivo do servidor. */
	private static HttpURLConnection baixaRedirecionado(String formato) throws Exception {
		HttpURLConnection tela = pesquisa("menuDinamicoRel", formato);
		// Formats written to dirBaseRel answer 302; the body is the message if the status differs.
		assertEquals(PlcServidorTeste.corpo(tela), 302, tela.getResponseCode());
		String destino = tela.getHeaderField("Location");
		// Accepts targets such as ".../relatorios/rel-3fa9.csv": "rel" followed by hex digits or
		// dashes, then the requested extension.
		assertTrue(destino, destino.matches(".*/" + dirRel.getName() + "/rel[-0-9a-f]+\\." + formato));
		// Opened without any cookie, so the saved file must be reachable by its URL alone.
		HttpURLConnection arquivo = (HttpURLConnection) new URL(destino).openConnection();
		assertEquals(destino, 200, arquivo.getResponseCode());
		return arquivo;
	}

	@Test
	public void csvEHtmlJasperGravadosEmDirBaseRelEBaixadosPeloRedirecionamento() throws Exception {
		String csv = PlcServidorTeste.corpo(baixaRedirecionado("csv"));
		// Columns are separated by ";" as name then URL.
		assertTrue(csv, csv.contains("Pedidos;/pedido.do"));
		assertTrue(csv, csv.contains("Portal;http://portal.exemplo"));
		String html = PlcServidorTeste.corpo(baixaRedirecionado("html"));
		assertTrue(html, html.contains("Clientes") && html.contains("/cliente.do"));
		// cada pedido grava o seu arquivo: um segundo usuario nao grava sobre o relatorio do primeiro
		assertFalse(baixaRedirecionado("csv").getURL().toString().equals(baixaRedirecionado("csv").getURL().toString()));
	}

	@Test
	public void xlsJasperBaixadoPeloRedirecionamento() throws Exception {
		// HSSFWorkbook parses the binary xls stream directly from the response.
		HSSFWorkbook xls = new HSSFWorkbook(baixaRedirecionado("xls").getInputStream());
		// Zero-based indexes: the fourth row, second cell, must hold "Pedidos", which depends on
		// the report's header rows.
		assertEquals("Pedidos", xls.getSheetAt(0).getRow(3).getCell((short) 1).getStringCellValue());
	}

	@Test
	public void falhaDoBirtLancaAMensagem() throws Exception {
		// The NullPointerException from BIRT must come out as a PlcException with the BIRT message
		// key, not as a raw runtime error.
		try {
			// sem request, a execucao do BIRT falha com NullPointerException
			new PlcRelatorioService().geraRelatorioBirt(new PlcBaseContextVO(), null, null, PlcControleLocator.getInstance().getFacadePadrao(),
					null, PlcMenuDinamicoEntity.class, null, new ArrayList(), "menuDinamico.rptdesign", "html", new HashMap<String, Object>());
			fail("falha do BIRT sem mensagem");
		} catch (PlcException e) {
			assertEquals("jcompany.msg.erro.gera.relatorio.birt", e.getMessageKey());
		}
	}

	@Test
	public void listaDoRelatorioBirtDeCadaUsuario() throws Exception {
		// A singleton, so both threads register reports on the same object.
		final PlcProxyRelatorioService proxy = PlcProxyRelatorioService.getInstance();
		List<PlcBaseVO> minha = new ArrayList<PlcBaseVO>();
		proxy.addListaRelatorio("vendas.rptdesign", minha);
		// Another thread registers a different list under the same report name; the main thread
		// must still get its own list back.
		Thread outroUsuario = new Thread() {
			public void run() {
				proxy.addListaRelatorio("vendas.rptdesign", new ArrayList<PlcBaseVO>());
			}
		};
		outroUsuario.start();
		// join makes sure the other thread's registration has finished before the check.
		outroUsuario.join();
		assertSame(minha, proxy.getListRelatorio("vendas.rptdesign"));
	}

	@Test
	public void htmlJasperNoFluxo() throws Exception {
		// Loads the compiled report from the source tree, so the working directory must be the
		// project root; the empty data source means no rows.
		PlcJasperPrint impresso = new PlcJasperPrint(PlcJasperFillManager.getFillReport(
				new FileInputStream("src/main/webapp/rel/menuDinamico.jasper"), new HashMap(), new JREmptyDataSource()));
		ByteArrayOutputStream fluxo = new ByteArrayOutputStream();
		PlcJasperExportManager.exportaParaHTMLStream(impresso, fluxo);
		assertTrue(fluxo.toString(), fluxo.toString().contains("<html"));
	}

	@Test
	public void htmlBirtComSubRelatorio() throws Exception {
		HttpURLConnection tela = pesquisa("menuDinamicoRelBirt", "html");
		String html = PlcServidorTeste.corpo(tela);
		assertEquals(html, 200, tela.getResponseCode());
		// Splits the page at the sub-report heading: everything before it is the master,
		// everything after it is the sub-report.
		int sub = html.indexOf("Sub-relatorio: links externos");
		assertTrue(html, sub > 0);
		String mestre = html.substring(0, sub);
		String subRel = html.substring(sub);
		assertTrue(mestre, mestre.contains("Clientes") && mestre.contains("Pedidos") && mestre.contains("Portal"));
		assertTrue(subRel, subRel.contains("http://portal.exemplo"));
		// The sub-report holds only the absolute link, so Portal's URL appears there and Clientes
		// does not.
		assertFalse(subRel, subRel.contains("Clientes"));
		// The BIRT folder did not exist at startup, so running the report must have created it.
		assertTrue(dirBirt.isDirectory());
	}

	@Test
	public void listaDeLookupCarregadaNaSubidaNoRequestDaTela() throws Exception {
		String pagina = PlcServidorTeste.corpo(PlcServidorTeste.requisita("/menuDinamicoCon.do", "GET", null));
		// Whitespace is removed before comparing. The rows were inserted as Pedidos, Clientes,
		// Portal, but must appear in name order.
		assertTrue(pagina, pagina.replaceAll("\\s", "").contains("<li>Clientes</li><li>Pedidos</li><li>Portal</li>"));
	}

	@Test
	public void navegadorDaPesquisaPaginadaReiniciadoACadaPesquisa() throws Exception {
		// A plain paginated search with an empty format, which sets up the navigator in the
		// session.
		HttpURLConnection tela = pesquisa("menuDinamicoCon", "");
		String pagina = PlcServidorTeste.corpo(tela);
		assertTrue(pagina, pagina.contains("<span id=\"navegador\">menuDinamicoConNav</span>"));
		String cookie = tela.getHeaderField("Set-Cookie").split(";")[0];
		// For a cookie like "JSESSIONID=abc.x1", the value after "=" is cut at the first dot,
		// giving "abc", the id the session handler looks up.
		HttpSession sessao = PlcServidorTeste.getContexto().getSessionHandler().getSession(cookie.substring(cookie.indexOf('=') + 1).split("\\.")[0]);
		assertEquals("menuDinamicoConNav", sessao.getAttribute("idNavmenuDinamicoCon"));
		assertEquals("5", sessao.getAttribute("numRec"));
		assertTrue(sessao.getAttribute("menuDinamicoConNavArg") instanceof List);

		// Plants leftovers of an earlier paginated search (total 3, start 2); the new search must
		// remove both.
		sessao.setAttribute("menuDinamicoConNavtotPlc", 3L);
		sessao.setAttribute("pAcIniNavmenuDinamicoConNav", "2");
		PlcServidorTeste.requisita("/menuDinamicoCon.do", "POST", "evento=pesquisa", "Cookie", cookie);
		assertNull(sessao.getAttribute("menuDinamicoConNavtotPlc"));
		assertNull(sessao.getAttribute("pAcIniNavmenuDinamicoConNav"));
	}
}

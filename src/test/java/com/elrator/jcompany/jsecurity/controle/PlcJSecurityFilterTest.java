/*
 * Starts the web application with jsecurityUsa=S, then sobe saves through the facade the SEG rows
 * every check relies on. Those are the application, the general parameters, users, resources,
 * profiles, profile-resource links, denied events, a denied field and user-profile links. Parents
 * are saved before the rows that reference them, and the fixed ids tie them together. Tests then
 * send HTTP requests, mostly with BASIC authentication whose password equals the login, and check
 * status codes and page text. Each save goes through grava with the jSecurity factory context.
 */
package com.elrator.jcompany.jsecurity.controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.struts.helper.PlcContextMontaHelper;
import com.elrator.jcompany.jsecurity.vo.PlcAplicacaoVO;
import com.elrator.jcompany.jsecurity.vo.PlcHorarioVO;
import com.elrator.jcompany.jsecurity.vo.PlcParametrosGeraisVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilRecursoVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoCampoVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoEventoVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoVO;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioPerfilVO;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioVO;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J30 a J34: com jsecurityUsa = S, o container autentica (realm "jcompany", BASIC) e o jSecurity
 * autoriza pelas linhas SEG_* gravadas aqui pela fachada. ana tem o perfil "operador" (plcUtil.do
 * e o menu, com o evento Gravar negado), bruno o "consultor" (plcUtilLatin1.do e o menu);
 * plcUtilUtf8.do e publico, mas com um horario que nega todos os dias.
 */
public class PlcJSecurityFilterTest {

	/**
	 * Set in sobe and shared by the tests and helpers.
	 */
	private static IPlcFacade facade;

	@BeforeClass
	public static void sobe() throws Exception {
		// jsecurityUsa=S is written into an override descriptor as a context-param.
		PlcServidorTeste.inicia("jsecurityUsa", "S");
		facade = PlcControleLocator.getInstance().getFacadePadrao();

		PlcAplicacaoVO app = new PlcAplicacaoVO();
		app.setId(1L);
		app.setSigla("JCOMPANY");
		app.setNome("jCompany");
		grava(app);
		PlcParametrosGeraisVO param = new PlcParametrosGeraisVO();
		param.setId(1L);
		// With a limit of 2, eva's third wrong password is expected to block her.
		param.setLimiteFalhasLogin(2);
		grava(param);

		PlcUsuarioVO ana = usuario(1L, "ana");
		PlcUsuarioVO bruno = usuario(2L, "bruno");
		// eva gets no profile and is used only in the failed-login test.
		usuario(3L, "eva");

		PlcRecursoVO util = recurso(1L, "plcUtil.do", null);
		PlcRecursoVO latin1 = recurso(2L, "plcUtilLatin1.do", null);
		PlcRecursoVO menu = recurso(3L, "/jsecurityMenu.do", null);
		// Has only a description and no day, which the class comment says denies every day. It is
		// saved first so resource 4 references the stored row.
		PlcHorarioVO nunca = new PlcHorarioVO();
		nunca.setDescricao("nenhum dia");
		recurso(4L, "plcUtilUtf8.do", (PlcHorarioVO) grava(nunca));

		PlcPerfilVO operador = perfil(1L, "operador");
		PlcPerfilVO consultor = perfil(2L, "consultor");
		perfilRecurso(1L, operador, util, null);
		PlcPerfilRecursoVO menuOperador = perfilRecurso(2L, operador, menu, null);
		perfilRecurso(3L, consultor, latin1, null);
		perfilRecurso(4L, consultor, menu, null);
		// Denies Gravar to operador on the menu resource, not on plcUtil.do.
		eventoNegado(1L, menuOperador, "jcompany.evt.gravar");

		// aplicacao.do: operador so ve (protegido); consultor sem o evento Gravar e sem o campo sigla
		PlcRecursoVO aplicacao = recurso(5L, "aplicacao.do", null);
		// "protegido" is expected to hide the change buttons (Gravar, F7-Novo) for operador.
		perfilRecurso(5L, operador, aplicacao, "protegido");
		PlcPerfilRecursoVO aplicacaoConsultor = perfilRecurso(6L, consultor, aplicacao, null);
		eventoNegado(2L, aplicacaoConsultor, "jcompany.evt.gravar");
		// A denied field: consultor is expected not to see the sigla input on aplicacao.do.
		PlcRecursoCampoVO sigla = new PlcRecursoCampoVO();
		sigla.setId(1L);
		sigla.setPaiPlc(aplicacaoConsultor);
		sigla.setCampo("sigla");
		sigla.setAtivo("S");
		grava(sigla);

		// Saved last because each link references both a user and a profile.
		usuarioPerfil(1L, ana, operador);
		usuarioPerfil(2L, bruno, consultor);
	}

	@Test
	public void recursosSeguemOPerfilDoUsuarioESemLoginNaoHaRestricao() throws Exception {
		assertEquals(200, status("/plcUtil.do", "ana"));
		assertEquals(403, status("/plcUtilLatin1.do", "ana"));
		assertEquals(200, status("/plcUtilLatin1.do", "bruno"));
		assertEquals(403, status("/plcUtil.do", "bruno"));
		// Without an Authorization header the resource is expected to answer 200.
		assertEquals(200, PlcServidorTeste.requisita("/plcUtilLatin1.do", "GET", null).getResponseCode());
	}

	@Test
	public void horarioQueExcluiAgoraResponde403() throws Exception {
		assertEquals(403, status("/plcUtilUtf8.do", "ana"));
		assertEquals(403, status("/plcUtilUtf8.do", "bruno"));
	}

	@Test
	public void eventoNegadoPorGetResponde403EPorPostMostraARecusa() throws Exception {
		// A denied event sent by GET is expected to get 403. The same event by POST is expected to
		// reach the page with a refusal message.
		assertEquals(403, status("/jsecurityMenu.do?evento=Gravar", "ana"));
		HttpURLConnection post = PlcServidorTeste.requisita("/jsecurityMenu.do", "POST", "evento=Gravar",
				PlcServidorTeste.autenticacao("ana", "ana"));
		String corpo = PlcServidorTeste.corpo(post);
		assertEquals(200, post.getResponseCode());
		assertTrue(corpo, corpo.contains("permiss\u00e3o para executar este evento"));
	}

	@Test
	public void menuEPerfilNaSessaoMostramSoOQueOPerfilPermite() throws Exception {
		String ana = corpo("/jsecurityMenu.do", "ana");
		assertTrue(ana, ana.contains("<span id=\"usuario\">ana</span>"));
		// The role name is expected to join the application sigla and the profile name with "_".
		assertTrue(ana, ana.contains("JCOMPANY_operador"));
		assertTrue(ana, ana.contains("<span id=\"grupos\">[usuario]</span>"));
		assertTrue(ana, ana.contains("/plcUtil.do\""));
		assertFalse(ana, ana.contains("/plcUtilLatin1.do\""));
		assertFalse(ana, ana.contains("/plcUtilUtf8.do\""));
		String bruno = corpo("/jsecurityMenu.do", "bruno");
		assertTrue(bruno, bruno.contains("JCOMPANY_consultor"));
		assertTrue(bruno, bruno.contains("/plcUtilLatin1.do\""));
		assertFalse(bruno, bruno.contains("/plcUtil.do\""));
	}

	@Test
	public void visaoSemBotoesDeAlteracaoNoPerfilProtegidoESemOEventoEOCampoNegados() throws Exception {
		String ana = corpo("/aplicacao.do", "ana");
		// ana's protected view must show neither Gravar nor F7-Novo.
		assertFalse(ana, ana.contains("value=\"Gravar\"") || ana.contains("value=\"F7-Novo\""));
		String bruno = corpo("/aplicacao.do", "bruno");
		assertFalse(bruno, bruno.contains("value=\"Gravar\"") || bruno.contains("name=\"sigla\""));
		// Only the denied event and field are removed for bruno. Other buttons and fields stay.
		assertTrue(bruno, bruno.contains("value=\"F7-Novo\"") && bruno.contains("value=\"Pesquisar\"") && bruno.contains("name=\"nome\""));
	}

	@Test
	public void loginInvalidoAlemDoLimiteBloqueiaOUsuario() throws Exception {
		// Three wrong passwords: each gets 401 with the login form, and only the third, which
		// passes the limit of 2, shows the blocked marker.
		for (int i = 1; i <= 3; i++) {
			HttpURLConnection con = PlcServidorTeste.requisita("/jsecurityMenu.do", "GET", null,
					PlcServidorTeste.autenticacao("eva", "errada"));
			String corpo = PlcServidorTeste.corpo(con);
			assertEquals(401, con.getResponseCode());
			assertTrue(corpo, corpo.contains("id=\"login\""));
			assertEquals(corpo, i == 3, corpo.contains("id=\"bloqueado\""));
		}
		// Reads eva back with the jSecurity context to confirm the block was stored as "S".
		PlcUsuarioVO eva = (PlcUsuarioVO) facade.recuperaObjeto(contexto(), PlcUsuarioVO.class, 3L)[0];
		assertEquals("S", eva.getBloqueio());
	}

	@Test
	public void autoCadastroListaAsAcoesMapeadasSemLogin() throws Exception {
		// Requested without authentication; the answer is an XML list of the mapped actions.
		HttpURLConnection con = PlcServidorTeste.requisita("/plcjsecurity.auto.cadastro.do", "GET", null);
		String xml = PlcServidorTeste.corpo(con);
		assertEquals(200, con.getResponseCode());
		assertTrue(xml, xml.contains("<aplicacao sigla=\"jcompany\">"));
		assertTrue(xml, xml.contains("<recurso nome=\"plcUtil.do\"/>"));
		assertTrue(xml, xml.contains("<recurso nome=\"jsecurityMenu.do\"/>"));
	}

	@Test
	public void loginDesconhecidoSemPapelENegado() throws Exception {
		// carlos has no SEG rows here and is expected to be refused with 403.
		assertEquals(403, status("/plcUtil.do", "carlos"));
	}

	@Test
	public void usuarioComCertificadoNaoUnicoCarregaOPerfilNumaAplicacaoDeSiglaLonga() throws Exception {
		PlcAplicacaoVO app = new PlcAplicacaoVO();
		app.setId(2L);
		app.setSigla("JCOMPANYRH");
		app.setNome("jCompany RH");
		grava(app);
		PlcUsuarioVO dora = new PlcUsuarioVO();
		dora.setId(4L);
		dora.setLogin("dora");
		dora.setNome("dora");
		// "C" sets dora apart from the helper-built users, who all get "S".
		dora.setTipoCertificado("C");
		dora.setInativo("N");
		grava(dora);
		PlcBaseContextVO ctx = contexto();
		// The context points at the second application, whose sigla is longer than "JCOMPANY".
		ctx.setSiglaAplicacao("JCOMPANYRH");
		ctx.setPerfilUsu(new PlcBaseUsuarioPerfilVO());
		ctx.getPerfilUsu().setLogin("dora");
		assertTrue(facade.carregaProfileJSecurity(ctx).getRoles().contains("SSLCLIENT"));
	}

	// ---------------------------------------------------------------- apoio

	private static int status(String caminho, String login) throws Exception {
		// Uses the login as the password too, matching the realm users these tests expect.
		return PlcServidorTeste.requisita(caminho, "GET", null, PlcServidorTeste.autenticacao(login, login)).getResponseCode();
	}

	private static String corpo(String caminho, String login) throws Exception {
		HttpURLConnection con = PlcServidorTeste.requisita(caminho, "GET", null, PlcServidorTeste.autenticacao(login, login));
		// Fails the test unless the page answers 200, then returns its body.
		assertEquals(200, con.getResponseCode());
		return PlcServidorTeste.corpo(con);
	}

	private static PlcBaseContextVO contexto() throws Exception {
		// A minimal context switched to the jsecurityPlc factory and its manager class name, as
		// all SEG reads and writes need.
		PlcBaseContextVO ctx = PlcContextMontaHelper.getInstance().montaContextParamMinimo();
		ctx.setFabricaPlc("jsecurityPlc");
		ctx.setPersistenciaServiceManagers("com.elrator.jcompany.jsecurity.persistencia.PlcJSecurityManager");
		return ctx;
	}

	private static PlcBaseVO grava(PlcBaseVO vo) throws Exception {
		// A null previous object makes each save an insert, and the stored VO is returned.
		return facade.gravaObjeto(contexto(), vo, null);
	}

	private static PlcUsuarioVO usuario(Long id, String login) throws Exception {
		PlcUsuarioVO u = new PlcUsuarioVO();
		u.setId(id);
		u.setLogin(login);
		u.setNome(login);
		u.setTipoCertificado("S");
		u.setInativo("N");
		return (PlcUsuarioVO) grava(u);
	}

	private static PlcRecursoVO recurso(Long id, String nome, PlcHorarioVO horario) throws Exception {
		PlcRecursoVO r = new PlcRecursoVO();
		r.setId(id);
		r.setNome(nome);
		r.setIdAplicacao(1L);
		r.setIndBloqueado("N");
		r.setHorario(horario);
		return (PlcRecursoVO) grava(r);
	}

	private static PlcPerfilVO perfil(Long id, String nome) throws Exception {
		PlcPerfilVO p = new PlcPerfilVO();
		p.setId(id);
		p.setNome(nome);
		p.setIdAplicacao(1L);
		p.setIndBloqueado("N");
		p.setTipoCertificado("S");
		return (PlcPerfilVO) grava(p);
	}

	private static PlcPerfilRecursoVO perfilRecurso(Long id, PlcPerfilVO perfil, PlcRecursoVO recurso, String exibicaoForm) throws Exception {
		PlcPerfilRecursoVO pr = new PlcPerfilRecursoVO();
		pr.setId(id);
		pr.setExibicaoForm(exibicaoForm);
		pr.setPaiPlc(perfil);
		pr.setRecurso(recurso);
		// Each link is saved with acesso "L".
		pr.setAcesso("L");
		return (PlcPerfilRecursoVO) grava(pr);
	}

	private static void eventoNegado(Long id, PlcPerfilRecursoVO pai, String evento) throws Exception {
		PlcRecursoEventoVO e = new PlcRecursoEventoVO();
		e.setId(id);
		e.setPaiPlc(pai);
		e.setEvento(evento);
		// The tests expect an active entry like this one to deny its event on the linked
		// profile-resource.
		e.setAtivo("S");
		grava(e);
	}

	private static void usuarioPerfil(Long id, PlcUsuarioVO usuario, PlcPerfilVO perfil) throws Exception {
		PlcUsuarioPerfilVO up = new PlcUsuarioPerfilVO();
		up.setId(id);
		up.setPaiPlc(usuario);
		up.setPerfil(perfil);
		grava(up);
	}
}

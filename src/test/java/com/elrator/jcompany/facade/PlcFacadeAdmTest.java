/*
 * Calls the default facade directly, without HTTP, to check saving and navigating jSecurity
 * aggregates, schema generation and execution, the interactive HQL service, the ULT read and its
 * exception path, phonetic codes and the IoC cache reset. The server is started once and group 801
 * "Auditores" is saved in sobe, and the HQL and ULT tests read it back. Every test uses the same
 * context, marked with the grava action, and fixed ids that differ between tests so their rows do
 * not collide.
 */
package com.elrator.jcompany.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.PlcHqlInterativoVO;
import com.elrator.jcompany.comuns.facade.IPlcAdmFacade;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.jsecurity.modelo.PlcJSecurityBO;
import com.elrator.jcompany.jsecurity.persistencia.PlcUsuarioDAO;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilRecursoVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoVO;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioPerfilVO;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioVO;
import com.elrator.jcompany.modelo.PlcModeloLocator;
import com.elrator.jcompany.modelo.adm.PlcHqlInterativoBO;
import com.elrator.jcompany.persistencia.PlcPersistenciaLocator;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J9 e J11 a J15: agregados, esquema, HQL interativo, ULT, fonetica e caches de IoC pelo facade
 * que o PlcControleLocator entrega depois do inicio da aplicacao.
 */
public class PlcFacadeAdmTest {

	/**
	 * Set in sobe once the server is up; cast to IPlcAdmFacade where administrative operations are
	 * needed.
	 */
	private static IPlcFacade facade;

	private static final PlcBaseContextVO ctx = new PlcBaseContextVO();

	@BeforeClass
	public static void sobe() throws Exception {
		PlcServidorTeste.inicia();
		facade = PlcControleLocator.getInstance().getFacadePadrao();
		// Marks the shared context as a save for every call that follows.
		ctx.setAcaoOriginal("grava");
		PlcGrupoVO grupo = new PlcGrupoVO(Long.valueOf(801), "Auditores");
		grupo.setIndBloqueado("N");
		facade.gravaObjeto(ctx, grupo, null);
	}

	@Test
	public void perfilComRecursosNavegaEBuscaAgregado() throws Exception {
		// Profile 21 with one link 31 to resource 11, saved as one aggregate through the profile
		// alone.
		PlcRecursoVO recurso = recurso(11, "/cliente");
		PlcPerfilVO perfil = perfil(21, "Atendente");
		PlcPerfilRecursoVO pr = new PlcPerfilRecursoVO();
		pr.setId(Long.valueOf(31));
		pr.setPaiPlc(perfil);
		pr.setRecurso(recurso);
		perfil.setRecursos(new HashSet<PlcPerfilRecursoVO>(Arrays.asList(pr)));
		facade.gravaObjeto(ctx, perfil, null);

		// recuperaObjeto returns an array whose first element is the object.
		PlcPerfilVO lido = (PlcPerfilVO) facade.recuperaObjeto(ctx, PlcPerfilVO.class, Long.valueOf(21))[0];
		assertEquals("/cliente", lido.getRecursos().iterator().next().getRecurso().getNome());
		List navegacao = facade.recuperaNavegacao(ctx, PlcPerfilVO.class, Long.valueOf(21), PlcPerfilRecursoVO.class);
		assertEquals(1, navegacao.size());
		assertEquals(Long.valueOf(31), ((PlcPerfilRecursoVO) navegacao.get(0)).getId());
		// A lookup by the nome attribute must find the same profile 21.
		PlcPerfilVO agregado = (PlcPerfilVO) facade.recuperaAgregadoLookup(ctx, new PlcPerfilVO(), "nome", "Atendente");
		assertEquals(Long.valueOf(21), agregado.getId());
		try {
			// The id passed as the String "21" instead of a Long must fail; the message key sits
			// on the cause.
			facade.recuperaNavegacao(ctx, PlcPerfilVO.class, "21", PlcPerfilRecursoVO.class);
			fail();
		} catch (PlcException e) {
			assertEquals("jcompany.agregadao.lookup.somente.oid", ((PlcException) e.getCause()).getMessageKey());
		}
	}

	@Test
	public void esquemaGeradoEExecutado() throws Exception {
		IPlcAdmFacade adm = (IPlcAdmFacade) facade;
		// The creation script must contain the menu table and, with these flags, no foreign key
		// clauses.
		String criacao = adm.gerarEsquema(ctx, "C", "S", "N", "N", "N", ";");
		assertTrue(criacao, criacao.toLowerCase().contains("create table plc_menu_dinamico"));
		assertTrue(criacao, !criacao.toLowerCase().contains("foreign key"));
		// Two statements, one per line, separated by the ; delimiter.
		adm.executarEsquema(ctx, "create table TESTE_ESQUEMA (ID bigint);\ninsert into TESTE_ESQUEMA values (7);", ";");
		// With mode A and every flag S the generated script must be empty once trimmed.
		assertEquals("", adm.gerarEsquema(ctx, "A", "S", "S", "S", "S", ";").trim());
	}

	@Test
	public void hqlDigitadoDevolveSuasLinhas() throws Exception {
		// The model locator must map PlcHqlInterativoVO to PlcHqlInterativoBO.
		assertTrue(PlcModeloLocator.getInstance().get(PlcHqlInterativoVO.class) instanceof PlcHqlInterativoBO);
		// The query text travels as an argument named comandoSelecao.
		PlcArgVO comando = new PlcArgVO();
		comando.setTipo("Argumento");
		comando.setNome("comandoSelecao");
		comando.setValor("select g.nome from PlcGrupoVO g where g.id = 801");
		List lista = facade.recuperaLista(ctx, PlcHqlInterativoVO.class, "", Arrays.asList(comando));
		// One row of one column gives two entries: the "Registro: 1" header and then the column
		// line.
		assertEquals(2, lista.size());
		assertTrue(((PlcHqlInterativoVO) lista.get(0)).getResultadoSelecao().contains("Registro: 1"));
		assertEquals("\nString = Auditores", ((PlcHqlInterativoVO) lista.get(1)).getResultadoSelecao());
	}

	@Test
	public void hqlMalFormadoDaAMensagem() throws Exception {
		PlcArgVO comando = new PlcArgVO();
		comando.setTipo("Argumento");
		comando.setNome("comandoSelecao");
		// Misspelled select must fail with the HQL error key on the cause.
		comando.setValor("selec g from PlcGrupoVO g");
		try {
			facade.recuperaLista(ctx, PlcHqlInterativoVO.class, "", Arrays.asList(comando));
			fail();
		} catch (PlcException e) {
			assertEquals("jcompany.erros.hqlinterativo", ((PlcException) e.getCause()).getMessageKey());
		}
	}

	@Test
	public void ultLeEAlteracaoComExcecaoNaoFica() throws Exception {
		IPlcAdmFacade adm = (IPlcAdmFacade) facade;
		// Class name and id of group 801.
		Object[] param = {PlcGrupoVO.class.getName(), Long.valueOf(801)};
		assertEquals("Auditores", adm.ultRecupera(ctx, param));
		try {
			// The third element S must make the call throw the ULT exception key, and a fresh read
			// shows the name unchanged.
			adm.ultAlteraComExcecao(ctx, new Object[]{PlcGrupoVO.class.getName(), Long.valueOf(801), "S"});
			fail();
		} catch (PlcException e) {
			assertEquals("jcompany.erros.ult.excecao.provocada", e.getMessageKey());
		}
		assertEquals("Auditores", adm.ultRecupera(ctx, param));
	}

	@Test
	public void fonetizaPeloServicoDoPrograma() throws Exception {
		// Spelling variants must give the same code and different names different codes.
		assertEquals("FLP SS", facade.fonetiza("Filipe Sousa"));
		assertEquals(facade.fonetiza("Filipe Sousa"), facade.fonetiza("Phillipe Souza"));
		assertTrue(!facade.fonetiza("Maria").equals(facade.fonetiza("Pedro")));
	}

	@Test
	public void limparCacheIoCRecriaBOsComSeusDAOs() throws Exception {
		PlcModeloLocator modelo = PlcModeloLocator.getInstance();
		// The locator caches BOs: two gets return the same instance until limparCacheIoC, after
		// which a new one is built whose private usuarioDAO, read by reflection, is the DAO the
		// persistence locator hands out.
		Object bo = modelo.get(PlcJSecurityBO.class);
		assertSame(bo, modelo.get(PlcJSecurityBO.class));
		((IPlcAdmFacade) facade).limparCacheIoC();
		Object novo = modelo.get(PlcJSecurityBO.class);
		assertNotSame(bo, novo);
		java.lang.reflect.Field dao = PlcJSecurityBO.class.getDeclaredField("usuarioDAO");
		dao.setAccessible(true);
		assertSame(PlcPersistenciaLocator.getInstance().get(PlcUsuarioDAO.class), dao.get(novo));
	}

	@Test
	public void usuarioPerfilGravaComOIdInformado() throws Exception {
		// Profile 22 and user 41 are saved first so link 51 can reference both; the id given must
		// be kept on save.
		PlcPerfilVO perfil = perfil(22, "Gerente");
		facade.gravaObjeto(ctx, perfil, null);
		PlcUsuarioVO usuario = new PlcUsuarioVO();
		usuario.setId(Long.valueOf(41));
		usuario.setLogin("ana");
		usuario.setNome("Ana");
		usuario.setTipoCertificado("N");
		facade.gravaObjeto(ctx, usuario, null);
		PlcUsuarioPerfilVO up = new PlcUsuarioPerfilVO();
		up.setId(Long.valueOf(51));
		up.setPaiPlc(usuario);
		up.setPerfil(perfil);
		facade.gravaObjeto(ctx, up, null);
		PlcUsuarioPerfilVO lido = (PlcUsuarioPerfilVO) facade.recuperaObjeto(ctx, PlcUsuarioPerfilVO.class, Long.valueOf(51))[0];
		assertEquals("Gerente", lido.getPerfil().getNome());
		assertEquals(Long.valueOf(51), lido.getId());
	}

	@Test
	public void esquemaQueFalhaRepoeODaoPadrao() throws Exception {
		IPlcAdmFacade adm = (IPlcAdmFacade) facade;
		// Mode Z makes gerarEsquema throw; the default DAO afterwards must be the same object as
		// before.
		Object dao = PlcPersistenciaLocator.getInstance().getDaoPadrao();
		try {
			adm.gerarEsquema(ctx, "Z", "S", "S", "S", "S", ";");
			fail();
		} catch (PlcException e) {
			assertSame(dao, PlcPersistenciaLocator.getInstance().getDaoPadrao());
		}
	}

	@Test
	public void execucaoDeEsquemaQueFalhaRepoeODaoPadrao() throws Exception {
		IPlcAdmFacade adm = (IPlcAdmFacade) facade;
		Object dao = PlcPersistenciaLocator.getInstance().getDaoPadrao();
		try {
			// A statement on a missing table makes executarEsquema throw; the default DAO must
			// again be the one held before.
			adm.executarEsquema(ctx, "insert into TABELA_INEXISTENTE values (1);", ";");
			fail();
		} catch (PlcException e) {
			assertSame(dao, PlcPersistenciaLocator.getInstance().getDaoPadrao());
		}
	}

	@Test
	public void hqlListaTodosOsElementosDoSet() throws Exception {
		PlcRecursoVO recurso = recurso(12, "/pedido");
		PlcPerfilVO perfil = perfil(23, "Vendedor");
		// Twelve links, ids 300 to 311, all to the same resource, so the set holds twelve
		// elements.
		perfil.setRecursos(new HashSet<PlcPerfilRecursoVO>());
		for (int i = 0; i < 12; i++) {
			PlcPerfilRecursoVO pr = new PlcPerfilRecursoVO();
			pr.setId(Long.valueOf(300 + i));
			pr.setPaiPlc(perfil);
			pr.setRecurso(recurso);
			perfil.getRecursos().add(pr);
		}
		facade.gravaObjeto(ctx, perfil, null);
		PlcArgVO comando = new PlcArgVO();
		comando.setTipo("Argumento");
		comando.setNome("comandoSelecao");
		comando.setValor("select p from PlcPerfilVO p where p.id = 23");
		StringBuilder linhas = new StringBuilder();
		// Concatenates every result piece, then checks each link id appears on its own line.
		for (Object vo : facade.recuperaLista(ctx, PlcHqlInterativoVO.class, "", Arrays.asList(comando)))
			linhas.append(((PlcHqlInterativoVO) vo).getResultadoSelecao());
		for (int i = 0; i < 12; i++)
			assertTrue(linhas.toString(), linhas.indexOf("\nPlcPerfilVO.PlcPerfilRecursoVO.id = " + (300 + i) + "\n") >= 0);
	}

	/**
	 * Saves a resource of application 1, not blocked, and returns it.
	 */
	private static PlcRecursoVO recurso(long id, String nome) throws Exception {
		PlcRecursoVO recurso = new PlcRecursoVO();
		recurso.setId(Long.valueOf(id));
		recurso.setNome(nome);
		recurso.setIdAplicacao(Long.valueOf(1));
		recurso.setIndBloqueado("N");
		facade.gravaObjeto(ctx, recurso, null);
		return recurso;
	}

	/**
	 * Builds a profile of application 1 without saving it, so callers can attach links first.
	 */
	private static PlcPerfilVO perfil(long id, String nome) {
		PlcPerfilVO perfil = new PlcPerfilVO();
		perfil.setId(Long.valueOf(id));
		perfil.setNome(nome);
		perfil.setIdAplicacao(Long.valueOf(1));
		perfil.setIndBloqueado("N");
		perfil.setTipoCertificado("N");
		return perfil;
	}
}

/*
 * Checks the default facade, fetched from PlcControleLocator once PlcServidorTeste has started the
 * web application, as it saves, reads, queries and deletes rows in H2. The helpers contexto and le
 * build a fresh context for each call. That context names PlcTesteManager as persistence manager
 * and carries a profile with login "maria", so test entities of the "teste" factory go through
 * that manager. jSecurity entities such as PlcGrupoVO are saved with a bare context. All tests
 * share one server and one database, so each uses its own names and ids (501, 502, 701 to 704,
 * "dup").
 */
package com.elrator.jcompany.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.config.dominio.PlcConfigDetalhe;
import com.elrator.jcompany.config.dominio.PlcConfigSubDetalhe;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoVO;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J6, J7, J8 e J10: o facade padrao, como o PlcControleLocator o entrega depois do inicio da
 * aplicacao, grava, le, consulta e exclui no H2.
 */
public class PlcFacadeImplTest {

	/**
	 * Shared by every test and null until sobe has run, so sobe must come before any test.
	 */
	private static IPlcFacade facade;

	@BeforeClass
	public static void sobe() throws Exception {
		// inicia returns at once when the server is already up in this JVM.
		PlcServidorTeste.inicia();
		// Asked only after inicia, since the class comment ties the facade to the application
		// having started.
		facade = PlcControleLocator.getInstance().getFacadePadrao();
	}

	/**
	 * A new context per call means changing its profile login affects only the one save that uses
	 * it. The login becomes the audit user.
	 */
	private static PlcBaseContextVO contexto(String acao) {
		PlcBaseContextVO ctx = new PlcBaseContextVO();
		ctx.setAcaoOriginal(acao);
		ctx.setPersistenciaServiceManagers(PlcTesteManager.class.getName());
		PlcBaseUsuarioPerfilVO perfil = new PlcBaseUsuarioPerfilVO();
		perfil.setLogin("maria");
		ctx.setPerfilUsu(perfil);
		return ctx;
	}

	/**
	 * Reads by id with the "edita" action and takes element 0 of the returned array. After a
	 * physical delete the tests expect null there.
	 */
	private static PlcDocumentoTesteVO le(Long id) throws PlcException {
		return (PlcDocumentoTesteVO) facade.recuperaObjeto(contexto("edita"), PlcDocumentoTesteVO.class, id)[0];
	}

	@Test
	public void gravaIncluiAlteraLeEExcluiComAuditoria() throws Exception {
		// A null previous object makes this an insert. The returned object carries the generated
		// id that the reads below use.
		PlcDocumentoTesteVO doc = (PlcDocumentoTesteVO) facade.gravaObjeto(contexto("grava"), new PlcDocumentoTesteVO("contrato"), null);
		assertNotNull(doc.getId());
		PlcDocumentoTesteVO lido = le(doc.getId());
		assertEquals("contrato", lido.getNome());
		assertEquals("maria", lido.getUsuarioCriacao());
		assertNotNull(lido.getDataCriacao());
		// On insert, the creation time and the last-change time are expected to be equal.
		assertEquals(lido.getDataCriacao(), lido.getDataUltAlteracao());

		// The 5 ms pause keeps the update's timestamp from tying with the creation time, so the
		// after() check cannot fail on equal times.
		Thread.sleep(5);
		// A fresh read gives the state before the change. Passing it as the previous object makes
		// the save an update.
		PlcDocumentoTesteVO ant = le(doc.getId());
		lido.setNome("contrato 2");
		PlcBaseContextVO ctx = contexto("grava");
		// A second login shows that the update keeps usuarioCriacao "maria" and sets
		// usuarioUltAlteracao to "joao".
		ctx.getPerfilUsu().setLogin("joao");
		facade.gravaObjeto(ctx, lido, ant);
		PlcDocumentoTesteVO alterado = le(doc.getId());
		assertEquals("contrato 2", alterado.getNome());
		assertEquals("maria", alterado.getUsuarioCriacao());
		assertEquals("joao", alterado.getUsuarioUltAlteracao());
		assertTrue(alterado.getDataUltAlteracao().after(alterado.getDataCriacao()));

		facade.excluiObjeto(contexto("exclui"), alterado);
		assertNull(le(doc.getId()));
	}

	@Test
	public void exclusaoLogicaPedidaPeloContextoSoInativa() throws Exception {
		PlcDocumentoTesteVO doc = (PlcDocumentoTesteVO) facade.gravaObjeto(contexto("grava"), new PlcDocumentoTesteVO("logica"), null);
		PlcBaseContextVO ctx = contexto("exclui");
		// With "logica" the row stays, and its sitHistoricoPlc is expected to become "I" rather
		// than the row vanishing.
		ctx.setExcluirModoAux("logica");
		facade.excluiObjeto(ctx, le(doc.getId()));
		assertEquals("I", le(doc.getId()).getSitHistoricoPlc());
	}

	@Test
	public void entidadeJSecurityUsaSuaFabricaEIdInformado() throws Exception {
		PlcBaseContextVO ctx = new PlcBaseContextVO();
		ctx.setAcaoOriginal("grava");
		// The id is given explicitly, and the context names no manager, so the entity's own
		// factory saves it.
		PlcGrupoVO grupo = new PlcGrupoVO(Long.valueOf(501), "Gestores");
		grupo.setIndBloqueado("N");
		facade.gravaObjeto(ctx, grupo, null);
		PlcGrupoVO lido = (PlcGrupoVO) facade.recuperaObjeto(ctx, PlcGrupoVO.class, Long.valueOf(501))[0];
		assertEquals("Gestores", lido.getNome());
	}

	@Test
	public void falhaAoGravarRespondeSuaChave() throws Exception {
		PlcBaseContextVO ctx = new PlcBaseContextVO();
		ctx.setAcaoOriginal("grava");
		try {
			// nome e indBloqueado sao obrigatorios
			facade.gravaObjeto(ctx, new PlcGrupoVO(Long.valueOf(502), null), null);
			// Reached only if the save did not throw.
			fail();
		} catch (PlcException e) {
			assertEquals("jcompany.erros.persistencia.gravar", e.getMessageKey());
		}
	}

	@Test
	public void gravaTabularIncluiAlteraExcluiPorLinha() throws Exception {
		List<PlcDocumentoTesteVO> lista = new ArrayList<PlcDocumentoTesteVO>(Arrays.asList(
				new PlcDocumentoTesteVO("tab-a"), new PlcDocumentoTesteVO("tab-b")));
		// A null previous list means both rows are inserts. Their generated ids are written back
		// into the list items, which the next two lines read.
		facade.gravaTabular(contexto("grava"), PlcDocumentoTesteVO.class, lista, null);
		PlcDocumentoTesteVO a = le(lista.get(0).getId());
		PlcDocumentoTesteVO b = le(lista.get(1).getId());
		// Fresh reads hold the state before the changes, for the facade to compare line by line.
		List<PlcDocumentoTesteVO> ant = Arrays.asList(le(a.getId()), le(b.getId()));
		a.setNome("tab-a2");
		// The flag "S" marks b for deletion. a has a changed name, so it is updated, and c has no
		// id, so it is inserted.
		b.setIndExcPlc("S");
		PlcDocumentoTesteVO c = new PlcDocumentoTesteVO("tab-c");
		facade.gravaTabular(contexto("grava"), PlcDocumentoTesteVO.class, Arrays.asList(a, b, c), ant);
		assertEquals("tab-a2", le(a.getId()).getNome());
		assertNull(le(b.getId()));
		assertEquals("tab-c", le(c.getId()).getNome());
	}

	@Test
	public void gravaTabularRecusaChaveNaturalRepetida() throws Exception {
		try {
			facade.gravaTabular(contexto("grava"), PlcDocumentoTesteVO.class,
					Arrays.asList(new PlcDocumentoTesteVO("dup"), new PlcDocumentoTesteVO("dup")), null);
			fail();
		} catch (PlcException e) {
			assertEquals("jcompany.erros.persistencia.gravar", e.getMessageKey());
			// The outer key is the generic save failure, and the cause carries the duplicate-key
			// reason.
			assertEquals("jcompany.erros.persistencia.id.duplicado", ((PlcException) e.getCause()).getMessageKey());
		}
		// A count of zero shows that neither "dup" line of the failed batch was kept.
		assertEquals(Integer.valueOf(0), facade.recuperaTotal(contexto("pesquisa"), PlcDocumentoTesteVO.class,
				Arrays.asList(arg("nome", "IGUAL_A", "dup", "STRING"))));
	}

	/**
	 * Builds one query argument: the field name, an operator such as IGUAL_A or MAIOR_QUE, the
	 * value as text, and the format for converting that value.
	 */
	private static PlcArgVO arg(String nome, String operador, String valor, String formato) {
		PlcArgVO a = new PlcArgVO();
		a.setTipo("Argumento");
		a.setNome(nome);
		a.setOperador(operador);
		a.setValor(valor);
		a.setFormato(formato);
		return a;
	}

	@Test
	public void qbeFiltraOrdenaPaginaETotaliza() throws Exception {
		PlcBaseContextVO ctx = new PlcBaseContextVO();
		// Fields are id, nome and indBloqueado. Only 703 Cobranca is blocked.
		String[][] grupos = {{"701", "Compras", "N"}, {"702", "Contas", "N"}, {"703", "Cobranca", "S"}, {"704", "Vendas", "N"}};
		for (String[] g : grupos) {
			PlcGrupoVO grupo = new PlcGrupoVO(Long.valueOf(g[0]), g[1]);
			grupo.setIndBloqueado(g[2]);
			facade.gravaObjeto(ctx, grupo, null);
		}
		// "Co" matches Compras, Contas and Cobranca, and the filter "N" drops Cobranca. That
		// leaves two rows, and "nome desc" puts Contas first.
		List<PlcArgVO> args = Arrays.asList(arg("nome", "INICIANDO_COM", "Co", "STRING"), arg("indBloqueado", "IGUAL_A", "N", "STRING"));
		List lista = facade.recuperaLista(ctx, PlcGrupoVO.class, "nome desc", args);
		assertEquals(2, lista.size());
		assertEquals("Contas", ((PlcGrupoVO) lista.get(0)).getNome());
		// The filter id > 701 keeps Contas, Cobranca and Vendas, which sort by nome as Cobranca,
		// Contas, Vendas. With the trailing 1, 1 the test expects only the second row, Contas.
		List pagina = facade.recuperaLista(ctx, PlcGrupoVO.class, "nome", Arrays.asList(arg("id", "MAIOR_QUE", "701", "LONG")), 1, 1);
		assertEquals(1, pagina.size());
		assertEquals("Contas", ((PlcGrupoVO) pagina.get(0)).getNome());
		assertEquals(Integer.valueOf(3), facade.recuperaTotal(ctx, PlcGrupoVO.class, Arrays.asList(arg("id", "MAIOR_QUE", "701", "LONG"))));
		// The check is at least four, not exactly four, because other tests may add groups (such
		// as 501) to the same table.
		assertTrue(facade.recuperaListaSimples(ctx, PlcGrupoVO.class, "nome").size() >= 4);
	}

	@Test
	public void versaoPendenteAprovadaPassaAoOriginal() throws Exception {
		PlcDocumentoTesteVO orig = (PlcDocumentoTesteVO) facade.gravaObjeto(contexto("grava"), new PlcDocumentoTesteVO("v1"), null);
		PlcDocumentoTesteVO nova = le(orig.getId());
		nova.setNome("v2");
		// The "gravaVersao" action with the previous object saves a new pending row, "P", whose
		// idPai is the original. The original keeps "v1".
		PlcDocumentoTesteVO versao = (PlcDocumentoTesteVO) facade.gravaObjeto(contexto("gravaVersao"), nova, le(orig.getId()));
		assertEquals("P", versao.getSitHistoricoPlc());
		assertEquals(orig.getId(), versao.getIdPai());
		assertEquals("v1", le(orig.getId()).getNome());

		PlcBaseContextVO aprova = contexto("aprova");
		PlcDocumentoTesteVO pendente = le(versao.getId());
		// Approving the pending version is expected to copy its name to the original, mark the
		// original "A" and mark the version "I".
		facade.gravaObjeto(aprova, pendente, le(versao.getId()));
		assertEquals("v2", le(orig.getId()).getNome());
		assertEquals("A", le(orig.getId()).getSitHistoricoPlc());
		assertEquals("I", le(versao.getId()).getSitHistoricoPlc());

		try {
			// The original is not a pending version, so approving it is expected to fail with the
			// generic save key.
			facade.gravaObjeto(contexto("aprova"), le(orig.getId()), le(orig.getId()));
			fail();
		} catch (PlcException e) {
			assertEquals("jcompany.erros.persistencia.gravar", e.getMessageKey());
		}
	}

	/** Configuracao de detalhe (ou sub-detalhe) so com classe, colecao e sub-detalhe. */
	private static Object config(Class tipo, final Class classe, final String nomeColecao, final Object subDetalhe) {
		// Any method other than classe and nomeColecao answers subDetalhe, so one handler serves
		// both the detail and the sub-detail interfaces.
		return Proxy.newProxyInstance(tipo.getClassLoader(), new Class[] {tipo}, (p, m, a) ->
				m.getName().equals("classe") ? classe : m.getName().equals("nomeColecao") ? nomeColecao : subDetalhe);
	}

	@Test
	public void detalhePaginadoTrazOsSubDetalhesDeCadaDetalhe() throws Exception {
		// The item is saved first so the sub-item can point to its id.
		PlcItemTesteVO item = (PlcItemTesteVO) facade.gravaObjeto(contexto("grava"), new PlcItemTesteVO(), null);
		PlcSubItemTesteVO sub = new PlcSubItemTesteVO();
		sub.setItem(item);
		facade.gravaObjeto(contexto("grava"), sub, null);
		// Detail: items in collection "itens". Nested sub-detail: sub-items in "subItens", with no
		// further level (null).
		PlcConfigDetalhe detalhe = (PlcConfigDetalhe) config(PlcConfigDetalhe.class, PlcItemTesteVO.class, "itens",
				config(PlcConfigSubDetalhe.class, PlcSubItemTesteVO.class, "subItens", null));
		// The filter restricts the detail query to the item just saved.
		List<PlcArgVO> args = new ArrayList<PlcArgVO>(Arrays.asList(arg("id", "IGUAL_A", item.getId().toString(), "LONG")));
		Collection itens = facade.recuperaListaPaginadaDetalhe(detalhe, null, PlcDocumentoTesteVO.class, 10, contexto("edita"), "", args, 0, false);
		// Expects the first detail returned to come with its one sub-item already loaded.
		assertEquals(1, ((PlcItemTesteVO) itens.iterator().next()).getSubItens().size());
	}
}

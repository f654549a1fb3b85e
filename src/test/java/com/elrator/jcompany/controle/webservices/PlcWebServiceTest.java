/*
 * Exercises the listing services PlcWebService and PlcService against group and application rows
 * saved through the default facade before the tests. Each nested subclass supplies a configuration
 * from inicializaAtributos: entity type, attributes to return, QBE parameter strings and, for the
 * web service, an ordering. listaVO is then called with one value per QBE parameter, matched by
 * position. The tests cover like and equality filters, the discard value, a mismatched value
 * count, the before and after hooks, the orIsNull option, and the null returned for an
 * unconfigured service or an unknown type.
 */
package com.elrator.jcompany.controle.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.jsecurity.vo.PlcAplicacaoVO;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoVO;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J37: servicos de listagem (PlcWebService, PlcService) sobre entidades do jSecurity, pela fachada padrao.
 */
public class PlcWebServiceTest {

	/** O exemplo do README: grupos por nome (descarte "todos") e bloqueio, nome decrescente. */
	public static class GrupoWebService extends PlcWebService {
		protected PlcWebServiceVO inicializaAtributos() {
			PlcWebServiceVO vo = new PlcWebServiceVO();
			vo.setTipoVO(PlcGrupoVO.class.getName());
			vo.setNomeAtributo(new String[] {"id", "nome"});
			vo.setParametrosQBE(new String[] {"nomeArg,like,todos,obj", "indBloqueadoArg,igual,T,obj"});
			vo.setOrderBy("obj.nome desc");
			return vo;
		}
	}

	/** Os ganchos: o anterior troca o valor do nome, o posterior devolve so o primeiro. */
	public static class GrupoComGanchos extends GrupoWebService {
		/**
		 * Runs before the query and writes into the array the caller passed, replacing the first
		 * value, and switches the ordering to ascending.
		 */
		public void antesRecuperarListaVO(String[] valorArgumento, PlcWebServiceVO serviceVO) {
			valorArgumento[0] = "Compras";
			serviceVO.setOrderBy("obj.nome");
		}

		/**
		 * Keeps only the first row; subList(0, 1) needs at least one, which the Compras row
		 * guarantees in this test.
		 */
		public List aposRecuperarListaVO(List origem) {
			return origem.subList(0, 1);
		}
	}

	public static class GrupoService extends PlcService {
		/**
		 * Same filters with no ordering, so the test sorts the names itself.
		 */
		protected PlcServiceVO inicializaAtributos() {
			PlcServiceVO vo = new PlcServiceVO();
			vo.setTipoVO(PlcGrupoVO.class.getName());
			vo.setNomeAtributo(new String[] {"nome"});
			vo.setParametrosQBE(new String[] {"nomeArg,like,todos,obj", "indBloqueadoArg,igual,T,obj"});
			return vo;
		}
	}

	/** Aplicacoes por sigla e grupo de certificado (formato e orIsNull declarados ou nao). */
	public static class AplicacaoWebService extends PlcWebService {
		/**
		 * Second QBE string, given per instance so tests can compare it with and without the
		 * trailing format and orIsNull fields.
		 */
		private String grupo;

		AplicacaoWebService(String grupo) {
			this.grupo = grupo;
		}

		protected PlcWebServiceVO inicializaAtributos() {
			PlcWebServiceVO vo = new PlcWebServiceVO();
			vo.setTipoVO(PlcAplicacaoVO.class.getName());
			vo.setNomeAtributo(new String[] {"sigla"});
			// Sigla matched with like, with * as the discard value.
			vo.setParametrosQBE(new String[] {"siglaArg,like,*,obj", grupo});
			vo.setOrderBy("obj.sigla");
			return vo;
		}
	}

	/**
	 * One context shared by the seeding and every listaVO call.
	 */
	private static PlcBaseContextVO contexto = new PlcBaseContextVO();

	@BeforeClass
	public static void sobe() throws Exception {
		PlcServidorTeste.inicia();
		IPlcFacade facade = PlcControleLocator.getInstance().getFacadePadrao();
		// Ids 900 to 903: three Vendas groups, Leste blocked (S), plus Compras.
		String[][] grupos = {{"Vendas Norte", "N"}, {"Vendas Sul", "N"}, {"Vendas Leste", "S"}, {"Compras", "N"}};
		for (int i = 0; i < grupos.length; i++) {
			PlcGrupoVO g = new PlcGrupoVO(Long.valueOf(900 + i), grupos[i][0]);
			g.setIndBloqueado(grupos[i][1]);
			facade.gravaObjeto(contexto, g, null);
		}
		// Applications WSXA, WSXB and WSXC with certificate group 1, 3 and null; the null row is
		// the one orIsNull can bring back.
		Integer[] gruposCert = {Integer.valueOf(1), Integer.valueOf(3), null};
		for (int i = 0; i < gruposCert.length; i++) {
			PlcAplicacaoVO a = new PlcAplicacaoVO();
			a.setId(Long.valueOf(900 + i));
			a.setSigla("WSX" + (char) ('A' + i));
			a.setNome("Aplicacao " + i);
			a.setGrupoPadraoBuscaCertificado(gruposCert[i]);
			facade.gravaObjeto(contexto, a, null);
		}
	}

	/**
	 * Groups map to their name; anything else is cast to an application and maps to its sigla.
	 */
	private static List<String> nomes(List vos) {
		List<String> nomes = new ArrayList<String>();
		for (Object vo : vos)
			nomes.add(vo instanceof PlcGrupoVO ? ((PlcGrupoVO) vo).getNome() : ((PlcAplicacaoVO) vo).getSigla());
		return nomes;
	}

	@Test
	public void webServiceListaSoOsQueCasamComOsDoisValoresNaOrdemDeclarada() throws Exception {
		// Vendas with N excludes Leste (S) and Compras; name descending puts Sul before Norte.
		List lista = new GrupoWebService().listaVO(contexto, new String[] {"Vendas", "N"});
		assertEquals(Arrays.asList("Vendas Sul", "Vendas Norte"), nomes(lista));
	}

	@Test
	public void serviceListaSoOsQueCasamComOsDoisValores() throws Exception {
		List<String> nomes = nomes(new GrupoService().listaVO(contexto, new String[] {"Vendas", "N"}));
		Collections.sort(nomes);
		assertEquals(Arrays.asList("Vendas Norte", "Vendas Sul"), nomes);
	}

	@Test
	public void valorIgualAoDescarteOuVazioNaoFiltra() throws Exception {
		assertEquals(Arrays.asList("Vendas Sul", "Vendas Norte", "Compras"),
				nomes(new GrupoWebService().listaVO(contexto, new String[] {"todos", "N"})));
		assertEquals(Arrays.asList("Vendas Sul", "Vendas Norte", "Compras"),
				nomes(new GrupoWebService().listaVO(contexto, new String[] {"", "N"})));
		assertEquals(Arrays.asList("Vendas Leste"), nomes(new GrupoWebService().listaVO(contexto, new String[] {"Vendas", "S"})));
	}

	@Test
	public void quantidadeDeValoresDiferenteDosArgumentosNaoMontaFiltro() throws Exception {
		// One value for two parameters builds no filter, so every group comes back; containsAll is
		// used because rows beyond the seeded ones may be present.
		List<String> todos = nomes(new GrupoWebService().listaVO(contexto, new String[] {"Vendas"}));
		assertTrue(todos.toString(), todos.containsAll(Arrays.asList("Vendas Sul", "Vendas Norte", "Vendas Leste", "Compras")));
		// Three values for two parameters also build no filter, so both lists must hold the same
		// names.
		List<String> doService = nomes(new GrupoService().listaVO(contexto, new String[] {"Vendas", "N", "x"}));
		assertTrue(doService.toString(), doService.containsAll(todos) && todos.containsAll(doService));
	}

	@Test
	public void ganchosAlteramValoresEOrdemEOResultado() throws Exception {
		// The hook turns Vendas into Compras and the after hook trims the result to one row.
		assertEquals(Arrays.asList("Compras"), nomes(new GrupoComGanchos().listaVO(contexto, new String[] {"Vendas", "N"})));
	}

	@Test
	public void orIsNullSoValeComFormatoDeclarado() throws Exception {
		// With maiorOuIgual and 2, WSXB (3) matches and WSXA (1) does not; with INTEGER and S the
		// null-group WSXC also matches, without S it does not; with 0 all three match.
		assertEquals(Arrays.asList("WSXB", "WSXC"), nomes(new AplicacaoWebService(
				"grupoPadraoBuscaCertificadoArg,maiorOuIgual,0,obj,INTEGER,S").listaVO(contexto, new String[] {"WSX", "2"})));
		assertEquals(Arrays.asList("WSXB"), nomes(new AplicacaoWebService(
				"grupoPadraoBuscaCertificadoArg,maiorOuIgual,0,obj,INTEGER").listaVO(contexto, new String[] {"WSX", "2"})));
		assertEquals(Arrays.asList("WSXA", "WSXB", "WSXC"), nomes(new AplicacaoWebService(
				"grupoPadraoBuscaCertificadoArg,maiorOuIgual,0,obj,INTEGER,S").listaVO(contexto, new String[] {"WSX", "0"})));
	}

	@Test
	public void servicoSemConfiguracaoOuComTipoInexistenteDevolveNulo() throws Exception {
		// Services with no configuration of their own return null.
		assertNull(new PlcWebService().listaVO(contexto, new String[] {"x"}));
		assertNull(new PlcService().listaVO(contexto, new String[] {"x"}));
		// Same configuration as GrupoWebService but with a type that does not exist, which must
		// also give null.
		PlcWebService inexistente = new GrupoWebService() {
			protected PlcWebServiceVO inicializaAtributos() {
				PlcWebServiceVO vo = super.inicializaAtributos();
				vo.setTipoVO("com.elrator.jcompany.jsecurity.vo.Inexistente");
				return vo;
			}
		};
		assertNull(inexistente.listaVO(contexto, new String[] {"Vendas", "N"}));
	}
}

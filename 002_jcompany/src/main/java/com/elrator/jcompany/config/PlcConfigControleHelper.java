package com.elrator.jcompany.config;

import com.elrator.jcompany.config.comuns.PlcConfigComportamento;
import com.elrator.jcompany.config.controle.geral.PlcConfigAjuda;
import com.elrator.jcompany.config.controle.geral.PlcConfigAparencia;
import com.elrator.jcompany.config.controle.geral.PlcConfigDirEstaticoAuxiliar;
import com.elrator.jcompany.config.controle.geral.PlcConfigExecucao;
import com.elrator.jcompany.config.controle.geral.PlcConfigGrupoControleAplicacao;
import com.elrator.jcompany.config.controle.geral.PlcConfigImpressao;
import com.elrator.jcompany.config.controle.geral.PlcConfigLogin;
import com.elrator.jcompany.config.controle.geral.PlcConfigModulo;
import com.elrator.jcompany.config.controle.geral.PlcConfigOtimizacao;
import com.elrator.jcompany.config.dominio.PlcConfigGrupoAgregacao;

import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;

/**
 * Configurações de controle da aplicação, lidas na inicialização dos context-params do web.xml
 * (ex.: siglaAplicacao, nomeAplicacao, versao, modoExecucao, jsecurityUsa, monitorUsa,
 * facadeImplementacaoDefault, contextDefault, persistenciaServiceManagers,
 * classesLookupAplicacao, dirBaseRel, dirBaseBirt, servidor, dominio...).
 * <p>
 * Chaves não declaradas no web.xml recebem, quando existem, o valor das anotações globais
 * (PlcConfigHelper): booleanos viram "S"/"N" e textos vazios ficam sem valor.
 * Uma chave sem valor devolve null.
 */
public class PlcConfigControleHelper {

	private static final Logger log = Logger.getLogger(PlcConfigControleHelper.class);

	private static final PlcConfigControleHelper INSTANCE = new PlcConfigControleHelper();

	private final Map<String, String> configuracoes = new ConcurrentHashMap<String, String>();

	private PlcConfigControleHelper() {
	}

	public static PlcConfigControleHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * (Re)lê as configurações dos context-params e completa as não declaradas com as anotações.
	 */
	public void inicializa(ServletContext servletContext) {
		configuracoes.clear();
		for (Enumeration nomes = servletContext.getInitParameterNames(); nomes.hasMoreElements();) {
			String nome = (String) nomes.nextElement();
			String valor = servletContext.getInitParameter(nome);
			if (valor != null) {
				configuracoes.put(nome, valor.trim());
			}
		}
		PlcConfigHelper.getInstance().limpaCache();
		complementaComAnotacoes();
		if (log.isInfoEnabled()) {
			log.info("Configuracao de controle carregada para a aplicacao " + get("siglaAplicacao") + " (" + configuracoes.size() + " chaves)");
		}
	}

	/**
	 * @return o valor configurado, ou null quando a chave não foi informada
	 */
	public String get(String chave) {
		if (chave == null) {
			return null;
		}
		return configuracoes.get(chave);
	}

	/**
	 * @return a lista de classes de lookup ("pacote.Classe[#campo],..."), ou null
	 */
	public String getClassesLookupAplicacao() {
		return get("classesLookupAplicacao");
	}

	/**
	 * Agregação de domínio do caso de uso da requisição corrente: pelo action-mapping Struts da
	 * requisição (prefixo do módulo + path, ou o path sem a barra inicial) ou, sem mapping, pelo
	 * servlet path sem ".do". Tenta também cada sigla de módulo como prefixo.
	 *
	 * @return a agregação, ou null se o caso de uso não declara uma
	 */
	public PlcConfigGrupoAgregacao getConfigDominioCorrente(HttpServletRequest request) {
		String path;
		String url;
		Object mapping = request.getAttribute(Globals.MAPPING_KEY);
		if (mapping instanceof ActionMapping) {
			ActionMapping actionMapping = (ActionMapping) mapping;
			path = actionMapping.getPath();
			String modulo = actionMapping.getModuleConfig() != null ? actionMapping.getModuleConfig().getPrefix() : "";
			url = StringUtils.isNotBlank(modulo) ? modulo + path : path.substring(1);
		} else {
			path = request.getServletPath();
			if (path == null || path.length() < 2) {
				return null;
			}
			if (path.endsWith(".do")) {
				path = path.substring(0, path.length() - 3);
			}
			url = path.substring(1);
		}

		PlcConfigHelper configHelper = PlcConfigHelper.getInstance();
		PlcConfigGrupoAgregacao agregacao = (PlcConfigGrupoAgregacao) configHelper.get(url, PlcConfigGrupoAgregacao.class);
		if (agregacao == null) {
			PlcConfigGrupoControleAplicacao controleAplicacao = (PlcConfigGrupoControleAplicacao) configHelper.get(PlcConfigGrupoControleAplicacao.class);
			if (controleAplicacao != null) {
				for (PlcConfigModulo modulo : controleAplicacao.modulos()) {
					agregacao = (PlcConfigGrupoAgregacao) configHelper.get(modulo.sigla() + path, PlcConfigGrupoAgregacao.class);
					if (agregacao != null) {
						break;
					}
				}
			}
		}
		return agregacao;
	}

	private void complementaComAnotacoes() {
		PlcConfigHelper configHelper = PlcConfigHelper.getInstance();

		PlcConfigOtimizacao otimizacao = (PlcConfigOtimizacao) configHelper.get(PlcConfigOtimizacao.class);
		if (otimizacao != null) {
			complementa("otimizaArqAnexado", otimizacao.arquivoAnexadoOtimiza());
		}
		PlcConfigAparencia aparencia = (PlcConfigAparencia) configHelper.get(PlcConfigAparencia.class);
		if (aparencia != null) {
			complementa("peleAplicacao", aparencia.pele());
			complementa("layoutAplicacao", aparencia.layout());
		}
		PlcConfigAjuda ajuda = (PlcConfigAjuda) configHelper.get(PlcConfigAjuda.class);
		if (ajuda != null) {
			complementa("urlAjudaConceito", ajuda.urlAjudaConceito());
			complementa("urlAjudaOperacao", ajuda.urlAjudaOperacao());
			complementa("urlAjudaGlossario", ajuda.urlAjudaGlossario());
		}
		PlcConfigDirEstaticoAuxiliar dirEstatico = (PlcConfigDirEstaticoAuxiliar) configHelper.get(PlcConfigDirEstaticoAuxiliar.class);
		if (dirEstatico != null) {
			complementa("dirBaseRel", dirEstatico.dirBaseRel());
		}
		PlcConfigImpressao impressao = (PlcConfigImpressao) configHelper.get(PlcConfigImpressao.class);
		if (impressao != null) {
			complementa("dirBaseBirt", impressao.dirBaseBirt());
		}
		PlcConfigLogin login = (PlcConfigLogin) configHelper.get(PlcConfigLogin.class);
		if (login != null) {
			complementa("jsecurityUsa", login.jsecurityUsa());
		}
		PlcConfigExecucao execucao = (PlcConfigExecucao) configHelper.get(PlcConfigExecucao.class);
		if (execucao != null) {
			complementa("modoExecucao", execucao.modoExecucao());
			complementa("monitorUsa", execucao.monitorUsa());
		}
		PlcConfigComportamento comportamento = (PlcConfigComportamento) configHelper.get(PlcConfigComportamento.class);
		if (comportamento != null) {
			complementa("detalheLembra", comportamento.detalheLembra());
			complementa("mestreLembra", comportamento.mestreLembra());
		}
	}

	private void complementa(String chave, boolean valor) {
		complementa(chave, valor ? "S" : "N");
	}

	private void complementa(String chave, String valor) {
		if (!configuracoes.containsKey(chave) && StringUtils.isNotBlank(valor)) {
			configuracoes.put(chave, valor);
		}
	}

}

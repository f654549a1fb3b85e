package com.elrator.jcompany.jsecurity.controle.appinfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.config.ActionConfig;
import org.apache.struts.config.ModuleConfig;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Levanta os recursos (actions do struts-config) da aplicação, para que o jSecurity possa
 * cadastrá-los (ver {@link PlcJSecurityAppInfoProvider}).
 * <br>O nome de cada recurso é a URL sem o contexto, como o filtro do jSecurity a compara
 * (ex.: action "/cad/uf" com mapeamento "*.do" gera "cad/uf.do").
 */
public class PlcJSecurityAppInfoHelper {

	private static final Logger log = Logger.getLogger(PlcJSecurityAppInfoHelper.class);

	/**
	 * Atributo de aplicação onde ficam os nomes dos recursos registrados.
	 */
	public static final String RECURSOS_APLICACAO = "jsecurity_RECURSOS_APLICACAO";

	private static final String STRUTS_CONFIG_PADRAO = "/WEB-INF/struts-config.xml";

	private static final String MAPEAMENTO_PADRAO = "*.do";

	private static final PlcJSecurityAppInfoHelper INSTANCE = new PlcJSecurityAppInfoHelper();

	private volatile List<String> recursos;

	private PlcJSecurityAppInfoHelper() {
	}

	public static PlcJSecurityAppInfoHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Registra os recursos da aplicação: os paths das actions de todos os módulos Struts já
	 * configurados, ou, se o Struts ainda não foi iniciado, os do struts-config.xml padrão.
	 * 
	 * @param servletContext contexto da aplicação
	 * @throws ServletException se não for possível ler as actions
	 */
	public void configura(ServletContext servletContext) throws ServletException {
		TreeSet<String> nomes = new TreeSet<String>();
		String mapeamento = (String) servletContext.getAttribute(Globals.SERVLET_KEY);
		if (StringUtils.isBlank(mapeamento)) {
			mapeamento = MAPEAMENTO_PADRAO;
		}
		List<String> prefixos = new ArrayList<String>();
		prefixos.add("");
		String[] outros = (String[]) servletContext.getAttribute(Globals.MODULE_PREFIXES_KEY);
		if (outros != null) {
			for (String p : outros) {
				prefixos.add(p);
			}
		}
		boolean achouModulo = false;
		for (String prefixo : prefixos) {
			ModuleConfig modulo = (ModuleConfig) servletContext.getAttribute(Globals.MODULE_KEY + prefixo);
			if (modulo == null) {
				continue;
			}
			achouModulo = true;
			ActionConfig[] actions = modulo.findActionConfigs();
			for (int i = 0; i < actions.length; i++) {
				adicionaRecurso(nomes, mapeamento, prefixo + actions[i].getPath());
			}
		}
		if (!achouModulo) {
			for (String path : leiaPathsStrutsConfig(servletContext)) {
				adicionaRecurso(nomes, mapeamento, path);
			}
		}
		List<String> lista = Collections.unmodifiableList(new ArrayList<String>(nomes));
		recursos = lista;
		servletContext.setAttribute(RECURSOS_APLICACAO, lista);
		log.info("jSecurity: " + lista.size() + " recursos da aplicacao registrados");
	}

	/**
	 * @return nomes dos recursos registrados (vazia antes de {@link #configura(ServletContext)})
	 */
	public List<String> getRecursos() {
		List<String> l = recursos;
		if (l == null) {
			return Collections.emptyList();
		}
		return l;
	}

	/**
	 * @return true se {@link #configura(ServletContext)} já foi executado
	 */
	public boolean isConfigurado() {
		return recursos != null;
	}

	private void adicionaRecurso(TreeSet<String> nomes, String mapeamento, String path) {
		if (StringUtils.isBlank(path)) {
			return;
		}
		String nome = montaNomeRecurso(mapeamento, path.trim());
		if (nome.startsWith("/")) {
			nome = nome.substring(1);
		}
		if (nome.length() > 0) {
			nomes.add(nome);
		}
	}

	/**
	 * Monta a URL da action segundo o mapeamento do ActionServlet: "*.do" (extensão) ou
	 * "/do/*" (prefixo).
	 */
	private String montaNomeRecurso(String mapeamento, String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (mapeamento.startsWith("*.")) {
			return path + mapeamento.substring(1);
		}
		if (mapeamento.endsWith("/*")) {
			return mapeamento.substring(0, mapeamento.length() - 2) + path;
		}
		return path;
	}

	private List<String> leiaPathsStrutsConfig(ServletContext servletContext) throws ServletException {
		List<String> paths = new ArrayList<String>();
		InputStream in = servletContext.getResourceAsStream(STRUTS_CONFIG_PADRAO);
		if (in == null) {
			log.warn("jSecurity: " + STRUTS_CONFIG_PADRAO + " nao encontrado; nenhum recurso registrado");
			return paths;
		}
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setValidating(false);
			fabrica.setNamespaceAware(false);
			DocumentBuilder builder = fabrica.newDocumentBuilder();
			// Não busca a DTD na rede
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new java.io.StringReader(""));
				}
			});
			Document doc = builder.parse(in);
			NodeList actions = doc.getElementsByTagName("action");
			for (int i = 0; i < actions.getLength(); i++) {
				String path = ((Element) actions.item(i)).getAttribute("path");
				if (!StringUtils.isBlank(path)) {
					paths.add(path);
				}
			}
		} catch (Exception e) {
			throw new ServletException("Erro lendo as actions de " + STRUTS_CONFIG_PADRAO + ": " + e.getMessage(), e);
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
				log.warn("Erro fechando " + STRUTS_CONFIG_PADRAO + ": " + e);
			}
		}
		return paths;
	}

}

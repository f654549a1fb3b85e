package com.elrator.jcompany.config;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.comuns.PlcConfigModeloTecnologia;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Serve as configurações por anotação.
 * <p>
 * Configurações globais: a anotação declarada no package-info de um dos pacotes de configuração
 * da aplicação (context-param "pacoteConfigAplicacao", lista separada por vírgulas) vence; na
 * falta dela vale a do package-info do framework ({@link #PACOTE_CONFIG_PADRAO}); na falta desta,
 * uma instância com os valores padrão da anotação, quando todos os membros têm padrão.
 * <p>
 * Configurações de domínio: a anotação do caso de uso de url "vendas/pedido" é a do package-info
 * do pacote "&lt;pacoteConfigAplicacao&gt;.vendas.pedido".
 * <p>
 * Classes alternativas: context-param "classesAlternativas", com pares
 * "pacote.ClasseOriginal=pacote.ClasseAlternativa" separados por vírgulas.
 */
public class PlcConfigHelper {

	private static final Logger log = Logger.getLogger(PlcConfigHelper.class);

	/**
	 * Pacote cujo package-info traz as configurações globais padrão do framework.
	 */
	public static final String PACOTE_CONFIG_PADRAO = "com.elrator.jcompany.config.controle.geral";

	private static final PlcConfigHelper INSTANCE = new PlcConfigHelper();

	/**
	 * Marca, nos caches, uma procura sem resultado (os mapas não aceitam null).
	 */
	private static final Object NENHUMA = new Object();

	private final Map<Class, Object> cacheAnotacoes = new ConcurrentHashMap<Class, Object>();

	private final Map<String, Object> cacheDominio = new ConcurrentHashMap<String, Object>();

	private volatile Map<String, String> classesAlternativas = null;

	private volatile boolean containerSuportaEjb = true;

	private PlcConfigHelper() {
	}

	public static PlcConfigHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Esquece as anotações e classes alternativas já lidas (ex.: após reler o web.xml).
	 */
	public void limpaCache() {
		cacheAnotacoes.clear();
		cacheDominio.clear();
		classesAlternativas = null;
	}

	/**
	 * @param classeAnotacao tipo da anotação de configuração global
	 * @return a anotação da aplicação, a padrão do framework, ou null se não houver
	 */
	public Object get(Class classeAnotacao) {
		if (classeAnotacao == null) {
			return null;
		}
		Object anotacao = cacheAnotacoes.get(classeAnotacao);
		if (anotacao == null) {
			anotacao = procuraAnotacao(classeAnotacao);
			cacheAnotacoes.put(classeAnotacao, anotacao == null ? NENHUMA : anotacao);
		}
		return anotacao == NENHUMA ? null : anotacao;
	}

	/**
	 * @param url caso de uso, ex.: "pedido", "vnd/pedido" ou "/vendas/pedido"
	 * @param classeAnotacao tipo da anotação de domínio (ex.: PlcConfigGrupoAgregacao)
	 * @return a anotação declarada para o caso de uso, ou null
	 */
	public Object get(String url, Class classeAnotacao) {
		if (StringUtils.isBlank(url) || classeAnotacao == null) {
			return null;
		}
		String chave = url + "#" + classeAnotacao.getName();
		Object anotacao = cacheDominio.get(chave);
		if (anotacao == null) {
			anotacao = procuraAnotacaoDominio(url, classeAnotacao);
			cacheDominio.put(chave, anotacao == null ? NENHUMA : anotacao);
		}
		return anotacao == NENHUMA ? null : anotacao;
	}

	/**
	 * @return a classe configurada como alternativa, ou a própria classe quando não há
	 */
	public Class getClasseAlternativa(Class classe) {
		if (classe == null) {
			return null;
		}
		String nomeAlternativa = getClassesAlternativas().get(classe.getName());
		if (nomeAlternativa == null) {
			return classe;
		}
		try {
			return Class.forName(nomeAlternativa, true, getClassLoader());
		} catch (ClassNotFoundException e) {
			log.error("Classe alternativa " + nomeAlternativa + " de " + classe.getName() + " nao encontrada; usando a original", e);
			return classe;
		}
	}

	/**
	 * Cria um serviço, instanciando a sua classe alternativa quando houver.
	 */
	public Object criaService(Class classeService) throws PlcException {
		try {
			return getClasseAlternativa(classeService).newInstance();
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"criaService", e}, e, log);
		}
	}

	/**
	 * @return true se o modelo é EJB (PlcConfigModeloTecnologia.ejbUsa) e o container o suporta
	 */
	public boolean isEJB() {
		PlcConfigModeloTecnologia tecnologia = (PlcConfigModeloTecnologia) get(PlcConfigModeloTecnologia.class);
		return containerSuportaEjb && tecnologia != null && tecnologia.ejbUsa();
	}

	public void setContainerSuportaEjb(boolean containerSuportaEjb) {
		if (!containerSuportaEjb && this.containerSuportaEjb) {
			log.warn("Container sem suporte a EJB: a fachada local sera usada");
		}
		this.containerSuportaEjb = containerSuportaEjb;
	}

	private Object procuraAnotacao(Class classeAnotacao) {
		for (String pacote : getPacotesAplicacao()) {
			Object anotacao = getAnotacaoPacote(pacote, classeAnotacao);
			if (anotacao != null) {
				return anotacao;
			}
		}
		Object anotacao = getAnotacaoPacote(PACOTE_CONFIG_PADRAO, classeAnotacao);
		if (anotacao != null) {
			return anotacao;
		}
		return criaAnotacaoPadrao(classeAnotacao);
	}

	private Object procuraAnotacaoDominio(String url, Class classeAnotacao) {
		String sufixo = url.trim();
		while (sufixo.startsWith("/")) {
			sufixo = sufixo.substring(1);
		}
		if (sufixo.endsWith(".do")) {
			sufixo = sufixo.substring(0, sufixo.length() - 3);
		}
		sufixo = sufixo.replace('/', '.');
		if (sufixo.length() == 0) {
			return null;
		}
		for (String pacote : getPacotesAplicacao()) {
			Object anotacao = getAnotacaoPacote(pacote + "." + sufixo, classeAnotacao);
			if (anotacao != null) {
				return anotacao;
			}
		}
		return null;
	}

	private List<String> getPacotesAplicacao() {
		List<String> pacotes = new ArrayList<String>();
		String declarados = PlcConfigControleHelper.getInstance().get("pacoteConfigAplicacao");
		if (StringUtils.isNotBlank(declarados)) {
			for (String pacote : declarados.split("\\s*,\\s*")) {
				if (StringUtils.isNotBlank(pacote)) {
					pacotes.add(pacote.trim());
				}
			}
		}
		return pacotes;
	}

	private Map<String, String> getClassesAlternativas() {
		Map<String, String> mapa = classesAlternativas;
		if (mapa == null) {
			mapa = new ConcurrentHashMap<String, String>();
			String declaradas = PlcConfigControleHelper.getInstance().get("classesAlternativas");
			if (StringUtils.isNotBlank(declaradas)) {
				for (String par : declaradas.split("\\s*,\\s*")) {
					String[] classes = par.split("\\s*=\\s*");
					if (classes.length == 2 && StringUtils.isNotBlank(classes[0]) && StringUtils.isNotBlank(classes[1])) {
						mapa.put(classes[0].trim(), classes[1].trim());
					} else if (StringUtils.isNotBlank(par)) {
						log.warn("Par de classes alternativas ignorado (esperado Original=Alternativa): " + par);
					}
				}
			}
			classesAlternativas = mapa;
		}
		return mapa;
	}

	private Object getAnotacaoPacote(String pacote, Class classeAnotacao) {
		try {
			Class packageInfo = Class.forName(pacote + ".package-info", false, getClassLoader());
			return packageInfo.getAnnotation(classeAnotacao);
		} catch (ClassNotFoundException e) {
			if (log.isDebugEnabled()) {
				log.debug("Pacote sem package-info de configuracao: " + pacote);
			}
			return null;
		}
	}

	private ClassLoader getClassLoader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : PlcConfigHelper.class.getClassLoader();
	}

	/**
	 * Instância da anotação com os valores padrão dos membros, ou null se algum membro não tem
	 * padrão.
	 */
	private Object criaAnotacaoPadrao(final Class classeAnotacao) {
		if (!classeAnotacao.isAnnotation()) {
			return null;
		}
		for (Method membro : classeAnotacao.getDeclaredMethods()) {
			if (membro.getDefaultValue() == null) {
				return null;
			}
		}
		return Proxy.newProxyInstance(classeAnotacao.getClassLoader(), new Class[] {classeAnotacao}, new InvocationHandler() {
			public Object invoke(Object proxy, Method metodo, Object[] args) {
				String nome = metodo.getName();
				if ("annotationType".equals(nome)) {
					return classeAnotacao;
				} else if ("toString".equals(nome)) {
					return "@" + classeAnotacao.getName() + "()";
				} else if ("hashCode".equals(nome)) {
					return Integer.valueOf(System.identityHashCode(proxy));
				} else if ("equals".equals(nome)) {
					return Boolean.valueOf(proxy == args[0]);
				}
				Object valor = metodo.getDefaultValue();
				if (valor instanceof Object[]) {
					return ((Object[]) valor).clone();
				}
				return valor;
			}
		});
	}

}

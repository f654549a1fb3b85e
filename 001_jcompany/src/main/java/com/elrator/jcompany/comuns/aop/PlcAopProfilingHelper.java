package com.elrator.jcompany.comuns.aop;

import com.elrator.jcompany.comuns.PlcException;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Apoio ao profiling das camadas: rastro de entrada/saida de classes (com indentacao por thread),
 * nivel de monitoramento de performance, registro de inicio/fim de requisicoes com tempo e SLA e
 * memoria livre do heap.
 * 
 * Niveis: -1 desligado; 0 somente memoria; 1 tempos das requisicoes; 2 ou mais tempos tambem por
 * metodo (AOP).
 */
public class PlcAopProfilingHelper {

	private static final Logger log = Logger.getLogger(PlcAopProfilingHelper.class);

	protected static final Logger logProfiling = Logger.getLogger("com.elrator.jcompany_qa.profiling");

	protected static final Logger logDocumentacao = Logger.getLogger("com.elrator.jcompany_qa.documentacao");

	private static final PlcAopProfilingHelper INSTANCE = new PlcAopProfilingHelper();

	/**
	 * "S" quando a geracao de documentacao (rastro das chamadas) esta ligada; null caso contrario.
	 */
	private static volatile String DOC_GERA = null;

	private volatile int nivel = 0;

	private final ThreadLocal<Integer> indent = new ThreadLocal<Integer>();

	/**
	 * Inicio das chamadas em andamento na thread, por nome de classe.
	 */
	private final ThreadLocal<Map<String, Deque<Long>>> iniciosClasse = new ThreadLocal<Map<String, Deque<Long>>>();

	/**
	 * Inicio (tempo e memoria livre) das requisicoes em andamento na thread, por chave.
	 */
	private final ThreadLocal<Map<String, long[]>> iniciosRequisicao = new ThreadLocal<Map<String, long[]>>();

	private PlcAopProfilingHelper() {
	}

	public static PlcAopProfilingHelper getInstance() {
		return INSTANCE;
	}

	public static void setDOC_GERA(String docGera) {
		DOC_GERA = docGera;
	}

	public int getNivel() {
		return nivel;
	}

	/**
	 * @param nivel nivel de monitoramento como texto ("-1", "0", "1", "2"...). Valor nao numerico e
	 * ignorado (registrado em log).
	 */
	public void setNivel(String nivel) {
		try {
			this.nivel = Integer.parseInt(nivel.trim());
		} catch (Exception e) {
			log.warn("Nivel de profiling invalido ignorado: " + nivel);
		}
	}

	public int getIndent() {
		Integer i = indent.get();
		return i == null ? 0 : i.intValue();
	}

	/**
	 * Redefine a indentacao do rastro da thread corrente (ex.: 0 no inicio de cada requisicao).
	 */
	public void setIndent(int valor) {
		indent.set(Integer.valueOf(valor < 0 ? 0 : valor));
		if (valor <= 0) {
			iniciosClasse.remove();
		}
	}

	/**
	 * Registra a entrada em uma classe/metodo no log da camada, se este estiver em debug.
	 * 
	 * @param nomeClasse classe (ou classe.metodo) em execucao
	 * @param logCamada log da camada (controle, modelo, persistencia, visao)
	 */
	public void exibeProfilingIda(String nomeClasse, Logger logCamada) {
		if (logCamada == null || !logCamada.isDebugEnabled()) {
			return;
		}
		int nivelIndent = getIndent();
		pilhaClasse(nomeClasse).push(Long.valueOf(System.currentTimeMillis()));
		String linha = margem(nivelIndent) + "-> " + nomeClasse;
		logCamada.debug(linha);
		if ("S".equals(DOC_GERA)) {
			logDocumentacao.info(linha);
		}
		indent.set(Integer.valueOf(nivelIndent + 1));
	}

	/**
	 * Registra a saida de uma classe/metodo no log da camada, se este estiver em debug, com o tempo
	 * decorrido quando a entrada correspondente foi registrada.
	 * 
	 * @param nomeClasse classe (ou classe.metodo) em execucao
	 * @param logCamada log da camada
	 * @throws PlcException em falha ao registrar
	 */
	public void exibeProfilingVolta(String nomeClasse, Logger logCamada) throws PlcException {
		if (logCamada == null || !logCamada.isDebugEnabled()) {
			return;
		}
		try {
			int nivelIndent = getIndent() - 1;
			if (nivelIndent < 0) {
				nivelIndent = 0;
			}
			indent.set(Integer.valueOf(nivelIndent));
			StringBuilder linha = new StringBuilder(margem(nivelIndent)).append("<- ").append(nomeClasse);
			Deque<Long> pilha = pilhaClasse(nomeClasse);
			if (!pilha.isEmpty()) {
				long decorrido = System.currentTimeMillis() - pilha.pop().longValue();
				linha.append(" [").append(decorrido).append("ms]");
			}
			logCamada.debug(linha.toString());
			if ("S".equals(DOC_GERA)) {
				logDocumentacao.info(linha.toString());
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"exibeProfilingVolta", e}, e, log);
		}
	}

	/**
	 * Marca o inicio de uma requisicao (ou operacao) monitorada.
	 * 
	 * @param chave identificacao (ex.: URL, metodo HTTP e evento); a mesma deve ser usada em registraFim
	 * @param nomeClasse classe executada (opcional)
	 * @param nomeMetodo metodo executado (opcional)
	 * @param registraMemoria true para guardar tambem a memoria livre no inicio
	 * @param docGera "S" para registrar no log de documentacao
	 * @param siglaAplicacao sigla da aplicacao, incluida no registro
	 */
	public void registraInicio(String chave, String nomeClasse, String nomeMetodo, boolean registraMemoria,
			String docGera, String siglaAplicacao) {
		Map<String, long[]> inicios = iniciosRequisicao.get();
		if (inicios == null) {
			inicios = new HashMap<String, long[]>();
			iniciosRequisicao.set(inicios);
		}
		long memoria = registraMemoria ? Runtime.getRuntime().freeMemory() : -1;
		inicios.put(chave, new long[]{System.currentTimeMillis(), memoria});

		String linha = "[" + (siglaAplicacao == null ? "" : siglaAplicacao) + "] Inicio: " + descricao(chave, nomeClasse, nomeMetodo);
		logProfiling.log(nivelLog(), linha);
		if ("S".equals(docGera) || "S".equals(DOC_GERA)) {
			logDocumentacao.info(linha);
		}
	}

	/**
	 * Marca o fim de uma requisicao iniciada com registraInicio e registra o tempo decorrido. Um
	 * tempo acima do SLA informado gera advertencia.
	 * 
	 * @param chave a mesma chave usada no inicio
	 * @param nomeClasse classe executada (opcional)
	 * @param nomeMetodo metodo executado (opcional)
	 * @param slaTempoMax tempo maximo esperado em milissegundos (opcional)
	 * @param docGera "S" para registrar no log de documentacao
	 */
	public void registraFim(String chave, String nomeClasse, String nomeMetodo, Long slaTempoMax, String docGera) {
		Map<String, long[]> inicios = iniciosRequisicao.get();
		long[] inicio = inicios == null ? null : inicios.remove(chave);
		if (inicios != null && inicios.isEmpty()) {
			iniciosRequisicao.remove();
		}
		String descricao = descricao(chave, nomeClasse, nomeMetodo);
		if (inicio == null) {
			log.debug("Fim registrado sem inicio correspondente: " + descricao);
			return;
		}
		long decorrido = System.currentTimeMillis() - inicio[0];
		StringBuilder linha = new StringBuilder("Fim: ").append(descricao).append(" [").append(decorrido).append("ms]");
		if (inicio[1] >= 0) {
			long consumo = inicio[1] - Runtime.getRuntime().freeMemory();
			linha.append(" [memoria consumida: ").append(consumo / 1024).append("KB]");
		}
		if (slaTempoMax != null && decorrido > slaTempoMax.longValue()) {
			logProfiling.warn(linha.toString() + " - SLA de " + slaTempoMax + "ms excedido");
		} else {
			logProfiling.log(nivelLog(), linha.toString());
		}
		if ("S".equals(docGera) || "S".equals(DOC_GERA)) {
			logDocumentacao.info(linha.toString());
		}
	}

	/**
	 * Inicio e fim das requisicoes saem em INFO com nivel de performance acima de 0 (como os filtros
	 * os registram), e em DEBUG nos demais niveis.
	 */
	private Level nivelLog() {
		return nivel > 0 ? Level.INFO : Level.DEBUG;
	}

	/**
	 * @return memoria livre e total do heap, em KB (ex.: "12345KB livres de 65536KB")
	 */
	public String getFreeMemoryHeap() {
		Runtime rt = Runtime.getRuntime();
		return (rt.freeMemory() / 1024) + "KB livres de " + (rt.totalMemory() / 1024) + "KB";
	}

	private Deque<Long> pilhaClasse(String nomeClasse) {
		Map<String, Deque<Long>> mapa = iniciosClasse.get();
		if (mapa == null) {
			mapa = new HashMap<String, Deque<Long>>();
			iniciosClasse.set(mapa);
		}
		Deque<Long> pilha = mapa.get(nomeClasse);
		if (pilha == null) {
			pilha = new ArrayDeque<Long>();
			mapa.put(nomeClasse, pilha);
		}
		return pilha;
	}

	private static String margem(int nivelIndent) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < nivelIndent; i++) {
			sb.append("  ");
		}
		return sb.toString();
	}

	private static String descricao(String chave, String nomeClasse, String nomeMetodo) {
		StringBuilder sb = new StringBuilder(chave == null ? "" : chave);
		if (nomeClasse != null) {
			sb.append(" ").append(nomeClasse);
			if (nomeMetodo != null) {
				sb.append(".").append(nomeMetodo);
			}
		}
		return sb.toString();
	}
}

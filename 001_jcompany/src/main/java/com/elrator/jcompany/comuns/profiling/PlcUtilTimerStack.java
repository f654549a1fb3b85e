package com.elrator.jcompany.comuns.profiling;

import com.elrator.jcompany.comuns.PlcException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.log4j.Logger;

/**
 * Pilha de temporizadores por thread. Cada push abre um temporizador filho do corrente e cada pop
 * fecha o corrente. Ao fechar o temporizador raiz (fim da requisicao), a arvore de tempos e
 * impressa no log de profiling (em debug) e a pilha da thread e liberada.
 */
public class PlcUtilTimerStack {

	private static final Logger log = Logger.getLogger(PlcUtilTimerStack.class);

	private static final Logger logProfiling = Logger.getLogger("com.elrator.jcompany_qa.profiling");

	/**
	 * Temporizador corrente (topo da pilha) de cada thread.
	 */
	private static final ThreadLocal<Temporizador> corrente = new ThreadLocal<Temporizador>();

	private PlcUtilTimerStack() {
	}

	/**
	 * Inicia um temporizador com o nome informado, filho do temporizador corrente da thread.
	 * 
	 * @param nome recurso ou metodo medido
	 */
	public static void push(String nome) {
		Temporizador pai = corrente.get();
		Temporizador novo = new Temporizador(nome, pai);
		if (pai != null) {
			pai.filhos.add(novo);
		}
		corrente.set(novo);
	}

	/**
	 * Encerra o temporizador corrente, que deve ter o nome informado. Temporizadores abertos acima
	 * dele que nao foram fechados (por excecao) sao encerrados junto. Ao encerrar o raiz, imprime a
	 * arvore de tempos.
	 * 
	 * @param nome nome usado no push correspondente
	 * @param classe classe que abriu o temporizador (usada no log)
	 * @throws PlcException se nao houver temporizador aberto com esse nome na thread
	 */
	public static void pop(String nome, Class classe) throws PlcException {
		Temporizador atual = corrente.get();
		if (atual == null) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"PlcUtilTimerStack.pop",
					"Nenhum temporizador aberto para " + nome + " (" + nomeClasse(classe) + ")"});
		}

		// Procura o temporizador com o nome na pilha, do topo para a raiz
		Temporizador alvo = atual;
		while (alvo != null && !ObjectUtils.equals(alvo.nome, nome)) {
			alvo = alvo.pai;
		}
		if (alvo == null) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"PlcUtilTimerStack.pop",
					"Temporizador " + nome + " nao esta aberto (" + nomeClasse(classe) + "); corrente: " + atual.nome});
		}

		long agora = System.currentTimeMillis();
		// Fecha os que ficaram abertos acima do alvo
		for (Temporizador t = atual; t != alvo; t = t.pai) {
			if (t.fim < 0) {
				t.fim = agora;
			}
			log.warn("Temporizador " + t.nome + " encerrado sem pop explicito ao encerrar " + nome);
		}
		alvo.fim = agora;
		alvo.classe = classe;
		corrente.set(alvo.pai);

		if (alvo.pai == null) {
			corrente.remove();
			if (logProfiling.isDebugEnabled()) {
				logProfiling.debug(imprime(alvo));
			}
		}
	}

	private static String imprime(Temporizador raiz) {
		StringBuilder sb = new StringBuilder();
		imprime(raiz, 0, sb);
		return sb.toString();
	}

	private static void imprime(Temporizador t, int nivel, StringBuilder sb) {
		if (sb.length() > 0) {
			sb.append('\n');
		}
		for (int i = 0; i < nivel; i++) {
			sb.append("  ");
		}
		sb.append("[").append(t.getDuracao()).append("ms] - ").append(t.nome);
		if (t.classe != null) {
			sb.append(" (").append(t.classe.getName()).append(")");
		}
		if (t.fim < 0) {
			sb.append(" (em aberto)");
		}
		for (Temporizador filho : t.filhos) {
			imprime(filho, nivel + 1, sb);
		}
	}

	private static String nomeClasse(Class classe) {
		return classe == null ? "" : classe.getName();
	}

	/**
	 * Um temporizador da pilha.
	 */
	private static class Temporizador {
		private final String nome;
		private final Temporizador pai;
		private final long inicio = System.currentTimeMillis();
		private long fim = -1;
		private Class classe;
		private final List<Temporizador> filhos = new ArrayList<Temporizador>();

		Temporizador(String nome, Temporizador pai) {
			this.nome = nome;
			this.pai = pai;
		}

		long getDuracao() {
			return (fim < 0 ? System.currentTimeMillis() : fim) - inicio;
		}
	}
}

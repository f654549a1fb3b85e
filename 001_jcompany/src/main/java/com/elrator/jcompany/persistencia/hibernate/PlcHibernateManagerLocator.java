package com.elrator.jcompany.persistencia.hibernate;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.persistencia.PlcContextManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.ejb.HibernateEntityManager;

/**
 * Localizador (singleton) dos gerenciadores de fabricas de persistencia, por nome, e das
 * unidades de trabalho (EntityManager + transacao) de cada thread.<br>
 * 
 * <b>Fabricas</b>: o nome da fabrica de uma classe vem de @PlcFabrica (na classe ou ancestrais),
 * senao do contexto corrente (fabricaPlc), senao e a fabrica padrao. Um nome nao registrado e
 * resolvido pelas classes gerenciadoras do contexto (persistenciaServiceManagers, nomes de classe
 * separados por virgula), depois pela unidade de persistencia de mesmo nome e, na falta dela,
 * pela fabrica padrao.<br>
 * 
 * <b>Transacoes</b> (usadas pela fachada em volta de cada metodo @PlcTransacaoGravacao ou
 * @PlcTransacaoLeitura):
 * <pre>
 * PlcHibernateManagerLocator loc = PlcHibernateManagerLocator.getInstance();
 * loc.iniciaTransacao(gravacao);
 * try {
 *     ... chamada ...
 *     loc.confirmaTransacao();
 * } catch (Throwable t) {
 *     loc.desfazTransacao();
 *     throw ...;
 * }
 * </pre>
 * As chamadas podem ser aninhadas: so a mais externa confirma (commit) ou desfaz (rollback) e
 * fecha os EntityManagers. Dentro da unidade, cada fabrica usada abre um EntityManager (com
 * transacao iniciada) na primeira vez; numa unidade so de leitura nao ha flush automatico.
 * Fora de uma unidade aberta, cada operacao de DAO abre e fecha a sua.
 */
public class PlcHibernateManagerLocator {

	private static final Logger log = Logger.getLogger(PlcHibernateManagerLocator.class);

	private static final PlcHibernateManagerLocator INSTANCE = new PlcHibernateManagerLocator();

	private final Map<String, PlcBaseHibernateManager> gerenciadores = new HashMap<String, PlcBaseHibernateManager>();

	private final ThreadLocal<UnidadeTrabalho> unidade = new ThreadLocal<UnidadeTrabalho>();

	/**
	 * Unidade de trabalho de uma thread: EntityManagers abertos por fabrica e nivel de aninhamento.
	 */
	private static class UnidadeTrabalho {
		int profundidade;
		boolean gravacao;
		boolean somenteDesfazer;
		Map<String, EntityManager> ems = new LinkedHashMap<String, EntityManager>();
	}

	private PlcHibernateManagerLocator() {
	}

	public static PlcHibernateManagerLocator getInstance() {
		return INSTANCE;
	}

	/**
	 * @return true se ja ha gerenciador registrado com o nome
	 */
	public synchronized boolean isFabricaRegistrada(String nomeFabrica) {
		return gerenciadores.containsKey(nomeFabrica);
	}

	/**
	 * Registra o gerenciador de uma fabrica pelo nome, substituindo o anterior.
	 */
	public synchronized void setHibernateManagerClasse(String nomeFabrica, PlcBaseHibernateManager gerenciador) {
		log.info("Registrando gerenciador de persistencia '" + nomeFabrica + "': " + gerenciador.getClass().getName());
		PlcBaseHibernateManager anterior = gerenciadores.put(nomeFabrica, gerenciador);
		if (anterior != null && anterior != gerenciador && !gerenciadores.containsValue(anterior)) {
			anterior.fecha();
		}
	}

	/**
	 * Nome da fabrica de uma classe: @PlcFabrica na hierarquia, senao a do contexto, senao a padrao.
	 */
	public String getNomeFabrica(Class classe) {
		String declarada = PlcAnotacaoHelper.getInstance().getFabricaDeclarada(classe);
		if (declarada != null) {
			return declarada;
		}
		PlcBaseContextVO ctx = PlcContextManager.getContextVO();
		if (ctx != null && StringUtils.isNotBlank(ctx.getFabricaPlc())) {
			return ctx.getFabricaPlc();
		}
		return PlcAnotacaoHelper.FABRICA_PADRAO;
	}

	/**
	 * Gerenciador da fabrica: o registrado, ou um resolvido e registrado agora.
	 */
	public synchronized PlcBaseHibernateManager getHibernateManager(String nomeFabrica) throws PlcException {
		if (StringUtils.isBlank(nomeFabrica)) {
			nomeFabrica = PlcAnotacaoHelper.FABRICA_PADRAO;
		}
		PlcBaseHibernateManager gerenciador = gerenciadores.get(nomeFabrica);
		if (gerenciador != null) {
			return gerenciador;
		}
		// Classes gerenciadoras informadas no contexto
		PlcBaseContextVO ctx = PlcContextManager.getContextVO();
		if (ctx != null && StringUtils.isNotBlank(ctx.getPersistenciaServiceManagers())) {
			String[] classes = StringUtils.split(ctx.getPersistenciaServiceManagers(), ",; ");
			for (String nomeClasse : classes) {
				if (StringUtils.isBlank(nomeClasse) || nomeClasse.startsWith("#")) {
					continue;
				}
				try {
					Class classeGerenciador = Class.forName(nomeClasse.trim(), true, getClassLoader());
					Object obj = classeGerenciador.newInstance();
					if (obj instanceof PlcBaseHibernateManager) {
						PlcBaseHibernateManager g = (PlcBaseHibernateManager) obj;
						if (!gerenciadores.containsKey(g.getNomeFabrica())) {
							setHibernateManagerClasse(g.getNomeFabrica(), g);
						}
					} else {
						log.warn("Classe gerenciadora de persistencia ignorada (nao estende PlcBaseHibernateManager): " + nomeClasse);
					}
				} catch (Exception e) {
					log.warn("Nao foi possivel instanciar a classe gerenciadora de persistencia " + nomeClasse + ": " + e);
				}
			}
			gerenciador = gerenciadores.get(nomeFabrica);
			if (gerenciador != null) {
				return gerenciador;
			}
		}
		// Unidade de persistencia de mesmo nome, ou a padrao
		gerenciador = new PlcBaseHibernateManager(nomeFabrica);
		if (!gerenciador.isUnidadeDisponivel()) {
			if (PlcAnotacaoHelper.FABRICA_PADRAO.equals(nomeFabrica)) {
				throw new PlcException("jcompany.erros.persistencia.fabrica.inexistente", new Object[]{nomeFabrica});
			}
			log.info("Sem unidade de persistencia '" + nomeFabrica + "': usando a fabrica padrao");
			gerenciador = getHibernateManager(PlcAnotacaoHelper.FABRICA_PADRAO);
		}
		gerenciadores.put(nomeFabrica, gerenciador);
		return gerenciador;
	}

	private ClassLoader getClassLoader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : PlcHibernateManagerLocator.class.getClassLoader();
	}

	// ------------------------------------------------------------------ unidade de trabalho

	/**
	 * Abre (ou aninha) a unidade de trabalho da thread.
	 * 
	 * @param gravacao true para transacao de gravacao; false para somente leitura
	 */
	public void iniciaTransacao(boolean gravacao) {
		UnidadeTrabalho ut = unidade.get();
		if (ut == null) {
			ut = new UnidadeTrabalho();
			unidade.set(ut);
		}
		ut.profundidade++;
		if (gravacao && !ut.gravacao) {
			ut.gravacao = true;
			for (EntityManager em : ut.ems.values()) {
				getSession(em).setFlushMode(FlushMode.AUTO);
			}
		}
	}

	/**
	 * @return true se a thread tem unidade de trabalho aberta
	 */
	public boolean isTransacaoAtiva() {
		return unidade.get() != null;
	}

	/**
	 * Encerra um nivel da unidade; no nivel mais externo confirma (commit) as transacoes abertas
	 * e fecha os EntityManagers. Se algum nivel pediu desfazer, desfaz tudo.
	 */
	public void confirmaTransacao() throws PlcException {
		UnidadeTrabalho ut = unidade.get();
		if (ut == null) {
			return;
		}
		ut.profundidade--;
		if (ut.profundidade > 0) {
			return;
		}
		unidade.remove();
		encerra(ut, !ut.somenteDesfazer);
	}

	/**
	 * Encerra um nivel da unidade pedindo desfazer; no nivel mais externo desfaz (rollback) as
	 * transacoes abertas e fecha os EntityManagers.
	 */
	public void desfazTransacao() {
		UnidadeTrabalho ut = unidade.get();
		if (ut == null) {
			return;
		}
		ut.somenteDesfazer = true;
		ut.profundidade--;
		if (ut.profundidade > 0) {
			return;
		}
		unidade.remove();
		try {
			encerra(ut, false);
		} catch (PlcException e) {
			log.error("Erro ao desfazer transacao: " + e, e);
		}
	}

	private void encerra(UnidadeTrabalho ut, boolean confirma) throws PlcException {
		RuntimeException erro = null;
		for (Iterator<Map.Entry<String, EntityManager>> i = ut.ems.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, EntityManager> entrada = i.next();
			EntityManager em = entrada.getValue();
			try {
				EntityTransaction tx = em.getTransaction();
				if (tx.isActive()) {
					if (confirma && erro == null && !tx.getRollbackOnly()) {
						tx.commit();
					} else {
						tx.rollback();
					}
				}
			} catch (RuntimeException e) {
				log.error("Erro ao encerrar transacao da fabrica '" + entrada.getKey() + "': " + e, e);
				if (erro == null) {
					erro = e;
				}
				try {
					if (em.getTransaction().isActive()) {
						em.getTransaction().rollback();
					}
				} catch (RuntimeException e2) {
					log.error("Erro ao desfazer transacao: " + e2, e2);
				}
			} finally {
				try {
					if (em.isOpen()) {
						em.close();
					}
				} catch (RuntimeException e3) {
					log.error("Erro ao fechar EntityManager: " + e3, e3);
				}
			}
		}
		ut.ems.clear();
		if (erro != null) {
			throw new PlcException("jcompany.erros.persistencia.transacao", new Object[]{erro}, erro, log);
		}
	}

	/**
	 * EntityManager da fabrica na unidade de trabalho da thread (aberto, com transacao iniciada,
	 * no primeiro uso). Exige unidade aberta (iniciaTransacao).
	 */
	public EntityManager getEntityManager(String nomeFabrica) throws PlcException {
		UnidadeTrabalho ut = unidade.get();
		if (ut == null) {
			throw new PlcException("jcompany.erros.persistencia.sem.transacao", new Object[]{nomeFabrica});
		}
		PlcBaseHibernateManager gerenciador = getHibernateManager(nomeFabrica);
		String chave = gerenciador.getNomeFabrica();
		EntityManager em = ut.ems.get(chave);
		if (em == null || !em.isOpen()) {
			em = gerenciador.getEntityManagerFactory().createEntityManager();
			em.getTransaction().begin();
			if (!ut.gravacao) {
				getSession(em).setFlushMode(FlushMode.MANUAL);
			}
			ut.ems.put(chave, em);
		}
		return em;
	}

	/**
	 * Sessao Hibernate da fabrica na unidade de trabalho da thread.
	 */
	public Session getSession(String nomeFabrica) throws PlcException {
		return getSession(getEntityManager(nomeFabrica));
	}

	private Session getSession(EntityManager em) {
		return ((HibernateEntityManager) em).getSession();
	}
}

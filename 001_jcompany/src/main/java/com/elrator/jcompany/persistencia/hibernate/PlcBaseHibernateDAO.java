/*
 * Generic Hibernate 3 DAO that runs every public operation as an Operacao through executa. executa
 * either joins the unit of work already open on the thread or opens its own, confirming it on
 * success and undoing it on failure. Queries are built as text: getConsultaBase picks the base
 * query, montaHQL appends the serviceQBE conditions and the context's vertical filter and sets the
 * ordering, and criaQuery binds the named parameters. The thread context read by getContext
 * decides which named query is the base and whether a vertical filter applies. Subclasses reuse
 * executa, consulta and the protected helpers.
 */
package com.elrator.jcompany.persistencia.hibernate;

import com.elrator.jcompany.comuns.IPlcArquivoVO;
import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.persistencia.PlcBaseDAO;
import com.elrator.jcompany.persistencia.hibernate.service.PlcAuditoriaService;
import com.elrator.jcompany.persistencia.hibernate.service.PlcQBEHibernateService;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.ejb.Ejb3Configuration;
import org.hibernate.engine.NamedQueryDefinition;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.jdbc.Work;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;
import org.hibernate.type.TypeFactory;

/**
 * DAO generico sobre Hibernate 3 (sessao do EntityManager da fabrica da classe).<br>
 * 
 * As operacoes usam a unidade de trabalho aberta na thread (PlcHibernateManagerLocator); sem
 * ela, cada operacao abre, confirma e fecha a sua. Consultas usam o alias "obj"; a consulta base
 * de uma classe e a named query "Classe.querySel" (ou a do sub-relatorio corrente do contexto),
 * senao "from Classe obj". DAOs especificos estendem esta classe e usam consulta.
 */
public class PlcBaseHibernateDAO extends PlcBaseDAO {

	/**
	 * Protected, static and not final, so it is shared with subclasses; executa hands it to
	 * PlcException when it wraps a failure.
	 */
	protected static Logger log = Logger.getLogger(PlcBaseHibernateDAO.class);

	/**
	 * Tamanho da pagina do explorer (recuperaListaExplorer).
	 */
	public static final int TAMANHO_PAGINA_EXPLORER = 50;

	/**
	 * Builds conditions, paths and ordering, converts text values and binds parameters. The
	 * constructors never leave it null.
	 */
	protected PlcQBEHibernateService serviceQBE;

	/**
	 * Operacao executada com a sessao da fabrica.
	 */
	protected interface Operacao {
		/**
		 * Receives the session of the class's factory. Anything it throws other than PlcException
		 * is wrapped by executa under jcompany.erro.generico.
		 */
		Object executa(Session sessao) throws Exception;
	}

	public PlcBaseHibernateDAO() {
		// PlcPersistenciaLocator.criaDAO first looks for the constructor that takes the QBE
		// service and falls back to this one.
		this(new PlcQBEHibernateService());
	}

	public PlcBaseHibernateDAO(PlcQBEHibernateService serviceQBE) {
		// A null service is replaced, so the helpers can call serviceQBE without checking it.
		this.serviceQBE = serviceQBE != null ? serviceQBE : new PlcQBEHibernateService();
	}

	// ------------------------------------------------------------------ infraestrutura

	/**
	 * Executa a operacao com a sessao da fabrica da classe, na unidade de trabalho da thread ou,
	 * sem ela, numa propria (confirmada ao final ou desfeita em caso de erro).
	 */
	protected Object executa(Class classe, boolean gravacao, String metodo, Operacao operacao) throws PlcException {
		PlcHibernateManagerLocator loc = PlcHibernateManagerLocator.getInstance();
		// local is true only when no transaction is active on the thread. In that case this call
		// owns the transaction and must close it.
		boolean local = !loc.isTransacaoAtiva();
		if (local) {
			// gravacao only decides the kind of transaction opened here. When an outer transaction
			// is joined, that transaction's kind stays in force.
			loc.iniciaTransacao(gravacao);
		}
		try {
			// Callers such as flush, executaHQL and executaSQL pass a null class, and
			// getNomeFabrica then resolves the factory without one.
			Session sessao = loc.getSession(loc.getNomeFabrica(classe));
			Object ret = operacao.executa(sessao);
			if (local) {
				// local is cleared before confirming, so the finally block will not also undo a
				// transaction whose confirmation was already attempted.
				local = false;
				loc.confirmaTransacao();
			}
			return ret;
		} catch (PlcException e) {
			// A PlcException is rethrown as is so its message key reaches the caller. Any other
			// exception becomes jcompany.erro.generico, tagged with the metodo name.
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{metodo, e}, e, log);
		} finally {
			// Only a local transaction that was not confirmed is undone here. A joined transaction
			// is left to its owner: PlcAdmMonitoraULTBO opens its own transaction around altera
			// and undoes it itself.
			if (local) {
				loc.desfazTransacao();
			}
		}
	}

	/**
	 * Sessao Hibernate da fabrica da classe (nula: fabrica do contexto ou padrao) na unidade de
	 * trabalho aberta da thread.
	 */
	public Session getSession(Class classe) throws PlcException {
		PlcHibernateManagerLocator loc = PlcHibernateManagerLocator.getInstance();
		// Opens no transaction, so it only makes sense inside a unit of work that is already open.
		return loc.getSession(loc.getNomeFabrica(classe));
	}

	/**
	 * Configuracao (mapeamentos) da fabrica da classe (nula: fabrica do contexto ou padrao).
	 */
	public Ejb3Configuration getConfiguracao(Class classe) throws PlcException {
		PlcHibernateManagerLocator loc = PlcHibernateManagerLocator.getInstance();
		return loc.getHibernateManager(loc.getNomeFabrica(classe)).getConfiguracao();
	}

	/**
	 * Fabrica de sessoes da classe (nula: fabrica do contexto ou padrao).
	 */
	public SessionFactory getSessionFactory(Class classe) throws PlcException {
		PlcHibernateManagerLocator loc = PlcHibernateManagerLocator.getInstance();
		return loc.getHibernateManager(loc.getNomeFabrica(classe)).getSessionFactory();
	}

	protected ClassMetadata getMetadados(Session sessao, Class classe) throws PlcException {
		// A null result means the class is not mapped in that factory. That becomes a specific
		// error instead of a NullPointerException later.
		ClassMetadata cm = serviceQBE.getMetadados(sessao.getSessionFactory(), classe);
		if (cm == null) {
			throw new PlcException("jcompany.erros.persistencia.classe.nao.mapeada", new Object[]{classe.getName()});
		}
		return cm;
	}

	protected boolean temPropriedade(ClassMetadata cm, String propriedade) {
		// Hibernate's property names leave out the identifier property, so this check never
		// matches the id.
		return ArrayUtils.contains(cm.getPropertyNames(), propriedade);
	}

	/**
	 * Converte um identificador recebido como texto para o tipo do identificador mapeado.
	 */
	protected Serializable converteId(ClassMetadata cm, Object id) throws PlcException {
		// Text ids, as received from requests, are converted to the mapped identifier class by
		// serviceQBE.converteValor through an argument named "id". Other values are only cast, so
		// a value that is not Serializable fails here and executa wraps the failure.
		if (id instanceof String) {
			PlcArgVO arg = new PlcArgVO();
			arg.setNome("id");
			arg.setValor((String) id);
			return (Serializable) serviceQBE.converteValor(arg, cm.getIdentifierType().getReturnedClass());
		}
		return (Serializable) id;
	}

	/**
	 * Texto de uma named query ("Classe.nome" ou nome completo), ou nulo se nao existe.
	 */
	protected String getTextoNamedQuery(Session sessao, Class classe, String nome) {
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) sessao.getSessionFactory();
		// A name containing a dot is used as is. Otherwise the simple name is tried first and then
		// the full name. For example, querySel on com.x.Cliente tries "Cliente.querySel" and then
		// "com.x.Cliente.querySel".
		String[] candidatos = nome.indexOf('.') >= 0 ? new String[]{nome}
				: new String[]{classe.getSimpleName() + "." + nome, classe.getName() + "." + nome};
		for (String candidato : candidatos) {
			NamedQueryDefinition def = sfi.getNamedQuery(candidato);
			if (def != null) {
				return def.getQueryString();
			}
		}
		return null;
	}

	/**
	 * Consulta base da classe: a named query do sub-relatorio corrente do contexto, a named query
	 * "querySel" ou "from Classe obj".
	 */
	protected String getConsultaBase(Session sessao, Class classe) throws PlcException {
		PlcBaseContextVO ctx = getContext();
		// A report named query set in the context takes precedence over querySel. If it does not
		// exist, the call fails instead of falling back.
		if (ctx != null && StringUtils.isNotBlank(ctx.getReporteNamedQueryCorrente())) {
			String hql = getTextoNamedQuery(sessao, classe, ctx.getReporteNamedQueryCorrente());
			if (hql == null) {
				throw new PlcException("jcompany.erros.persistencia.namedquery.inexistente",
						new Object[]{classe.getSimpleName() + "." + ctx.getReporteNamedQueryCorrente()});
			}
			return hql;
		}
		String hql = getTextoNamedQuery(sessao, classe, "querySel");
		if (hql != null) {
			return hql;
		}
		// The alias obj is required because every condition and ordering built by this class and
		// by serviceQBE refers to obj.
		return "from " + getMetadados(sessao, classe).getEntityName() + " obj";
	}

	/**
	 * Junta a consulta base, as condicoes (ligadas por "and") e a ordenacao (que substitui a da
	 * base). Para total, troca a selecao por count e retira a ordenacao.
	 */
	protected String montaHQL(String base, String orderBy, boolean total, String... condicoes) throws PlcException {
		String hql = base.trim();
		String min = hql.toLowerCase();
		String ordemBase = "";
		// Only the last "order by" counts, and it is found in the lowercase copy, whose positions
		// match the original text. For example, "from Cliente obj order by obj.nome" splits into
		// the base "from Cliente obj" and ordemBase "obj.nome".
		int posOrdem = min.lastIndexOf("order by");
		if (posOrdem >= 0) {
			ordemBase = hql.substring(posOrdem + "order by".length()).trim();
			hql = hql.substring(0, posOrdem).trim();
			min = hql.toLowerCase();
		}
		StringBuilder cond = new StringBuilder();
		for (String c : condicoes) {
			// Null or blank conditions, such as an absent vertical filter, are skipped. Each
			// remaining condition is wrapped in parentheses so an internal "or", like the one in
			// recuperaTodos, cannot escape the "and" chain.
			if (StringUtils.isNotBlank(c)) {
				if (cond.length() > 0) {
					cond.append(" and ");
				}
				cond.append("(").append(c).append(")");
			}
		}
		if (cond.length() > 0) {
			// The regex looks for "where" surrounded by whitespace in the base without its
			// ordering. "from Cliente obj where obj.ativo = true" with one condition becomes "...
			// where obj.ativo = true and (cond)".
			hql = hql + (min.matches("(?s).*\\swhere\\s.*") ? " and " : " where ") + cond;
		}
		if (total) {
			// min still describes the base before conditions were appended, but the prefix is the
			// same, so the index stays valid. When " from " is missing, indexOf gives -1 and
			// posFrom becomes 0. "select obj from Pedido obj join fetch obj.itens" becomes "select
			// count(*) from Pedido obj join obj.itens".
			int posFrom = min.startsWith("from") ? 0 : min.indexOf(" from ") + 1;
			String corpo = hql.substring(posFrom).replaceAll("(?i)\\s+fetch\\s+", " ");
			return "select count(*) " + corpo;
		}
		// A non-blank orderBy argument replaces the base query's ordering entirely. Count queries
		// never reach this point, so they carry no ordering.
		String ordem = StringUtils.isNotBlank(orderBy) ? serviceQBE.montaOrderBy(orderBy) : ordemBase;
		if (StringUtils.isNotBlank(ordem)) {
			hql = hql + " order by " + ordem;
		}
		return hql;
	}

	/**
	 * Filtro de seguranca vertical do contexto, aplicado a classe principal da colaboracao.
	 */
	protected String getFiltroVertical(Class classe) {
		PlcBaseContextVO ctx = getContext();
		// The filter applies only when the context carries one and either names no main class or
		// names the class itself or one of its superclasses.
		if (ctx == null || StringUtils.isBlank(ctx.getFiltroVertical())) {
			return null;
		}
		if (ctx.getClassePrincipal() != null && !ctx.getClassePrincipal().isAssignableFrom(classe)) {
			return null;
		}
		return ctx.getFiltroVertical();
	}

	protected Query criaQuery(Session sessao, String hql, Map<String, Object> parametros) {
		if (log.isDebugEnabled()) {
			log.debug("HQL: " + hql + " " + parametros);
		}
		// serviceQBE.defineParametros binds the same map that the condition builders filled, so
		// names must match the :placeholders in hql.
		Query q = sessao.createQuery(hql);
		serviceQBE.defineParametros(q, parametros);
		return q;
	}

	protected void definePosicionais(Query q, Object[] valores, String[] tipos) {
		if (valores == null) {
			return;
		}
		for (int i = 0; i < valores.length; i++) {
			// Types are matched to values by position. For example, tipos {"long", null} binds the
			// first value as long and lets Hibernate infer the second. A name that heuristicType
			// does not resolve also falls back to inference.
			Type tipo = tipos != null && i < tipos.length && StringUtils.isNotBlank(tipos[i])
					? TypeFactory.heuristicType(tipos[i]) : null;
			if (tipo != null) {
				q.setParameter(i, valores[i], tipo);
			} else {
				q.setParameter(i, valores[i]);
			}
		}
	}

	/**
	 * Executa uma consulta HQL com parametros posicionais (?) na fabrica da classe.
	 */
	public List consulta(Class classe, final String hql, final Object[] valores) throws PlcException {
		// A read transaction with plain positional binding; subclasses use it for their own HQL.
		return (List) executa(classe, false, "consulta", new Operacao() {
			public Object executa(Session sessao) {
				Query q = sessao.createQuery(hql);
				definePosicionais(q, valores, null);
				return q.list();
			}
		});
	}

	// ------------------------------------------------------------------ gravacao

	public Object inclui(final PlcBaseVO vo) throws PlcException {
		return executa(vo.getClass(), true, "inclui", new Operacao() {
			public Object executa(Session sessao) {
				// Returns the identifier produced by save, as IPlcDAO.inclui promises.
				return sessao.save(vo);
			}
		});
	}

	public PlcBaseVO altera(final PlcBaseVO vo) throws PlcException {
		return (PlcBaseVO) executa(vo.getClass(), true, "altera", new Operacao() {
			public Object executa(Session sessao) {
				// An instance already in the session is returned as is. A detached one is merged,
				// and merge returns a managed copy while the argument stays detached. That is why
				// PlcAdmMonitoraULTBO reassigns vo = dao.altera(vo).
				if (sessao.contains(vo)) {
					return vo;
				}
				return sessao.merge(vo);
			}
		});
	}

	public void exclui(final PlcBaseVO vo) throws PlcException {
		executa(vo.getClass(), true, "exclui", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				Object alvo = vo;
				// A detached entity is reloaded by its identifier so that delete receives a
				// persistent instance. A null id or a missing row deletes nothing and raises no
				// error.
				if (!sessao.contains(vo)) {
					ClassMetadata cm = getMetadados(sessao, vo.getClass());
					Serializable id = cm.getIdentifier(vo, org.hibernate.EntityMode.POJO);
					alvo = id != null ? sessao.get(cm.getEntityName(), id) : null;
				}
				if (alvo != null) {
					sessao.delete(alvo);
				}
				return null;
			}
		});
	}

	public void flush() throws PlcException {
		// Only pending changes of the session for the null-class factory are sent. Outside a unit
		// of work it flushes a fresh session inside its own write transaction.
		executa(null, true, "flush", new Operacao() {
			public Object executa(Session sessao) {
				sessao.flush();
				return null;
			}
		});
	}

	// ------------------------------------------------------------------ consultas

	public PlcBaseVO recupera(final Class classe, final Object id) throws PlcException {
		// A null id returns null without opening any transaction.
		if (id == null) {
			return null;
		}
		return (PlcBaseVO) executa(classe, false, "recupera", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				ClassMetadata cm = getMetadados(sessao, classe);
				// get returns null when no row exists; PlcAdmMonitoraULTBO.recuperaEntidade turns
				// that null into an error.
				return sessao.get(cm.getEntityName(), converteId(cm, id));
			}
		});
	}

	public List recuperaTodos(final Class classe, final String orderBy) throws PlcException {
		return (List) executa(classe, false, "recuperaTodos", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				ClassMetadata cm = getMetadados(sessao, classe);
				Map<String, Object> parametros = new HashMap<String, Object>();
				String semExcluidos = null;
				// Logical deletion: rows with sitHistoricoPlc "I" are left out and rows with null
				// are kept. This method uses the plain entity query, not the base named query or
				// the vertical filter.
				if (temPropriedade(cm, "sitHistoricoPlc")) {
					semExcluidos = "obj.sitHistoricoPlc is null or obj.sitHistoricoPlc <> :sitInativo";
					parametros.put("sitInativo", "I");
				}
				String hql = montaHQL("from " + cm.getEntityName() + " obj", orderBy, false, semExcluidos);
				return criaQuery(sessao, hql, parametros).list();
			}
		});
	}

	public List recuperaListaQBE(Class classe, String orderBy, List<PlcArgVO> argumentos) throws PlcException {
		// Zero for both limits means no paging, as pagina ignores non-positive values.
		return recuperaListaQBE(classe, orderBy, argumentos, 0, 0);
	}

	public List recuperaListaQBE(final Class classe, final String orderBy, final List<PlcArgVO> argumentos,
			final int primeiraLinha, final int maximoLinhas) throws PlcException {
		return (List) executa(classe, false, "recuperaListaQBE", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				Map<String, Object> parametros = new HashMap<String, Object>();
				// montaCondicao returns the condition text and puts its values into parametros,
				// the same map that criaQuery later binds.
				String cond = serviceQBE.montaCondicao(sessao.getSessionFactory(), classe, argumentos, parametros);
				String hql = montaHQL(getConsultaBase(sessao, classe), orderBy, false, cond, getFiltroVertical(classe));
				return pagina(criaQuery(sessao, hql, parametros), primeiraLinha, maximoLinhas).list();
			}
		});
	}

	public List recuperaListaQBE(final Class classe, final String orderBy, final PlcBaseVO argsQBE,
			final int primeiraLinha, final int maximoLinhas) throws PlcException {
		return (List) executa(classe, false, "recuperaListaQBE", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				Map<String, Object> parametros = new HashMap<String, Object>();
				String cond = serviceQBE.montaCondicaoExemplo(sessao.getSessionFactory(), classe, argsQBE, parametros);
				String hql = montaHQL(getConsultaBase(sessao, classe), orderBy, false, cond, getFiltroVertical(classe));
				return pagina(criaQuery(sessao, hql, parametros), primeiraLinha, maximoLinhas).list();
			}
		});
	}

	protected Query pagina(Query q, int primeiraLinha, int maximoLinhas) {
		// Non-positive values leave the query unrestricted. For example, (100, 50) returns rows
		// 100 to 149.
		if (primeiraLinha > 0) {
			q.setFirstResult(primeiraLinha);
		}
		if (maximoLinhas > 0) {
			q.setMaxResults(maximoLinhas);
		}
		return q;
	}

	public Integer recuperaListaQBETotal(final Class classe, final List<PlcArgVO> argumentos) throws PlcException {
		return (Integer) executa(classe, false, "recuperaListaQBETotal", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				Map<String, Object> parametros = new HashMap<String, Object>();
				String cond = serviceQBE.montaCondicao(sessao.getSessionFactory(), classe, argumentos, parametros);
				String hql = montaHQL(getConsultaBase(sessao, classe), null, true, cond, getFiltroVertical(classe));
				// count(*) comes back as a Number and is converted to Integer. Paging does not
				// apply, since montaHQL dropped the ordering and only one row is read.
				return Integer.valueOf(((Number) criaQuery(sessao, hql, parametros).uniqueResult()).intValue());
			}
		});
	}

	public Integer recuperaListaQBETotal(final Class classe, final PlcBaseVO argsQBE) throws PlcException {
		return (Integer) executa(classe, false, "recuperaListaQBETotal", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				Map<String, Object> parametros = new HashMap<String, Object>();
				String cond = serviceQBE.montaCondicaoExemplo(sessao.getSessionFactory(), classe, argsQBE, parametros);
				String hql = montaHQL(getConsultaBase(sessao, classe), null, true, cond, getFiltroVertical(classe));
				return Integer.valueOf(((Number) criaQuery(sessao, hql, parametros).uniqueResult()).intValue());
			}
		});
	}

	public List recuperaLista(final Class classe, final String orderBy, final Object[] valores, final String[] tipos)
			throws PlcException {
		return (List) executa(classe, false, "recuperaLista", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				// No conditions and no vertical filter: only the base query with its ordering. Any
				// ? placeholders in a named base query receive valores in order.
				String hql = montaHQL(getConsultaBase(sessao, classe), orderBy, false);
				Query q = sessao.createQuery(hql);
				definePosicionais(q, valores, tipos);
				return q.list();
			}
		});
	}

	public List recuperaListaNamedQuery(final Class classe, final String nomeQuery, final Object[] valores)
			throws PlcException {
		return (List) executa(classe, false, "recuperaListaNamedQuery", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				String hql = getTextoNamedQuery(sessao, classe, nomeQuery);
				// A missing named query is reported with the simple-name form even when the full
				// name was also tried.
				if (hql == null) {
					throw new PlcException("jcompany.erros.persistencia.namedquery.inexistente",
							new Object[]{classe.getSimpleName() + "." + nomeQuery});
				}
				Query q = sessao.createQuery(hql);
				definePosicionais(q, valores, null);
				return q.list();
			}
		});
	}

	public PlcBaseVO recuperaAgregadoLookup(PlcBaseVO vo, String propriedade, Object valor) throws PlcException {
		// A blank property means a lookup by identifier, so valor is treated as an id, and text
		// ids are converted by recupera.
		if (StringUtils.isBlank(propriedade)) {
			return recupera(vo.getClass(), valor);
		}
		Map<String, Object> valores = new HashMap<String, Object>();
		valores.put(propriedade, valor);
		return recuperaAgregadoLookup(vo, valores);
	}

	public PlcBaseVO recuperaAgregadoLookup(final PlcBaseVO vo, final Map<String, Object> valores) throws PlcException {
		final Class classe = vo.getClass();
		return (PlcBaseVO) executa(classe, false, "recuperaAgregadoLookup", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				Map<String, Object> parametros = new HashMap<String, Object>();
				List<PlcArgVO> argumentosTexto = new ArrayList<PlcArgVO>();
				StringBuilder cond = new StringBuilder();
				for (Map.Entry<String, Object> e : valores.entrySet()) {
					// Text values go through serviceQBE.montaCondicao with operator "=", which
					// handles conversion to the property type. Any other value becomes a direct
					// equality bound as lkpN, or "is null" when it is null.
					if (e.getValue() instanceof String) {
						PlcArgVO arg = new PlcArgVO();
						arg.setNome(e.getKey());
						arg.setValor((String) e.getValue());
						arg.setOperador("=");
						argumentosTexto.add(arg);
					} else {
						PlcArgVO arg = new PlcArgVO();
						arg.setNome(e.getKey());
						String caminho = serviceQBE.montaCaminho(arg);
						// The name uses the map's current size. It grows with every bound value,
						// so names stay unique; null values add no parameter.
						String p = "lkp" + parametros.size();
						if (cond.length() > 0) {
							cond.append(" and ");
						}
						if (e.getValue() == null) {
							cond.append(caminho).append(" is null");
						} else {
							cond.append(caminho).append(" = :").append(p);
							parametros.put(p, e.getValue());
						}
					}
				}
				String condTexto = serviceQBE.montaCondicao(sessao.getSessionFactory(), classe, argumentosTexto, parametros);
				String hql = montaHQL("from " + getMetadados(sessao, classe).getEntityName() + " obj", null, false,
						cond.toString(), condTexto);
				// Only the first match is read. No ordering is given, so when several rows match,
				// the database decides which one is returned.
				List l = criaQuery(sessao, hql, parametros).setMaxResults(1).list();
				return l.isEmpty() ? null : l.get(0);
			}
		});
	}

	/**
	 * Nome da propriedade muitos-para-um da classe filha que referencia a classe base.
	 */
	protected String getPropriedadeReferencia(Session sessao, Class classeFilha, Class classeBase) throws PlcException {
		SessionFactory sf = sessao.getSessionFactory();
		ClassMetadata cmFilha = getMetadados(sessao, classeFilha);
		ClassMetadata cmBase = getMetadados(sessao, classeBase);
		String[] nomes = cmFilha.getPropertyNames();
		Type[] tipos = cmFilha.getPropertyTypes();
		for (int i = 0; i < nomes.length; i++) {
			// Only single-entity references are checked. The referenced class must be the base
			// class or one of its superclasses, and the first such property in metadata order
			// wins. No match throws navegacao.sem.associacao.
			if (tipos[i].isEntityType() && !tipos[i].isCollectionType()) {
				ClassMetadata cmRef = sf.getClassMetadata(((EntityType) tipos[i]).getAssociatedEntityName());
				if (cmRef != null && cmRef.getMappedClass(org.hibernate.EntityMode.POJO)
						.isAssignableFrom(cmBase.getMappedClass(org.hibernate.EntityMode.POJO))) {
					return nomes[i];
				}
			}
		}
		throw new PlcException("jcompany.erros.persistencia.navegacao.sem.associacao",
				new Object[]{classeFilha.getName(), classeBase.getName()});
	}

	public List recuperaAgregadoNavegacao(Class classeOrigem, Object id, Class classeDestino) throws PlcException {
		return recuperaReferenciadores("recuperaAgregadoNavegacao", classeOrigem, id, classeDestino, 0, 0);
	}

	public List recuperaListaExplorer(Class classeBase, Object id, Class classeFilha, long posIni) throws PlcException {
		// posIni is narrowed to int and each page holds TAMANHO_PAGINA_EXPLORER rows.
		return recuperaReferenciadores("recuperaListaExplorer", classeBase, id, classeFilha, (int) posIni,
				TAMANHO_PAGINA_EXPLORER);
	}

	protected List recuperaReferenciadores(String metodo, final Class classeBase, final Object id,
			final Class classeFilha, final int primeiraLinha, final int maximoLinhas) throws PlcException {
		// Runs on the child class's factory. The base class's metadata is read from the same
		// session, so both classes must be mapped there.
		return (List) executa(classeFilha, false, metodo, new Operacao() {
			public Object executa(Session sessao) throws Exception {
				String prop = getPropriedadeReferencia(sessao, classeFilha, classeBase);
				ClassMetadata cmBase = getMetadados(sessao, classeBase);
				Map<String, Object> parametros = new HashMap<String, Object>();
				// The id is converted to the base identifier type and compared with the base
				// class's identifier property through the reference.
				parametros.put("idRef", converteId(cmBase, id));
				String hql = montaHQL("from " + getMetadados(sessao, classeFilha).getEntityName() + " obj", null, false,
						"obj." + prop + "." + cmBase.getIdentifierPropertyName() + " = :idRef");
				// Ordering by the child's identifier is added after montaHQL so that pages come
				// back in a stable order.
				hql = hql + " order by obj." + getMetadados(sessao, classeFilha).getIdentifierPropertyName();
				return pagina(criaQuery(sessao, hql, parametros), primeiraLinha, maximoLinhas).list();
			}
		});
	}

	public List recuperaAuditoria(final Long id, final String nomeClasse) throws PlcException {
		final Class classe;
		try {
			// The class is loaded through the context class loader. An unknown name fails before
			// any transaction is opened.
			classe = Class.forName(nomeClasse, true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaAuditoria", e}, e, log);
		}
		// The audit service is created through PlcConfigHelper outside the transaction and reused
		// inside the operation.
		final PlcAuditoriaService auditoria = (PlcAuditoriaService) PlcConfigHelper.getInstance().criaService(PlcAuditoriaService.class);
		return (List) executa(classe, false, "recuperaAuditoria", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				return auditoria.recuperaAuditoria(sessao, getMetadados(sessao, classe), id);
			}
		});
	}

	public IPlcArquivoVO recuperaArquivoVOPorUrl(final Class classe, final String url) throws PlcException {
		return (IPlcArquivoVO) executa(classe, false, "recuperaArquivoVOPorUrl", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				ClassMetadata cm = getMetadados(sessao, classe);
				// The url property is used when the class maps it, otherwise nome. Only the first
				// match is returned.
				String prop = temPropriedade(cm, "url") ? "url" : "nome";
				Map<String, Object> parametros = new HashMap<String, Object>();
				parametros.put("url", url);
				List l = criaQuery(sessao, "from " + cm.getEntityName() + " obj where obj." + prop + " = :url", parametros)
						.setMaxResults(1).list();
				return l.isEmpty() ? null : l.get(0);
			}
		});
	}

	public int recuperaQuantidadeSubReports(final Class classe) throws PlcException {
		return ((Integer) executa(classe, false, "recuperaQuantidadeSubReports", new Operacao() {
			public Object executa(Session sessao) {
				int qtd = 0;
				// Counts the unbroken sequence from 0: if _0 and _1 exist and _2 does not, the
				// result is 2, and a later _3 is not seen.
				while (getTextoNamedQuery(sessao, classe, "querySelRel_SubReporte_" + qtd) != null) {
					qtd++;
				}
				return Integer.valueOf(qtd);
			}
		})).intValue();
	}

	public PlcBaseVO recuperaPorDemanda(final PlcBaseVO vo, final String nomePropDetalhe, final Class classeDetalhe)
			throws PlcException {
		return (PlcBaseVO) executa(vo.getClass(), false, "recuperaPorDemanda", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				ClassMetadata cm = getMetadados(sessao, vo.getClass());
				Collection detalhes;
				// If vo's class maps the property as a collection, the persistent entity is
				// reloaded and the collection initialised. Otherwise the detail class is queried
				// through its reference to vo's class. A missing row returns vo unchanged.
				if (temPropriedade(cm, nomePropDetalhe) && cm.getPropertyType(nomePropDetalhe).isCollectionType()) {
					Object persistente = sessao.get(cm.getEntityName(), converteId(cm, vo.getId()));
					if (persistente == null) {
						return vo;
					}
					Collection colecao = (Collection) PropertyUtils.getProperty(persistente, nomePropDetalhe);
					Hibernate.initialize(colecao);
					detalhes = colecao;
				} else {
					String prop = getPropriedadeReferencia(sessao, classeDetalhe, vo.getClass());
					Map<String, Object> parametros = new HashMap<String, Object>();
					parametros.put("idRef", vo.getId());
					detalhes = criaQuery(sessao, "from " + getMetadados(sessao, classeDetalhe).getEntityName()
							+ " obj where obj." + prop + ".id = :idRef", parametros).list();
				}
				// The copy type follows the property's declared type on vo: SortedSet gives
				// TreeSet, whose elements must be comparable; Set gives LinkedHashSet, which keeps
				// load order; anything else gives ArrayList. vo then holds a plain collection
				// instead of the Hibernate one.
				Class tipo = PropertyUtils.getPropertyType(vo, nomePropDetalhe);
				Collection copia;
				if (tipo != null && SortedSet.class.isAssignableFrom(tipo)) {
					copia = new TreeSet();
				} else if (tipo != null && Set.class.isAssignableFrom(tipo)) {
					copia = new LinkedHashSet();
				} else {
					copia = new ArrayList();
				}
				if (detalhes != null) {
					copia.addAll(detalhes);
				}
				PropertyUtils.setProperty(vo, nomePropDetalhe, copia);
				return vo;
			}
		});
	}

	// ------------------------------------------------------------------ administracao

	/**
	 * Console HQL: executa a consulta informada e retorna as linhas.
	 */
	public List executaHQL(final String hql) throws PlcException {
		// Logged before running. The null class resolves the factory without a class, and the
		// query runs read-only when no unit of work is open.
		log.info("Executando HQL: " + hql);
		return (List) executa(null, false, "executaHQL", new Operacao() {
			public Object executa(Session sessao) {
				return sessao.createQuery(hql).list();
			}
		});
	}

	/**
	 * Executa comandos SQL (ex.: DDL) na conexao da fabrica padrao, na transacao corrente.
	 */
	public void executaSQL(final List<String> comandos) throws PlcException {
		// doWork runs the commands on the session's own JDBC connection, so they share the current
		// transaction. They run in list order, the first failure stops the rest, and executa then
		// undoes a local transaction.
		executa(null, true, "executaSQL", new Operacao() {
			public Object executa(Session sessao) {
				sessao.doWork(new Work() {
					public void execute(Connection conexao) throws SQLException {
						Statement st = conexao.createStatement();
						try {
							for (String comando : comandos) {
								log.info("Executando SQL: " + comando);
								st.execute(comando);
							}
						} finally {
							// The statement is closed even when a command fails.
							st.close();
						}
					}
				});
				return null;
			}
		});
	}
}

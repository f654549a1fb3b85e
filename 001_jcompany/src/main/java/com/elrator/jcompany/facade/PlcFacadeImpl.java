/*
 * Connects callers to the business objects (BOs) and data access objects (DAOs) for entity
 * classes. Most public methods first store the caller's context with setContext, then look up a BO
 * or DAO for the entity class, delegate to it, and wrap any failure in a PlcException carrying a
 * message key and the cause. A profiling call is logged on entry and again just before a normal
 * return. The write methods decide per object whether to insert, update, approve or delete,
 * including logical deletion. The detail methods build PlcArgVO filters that tie detail rows to
 * their master through the OneToMany mappedBy attribute, then fill the master's collections by
 * reflection. The schema methods temporarily replace the global default DAO.
 */
package com.elrator.jcompany.facade;

import com.elrator.jcompany.comuns.IPlcArquivoVO;
import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.anotacao.PlcChavePrimaria;
import com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper;
import com.elrator.jcompany.comuns.facade.IPlcAdmFacade;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.comuns.helper.PlcReflexaoHelper;
import com.elrator.jcompany.comuns.helper.PlcVOHelper;
import com.elrator.jcompany.config.comuns.colaboracao.PlcConfigArgumentoDetalhe;
import com.elrator.jcompany.config.dominio.PlcConfigDetalhe;
import com.elrator.jcompany.config.dominio.PlcConfigSubDetalhe;
import com.elrator.jcompany.modelo.IPlcBO;
import com.elrator.jcompany.modelo.PlcBaseBO;
import com.elrator.jcompany.modelo.PlcModeloLocator;
import com.elrator.jcompany.modelo.adm.PlcAdmMonitoraULTBO;
import com.elrator.jcompany.modelo.anotacao.PlcTransacaoGravacao;
import com.elrator.jcompany.modelo.anotacao.PlcTransacaoLeitura;
import com.elrator.jcompany.modelo.anotacao.PlcTransacaoNaoAplica;
import com.elrator.jcompany.modelo.service.IPlcPhoneticService;
import com.elrator.jcompany.persistencia.IPlcDAO;
import com.elrator.jcompany.persistencia.PlcPersistenciaLocator;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;
import com.elrator.jcompany.persistencia.hibernate.adm.PlcSchemaUpdate;
import com.elrator.jcompany.persistencia.hibernate.service.PlcQBEHibernateService;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.OneToMany;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PlcFacadeImpl extends PlcBaseFacadeImpl implements IPlcFacade, IPlcAdmFacade {
	protected static Logger log = Logger.getLogger(PlcFacadeImpl.class);

	/**
	 * When set, this DAO is returned by getDAO for every class, in place of the inherited lookup.
	 */
	IPlcDAO plcDAO;

	IPlcBO plcBoPadrao;

	@Override
	@PlcTransacaoNaoAplica
	protected IPlcDAO getDAO(Class classeDAOouVO) throws PlcException {
		// A non-null plcDAO overrides the per-class lookup, so every getDAO call in this class,
		// including isOtimizaUpdate, gets the same instance.
		if (plcDAO != null) {
			return plcDAO;
		} else {
			return super.getDAO(classeDAOouVO);
		}
	}

	@PlcTransacaoNaoAplica
	public void limparCacheIoC() throws PlcException {
		// Both locator caches are cleared, so later getBO and getDAO lookups rebuild their
		// instances instead of reusing cached ones.
		PlcModeloLocator.getInstance().limpaCache();
		PlcPersistenciaLocator.getInstance().limpaCache();	
	}

	
	@PlcTransacaoLeitura
	public String gerarEsquema(PlcBaseContextVO context,
			String tipoAcao, String objTabela, String objConstraint,
			String objSequence, String objIndice, String delimitador)
			throws PlcException {
		// Fabrica a mao uma pilha de persistencia com o servico e DAO adequado 
		PlcSchemaUpdate boEsquema = (PlcSchemaUpdate)getBO(PlcSchemaUpdate.class);
		// The BO is obtained before the default DAO is swapped. The Hibernate DAO built here is
		// the default only while gerar runs, and the previous DAO is put back after it returns
		// or fails.
		PlcPersistenciaLocator pl = PlcPersistenciaLocator.getInstance();
		IPlcDAO dao_anterior = pl.getDaoPadrao();				
		pl.setDaoPadrao(new PlcBaseHibernateDAO(new PlcQBEHibernateService()));
		try {
			String ddl = boEsquema.gerar(tipoAcao, objTabela, objConstraint, objSequence,
					objIndice, delimitador);
			return ddl;
		} finally {
			pl.setDaoPadrao(dao_anterior);
		}
	}	
			
	@PlcTransacaoGravacao
	public void executarEsquema(PlcBaseContextVO context,
			String esquema, String delimitador) throws PlcException {
		// Fabrica a mao uma pilha de persistencia com o servico e DAO adequado 
		PlcSchemaUpdate boEsquema = (PlcSchemaUpdate)getBO(PlcSchemaUpdate.class);
		// Same swap as in gerarEsquema: the Hibernate DAO is the default only for the duration of
		// executar, even when it fails.
		PlcPersistenciaLocator pl = PlcPersistenciaLocator.getInstance();
		IPlcDAO dao_anterior = pl.getDaoPadrao();				
		pl.setDaoPadrao(new PlcBaseHibernateDAO(new PlcQBEHibernateService()));
		try {
			boEsquema.executar(esquema, delimitador);
		} finally {
			pl.setDaoPadrao(dao_anterior);
		}
		
	}
	
	
	@PlcTransacaoNaoAplica
	public String ultRecupera(PlcBaseContextVO context,
			Object[] parametros) throws PlcException {
		// Delegates by method name through the inherited executaOperacao to
		// PlcAdmMonitoraULTBO.recupera, and casts the untyped result to String.
		return (String) executaOperacao(context,
				  				PlcAdmMonitoraULTBO.class, "recupera", parametros, false);
	}

	@PlcTransacaoNaoAplica
	public void ultAlteraComExcecao(PlcBaseContextVO context,
			Object[] parametros) throws PlcException {
		// Same delegation as ultRecupera, calling alteraComExcecao. Any result is discarded.
		executaOperacao(context,
				  				PlcAdmMonitoraULTBO.class, "alteraComExcecao", parametros, false);
	}

	@PlcTransacaoNaoAplica
	public List recuperaAuditoria(PlcBaseContextVO context, Class classe,
			Object id) throws PlcException {
		// The id is cast to Long before the call, so an id of any other type fails with
		// ClassCastException before the BO runs. The class is passed by its fully qualified name.
		return (List)executaOperacao(context,
				PlcBaseBO.class, "recuperaAuditoria", new Object[]{(Long)id, classe.getName()}, false);		
	}
	
	
	@PlcTransacaoGravacao
	public PlcBaseVO gravaObjeto(PlcBaseContextVO context, PlcBaseVO vo, PlcBaseVO voAnt) throws PlcException {
		// The closing profiling call is reached only on success. When an exception is rethrown,
		// only the entry call is logged.
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		setContext(context);
		// getBO runs outside the try, so a failed BO lookup propagates as thrown rather than as
		// the persistence-save error.
		IPlcBO baseBO = getBO(vo.getClass());
		try {
			PlcBaseVO voPendente = null;
			// By operator precedence this is (grava and a non-empty historicoModoAux and
			// sitHistoricoPlc not "I") or (publicaVersao and sitHistoricoPlc "I" and an approver)
			// or gravaVersao. For example, action "grava" with historicoModoAux "S" and
			// sitHistoricoPlc "A" goes to the approval-history check. Reading sitHistoricoPlc
			// needs the property to exist on the VO, otherwise the exception is wrapped below.
			if (context.getAcaoOriginal().equals("grava") && 
					   !context.getHistoricoModoAux().equals("") && 
							 !"I".equals(PropertyUtils.getProperty(vo,"sitHistoricoPlc")) 
					    ||
                        context.getAcaoOriginal().equals("publicaVersao") && 
					      "I".equals(PropertyUtils.getProperty(vo,"sitHistoricoPlc")) 
					       && context.isAprovador()
					    ||
					   context.getAcaoOriginal().equals("gravaVersao")) {
				log.debug("Vai verificar historico de aprovacao");				
				voPendente = baseBO.verificaHistoricoAprovacao(vo, voAnt);
			}

			// A non-null result from verificaHistoricoAprovacao replaces the normal save, and that
			// object is returned instead.
			if (voPendente == null) {  // Se caso nao foi parar no historico de aprovacao
			
				// An idPai of 0 is turned into null before saving, so 0 never reaches the BO as a
				// parent reference. The value must be a Long, or the cast fails and is wrapped.
				if (PropertyUtils.isReadable(vo, "idPai")) {
                    if (PropertyUtils.getProperty(vo, "idPai") != null) {
						if ( ((Long)PropertyUtils.getProperty(vo, "idPai")).longValue() == 0) {
							PropertyUtils.setProperty(vo, "idPai", null);
					    }
					}
				}
			
				// With no previous state the object is inserted, whatever the action.
				if (voAnt == null) {
					baseBO.inclui(vo);
				} else if (context.getAcaoOriginal().equals("aprova") ||
						   context.getAcaoOriginal().equals("reprova") ||
						   context.getAcaoOriginal().equals("publicaVersao")) {
					// Approval, rejection and version publishing accept only sitHistoricoPlc "P"
					// or "I". Any other value raises jcompany.erros.aprovar, which the catch below
					// rewraps as a save error.
					if ("P".equals(PropertyUtils.getProperty(vo,"sitHistoricoPlc")) || "I".equals(PropertyUtils.getProperty(vo,"sitHistoricoPlc"))) {
						baseBO.aprova(vo, voAnt);
					} else {
					    throw new 	PlcException ("jcompany.erros.aprovar");
					}
				} else {
					// altera may return a different instance, and that instance is what the caller
					// receives.
					vo = 	baseBO.altera(vo, voAnt);
				}
				
				
			} else {
				vo = voPendente;
			}
			
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		} catch (Exception e) {
			// Every failure in the try, including the approval error above and reflection errors
			// on VO properties, surfaces under the single key jcompany.erros.persistencia.gravar.
			throw new PlcException("jcompany.erros.persistencia.gravar", new Object[]{e}, e, log);			
		}
		return vo;
	}
	
	
	
	@PlcTransacaoNaoAplica
	public void setBOPadraoEBJ() throws PlcException {
	}

	

	@PlcTransacaoGravacao
	public void gravaTabular(PlcBaseContextVO context, Class classe, List lista, List listaAnt) throws PlcException {
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		setContext(context);
		IPlcBO baseBO = getBO(classe);
		PlcBaseVO vo = null;

		try {
			
		// Verifica se conteudo da lista contem ids repetidos com base nas chaves descritas pela anotacao PlcChavePrimaria  
		
		    PlcChavePrimaria chavePrimaria = (PlcChavePrimaria)classe.getAnnotation(PlcChavePrimaria.class);
		    // The duplicate natural-key check runs only for classes annotated with
		    // PlcChavePrimaria. It runs before any row is written, so a duplicate aborts the whole
		    // list.
		    if (chavePrimaria != null) {
		    	verificaRegistrosIdNaturalDuplicados(lista);
		    }

		    
			for (Iterator i = lista.iterator(); i.hasNext();) {
				vo = (PlcBaseVO) i.next();

				// O metodo abaixo devolve a operacao a realizar e o vo 
				// correspondente da listaAnt, se houver
			
				Object[] ret = verificaOperacao(vo, listaAnt);
				
				// verificaOperacao returns a pair: the operation code at index 0 and the matching
				// object from listaAnt at index 1, which may be null. A code other than "E", "I"
				// or "A" leaves the item untouched, and a null code fails on equals and is
				// wrapped.
				String oper = (String)ret[0];
				PlcBaseVO plcVoAnt = null;
				
				if (log.isDebugEnabled()) {
				   log.debug("antes receber vo ant com oper="+oper);
				}

				if (ret[1] != null) {
				   plcVoAnt = (PlcBaseVO)ret[1];				 
				}
				if (oper.equals("E")){
					if (log.isDebugEnabled()) {
					   log.debug("Decidiu excluir para "+vo);
					}
					   
					// Logical deletion applies when the context asks for it or the VO class
					// carries the exclusion annotation. The situation is set to "I" across the
					// object through PlcVOHelper and stored as an update against the matched
					// previous object. Otherwise the row is physically deleted.
					if (("logica".equals(context.getExcluirModoAux())) ||
						(PlcAnotacaoHelper.getInstance().temAnotacaoParaExclusaoLogica(vo.getClass()))) {
						log.debug("Entrou para exclusao logica");					
					    PlcVOHelper.getInstance().atualizaSituacaoTodos(context,vo, "I");												
					    baseBO.altera(vo, plcVoAnt); 						    
					} else {		    	
			            baseBO.exclui(vo);
					}					           					    
				} else if (oper.equals("I")){
					if (log.isDebugEnabled()) {
					   log.debug("Decidiu incluir para "+vo);
					}
					baseBO.inclui(vo);
				} else if (oper.equals("A")){
					if (log.isDebugEnabled()) {
					   log.debug("Decidiu alterar para "+vo);
					}
					baseBO.altera(vo, plcVoAnt);
				}
				log.debug("passou loop gravacao");
			}
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.persistencia.gravar", new Object[]{e}, e, log);
		}
	}
	
	/**
	 * Compares every ordered pair of distinct list entries, so n items cost n*(n-1)
	 * equalsChaveNatural calls. Entries are told apart by reference, so the same instance listed
	 * twice is compared with itself at some point and reported as a duplicate only if
	 * equalsChaveNatural says so. An empty or single-item list passes.
	 */
	public void verificaRegistrosIdNaturalDuplicados(List lista) throws PlcException {
		   for (Iterator i = lista.iterator(); i.hasNext();) {
		       PlcBaseVO vo = (PlcBaseVO)i.next();

			   for (Iterator k = lista.iterator(); k.hasNext();) {
			       PlcBaseVO vo2 = (PlcBaseVO)k.next();
			       if (vo != vo2) {
			    	   if (vo.equalsChaveNatural(vo2)) {
				    		throw new PlcException("jcompany.erros.persistencia.id.duplicado", new Object[0]);
			    	   }
			       }
			   }
		   }					
	}
	
	
	

	@PlcTransacaoNaoAplica
	protected boolean isOtimizaUpdate(PlcBaseVO vo) throws PlcException {
		// Update optimisation requires both the DAO's own flag and the context's detalheLembra
		// equal to "S". Either one alone gives false.
		return (getDAO(vo.getClass()).isOtimizaUpdate() && "S".equals(getContext().getDetalheLembra())); 
	}	

	@SuppressWarnings("unchecked")
	@PlcTransacaoLeitura
	public List recuperaLista(PlcBaseContextVO context, Class classe, String orderByDinamico, List<PlcArgVO> args) throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		try {
			setContext(context);			
			// QBE search through the class's BO with a list of PlcArgVO filters and no paging
			// arguments.
			List listaRecuperada = getBO(classe).recuperaListaQBE(classe, orderByDinamico, args);
			
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return listaRecuperada;
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.persistencia.recuperar.lista", new Object[]{e}, e, log);
		}		
	}

	@SuppressWarnings("unchecked")
	@PlcTransacaoLeitura
	public List recuperaListaSimples(PlcBaseContextVO context, Class classe, String orderByDinamico) throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		try {
			setContext(context);			
			// Goes straight to the DAO's recuperaTodos, with no filter and without the BO. The
			// error carries the class name.
			List listaRecuperada = getDAO(classe).recuperaTodos(classe, orderByDinamico);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return listaRecuperada;
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.persistencia.recuperar.lista.simples",new Object[]{classe.getName(), e}, e, log);
		}		
	}
	
	@SuppressWarnings("unchecked")
	@PlcTransacaoLeitura
	public List recuperaLista(PlcBaseContextVO context, Class classe, String orderByDinamico, PlcBaseVO argsQBE, int primeiraLinha, int maximoLinhas)
			throws PlcException {

		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		try {
			setContext(context);
			// The BO is chosen by the class of the QBE example object, not by classe, while classe
			// is still passed as the queried type.
			List listaRecuperada = getBO(argsQBE.getClass()).recuperaLista(classe, orderByDinamico, argsQBE, primeiraLinha, maximoLinhas);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return listaRecuperada;
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.persistencia.recuperar.lista.query", new Object[]{argsQBE, e}, e, log);
		}
	}

	@PlcTransacaoLeitura
	public List recuperaLista(PlcBaseContextVO context, Class classe, String orderByDinamico, List<PlcArgVO> args, int primeiraLinha, int maximoLinhas)
			throws PlcException {

		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		List lista = null;
		try {
			setContext(context);			
			// primeiraLinha and maximoLinhas pass through unchanged, so
			// recuperaListaPaginadaDetalhe uses posicaoAtual as the first row and numPorPagina as
			// the page size.
			lista = getBO(classe).recuperaLista(classe, orderByDinamico, args, primeiraLinha, maximoLinhas);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return lista;
		} catch (Exception e) {
						
			throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaLista", e}, e, log);
			
		}
	}

	
	
	@PlcTransacaoLeitura
	public List recuperaLista(PlcBaseContextVO context, Class classe, String orderByDinamico, Object[] args , String[] tipos)
			throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		setContext(context);			
		// Unlike the other overloads, the BO lookup is outside the try, so its exceptions are not
		// wrapped in the query error.
		IPlcBO baseBO = getBO(classe);		
		
		try {
			List listaRecuperada = baseBO.recuperaLista(classe, orderByDinamico,  args,  tipos);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return listaRecuperada;
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.persistencia.recuperar.lista.query",new Object[]{classe.getName(), e}, e, log);
		}		
	}
	

	@PlcTransacaoLeitura
	public Object[] recuperaObjeto(PlcBaseContextVO context, Class classe, Object id) throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		setContext(context);			
		try {
			// Returns the BO's result array as is. Callers such as downloadArquivo and
			// recuperaObjetoDetalhePaginado read the entity from index 0.
			Object[] ret = getBO(classe).recupera(classe, id);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return ret;
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.persistencia.recuperarObjeto", new Object[]{e}, e, log);			
		}
	}
	
	
	@PlcTransacaoGravacao
	public void excluiObjeto(PlcBaseContextVO context, PlcBaseVO vo) throws PlcException {

		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		PlcBaseVO voAnt = null;
		try {
			setContext(context);			
			IPlcBO baseBO = getBO(vo.getClass());
			// Same logical-deletion rule as gravaTabular. Here the previous state comes from a
			// BeanUtils.cloneBean copy taken before the situation is changed, so altera sees the
			// values before and after the change.
			if (("logica".equals(context.getExcluirModoAux())) ||
				(PlcAnotacaoHelper.getInstance().temAnotacaoParaExclusaoLogica(vo.getClass()))) {
				log.debug("Entrou para exclusao logica");	
				voAnt = (PlcBaseVO)BeanUtils.cloneBean(vo);
			    PlcVOHelper.getInstance().atualizaSituacaoTodos(context,vo, "I");												
			    baseBO.altera(vo, voAnt); 						    
			} else {		    	
				baseBO.exclui(vo);
			}					           					    

			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		} catch (Exception e) {
			// Failures reuse the recuperarObjeto message key rather than a delete-specific one.
			throw new PlcException("jcompany.erros.persistencia.recuperarObjeto", new Object[]{e}, e, log);			
		}		
		
		
	}


	
	@PlcTransacaoLeitura
	public IPlcArquivoVO downloadArquivo(PlcBaseContextVO context, Class classe, Object id) throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		IPlcArquivoVO vo = null;
		try {
			setContext(context);
			
			IPlcBO baseBO = getBO(classe);
					
			// A Long id is loaded through the BO and the first element of the result is taken as
			// the file VO. Any other id is cast to String and used as a URL lookup on the DAO, so
			// an id that is neither fails with ClassCastException, wrapped as a download error.
			if (id instanceof Long){
			      Object[] ret =  baseBO.recupera(classe, id);
			      vo = (IPlcArquivoVO) ret[0];
			} else {
				IPlcDAO baseDAO = getDAO(classe);			
				vo = baseDAO.recuperaArquivoVOPorUrl(classe, (String)id);
			}
			
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.persistencia.download", new Object[]{e}, e, log);
		}
		
		return vo;		
	}

	@PlcTransacaoLeitura
	public Integer recuperaTotal(PlcBaseContextVO context, Class classe, PlcBaseVO argsQBE) throws PlcException {

		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		try {
			setContext(context);			
			// As in the QBE list overload, the DAO is chosen by the example object's class, while
			// classe names the type being counted.
			Integer total = getDAO(argsQBE.getClass()).recuperaListaQBETotal(classe, argsQBE);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return total;
		} catch (Exception e) {
			
			throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaTotalRegistros", e}, e, log);		
			
		}		
	}

	

	@PlcTransacaoLeitura
	public Integer recuperaTotal(PlcBaseContextVO context, Class classe, List<PlcArgVO> argsQBE) throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		try {
			setContext(context);			
			// The count with a PlcArgVO list uses the DAO of classe. recuperaListaDetalheTotal
			// relies on this, passing the detail class.
			Integer total = getDAO(classe).recuperaListaQBETotal(classe, argsQBE);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return total;
		} catch (Exception e) {			
			throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaTotalRegistros", e}, e, log);
			
		}		
	}
	

	@PlcTransacaoLeitura
	public PlcBaseVO recuperaAgregadoLookup(PlcBaseContextVO context, PlcBaseVO vo, Object id) throws PlcException {

		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		// Delegates with a null property name, which passes the id as the lookup value. That call
		// logs its own profiling pair, so entry and exit appear twice.
		PlcBaseVO voRecuperado = recuperaAgregadoLookup(context, vo, null, id);
		PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		return voRecuperado;
	}
	
	@PlcTransacaoLeitura
	public PlcBaseVO recuperaAgregadoLookup(PlcBaseContextVO context, PlcBaseVO vo, String nomePropriedade, Object valor) throws PlcException {

		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		try {
			setContext(context);
			PlcBaseVO voRecuperado = getBO(vo.getClass()).recuperaAgregadoLookup(vo, nomePropriedade, valor);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return voRecuperado;
		} catch (Exception e) {
						
			throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaAgregadoLookup", e}, e, log);
		}		
	}
	
	@PlcTransacaoLeitura
	public PlcBaseVO recuperaAgregadoLookup(PlcBaseContextVO context,
			PlcBaseVO vo, Map<String, Object> propriedadesValores)
			throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		try {
			setContext(context);
			PlcBaseVO voRecuperado = getBO(vo.getClass()).recuperaAgregadoLookup(vo, propriedadesValores);
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return voRecuperado;
		} catch (Exception e) {
			
			throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaAgregadoLookup", e}, e, log);
		}
	}

	@PlcTransacaoLeitura
	public List recuperaNavegacao(PlcBaseContextVO context,
			Class classeOrigemPlc, Object pk, Class classeDestinoPlc)
			throws PlcException {
				
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		try {
			setContext(context);
			
			// A non-Long key throws inside the try, so the caller sees it rewrapped as
			// jcompany.erro.generico for recuperaNavegacao rather than the lookup-specific key.
			if (!(pk instanceof Long)) {
				throw new PlcException("jcompany.agregadao.lookup.somente.oid");
			}
			
			// The BO of the destination class handles the navigation from the origin class's key.
			List l = getBO(classeDestinoPlc).recuperaAgregadoNavegacao(classeOrigemPlc, pk, classeDestinoPlc);  
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return l;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaNavegacao", e}, e, log);
		}				
	}
	
	@PlcTransacaoNaoAplica
	public int recuperaQuantidadeSubReports(PlcBaseContextVO context, Class classe) throws PlcException {
		setContext(context);
		// The DAO is looked up by PlcBaseHibernateDAO.class rather than by the entity class, and
		// the entity class is passed as the argument.
		return getDAO(PlcBaseHibernateDAO.class).recuperaQuantidadeSubReports(classe);
				
	}
	
	/**
	 * Caches the class loaded by name in getClassePlcJSecurityBO. It is shared by all instances.
	 */
	private static Class classePlcJSecurityBO;
	
	@PlcTransacaoGravacao
	public PlcBaseUsuarioPerfilVO carregaProfileJSecurity(PlcBaseContextVO context) throws PlcException {
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		// A null context falls back to the one already stored. If neither exists,
		// NullPointerException is thrown. A given context replaces the stored one.
		if (context == null) {
			context = getContext();
			if (context == null) {
				throw new NullPointerException("Imposs\u00edvel buscar o contexto a aplica\u00e7\u00e3o!");
			}
		} else{
				setContext(context);
		}
		
		Class classeBO = getClassePlcJSecurityBO();
		// The BO is created from a class loaded by name and invoked by reflection, so the method
		// name and parameter type PlcBaseContextVO must match that class exactly.
		PlcBaseUsuarioPerfilVO perfil = (PlcBaseUsuarioPerfilVO)PlcReflexaoHelper.getInstance().executaMetodo(getBO(classeBO), "carregaProfileUsuario", new Object[]{context},new Class[]{PlcBaseContextVO.class});
		PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		return perfil;
	}	

	@PlcTransacaoLeitura
	public Serializable recuperaUsuarioJSecurity(PlcBaseContextVO context) throws PlcException {
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		if (context == null) {
			context = getContext();
			if (context == null) {
				throw new NullPointerException("Imposs\u00edvel buscar o contexto a aplica\u00e7\u00e3o!");
			}
		} else{
				setContext(context);
		}
		
		Class classeBO = getClassePlcJSecurityBO();
		Object jsBO = getBO(classeBO);
		// Same lookup and reflective call as carregaProfileJSecurity, but calling recuperaUsuario,
		// and the result is cast to Serializable.
		Serializable usuario = (Serializable)PlcReflexaoHelper.getInstance().executaMetodo(jsBO, "recuperaUsuario", new Object[]{context},new Class[]{PlcBaseContextVO.class});
		PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		return usuario;
	}
	
	@PlcTransacaoNaoAplica
	private Class getClassePlcJSecurityBO() throws PlcException {
		// The class is resolved on the first call and reused afterwards. When it is missing from
		// the classpath, ClassNotFoundException is wrapped in PlcException and the lookup is tried
		// again on the next call.
		if (classePlcJSecurityBO == null) {
			try {
				classePlcJSecurityBO = Class.forName("com.elrator.jcompany.jsecurity.modelo.PlcJSecurityBO");
			} catch (ClassNotFoundException e) {
				throw new PlcException(e);
			}
		}
 		return classePlcJSecurityBO;
	}

	@SuppressWarnings("all")
	@PlcTransacaoLeitura
	public List recuperaListaExplorer(PlcBaseContextVO context,  Class classeBase, Object id, Class classeFilha, long posIni) throws PlcException {		
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		setContext(context);			

		// There is no try block here, so BO exceptions reach the caller without wrapping and
		// without the closing profiling log.
		List listaRecuperada = getBO(classeBase).recuperaListaExplorer(classeBase, id, classeFilha, posIni);
			
		PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		return listaRecuperada;
		
	}	
	
	
	@PlcTransacaoLeitura
	public String fonetiza (String str) throws PlcException {
		
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		
		IPlcPhoneticService fon = null;
		try {
			// The phonetic service comes from the model locator on every call.
			fon = (IPlcPhoneticService)PlcModeloLocator.getInstance().get(IPlcPhoneticService.class);
			String valorFonetizado = fon.fonetiza(str);			
			PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
			return valorFonetizado;
		} catch (Exception e) {
				if (logAdvertencia.isDebugEnabled()) {
					logAdvertencia.debug(("Erro ao tentar encontrar rotina fonetica: "+e));	  					 
					e.printStackTrace();
				}
				
				// Any failure, including a missing service, returns the input unchanged instead of
				// throwing. The cause is logged only when debug is enabled on logAdvertencia.
				return str;
		}
	}

	
    @PlcTransacaoLeitura
	public PlcBaseVO recuperaPorDemanda(PlcBaseContextVO context,PlcBaseVO vo, String nomePropDetalhe, Class classeDetalhe) throws PlcException {
		PlcAopProfilingHelper.getInstance().exibeProfilingIda(this.getClass().getName(), logModelo);
		setContext(context);
		
		// Lazily loads the named detail collection through the DAO of the VO's class. Exceptions
		// propagate unwrapped.
		PlcBaseVO voComDetalhe = getDAO(vo.getClass()).recuperaPorDemanda(vo, nomePropDetalhe, classeDetalhe);
		
		PlcAopProfilingHelper.getInstance().exibeProfilingVolta(this.getClass().getName(), logModelo);
		return voComDetalhe;
	}
	
    public Object[] recuperaObjetoDetalhePaginado(PlcBaseVO entidadeMestre, PlcBaseContextVO context, Class classeMestre, Object id, Long posAtual, 
    		String ordenacaoPlc, PlcConfigDetalhe... configDetalhes) throws PlcException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, SecurityException, NoSuchFieldException {
    	PlcBaseHibernateDAO dao = (PlcBaseHibernateDAO)getDAO(classeMestre);
    	
    	
    	// Detail names on the context are cleared before the master is loaded, so recuperaObjeto
    	// runs without detail selections left over from earlier calls.
    	context.setNomeDetalhesPlc(null);
		context.setNomeDetalhes(null);
    	Object[] recuperaObjeto = recuperaObjeto(context, classeMestre, id);
    	
    	
    	// An entity supplied by the caller takes precedence. Otherwise the master just read,
    	// element 0, is filled. In both cases the array from recuperaObjeto is returned, so when a
    	// caller passes its own entity, the filled collections land on that entity, not on element
    	// 0.
    	if (entidadeMestre == null) {
    		entidadeMestre = (PlcBaseVO) recuperaObjeto[0];
    	}
    	
    	for (PlcConfigDetalhe configDetalhe : configDetalhes) {
    		Collection detalhes = null;
           // Each detail starts on page 0 with the configured page size and the master filter
           // included. With no configured details, only the master is loaded.
           detalhes = recuperaListaPaginadaDetalhe(configDetalhe, entidadeMestre, classeMestre,configDetalhe.navegador().numPorPagina(), context, ordenacaoPlc, null, 0 ,true);
    		recuperaSubDetalhe(context, configDetalhe, detalhes);
    		// The page is stored on the master under the collection name, replacing whatever the
    		// property held.
    		PropertyUtils.setProperty(entidadeMestre, configDetalhe.nomeColecao(), detalhes);
    	}
    	
    	return recuperaObjeto;
    }
	





/**
 * Preenche a colecao de subdetalhes de cada detalhe informado
 * @param context
 * @param configDetalhe
 * @param detalhes
 */
private void recuperaSubDetalhe(PlcBaseContextVO context,
		PlcConfigDetalhe configDetalhe, Collection detalhes)
		throws PlcException, IllegalAccessException,
		InvocationTargetException, NoSuchMethodException {
	// Nothing happens when no sub-detail is configured or its collection name is blank.
	PlcConfigSubDetalhe subDetalhe = configDetalhe.subDetalhe();
    		if (subDetalhe != null && StringUtils.isNotBlank(subDetalhe.nomeColecao())) {
    			for (Object det : detalhes) {
    				PlcBaseVO detalhe = (PlcBaseVO) det;
    				List<PlcArgVO> listaArgumentosSubDet = new ArrayList<PlcArgVO>();
    					// The parent-id filter is added only when the detail class lacks
    					// PlcChavePrimaria. Otherwise the argument list stays empty. The alias is the
    					// mappedBy of the sub-detail collection, as in retornaArgsComMestre.
    					PlcChavePrimaria chavePrimaria = (PlcChavePrimaria)configDetalhe.classe().getAnnotation(PlcChavePrimaria.class);
    					if (chavePrimaria == null) {	
    						
							// The sub-detail collection field is looked up on the detail class,
							// and its OneToMany mappedBy becomes the filter alias. For example,
							// mappedBy "item" gives alias "obj.item" with the detail's id as
							// value.
							Field atributoSubDetalhe = PlcReflexaoHelper.getInstance().procuraAtributoNaHierarquia(configDetalhe.classe(), subDetalhe.nomeColecao());
							PlcArgVO idPai = new PlcArgVO();
							idPai.setNome("id");	
							idPai.setAlias("obj."+atributoSubDetalhe.getAnnotation(OneToMany.class).mappedBy());
							idPai.setValor(detalhe.getId().toString());
							idPai.setOperador(PlcConfigArgumentoDetalhe.Operador.IGUAL_A.toString());
						    idPai.setFormato(PlcConfigArgumentoDetalhe.Formato.LONG.toString());
						    idPai.setTipo("Argumento");
						    listaArgumentosSubDet.add(idPai);
						}

    				// One query per detail row, with an empty order-by, through the unpaged
    				// PlcArgVO overload of recuperaLista. The result replaces the detail's
    				// collection property.
    				Collection subDetalhes = recuperaLista(context, subDetalhe.classe(), "", listaArgumentosSubDet);
    				PropertyUtils.setProperty(detalhe, subDetalhe.nomeColecao(), subDetalhes);
    			}
    		   }
    		
    	}

    /**
     * Metodo utiliado para recuperar a lista de detalhe paginada.
     * @param configDetalhe
     * @param entidadePlc
     * @param entidadeMestre
     * @param numPorPagina Quantidade de itens por pagina
     * @param context
     * @param ordenacaoPlc
     * @param listaArgumentos
     * @param posicaoAtual Posicao que o paginador esta
     * @param incluiArgPai
     * @return Lista de detalhe utilizando paginacao
     * @throws NoSuchFieldException 
     * @throws PlcException 
     */
    public Collection recuperaListaPaginadaDetalhe(PlcConfigDetalhe configDetalhe, PlcBaseVO entidadePlc, Class entidadeMestre,  int numPorPagina, 
    		PlcBaseContextVO context, String ordenacaoPlc, List<PlcArgVO> listaArgumentos, int posicaoAtual, boolean incluiArgPai) throws NoSuchFieldException, PlcException {
    	try {
    		// Adds the master filter before the query, unless a list was passed and incluiArgPai
    		// is false.
    		listaArgumentos = retornaArgsComMestre(configDetalhe, entidadePlc, entidadeMestre, listaArgumentos, incluiArgPai);
    		
    		
    		Collection detalhePaginado = recuperaLista(context, configDetalhe.classe(), ordenacaoPlc, listaArgumentos, posicaoAtual, numPorPagina);
    		
    		// Sub-details are filled for each row on the page before it is returned.
    		recuperaSubDetalhe(context, configDetalhe, detalhePaginado);

    		
    		return detalhePaginado;
    		    		
    	} catch (Exception e) {
    		throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaListaPaginadaDetalhe", e}, e, log);			
    	}    	

    }
   

    public Integer recuperaListaDetalheTotal(PlcBaseContextVO context, Class classeMestre, PlcConfigDetalhe detalhe, PlcBaseVO mestre, List<PlcArgVO> listaArgumentos, boolean incluiArgPai) throws SecurityException, NoSuchFieldException, PlcException {    	
	
		// Builds the same filter as the paging method, so the total counts exactly the rows the
		// pages walk through.
		listaArgumentos = retornaArgsComMestre(detalhe, mestre, classeMestre, 
				listaArgumentos, incluiArgPai);	
		
		Integer total = recuperaTotal(context, detalhe.classe(), listaArgumentos);
    	return total;
    } 

	/**
	 * <p>Retorna a lista de argumentos com o argumento do objeto mestre 
	 * @param configDetalhe
	 * @param entidadePlc
	 * @param entidadeMestre
	 * @param listaArgumentos
	 * @param incluiArgPai
	 * @return listaArgumentos list of PlcArgVo
	 * @throws PlcException
	 */
	private List<PlcArgVO> retornaArgsComMestre(
			PlcConfigDetalhe configDetalhe, PlcBaseVO entidadePlc,
			Class entidadeMestre, List<PlcArgVO> listaArgumentos, boolean incluiArgPai)
			throws PlcException {
		try {
		// A supplied list with incluiArgPai false is returned untouched. A null list always gets
		// the master filter, whatever the flag.
		if (listaArgumentos == null || incluiArgPai) {
			// The collection field is searched on the master class and its hierarchy. Its
			// OneToMany mappedBy names the detail's reference to the master, and every argument
			// below uses it as alias "obj."+mappedBy.
			Field atributoDetalhe = PlcReflexaoHelper.getInstance().procuraAtributoNaHierarquia(entidadeMestre, configDetalhe.nomeColecao());
			OneToMany oneToMany = atributoDetalhe.getAnnotation(OneToMany.class);
			String mappedBy = oneToMany.mappedBy();
			
			if(listaArgumentos == null) {
				listaArgumentos = new ArrayList<PlcArgVO>(); 		       		
			}
			// The PlcChavePrimaria annotation is read from the master class. Without it, a single
			// Long equality filter is added on the master's id.
			PlcChavePrimaria chavePrimaria = (PlcChavePrimaria)entidadeMestre.getAnnotation(PlcChavePrimaria.class);
			if (chavePrimaria == null) {			
			    PlcArgVO idPai = new PlcArgVO();
				idPai.setNome("id");	
				idPai.setAlias("obj."+mappedBy);
				idPai.setValor(entidadePlc.getId().toString());
				idPai.setOperador(PlcConfigArgumentoDetalhe.Operador.IGUAL_A.toString());
			    idPai.setFormato(PlcConfigArgumentoDetalhe.Formato.LONG.toString());
			    idPai.setTipo("Argumento");
			    listaArgumentos.add(idPai);
			   				
		   } else {
			   // With a natural key, one equality argument is added per listed property, with
			   // values read from the dynamic natural-id object. For two properties, two arguments
			   // share the same alias and differ by name.
			   PlcBaseVO idNatural = entidadePlc.getIdNaturalDinamico(); 
		  	   String[] propriedades = chavePrimaria.propriedades();
		   	   for (String prop : propriedades) {
		   		    Object valor = PropertyUtils.getProperty(idNatural, prop);
		   		    String valorAux = null;
				    PlcArgVO idPai = new PlcArgVO();
					
		   		    // Strings, Longs, BigDecimals and Booleans use toString. A Date is formatted
		   		    // as dd/MM/yyyy. A nested PlcBaseVO contributes its getIdAux value, typed as
		   		    // LONG. A value of any other type, or a null, leaves the value null and the
		   		    // format unset, yet the argument is still added.
		   		    if (valor instanceof String){		
		    		   valorAux = valor.toString();
		    		   idPai.setFormato(PlcConfigArgumentoDetalhe.Formato.STRING.toString());
		    		} else if (valor instanceof Long) {
	    			   valorAux = ((Long)valor).toString();
	    			   idPai.setFormato(PlcConfigArgumentoDetalhe.Formato.LONG.toString());
	    		    } else if (valor instanceof Date) {
	    			   Date data = (Date) valor;
	    			   SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");	
	    			   formatter.setLenient(false);
	    			   // Convertendo data para string
	    			   valorAux = formatter.format(data);
	    			   idPai.setFormato(PlcConfigArgumentoDetalhe.Formato.DATE.toString());	
	    			} else if (valor instanceof BigDecimal) {
	    				valorAux = valor.toString();
	    				idPai.setFormato(PlcConfigArgumentoDetalhe.Formato.BIGDECIMAL.toString());
	    	    	} else if (valor instanceof PlcBaseVO) {
	    			   valorAux = ((PlcBaseVO)valor).getIdAux();
	    			   idPai.setFormato(PlcConfigArgumentoDetalhe.Formato.LONG.toString());
	    			} else if (valor instanceof Boolean) {
	    	           valorAux = valor.toString();
	    			   idPai.setFormato(PlcConfigArgumentoDetalhe.Formato.BOOLEAN.toString());
	    			}
					
	    			idPai.setNome(prop);
					idPai.setAlias("obj."+mappedBy);
					idPai.setValor(valorAux);
					idPai.setOperador(PlcConfigArgumentoDetalhe.Operador.IGUAL_A.toString());
				    idPai.setTipo("Argumento");
				
				    listaArgumentos.add(idPai);
		   	   }
			   
				} 
	    	}
		return listaArgumentos;
		} catch (Exception e) {
			// Reflection failures, and a collection field without a OneToMany annotation, which
			// fails on mappedBy, are reported under the generic key with this method's name.
			throw new PlcException("jcompany.erro.generico", new Object[]{"retornaArgsComMestre", e}, e, log);
		}
	}
}

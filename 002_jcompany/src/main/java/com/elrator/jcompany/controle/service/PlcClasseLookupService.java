package com.elrator.jcompany.controle.service;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.comuns.helper.PlcStringHelper;
import com.elrator.jcompany.comuns.helper.PlcVOHelper;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.config.comuns.PlcConfigEjbFacadeRef;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.PlcFacadeTipo;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.struts.helper.PlcContextMontaHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Servico responsável pelas listas de pesquisa simples para combo box e/ou multi-checkbox;
 */
public class PlcClasseLookupService {

	protected static Logger log = Logger.getLogger(PlcClasseLookupService.class);
	
	/**
	 * Apenas no caso do EJB
	 */
	protected IPlcFacade iPlcFacade = null;
	
	/**
	 * Recupera o Facade de service sempre que necessario para acesso as regras de negocio e persistencia.
	 * Se esta rodando com EJB, entao usa a facade de negocio configurada em PlcConfigEjbFacadeRef.
	 * <p>
	 * Se nao estiver rodando EJB, ou se a facade EJB nao for encontrada, entao recupera a IPlcFacade padrao.
	 * 
	 * @return IPlcFacade Objeto responsavel pela execucao do negocio e persistencia.
	 * @throws PlcException Qualquer erro de lookup ou negocio.
	 */
	protected IPlcFacade getServiceFacade() throws PlcException {
		
		// Under EJB the facade is looked up once and kept in iPlcFacade. Later calls return it
		// without a new JNDI lookup.
		if (PlcConfigHelper.getInstance().isEJB()) {
			if (this.iPlcFacade != null) return this.iPlcFacade;
						
			try {
				String prefixoJNDIApp = ((PlcConfigEjbFacadeRef)PlcConfigHelper.getInstance().get(PlcConfigEjbFacadeRef.class)).nomePrefixoJNDIApp();
				String ejbref = ((PlcConfigEjbFacadeRef)PlcConfigHelper.getInstance().get(PlcConfigEjbFacadeRef.class)).nomeFacadeApp();
				// The JNDI name is the prefix and the facade name joined by "/". For example,
				// prefix "app" and facade "Fachada" give "app/Fachada".
				this.iPlcFacade = (IPlcFacade)PlcControleLocator.getInstance().getFacade( prefixoJNDIApp + "/"  + ejbref, PlcFacadeTipo.EJB);
				
				// A null result or a PlcException from the lookup both mark the container as not
				// supporting EJB. Control then falls through to the default facade below.
				if (this.iPlcFacade ==null) {
					PlcConfigHelper.getInstance().setContainerSuportaEjb(false);
				}
				
			} catch (PlcException e) {
				PlcConfigHelper.getInstance().setContainerSuportaEjb(false);
				log.info("#####Nao encontrou Facade EJB usando Facade padrao." , e);
			}
		} 
		// This is reached when EJB is off or the EJB lookup gave nothing. Failure here has no
		// further fallback and is rethrown as PlcException.
		if (this.iPlcFacade  == null) {
			try {
				this.iPlcFacade = PlcControleLocator.getInstance().getFacadePadrao();
			} catch (PlcException e) {
				throw new PlcException( "jcompany.erro.generico", new Object[] {"getServiceFacade", e}, e, log);
			}
        }
		return this.iPlcFacade;
	}

	protected String recuperaOrderByLookup(HttpServletRequest request, String nomeClasse) {
		if (log.isDebugEnabled()) log.debug("vai recuperar dados para classe " + nomeClasse);
		// Returns "" when the class has no entry. The list has the form
		// "pkg.Uf#nome,pkg.Pais#sigla", so "Pais" yields "sigla". The text runs from the "#" to
		// the next comma, or to the end for the last entry.
		String orderBy = "";
		String classesLookup = PlcConfigControleHelper.getInstance().get("classesLookupAplicacao");
		int posIni = classesLookup.indexOf("." +nomeClasse+"#");
		if (posIni == -1) 
			posIni = classesLookup.indexOf(nomeClasse+"#");
		if (posIni > -1) {
			posIni = classesLookup.indexOf("#",posIni);
			int posFim = classesLookup.indexOf(",",posIni);
			if (posFim == -1) posFim = classesLookup.length();
			orderBy = classesLookup.substring(posIni+1,posFim);
		}
		if (log.isDebugEnabled()) log.debug("Vai devolver ordenacao=" + orderBy);
		return orderBy;
	}
	/**
	 * Recupera um objeto do cache.É necessário informar o nome da classe.
	 *  
	 * @param nomeClasseComPackage	Nome qualificado da classe (com package e classe)
	 * @param OID					OID a ser pesquisado. Não pode ser nulo.
	 * @return PlcBaseVO			Objeto encontrado
	 */
	public PlcBaseVO recuperaUmObjetoDoCache(String nomeClasseComPackage, Long OID) {
		String nomeSemPackage = nomeClasseComPackage;
		if (nomeClasseComPackage.lastIndexOf(".") > -1) 
			nomeSemPackage = nomeClasseComPackage.substring(nomeClasseComPackage.lastIndexOf(".")+1);
		// The cache key is "listaSel" plus the simple class name, so "a.b.Uf" is read from
		// "listaSelUf". Returns null when the list is not cached or no element matches.
		List l = (List)PlcCacheService.getInstance().recuperaObjeto( "listaSel" + nomeSemPackage);
		if (l == null) return null;
		Iterator i = l.iterator();
		while(i.hasNext()) {
			PlcBaseVO vo = (PlcBaseVO)i.next();
			// Ids are compared by their int values, not by Long equality.
			if (vo.getId().intValue() == OID.intValue()) 
				return vo;
		}
		return null;
	}

	/**
	 * Recupera um conjunto de objetos do cache. É necessário informar uma classe.
	 *  
	 * @param classeLookup			Classe de Lookup a ser pesquisada
	 * @return List					Lista de objetos.
	 */
	public List<? extends PlcBaseVO> recuperaObjetosDoCache(Class classeLookup) throws PlcException {
		try {
			// O serviço de cache adota o prefixo "listaSel" + nome simples da classe como chave
			String nomeSemPackage = classeLookup.getName();
			if (classeLookup.getName().lastIndexOf(".") > -1) 
				nomeSemPackage = classeLookup.getName().substring(classeLookup.getName().lastIndexOf(".")+1);
			
			if (log.isDebugEnabled()) log.debug("vai recuperar classe do caching com chave = " + nomeSemPackage);
			
			return (List<? extends PlcBaseVO>)PlcCacheService.getInstance().recuperaObjeto( "listaSel" + nomeSemPackage);
			
		} catch ( Exception e) {
			throw new PlcException( "jcompany.erro.generico", new Object[] {"recuperaObjetosDoCache", e}, e, log);
		}
	}
	/**
	 * Recupera da persistência as classes de lookup configuradas em 'classesLookupAplicacao' e
     * acrescenta no cache para serem utilizadas por consultas rotineiras, geralmente para montar combo boxes.	 
     * A especificação de classes de lookup é obtida de {@link PlcConfigControleHelper}.
	 *
	 * @throws PlcException
	 */
	public void recuperaTodasClassesLookupDaPersistenciaParaCache() throws PlcException {
		log.debug("####### Entrou em recuperaTodasClassesLookupDaPersistenciaParaCache para todas as classes");
		try {

			String listaClasses = PlcConfigControleHelper.getInstance().getClassesLookupAplicacao();
			
			// Commas split the entries and the spaces around them are dropped.
			String[] classes = listaClasses.split("\\s*,\\s*");

			String nomeClasse = null;
			String orderBy = null;
			String[] dados = null;
			
			for (String classe : classes){		
				// The limit of 2 splits only at the first "#". "pkg.Uf#nome#x" gives orderBy
				// "nome#x", and an entry with no "#" gives a null orderBy. Any failing class, such
				// as one Class.forName cannot load, aborts the remaining entries.
				dados = classe.split("#", 2); 
				if(dados.length >= 1){
				   nomeClasse = dados[0];
				   orderBy    = (dados.length > 1 ? dados[1] : null);
				   recuperaUmaClasseLookupDaPersistenciaParaCache(Class.forName(nomeClasse), orderBy, null);
				}
			}
			
		} catch ( Exception e) {
			throw new PlcException( "jcompany.erro.generico", new Object[] {"recuperaTodasClassesLookupDaPersistenciaParaCache", e}, e, log);
		}
	}	
	
	/**
	 * Recupera de uma classe específica de lookup e acrescenta essa lista no cache para ser utilizada por consultas rotineiras, geralmente 
	 * para montar combo boxes.
	 * <p>
	 * @param  classeLookup A classe de lookup a ser recuperada.
	 * @param  orderBy      O atributo do sort da lista recuperada.
	 * @param  fabricas     A(s) fábrica(s) de persistência desejadas para essa lookup. Parâmetro opcional.
	 * @throws PlcException
	 */
	public void recuperaUmaClasseLookupDaPersistenciaParaCache(Class classeLookup, String orderBy, String fabricas) throws PlcException {
		log.debug("######## Entrou em recuperaClassesLookup");
		try {
			
		    PlcBaseContextVO context = criaContextParam();
		    						   
		    // fabricas is ignored when it is null, empty or just "#".
		    if (fabricas != null && !"".equals(fabricas) && !"#".equals(fabricas)) 
		    	context.setPersistenciaServiceManagers(fabricas);		    
		    
		    // The factory name always comes from the annotation on the lookup class, whatever
		    // fabricas was.
		    context.setFabricaPlc(PlcAnotacaoHelper.getInstance().getFabricaNome(classeLookup));
		    
		    IPlcFacade plcFacade = getServiceFacade();
		    
			List listaVOs = plcFacade.recuperaListaSimples(context, classeLookup, orderBy);
			this.defineClasseLookupNoCache(classeLookup, listaVOs);
			
		} catch ( Exception e) {
			throw new PlcException( "jcompany.erro.generico", new Object[] {"recuperaClassesLookup", e}, e, log);
		}
	}	
	
	
	/**
	 * Define em cache uma lista como resultado de retorno da classe. Chamado por recuperaUmaClasseLookupDaPersistenciaParaCache 
	 * 
	 * @param classeLookup 			Classe a ser consultada
	 * @param listaVOs				Lista que irá para o cache.
	 */
	public void defineClasseLookupNoCache(Class classeLookup, List listaVOs) {
		// A null result is cached as an empty list, so readers of the key get an empty list rather
		// than a missing entry.
		if (listaVOs == null) {
			listaVOs = new ArrayList();
		}
		try {			
			String nomeSemPackage = PlcVOHelper.getInstance().obtemNomeClasseSemPacote(classeLookup.getName());
			if (log.isDebugEnabled()) log.debug("Vai adicionar para chave="+ "listaSel" + nomeSemPackage + " total de " + listaVOs.size() + " registros");
			PlcCacheService.getInstance().adicionaObjeto("listaSel" + nomeSemPackage, listaVOs);
			if ( listaVOs != null)
				log.debug("###### Carregou para lookup: " + classeLookup + " com total de "+ listaVOs.size() + " registros");
			
		} catch (PlcException e) {
			// A cache failure is printed and swallowed, so callers continue as if the list were
			// stored.
			e.printStackTrace();
		}
	}
	
	protected PlcBaseContextVO criaContextParam() throws PlcException {		
		return PlcContextMontaHelper.getInstance().montaContextParamMinimo();
	}

	public void recuperaClassesLookupDoCacheParaRequest(HttpServletRequest request, String listaClassesLookup) throws PlcException  {
		log.debug("###### Entrou para disponibilizar classes de lookup no request"); 
		List l = PlcStringHelper.getInstance().separaListaTermos(listaClassesLookup);
		// The iterator is taken before l is reassigned in the loop, so reusing l does not change
		// which names are visited.
		Iterator i = l.iterator();
		while(i.hasNext()) {
			// guarda no request a lista para a classe de lookup parametro
			String nomeClasse = (String)i.next();
			nomeClasse = PlcVOHelper.getInstance().obtemNomeClasseSemPacote(nomeClasse);
			if (log.isDebugEnabled()) log.debug("Antes de tentar recuperar do cache" + nomeClasse);
			// If nothing is cached under the key, both request attributes below are set to null.
			l = (List)PlcCacheService.getInstance().recuperaObjeto( "listaSel" + nomeClasse);
			request.setAttribute("listaSel" + nomeClasse, l);    // coloca lista como atributo, ex: listaSelMinhaClasse
			request.setAttribute(nomeClasse, l);    // coloca lista como atributo de request conforme nome da classe. Ex: "MinhaClasse"
			if (log.isDebugEnabled()  && l != null) 
				log.debug("Colocou " + l.size() + " itens como " + "listaSel" + nomeClasse + " no request");
		}
	}
	
	/**
	 * Atualiza cache de listas com as classes especificadas. Lista geral tem precedencia sobre a sublista.
	 * Sublista contem as classes especificas dentre as classes da lista geral.
	 * @param classeLookupListaGeral		Classes declaradas na lista geral, no formato classe[#ordenacao] separadas por virgula
	 * @param classeLookupListaEspecifica	Classes que vem direto nos parâmetros.
	 * @param fabricas						Fábrica(s) de persistência desejadas (opcional)
	 * @throws PlcException
	 */
	public void recuperaClassesLookupDaPersistenciaParaCache(String classeLookupListaGeral, String classeLookupListaEspecifica, String fabricas) throws PlcException {
		
		if (classeLookupListaGeral != null) {
			try {
				  
				if (log.isDebugEnabled()) log.debug("#### Vai carregar classes de lookup declaradas=" + classeLookupListaGeral);
				// A blank list, or one starting with "#", is treated as having no declared
				// classes.
				if (classeLookupListaGeral.trim().length() > 0 && !classeLookupListaGeral.trim().startsWith("#")){
					
					List<String> lista = PlcStringHelper.getInstance().separaListaTermos(classeLookupListaGeral);

					if (log.isDebugEnabled()) log.debug("Carregando classes de lookup:" + classeLookupListaGeral + " total=" +lista.size());
					Iterator<String> i = lista.iterator();
					String classe = "";
					String orderBy = "";
					int orderInd = 0;
					while(i.hasNext()){  
						orderBy    = "";
						String termo = i.next();
						classe     = termo;
						// Unlike recuperaTodasClassesLookupDaPersistenciaParaCache, this appends "
						// asc": "pkg.Uf#nome" gives class "pkg.Uf" and orderBy "nome asc". A term
						// without "#" gives an empty orderBy.
						orderInd   = termo.indexOf("#");
						if(orderInd > -1){
							classe     = termo.substring(0, orderInd);
							orderBy    = termo.substring(orderInd+1) + " asc";
						}
							
						if (eParaRecuperar(classe, classeLookupListaEspecifica)) 
							recuperaUmaClasseLookupDaPersistenciaParaCache(Class.forName(classe), orderBy, fabricas);
						
					}
				}
			} catch ( Exception e) {
				throw new PlcException( "jcompany.erro.generico", new Object[] {"recuperaClassesLookupDaPersistenciaParaCache", e}, e, log);
			}
		}
		else {
			log.debug("######## Nao existem classes de lookup declaradas");
		}
	}
	
	private boolean eParaRecuperar(String classe, String classeLookupListaEspecifica) {
		log.debug("######## Entrou em eParaRecuperar");
		// A null specific list means every class of the general list is reloaded.
		if (classeLookupListaEspecifica == null) return true;  // default é mesmo null
		// The class is selected when its name appears anywhere in the specific list as a
		// substring. For example, "pkg.Uf" also matches inside "pkg.UfRegiao".
		if (classeLookupListaEspecifica.indexOf(classe) > -1) return true;
		return false;
	}
	
}

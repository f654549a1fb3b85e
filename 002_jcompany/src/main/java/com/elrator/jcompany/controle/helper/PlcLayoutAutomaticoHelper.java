/*
 * Builds the list of JSP pages for a use case from its logic prefix and action name.
 * incluiPaginasConformeLogica first asks verificaNomeBase for two base paths, then appends them
 * with ".jsp" according to the logic, and may add extra wizard-step pages. verificaNomeBase reads
 * two request attributes: "dirBaseJsps" sets the directory and defaults to "/WEB-INF/jsps/", and
 * "nomeBaseReusoJsps" replaces the usual action-name-plus-suffix with a reused page name. The
 * single shared instance holds no mutable state.
 */
package com.elrator.jcompany.controle.helper;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class PlcLayoutAutomaticoHelper {

	
	private static final String SUFIXO_CONTROLE = "Controle";
	private static final String SUFIXO_TABULAR = "Tabular";
	private static final String SUFIXO_CRUD_TABULAR_A_ARG = "CrudTabArg";
	private static final String SUFIXO_CRUD_TABULAR_A_CRUD_TAB = "CrudTab";
	private static final String SUFIXO_CRUD_TABULAR_B_CON="CrudTabCon";
	private static final String SUFIXO_CRUD_TABULAR_B_CRUD_TAB="CrudTab";
	
	private static final String SUFIXO_CONSULTA_ARG = "Arg";
	private static final String SUFIXO_CONSULTA_CON = "Con";
	
	private static final String SUFIXO_SELECAO_ARG = "Arg";
	private static final String SUFIXO_SELECAO_SEL = "Sel";
	
	
	private static final String SUFIXO_MESTRE_DETALHE_MESTRE = "Mestre";
	private static final String SUFIXO_MAN_DETALHE_MESTRE_CON = "MestreCon";
	private static final String SUFIXO_PREF_USUARIO = "PrefUsu";	
	private static final String SUFIXO_PREF_APLICACAO = "PrefApl";	
	private static final String SUFIXO_UMREGISTRO_OLD = "UmRegistro";
	/**
	 * Created eagerly when the class loads, and the private constructor stops any other instance,
	 * so callers reach it through getInstance.
	 */
	private static PlcLayoutAutomaticoHelper INSTANCE = new PlcLayoutAutomaticoHelper();
	private PlcLayoutAutomaticoHelper() {}
	
	public static PlcLayoutAutomaticoHelper getInstance() {
		return INSTANCE;
	}

	protected static Logger log = Logger.getLogger(PlcLayoutAutomaticoHelper.class); 
	
	/** 
	 * Verifica as convenções do nome da Action para obter o nome base da Jsp
	 * @deprecated Utilizar PlcURLHelper
	 */	
	@Deprecated
	public String getAliasCasoUso(String nomeAction){
		return PlcURLHelper.getInstance().getAliasCasoUso(nomeAction);
	}
	
	/** 
	 * Inclui a lista de páginas conforme tipo de aplicação
	 * 
	 */
    public List incluiPaginasConformeLogica(HttpServletRequest request, List l, String logica, String nomeActionSemSufixos, String nomeActionOriginal, int assistenteTotalPassos){
        // Index 0 is the main page and index 1 the second page; index 1 is an empty string for
        // logics that use only one page.
        String[] nomesBase = verificaNomeBase(request, logica, nomeActionSemSufixos);
		String nomeBase = nomesBase[0];
		String nomeBase2 = nomesBase[1];
		
		//TABULARES - FOCO E CONTEÚDO
		if (logica.startsWith("tabular")){
			l.add(nomeBase + ".jsp");
		}
		else if(logica.startsWith("crudtabular")){
			// The "crudtabular" test must stay ahead of the plain "crud" test below, because
			// "crudtabular" also starts with "crud" and would otherwise get only the single
			// maintenance page.
			l.add(nomeBase+".jsp");
			l.add(nomeBase2+".jsp");
		}
		//MANUTENÇÃO
		else if (logica.startsWith("crud")){
			l.add(nomeBase + ".jsp");
		}
		//CONSULTA E SELECAO
		else if (logica.startsWith("consulta")){
			l.add(nomeBase + ".jsp");
			// Without the navigator attribute, both pages go into the list. With it, the second
			// page is left out of the list and stored in the request as "paginalSelNavPlc". A
			// navigator definition takes its place, and "topoPosicaoPlc" chooses the ".2" variant.
			if (request.getAttribute("universalComNavegadorPlc") == null){
				l.add(nomeBase2 + ".jsp");
			}
			else{
				request.setAttribute("paginalSelNavPlc", nomeBase2 + ".jsp");
				if (request.getAttribute("topoPosicaoPlc") != null){
					l.add("def.universal.navegador.2");
				}
				else{
					l.add("def.universal.navegador");
				}
			}
		}
		else if (logica.startsWith("selecao")){
			l.add(nomeBase + ".jsp");
			if (request.getAttribute("universalComNavegadorPlc") == null){
				l.add(nomeBase2 + ".jsp");
			}
			else{
				// The selection case also exposes the action name without suffixes as
				// "nomeRaizUniversalPlc"; the query case above does not set it.
				request.setAttribute("nomeRaizUniversalPlc", nomeActionSemSufixos);
				request.setAttribute("paginalSelNavPlc", nomeBase2 + ".jsp");
				if (request.getAttribute("topoPosicaoPlc") != null){
					l.add("def.universal.navegador.2");
				}
				else{
					l.add("def.universal.navegador");
				}
			}
		}
		//MESTRE DETALHE E DEMAIS LÓGICAS DE PÁGINA ÚNICA
		else if(logica.startsWith("mestredetalhe") || logica.startsWith("subdetalhe") || logica.startsWith("mandetalhe") || logica.startsWith("prefusuario") || logica.startsWith("prefaplicacao")
				 || logica.startsWith("umregistro") 
				 || logica.startsWith("relatorio") || logica.startsWith("controle")) {
			l.add(nomeBase + ".jsp");
		}
		
		//Incluindo páginas do assistente
		if (assistenteTotalPassos > 1){
			// Step 1 is the base page already added, so numbering starts at 2. For example, base
			// "/WEB-INF/jsps/clienteMan" with 3 steps adds "clienteMan2.jsp" and
			// "clienteMan3.jsp".
			for (int i=2;i<=assistenteTotalPassos;i++){
				l.add(nomeBase+i+".jsp");
			}
		}
		
		if (log.isDebugEnabled()) log.debug("vai retornar "+l.size());
		
		return l;
	}
	
    /**
     * Nome base das Jsp
     * */
	public String[] verificaNomeBase(HttpServletRequest request,
			 					 String logica, String nomeActionSemSufixos){

        // Any non-null "dirBaseJsps" request attribute is cast to String, so a value of another
        // type fails here with ClassCastException.
        String dirBaseJsps = "/WEB-INF/jsps/";
        if (request.getAttribute("dirBaseJsps") != null) 
            dirBaseJsps = (String) request.getAttribute("dirBaseJsps");
        
        // The slash is added so the directory joins the page name cleanly. For example, "/jsps"
        // becomes "/jsps/" before it is concatenated.
        if (!dirBaseJsps.endsWith("/"))
            dirBaseJsps += "/";

        String nomeBaseReusoJsps = null;
		// When this attribute is present, it takes the place of the action-name-plus-suffix in
		// every branch that checks it. It is used as given, with no suffix appended.
		if (request.getAttribute("nomeBaseReusoJsps") != null) 
            nomeBaseReusoJsps = (String) request.getAttribute("nomeBaseReusoJsps");
		
		String nomeBase = "";
		String nomeBase2 = "";
		
		if(logica.startsWith("tabular")){
			if (nomeBaseReusoJsps != null)
				nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_TABULAR;
		}
		else if (logica.startsWith("crudtabular")){
			// Layout A holds only when the "modalidade" attribute equals "A". Any other value,
			// including null, falls through to layout B.
			if ("A".equals(request.getAttribute("modalidade"))){
				if (nomeBaseReusoJsps != null)
					nomeBase = dirBaseJsps + nomeBaseReusoJsps;
				else
					nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_CRUD_TABULAR_A_ARG;
				
				// With a reuse name, the second page is derived by swapping the first "CrudTabArg"
				// for "CrudTab". For example, "itemCrudTabArg" gives "itemCrudTab". A reuse name
				// without that text is kept unchanged, so both pages then get the same name.
				if (nomeBaseReusoJsps != null)
					nomeBase2 = dirBaseJsps + nomeBaseReusoJsps.replaceFirst(SUFIXO_CRUD_TABULAR_A_ARG, SUFIXO_CRUD_TABULAR_A_CRUD_TAB);
				else
					nomeBase2 = dirBaseJsps+nomeActionSemSufixos+SUFIXO_CRUD_TABULAR_A_CRUD_TAB;
			}
			else{ // Tabular b
				if (nomeBaseReusoJsps != null)
					nomeBase = dirBaseJsps + nomeBaseReusoJsps;
				else
					nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_CRUD_TABULAR_B_CON;
				
				// As in layout A, a reuse name "itemCrudTabCon" gives "itemCrudTab".
				if (nomeBaseReusoJsps != null)
					nomeBase2 = dirBaseJsps + nomeBaseReusoJsps.replaceFirst(SUFIXO_CRUD_TABULAR_B_CON, SUFIXO_CRUD_TABULAR_B_CRUD_TAB);
				else
					nomeBase2 = dirBaseJsps+nomeActionSemSufixos+SUFIXO_CRUD_TABULAR_B_CRUD_TAB;
			}
		}
		else if (logica.startsWith("crud")){
			if (nomeBaseReusoJsps != null)
				nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+"Man";
		}
		else if (logica.startsWith("consulta")){
			// The query argument page is always derived from the action name. The reuse name
			// affects only the result page, nomeBase2.
			nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_CONSULTA_ARG;
			if (nomeBaseReusoJsps != null)
				nomeBase2 = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase2 = dirBaseJsps+nomeActionSemSufixos+SUFIXO_CONSULTA_CON;
		}
		else if (logica.startsWith("selecao")){
			if (nomeBaseReusoJsps != null)
				nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos;
			String nomeBaseAux = nomeBase;
			// "Arg" is appended after the reuse check, so even a reused name gets the suffix. For
			// example, reuse "pedido" gives main page "/WEB-INF/jsps/pedidoArg" and second page
			// "/WEB-INF/jsps/pedido".
			nomeBase += SUFIXO_SELECAO_ARG;
			if (nomeBaseReusoJsps != null)
				nomeBase2 = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase2 = dirBaseJsps+nomeActionSemSufixos+SUFIXO_SELECAO_SEL;
		}
		else if (logica.startsWith("mestredetalhe") || logica.startsWith("subdetalhe")){
			if (nomeBaseReusoJsps != null) 
                nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_MESTRE_DETALHE_MESTRE;
		}
		else if (logica.startsWith("mandetalhe")){
			if (nomeBaseReusoJsps != null) 
                nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_MAN_DETALHE_MESTRE_CON;
		}	
		else if (logica.startsWith("prefusuario")){
			if (nomeBaseReusoJsps != null) 
                nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_PREF_USUARIO;
		}
		else if (logica.startsWith("prefaplicacao")){
			if (nomeBaseReusoJsps != null) 
                nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_PREF_APLICACAO;
		}
		else if (logica.startsWith("umregistro")){
			if (nomeBaseReusoJsps != null) 
                nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_UMREGISTRO_OLD;
		}
		else if (logica.startsWith("relatorio")){
			if (nomeBaseReusoJsps != null) 
                nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_CONSULTA_ARG;
		}
		else if (logica.startsWith("controle")){
			if (nomeBaseReusoJsps != null) 
                nomeBase = dirBaseJsps + nomeBaseReusoJsps;
			else
				nomeBase = dirBaseJsps+nomeActionSemSufixos+SUFIXO_CONTROLE;
		}
		
		// When the logic matches no branch, both entries are empty strings, not null.
		return new String[] {nomeBase, nomeBase2};
	}	
}

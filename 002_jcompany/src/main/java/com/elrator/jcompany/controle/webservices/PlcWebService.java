package com.elrator.jcompany.controle.webservices;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.PlcConstantes;
import com.elrator.jcompany.controle.PlcControleLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Classe herdável para declaração de serviços.<br>
 * Herde desta classe e sobrescreva o método <code>inicializaAtributos()</code> 
 * para retornar um <code>PlcWebServiceVO</code> com os dados de declaração do seu serviço.<br> 
 * 
 */
public class PlcWebService {
	
	/**
	 * One logger named after PlcWebService, shared by every subclass and by the private helpers.
	 */
	protected static Logger log=Logger.getLogger(PlcWebService.class);
	/**
	 * Recupera serviço de acesso a banco
	 * @throws PlcException
	 */
	protected IPlcFacade getFacadeService() throws PlcException {
		return PlcControleLocator.getInstance().getFacadePadrao();
	}
	
	/**
	 * Inicializador dos Atributos de Configuração de Serviço
	 * @return null
	 */
	protected PlcWebServiceVO inicializaAtributos() {
		return null;
	}
	
	/**
	 * Retorna lista de VO´s baseados em Tipo de VO, Atributos e Parâmetros para QBE<br>
	 * 
	 * @param context Contexto
	 * @param valorArgumento QBE
	 * @return List Lista de VOs conforme dados de entrada
	 */
	public List listaVO(PlcBaseContextVO context , String[] valorArgumento){
		
		// Any exception, including one thrown by either hook, an unloadable tipoVO or a null
		// parametrosQBE, is logged and yields null, the same value an unconfigured service gives.
		log.debug("###### Entrou para verificar lista de VO´s ");

		try {
			
			// Registra os dados específicos de implementação de acordo com o tipo de serviço a ser implementado
			PlcWebServiceVO serviceVO = inicializaAtributos();

			// The before-hook runs before the mapping is built, so changes it makes to serviceVO
			// or to the contents of valorArgumento affect the filters.
			if(serviceVO==null){ //ignora
				return null;
			} else {
				
				// hook:Antes de recuperação da Lista
				this.antesRecuperarListaVO(valorArgumento, serviceVO);

				// Seta as propriedades de Argumento da interface
				PlcWSMapping wsMapping = new PlcWSMapping();
				String[] parametrosQBE = serviceVO.getParametrosQBE();
				// The order of parametrosQBE fixes which valorArgumento position feeds which
				// argument.
				for (int i = 0; i < parametrosQBE.length; i++) {
					wsMapping.setArg(parametrosQBE[i]);			
				}
		    	
				// O HashMap montado, onde o NOME DO ARGUMENTO é a chave e o VALOR DO ARGUMENTO é o atributo
		        // É utilizado no método transfereBeansArg
		        HashMap valores = montaValoresArg(wsMapping, valorArgumento);
		        
		        // Transforma em um array de argumentos
		        List voArg = transfereBeansArg(wsMapping, valores);
		        if (log.isDebugEnabled())
		        	log.debug("Depois transfereBeansArg tam voArg = " + voArg.size());
		        
		        // Monta SQL de Seleção
		        String sqlSel = null;
		        
		        // Se houver o SQL Predefinido, o usar
		        if(serviceVO.getSqlPredefinido()!=null) {
		        	// A non-null sqlPredefinido takes the place of the select built from
		        	// nomeAtributo and tipoVO.
		        	sqlSel = serviceVO.getSqlPredefinido();
		        } else {
		        	//senão ,o fabricar
			        String[] nomeAtributo = serviceVO.getNomeAtributo();
			        sqlSel = this.montaSQLselecao(nomeAtributo, serviceVO.getTipoVO());
		        }
		        if (log.isDebugEnabled())
		        	log.debug("SQL de Selecao = " + sqlSel);
		        
				// Ordenação
				String orderBy = serviceVO.getOrderBy(); 

				// Filtro de segurança
				String filtroSeguranca = "";
		        
				//pega o modelo de dados
				IPlcFacade plc = this.getFacadeService();
		
				//Realiza a seleção
				List listaVOs = plc.recuperaLista(context,Class.forName(serviceVO.getTipoVO()), orderBy, voArg);
		    	
				// Only the after-hook's return value reaches the caller; the default returns the
				// list as received.
				return aposRecuperarListaVO(listaVOs);
			}
			
		} catch (Exception e) {
			log.error("Erro no web-services ao tentar recuperar lista = " + e,e);
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	/**
	 * Monta o HashMap com a os valores informados para os argumentos QBE individualmente<br>
	 * Método utilizado em listaVO
	 * 
	 * @param wsMapping Mapa QBE do Linker
	 * @param valoresArg Valores informados para o Filtro QBE
	 * @return HashMap
	 */
	private HashMap montaValoresArg(PlcWSMapping wsMapping, String[] valoresArg) throws PlcException {
		
		 log.debug("#################### Entrou montaValoresArg");
				
		 HashMap valores = new HashMap();
		 
		try {
			 
			 // Definições de exceções
			 if (wsMapping == null) return valores; 
			 List argPropriedade = wsMapping.getArgPropriedade();
			 if (argPropriedade == null || argPropriedade.size() <= 0) return valores; 
			 // When the number of supplied values differs from the number of declared arguments,
			 // the map stays empty and no filter is built, rather than pairing values with the
			 // wrong arguments.
			 if (argPropriedade.size() != valoresArg.length) return valores;
			 
			 // Montagem do HashMap
			Iterator iter = argPropriedade.iterator();
			String nomeAtrib = null;
			for (int i = 0; i < valoresArg.length; i++) {
				// The key is the argument name cut before the first occurrence of QBE_IDT_ARG[0].
				// A name without that marker makes substring throw.
				nomeAtrib = (String) iter.next();
				
				//A chave é o nome do argumento sem o identificador de argumento QBE
				valores.put(nomeAtrib.substring(0,nomeAtrib.indexOf(PlcConstantes.LOGICAPADRAO.CONSULTA.QBE.QBE_IDT_ARG[0])), valoresArg[i]);
				
			} // for
			
		} catch (Exception e) {
			// Errors, including a null valoresArg, fail the listing (listaVO returns null) instead of
			// querying with fewer filters.
			log.error("Erro no web-services ao montar os valores informados dos argumentos em um HashMap = " + e,e);
			throw new PlcException("jcompany.erro.generico", new Object[] {"montaValoresArg", e}, e, log);
		}
		return valores;
	}
	
	
	/**
	 * Monta o string que é o SQL de seleção a partir dos atributos do VO
	 * 
	 * @param nomeAtributo Atributos do VO
	 * @param tipoVO Tipo do VO
	 * @return SQL de Seleção
	 */
	private String montaSQLselecao(String[] nomeAtributo, String tipoVO) throws PlcException {
		
		 log.debug("#################### Entrou montaSQLselecao");
				
		try {

			// Montagem do SQL com os Atributos
			// Os nomes dos atributos são separados por vírgula
			StringBuffer sqlAtributos = new StringBuffer();
			// For {"id","nome"} and "models.MarcaVO" this yields "select obj.id  , obj.nome from
			// obj in class models.MarcaVO".
			for (int i = 0; i < nomeAtributo.length; i++) {  
			   if (!sqlAtributos.toString().equals("")) sqlAtributos.append(" , ");
			   sqlAtributos.append("obj." + nomeAtributo[i] + " ");
			}
			
			// Montagem do SQL de Seleção pela Classe do Objeto
			StringBuffer sqlSel = new StringBuffer();
			sqlSel.append("select ");
			sqlSel.append(sqlAtributos.toString());
			sqlSel.append("from obj in class " + tipoVO);
			return sqlSel.toString();
			
		} catch (Exception e) {
			// A null nomeAtributo ends up here and the method returns null.
			log.error("Erro no web-services ao montar o SQL de selecao = " + e,e);
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Pega os valores informados e cria um VO e depois uma lista com os argumentos do objeto.<br>
	 * Método utilizado em listaVO
	 * 
	 * @param plcMapping Mapa QBE do Linker
	 * @param form Formulário de Valores QBE
	 * @return List Lista de Argumentos
	 * @throws PlcException
	 */
	private List transfereBeansArg(PlcWSMapping plcMapping, Map form) throws PlcException {
					
		 log.debug("#################### Entrou transfereBeansArg");

		 // Index j walks all six mapping lists in step with argPropriedade, which setArg keeps
		 // aligned.
		 ArrayList args = new ArrayList();
		 String nomeAtributo = ""; // Nome da Propriedade
		 StringBuffer nomeFinalAtributo = new StringBuffer(); // Nome da Propriedade que será utilizado como atributo
		 Object valorAtributo = new Object(); // Valor do Atributo

		try {
			
			if (plcMapping.getArgPropriedade() != null) {
			
				log.debug("Entrou para montar propriedades");

				List argPropriedade = plcMapping.getArgPropriedade();
				List argOperador = plcMapping.getArgOperador();
				List argDescZero = plcMapping.getArgDescZero();
				List argFormato = plcMapping.getArgFormato();
				List argAlias = plcMapping.getArgAlias();
				List argOrIsNull = plcMapping.getArgOrIsNull();
	
				Iterator i = argPropriedade.iterator();
				
				int j = 0;
				String formato = "";
				String valorOper = "";
				while (i.hasNext()) {
					
					nomeAtributo = (String) i.next();
					if(log.isDebugEnabled())log.debug("Entrou em loop para " + nomeAtributo + " j="+j);

					nomeFinalAtributo = new StringBuffer();

					//Retira do nome do argumento o identificador de argumento QBE
					nomeFinalAtributo.append(nomeAtributo.substring(0,nomeAtributo.indexOf(PlcConstantes.LOGICAPADRAO.CONSULTA.QBE.QBE_IDT_ARG[0])));
					if(log.isDebugEnabled()) log.debug("Nome do Atributo sem Arg ="+nomeFinalAtributo);

					// Recupera o valor do atributo de acordo com o nome do atributo
					if (form.containsKey(nomeFinalAtributo.toString())) {
						valorAtributo = form.get(nomeFinalAtributo.toString());
					} else {
						valorAtributo = null;
					}
					
					// Se o valor da propriedade foi informado então entra na montagem do array de VOs
					if (valorAtributo != null && !valorAtributo.equals("")) {
	
						if(log.isDebugEnabled())log.debug("\n transfereBeansArg: valorAtributo = " + valorAtributo.toString());
						
						// Se o valor informado for <> do valor de descarte então constroi o PlcArgVO
						String desconsiderarValor = (String) argDescZero.get(j);
						// An argument is dropped when its value is absent, empty, or equal to its
						// discard term, so a caller can send that term to mean "no filter".
						PlcArgVO argVo = null;
						if (!valorAtributo.toString().equals(desconsiderarValor)){
							
								argVo = new PlcArgVO();
								argVo.setTipo("Argumento");
								argVo.setNome(nomeFinalAtributo.toString());
								argVo.setValor(valorAtributo.toString());
								argVo.setAlias(argAlias.get(j)+"");
								
								//Seta o conteudo do operador
								valorOper = (String) argOperador.get(j);
								
								if(log.isDebugEnabled())log.debug("ValorOper = " + valorOper);
								// Known operator names become SQL symbols; any other text is
								// passed on unchanged.
								if (valorOper.equals("menor")) valorOper = "<";
								else if (valorOper.equals("maior")) valorOper = ">";
								else if (valorOper.equals("menorOuIgual")) valorOper = "<=";
								else if (valorOper.equals("maiorOuIgual")) valorOper = ">=";
								else if (valorOper.equals("igual")) valorOper = "=" ;
								else if (valorOper.equals("diferente")) valorOper = "<>" ;
								
								argVo.setOperador(valorOper);
								
								// se tiver formato preenchido
								if(!argFormato.get(j).equals("")){
								
									// Format and orIsNull are set only when the format term is
									// non-empty; orIsNull is then "S" or "N".
									if (argFormato.size() > 0) {
										formato = (String) argFormato.get(j);
										argVo.setFormato(formato);
									}
									
									if (argFormato.size() > 0 && argOrIsNull.size()>0){
										// Se tiver preenchido orIsNull
										if (!argOrIsNull.get(j).equals("")) {
											argVo.setOrIsNull("S");
										} else {
											argVo.setOrIsNull("N");;
										}
									}
								}
								
								if(log.isDebugEnabled())log.debug("###QBE: Argumento nomeAtributo: " + nomeFinalAtributo + " valor=" + valorAtributo + " oper=" + valorOper);
								
								args.add(argVo);
						}// if
					}// if
					j++;
				} // while
			} // if
		} catch (Exception e) {
			// Failures are logged and the arguments built so far are still returned.
			log.error("Erro no web-services ao transferir dados para o argVO = " + e,e);
			e.printStackTrace();
		}
		return args;
	}
	/**
	 * Hook(pronto para ser redefinido)<br>
	 * Permite efetuar customização da seleção conforme a lista recuperada do banco
	 * @param origem Lista de VOs
	 * @return List Mesma lista recebida
	 */
	public List aposRecuperarListaVO(List origem){
		// Overridable; it receives the facade's result, and whatever it returns is what listaVO
		// returns.
		return origem;
	}


	/**
	 * Hook(pronto para ser redefinido)<br>
	 * Executado antes da recuperação da lista
	 * @param valorArgumento QBE recebido na chamada
	 * @param serviceVO Descrição do Serviço
	 * @throws PlcException
	 */
	public void antesRecuperarListaVO(String[] valorArgumento, PlcWebServiceVO serviceVO) throws PlcException{
	}
	
}

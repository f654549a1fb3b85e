package com.elrator.jcompany.modelo.adm;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.PlcHqlInterativoVO;
import com.elrator.jcompany.modelo.PlcBaseBO;
import com.elrator.jcompany.persistencia.PlcBaseDAO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Business Objects para execucao de HQL interativo.
 * 
 *
 */
public class PlcHqlInterativoBO extends PlcBaseBO {

	/* Declarada para controlar a profundidade da recursividade do montaColunas */
	int contRecursividade = 0;
	
	/* DAO Utilizado */
	PlcBaseDAO baseDAO;
	
    public PlcHqlInterativoBO(PlcBaseHibernateDAO baseDAO) {
    	this.baseDAO = baseDAO;
    	
	}
    
	/**
	 * Executa o comando HQL informado pelo usuario no argumento "comandoSelecao"
	 * e devolve o resultado formatado linha a linha.
	 * 
	 * @param classePrincipal tipo de vo sendo recuperado.
	 * @param orderByDinamico Ordenacao para recuperar a lista.
	 * @param argsQBE Lista de argumentos QBE.
	 * @return List Lista de PlcHqlInterativoVO.
	 * @throws PlcException Exception
	 */

    @SuppressWarnings("unchecked")
    public List recuperaListaQBE(java.lang.Class classePrincipal, String orderByDinamico, List argsQBE) throws PlcException{
    	
        if(log.isDebugEnabled())
                log.debug(" recuperaLista - tipoVO = " + classePrincipal.getName());
        
        contRecursividade = 0; // analise se é primeira chamada
        
        List listaHqlInterativo = new ArrayList();
        ArrayList resultadoSelecao = new ArrayList();
        
        try{
        	String comandoHQL = null;
        	PlcArgVO voArg = null;
        
        	for(int i=0;i<argsQBE.size();i++){
        		
        		voArg = (PlcArgVO)argsQBE.get(i);
        		
        		if(voArg.getTipo().equals("Argumento")){
        		
                	log.info(" recuperaLista - voArg nome = " + voArg.getNome() );
                	log.info(" recuperaLista - voArg valor = " + voArg.getValor() );
                	log.info(" recuperaLista - voArg operador = " + voArg.getOperador() );
                	log.info(" recuperaLista - voArg tipo = " + voArg.getTipo() );
                
                	if(voArg.getNome().equals("comandoSelecao"))
                		comandoHQL = voArg.getValor();
            
            	}
        	
        	} // fim do for para tratar as informacoes passadas
        	
        	if(comandoHQL != null){

            	Object linhaResultado = null;
            	Object[] objetosResultado = null;
            	
            	String nomeClasseSuperior = null;
            			
            	ArrayList valoresColunas = new ArrayList();
            			
            	int contadorRegistro = 1;
            	
            	String delimitadorRegistro = "-------------------------------------------------- Registro: ";
            	String delimitadorLinha = "\n";
            	
            	log.info(" recuperaLista - antes interate - comandoHQL = " + comandoHQL );
            	
                List l = ((PlcBaseHibernateDAO) baseDAO).executaHQL(comandoHQL);	
            	
                Iterator resultado = l.iterator();
            	
        		while(resultado.hasNext()){
        		
        			resultadoSelecao.add(delimitadorLinha+delimitadorRegistro+contadorRegistro);
        			
        			linhaResultado = resultado.next();
        			
        			
        			if (linhaResultado != null && linhaResultado.getClass().isArray() ){
        				
        				objetosResultado = (Object[])linhaResultado;
        				
        			} else {
        				
        				objetosResultado = new Object[1];
        				objetosResultado[0] = linhaResultado;
        				
        			}
        			
        			for(int i=0;i<objetosResultado.length;i++){
        				
                        // o limite de recursividade vale para cada objeto do resultado
                        contRecursividade = 0;
                        valoresColunas = (ArrayList)montaColunas(objetosResultado[i],nomeClasseSuperior ,1);
                                
                        Iterator it = valoresColunas.iterator();
                                
                        while(it.hasNext()){
                            resultadoSelecao.add(it.next());
	                    }
        			}
                    
        			contadorRegistro++;
        		
        		} // fim do While temResultado.
            
        	} // fim do If que verifica Comando Não nulo.
        	
        	PlcHqlInterativoVO hqlInt = null;

        	Iterator it = resultadoSelecao.iterator();
			
			while(it.hasNext()){
			        				
                hqlInt = new PlcHqlInterativoVO();
                hqlInt.setComandoSelecao(comandoHQL);
                hqlInt.setResultadoSelecao((String)it.next());
                
                listaHqlInterativo.add(hqlInt);
			}
			
        	return listaHqlInterativo;
        	
        }catch(Exception ex){
                throw new PlcException("jcompany.erros.hqlinterativo", new Object[]{ex}, ex, log);
        }
        
    }
    
    
    /*
     * private List montaColunas(Object objetoResultado, String nomeClasseSuperior, int nivel)
     * Metodo que será chamado de forma Recursiva para exibir toda a informacao do objeto.
     * 
     * Observaçoes: Sempre que encontrar um objeto na linha a ser impressa, o mesmo
     * será montado separadamente com o nome da classe anterior como prefixo.
     * 
     */
    private List montaColunas(Object objetoResultado, String nomeClasseSuperior, int nivel) throws Exception{
            ArrayList valoresColunas = new ArrayList();
            ArrayList valoresColunasRecursivo = new ArrayList();
            //Métodos dentro do montaColunas podem chamar o mesmo por recursividade, mas nao queremos a recursividade infinita
            contRecursividade ++;
            if (contRecursividade > 10 ){
            	log.error("Impediu recursividade no montaColunas em logica de seguranca");
            	return valoresColunas;
            	
            }
        
            try{
        	
		            String delimitadorLinha = "\n";
		            if (objetoResultado == null) {
		            	valoresColunas.add(delimitadorLinha + "null");
		            	return valoresColunas;
		            }
		            Class classe = objetoResultado.getClass();
        	        
		            
		            /* Nome da classe a ser mostrado em cada linha do relatorio.
		               Ou seja, ficara uma linha do nome da classe para cada coluna nesta classe */
		            
		            String nomeClasse = null; 
		            
		            if (nomeClasseSuperior == null) {
		            	      
		            	nomeClasse = classe.getName().substring(classe.getName().lastIndexOf(".") + 1);
		            	
		            } else {
		            	
		            	nomeClasse = nomeClasseSuperior
		        	                + "." + classe.getName().substring(classe.getName().lastIndexOf(".") + 1);

		            } // fim do if que verifica nomeClasseSuperior para fazer nome classe.
		        
		            log.info(" montaColunas - nome classe = " + nomeClasse + "  -  nivel = " + nivel);
		
		           
		            if(PlcBaseVO.class.isAssignableFrom(classe)){ // Verifica se objeto da classe correspondente a um VO.
		            	
		            	
		            	/* Aqui eh necessario introspeccionar o VO para obter sua definicao de atributos,
		            	 * o que e feito com o Introspector do java.beans.
		            	 */
		            	
				        BeanInfo info = Introspector.getBeanInfo(classe);
				        PropertyDescriptor[] pd = info.getPropertyDescriptors();
				        
				        if(pd != null) {
					        Method metodo = null;
					        Class[] parametros = null;
					        
					        Object retObj = null;
					        
					        for (int i = 0; i < pd.length; i++) {
					            /*
					             * Salva o nome e o valor da definicao do atributo
					             */
					        	
					            retObj = null;
					            metodo = pd[i].getReadMethod();
					
					            if(metodo != null) {
				                    parametros = metodo.getParameterTypes();
				                    retObj = metodo.invoke(objetoResultado,(Object[])parametros);
				                }
					                
					            if(retObj == null){
					            	
					            	valoresColunas.add(delimitadorLinha + nomeClasse + "." + pd[i].getName() +" = null " );
					
					            }else if (PlcBaseVO.class.isAssignableFrom(pd[i].getPropertyType())){
					            	// APENAS PEGAR OBJETO DE 1 CAMADA ABAIXO
					            	if (nivel <= 1){
					            		
						            	valoresColunasRecursivo =(ArrayList) montaColunas(retObj, nomeClasse, nivel+1);
						            	contRecursividade--;
						            	Iterator itrec = valoresColunasRecursivo.iterator();
						            	
						            	while (itrec.hasNext()){
						            		
						            		valoresColunas.add(itrec.next());
						            		
						            	}
						            	
					            	}
					            	
					            } else if (pd[i].getPropertyType().getName().equals("java.util.Set")){
	
					            	Set instanciasObjeto = (Set) retObj;
		                            Iterator it = instanciasObjeto.iterator();
	
		                            while(it.hasNext()){
		                            	// NESTE CASO ESTAMOS CHAMANDO RECURSIVAMENTE POIS O OBJETO É SETADO, NO NIVEL DO VO QUE O CONTEM
		                            	
		                            	valoresColunasRecursivo =(ArrayList) montaColunas(it.next(), nomeClasse, nivel);
		                            	contRecursividade--;
		 
		                            	Iterator itrec = valoresColunasRecursivo.iterator();

		                            	while(itrec.hasNext()){
				                                valoresColunas.add( itrec.next() );
				                    	}

				            		}
	
		                         } else {
					            	
					            	valoresColunas.add(delimitadorLinha + nomeClasse + "." + pd[i].getName() +" = "+retObj.toString() );
					            	
					            }
					
						     } // fim do For nos atributos do PropertyDescriptor (PD)
	
				        } // fim do if de pd
				        
		            } else {
		            		
		            	valoresColunas.add(delimitadorLinha + nomeClasse+" = "+objetoResultado.toString());
		            		
		            } // fim do if classe a VO
            
                return valoresColunas;
  
            } catch (Exception ex) {
                    throw new PlcException("jcompany.erros.hqlinterativo", new Object[]{ex}, ex, log);
            }
    } // Fim Metodo montaColunas
} // fim da classe

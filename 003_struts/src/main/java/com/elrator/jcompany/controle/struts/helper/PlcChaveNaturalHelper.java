package com.elrator.jcompany.controle.struts.helper;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.anotacao.PlcChavePrimaria;
import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.controle.struts.PlcActionMapping;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.DynaActionForm;

/**
 * Este helper deve tratar tudo relacionado a Strutures acesso a chave Natural. Ambiente de
 * presentacao acessando RequestSturts. Acessa o ambiente de model.
 * 
 */
public class PlcChaveNaturalHelper {

    /***
     * Data Formatada. 
     */
    private final static SimpleDateFormat formatter    = new SimpleDateFormat("dd/MM/yyyy");
	
    static {
        // Strict parsing rejects impossible dates such as day 31 of February instead of rolling
        // them over.
        formatter.setLenient(false);
    }    
       
    /**
     * Nunca instanciar diretamente.
     */
    private static final PlcChaveNaturalHelper INSTANCE    = new PlcChaveNaturalHelper();	

    /***
     * Logger. 
     */
	protected static Logger         log         = Logger.getLogger(PlcChaveNaturalHelper.class);
	
	/**
	 * Nunca instanciar via new. Somente via getInstance().
	 */
	private PlcChaveNaturalHelper() {}
	
	/**
	 * @return Singleton.
	 */
	public static PlcChaveNaturalHelper getInstance() {
		return INSTANCE;
	}
	    
	
    /**
     * Monta a chave natural com SE a acao se estiver relacionada a uma mesma chave natural
     * ou se nao houver classeId definida. Este metodo monta o VO de chave natural diretamente a partir do form.
     * 
     * Para os casos onde o VO nao da acesso direto a chave natural, deve-se implementar metodo de criacao
     * de chave natural na classe do negocio e implementar conversao para a interface do negocio usando
     * interface PlcBaseChaveNaturalExterna.
     * 
     * CASO uso -> Montagem de Chave Natural dinamica. 
     */
    public void montaChaveNaturalRequestParaVO(PlcActionMapping plcMapping, HttpServletRequest request, PlcBaseVO vo) throws PlcException {
    
    	log.debug("######## Entrou em montaChaveNatural");
    	
        
    	// This delegates to the helper of the same name in the controle.helper package.
    	com.elrator.jcompany.controle.helper.PlcChaveNaturalHelper chaveNaturalHelper = com.elrator.jcompany.controle.helper.PlcChaveNaturalHelper.getInstance();
		
    	try {
    		PlcChavePrimaria annotation = vo.getClass().getAnnotation(PlcChavePrimaria.class);
    		PlcBaseVO pk = null;
    		// The mapping's classePrimaryKey takes precedence over the annotation's class. If
    		// neither is present, pk stays null and nothing is set.
    		if (StringUtils.isNotBlank(plcMapping.getClassePrimaryKey()))
    			pk = chaveNaturalHelper.montaChaveNaturalRequest(Class.forName(plcMapping.getClassePrimaryKey()), plcMapping.getPropsPrimaryKeyMap(), request);
    		else if (annotation != null) 
    			pk = chaveNaturalHelper.montaChaveNaturalRequest(annotation.classe(), plcMapping.getPropsPrimaryKeyMap(), request);
			
        	// Request parameters named after the annotated properties override the built key, and
        	// blank parameters are skipped. Dates arrive as epoch milliseconds. The type tests run
        	// in order, so a property declared as a supertype, such as Object, is matched by the
        	// Date test.
        	if (pk != null && annotation != null) {
        		String value = "";
        		for (String propriedadeKey : annotation.propriedades()) {
        			value = request.getParameter(propriedadeKey);        	
        			if (StringUtils.isNotBlank(value)) {
        				Class type = PropertyUtils.getPropertyType(pk, propriedadeKey);
        				
                        if (type.isAssignableFrom(Date.class))
                    		PropertyUtils.setProperty(pk, propriedadeKey, new Date(Long.parseLong(value)));
                        else if (type.isAssignableFrom(Integer.class) || type == Integer.TYPE)
                    		PropertyUtils.setProperty(pk, propriedadeKey, Integer.parseInt(value));                        	
                        else if (type.isAssignableFrom(Long.class) || type == Long.TYPE)
                    		PropertyUtils.setProperty(pk, propriedadeKey, Long.parseLong(value));
                        else if (type.isAssignableFrom(BigDecimal.class))
                    		PropertyUtils.setProperty(pk, propriedadeKey, new BigDecimal(value));
                        else if (type.isEnum())
                    		PropertyUtils.setProperty(pk, propriedadeKey, Enum.valueOf(type, value));
                        else
                    		PropertyUtils.setProperty(pk, propriedadeKey, value);	                        		
        			}
				}
        	}    		
    		
			// idNatural is set only when the key class differs from the configured valueObject, or
			// when the annotated class is not a supertype of the VO. Otherwise the VO holds the
			// key itself, and pk is discarded.
			if ((StringUtils.isNotBlank(plcMapping.getClassePrimaryKey()) && 
					!plcMapping.getClassePrimaryKey().equals(PlcConfigStrutsHelper.getInstance().get(plcMapping, "valueObject"))) ||
					(annotation != null && !annotation.classe().isAssignableFrom(vo.getClass())))
				vo.setIdNatural(pk);
      
    	} catch (Exception e) {
			// Every failure, including reflection and number parsing, is wrapped in one
			// PlcException.
			throw new PlcException("jcompany.erro.generico", new Object[] { "montaChaveNatural", e }, e, log);
		}
		
    }
 	
	
	/**
	 * Metodo que monta chave natural no form a partir do VO. Este metodo vai copiar as propriedades do VO da chave
	 * natural para o Form. 
	 *  
	 * ESTE METODO AINDA NAO CONSIDERA ALGO ALEM DE CHAVES NATURAIS ONDE AS PROPRIEDADES COMPOEM UM ID. DEVE
	 * ENTENDER QUE O DINAMICA TEM UM MECANISMO DE TRABALHAR COM CHAVE NATURAL DE QUALQUER TAMANHO E COMPLEXIDADE. 
	 *  
	 * A idéia e’ usar o framework de chave natural para gerar campo com split, mas nao garante funcionamento para chaves complexas ou com
	 * classes associadas.
	 * 
	 * CASO uso -> Montagem de Chave Natural dinamica.
	 * 
	 * @param plcMapping
	 * @param idNatural
	 * @param f
	 * @throws PlcException
	 */
	public void montaChaveNaturalVoParaForm(PlcActionMapping plcMapping, PlcBaseVO idNatural, DynaActionForm f) throws PlcException {
	
		if (log.isDebugEnabled())
			log.debug("######## Entrou em montaChaveNaturalVoParaForm  para " + idNatural);
		
		try {
			// Each mapped key property is copied to the form. Its type string decides how.
			Iterator i  = plcMapping.getPropsPrimaryKeyMap().keySet().iterator();
			
			while (i.hasNext()) {
				String propriedade = (String) i.next();
				
				String tipo = (String) plcMapping.getPropsPrimaryKeyMap().get(propriedade);
				
	 			//idCampo para campos de chave natural que sejam OIDs ( associacao propriedades )
				   
		        if ( tipo.indexOf(".") > -1) { 

		        	try {
			        	// atribui a string concatenada com o codigo do campo OID associado	     
			        	PlcBaseVO voAux = (PlcBaseVO) PropertyUtils.getProperty(idNatural, propriedade );
			        	f.set(propriedade, voAux.getId().toString());
			        	continue;
		        	} catch (Exception e) {
						if (log.isDebugEnabled()) {
							log.debug("Erro ao tentar assumir que classe da PK: " + tipo + " tem chave OID." +
							" Nao tem consequencias porque neste caso deve ser montado em metodo especifico. " +
							"Erro: " + e);	
							e.printStackTrace();
						}	        		
						continue;
	        		}
		        }
		        
		        // chave cujo tipo é data. 
		        //Converte property dataAux do VO para getProperty do form
				if (tipo.equalsIgnoreCase("date")){
	        		try{	        		
	        			f.set(propriedade, PropertyUtils.getProperty(idNatural,propriedade + "Aux"));
	        			continue;
	        		} catch (Exception e) {
						if (log.isDebugEnabled()) {
							log.debug("Erro ao tentar pegar getter Auxiliar para data com nome: " + propriedade + "Aux." +
									" Campos datas em chaves naturais devem possuir método getter auxiliar para retorno como String." +
									" Erro: " + e);
			        		e.printStackTrace();
						}	        		
						continue;
	        		}				
				}		        	
				//como chaves naturais nao devem possui associacao acesso direto a propriedade
				BeanUtils.copyProperty(f, propriedade, PropertyUtils.getProperty(idNatural, propriedade));
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] { "montaChaveNaturalVoParaForm", e }, e, log);
		}
	} 
}

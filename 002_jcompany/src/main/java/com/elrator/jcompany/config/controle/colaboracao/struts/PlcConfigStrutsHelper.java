/*
 * Resolves metadata attributes for a Struts action mapping and keeps the answers in a cache keyed
 * by mapping and then by attribute name. get first serves a cached non-empty value, then reads a
 * filled property of the mapping itself. Then, for names that isConfiguracaoAgregacaoDominio
 * accepts, it finds the domain aggregation annotation by URL and turns it into the old
 * mapping-style value through getTraduzMetadadosAgregacao. Failing both, it returns the raw
 * mapping property. Every result passes through registraCacheStruts, which builds the nested
 * synchronized maps.
 */
package com.elrator.jcompany.config.controle.colaboracao.struts;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.config.comuns.PlcConfigSufixoClasse;
import com.elrator.jcompany.config.controle.geral.PlcConfigGrupoControleAplicacao;
import com.elrator.jcompany.config.controle.geral.PlcConfigModulo;
import com.elrator.jcompany.config.dominio.PlcConfigDetalhe;
import com.elrator.jcompany.config.dominio.PlcConfigGrupoAgregacao;
import com.elrator.jcompany.config.dominio.PlcConfigSubDetalhe;
import com.elrator.jcompany.controle.struts.PlcActionMapping;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PlcConfigStrutsHelper {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static PlcConfigStrutsHelper INSTANCE = null;
	
	private PlcConfigStrutsHelper() {}
	
	public static PlcConfigStrutsHelper getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PlcConfigStrutsHelper();
		}
		return INSTANCE;
	}

	/**
	 * Handed to PlcException so the generic error in get is logged through this class's logger.
	 */
	protected static Logger log = Logger.getLogger(PlcConfigStrutsHelper.class);
	
	/**
	 * Outer map keyed by mapping; each inner map, created in registraCacheStruts, maps attribute
	 * names to resolved values, null included.
	 */
	private Map<PlcActionMapping, Map<String, Object>> cacheStruts = Collections.synchronizedMap(new HashMap<PlcActionMapping, Map<String, Object>>());

	/**
	 * Names that get resolves from the aggregation annotation instead of the mapping, once the
	 * mapping has no filled property of that name. Some names here, such as "modalidade", have no
	 * branch in getTraduzMetadadosAgregacao, so they give "" only when no aggregation is found and
	 * otherwise reach its final exception.
	 */
	public boolean isConfiguracaoAgregacaoDominio(String atributo) {
		return (atributo.equals("valueObject")   ||
				atributo.equals("valueObjectClass")   ||
				atributo.equals("logica")		||
	        	atributo.equals("logicaPlc")    ||
				atributo.equals("detVO")		||
				atributo.equals("detNumNovos")  ||
				atributo.equals("detFlagDesprezar")  ||
				atributo.equals("detCardinalidade")  ||
				atributo.equals("detNomePropriedade") ||
				atributo.equals("detDescZero")  ||
				atributo.equals("detComparator") ||
				atributo.equals("detTestaDuplicata") ||
				atributo.equals("detalhePorOrdem") ||
				atributo.equals("classesLookup") ||
				atributo.equals("detalhePorDemanda") ||
				atributo.equals("detalhePorDemandaAutomatico") ||
				atributo.equals("valueObjectProp")  ||
				atributo.equals("subDetalhePaiVO") ||
				atributo.equals("subDetalheNumNovos") ||
				atributo.equals("subDetalhePropNomeColecao") ||
				atributo.equals("subDetalheVO") ||
				atributo.equals("subDetalheFlagDesprezar") ||
				atributo.equals("subDetalheFlagDescZero") ||
				atributo.equals("subDetalheCardinalidade") || 
					
                atributo.equals("modalidade") ||
				atributo.equals("componentes") ||
				atributo.equals("descendentes") ||  	
				atributo.equals("classesDominioDiscreto") ||
				atributo.equals("arquivoAnexado") ||
			    atributo.equals("roleManutencao") ||
			    atributo.equals("classePrimaryKey") ||
			    atributo.equals("herancaTODO") ||
			    atributo.equals("fluxoAprovacaoTODO") ||
			    atributo.equals("prefusuarioTODO")); 					
	}

	public Object get(PlcActionMapping plcMapping, String atributo) throws PlcException {
		String modulo = null;
		String urlAdaptadaParaJSF = null;
		// A null mapping is rejected before the cache is consulted.
		if (plcMapping == null)
			throw new PlcException("#Erro ao tentar recuperar Metadados: Para utilizar esta versão, uma referencia ao Action-Mapping corrente deve ser informada, ao tentar pegar o " +
								   " atributo de metadados " + atributo);
		
		// Only non-null, non-empty cached values are served; entries stored as null or "" are
		// resolved again on every call and written again.
		if (this.cacheStruts.containsKey(plcMapping)) {
			if (this.cacheStruts.get(plcMapping).containsKey(atributo) && 
					this.cacheStruts.get(plcMapping).get(atributo) != null && !this.cacheStruts.get(plcMapping).get(atributo).equals("")) {
				return this.cacheStruts.get(plcMapping).get(atributo);
			}
		}
		// Any Exception raised inside, including the PlcException built in the last branch, is
		// wrapped again as the generic error in the catch.
		try {
			// Atributos lidos do mapping, isto e que estejam preenchidos ou em getter (c/ padroes: String vazio ou List/Map sem itens)
			
			if (PropertyUtils.isReadable(plcMapping,atributo) && PropertyUtils.getProperty(plcMapping,atributo) != null && 
					((String.class.isAssignableFrom(PropertyUtils.getPropertyType(plcMapping,atributo)) && !"".equals(PropertyUtils.getProperty(plcMapping,atributo))) || 
					 (List.class.isAssignableFrom(PropertyUtils.getPropertyType(plcMapping,atributo)) && ((List)PropertyUtils.getProperty(plcMapping,atributo)).size() > 0) ||
					 (Map.class.isAssignableFrom(PropertyUtils.getPropertyType(plcMapping,atributo)) && ((Map)PropertyUtils.getProperty(plcMapping,atributo)).size() > 0))) {
				
				// Reached only for String, List or Map properties with content; a non-null
				// property of another type fails this test and falls through, so for an
				// aggregation name the annotation wins over it.
				Object resultado = PropertyUtils.getProperty(plcMapping,atributo);
				this.registraCacheStruts(plcMapping,atributo,resultado);
				return resultado;
			}

			// Atributos lidos da secao de configuracao do dominio
			
			else if (isConfiguracaoAgregacaoDominio(atributo)) {
				PlcConfigGrupoAgregacao agregacao = null;

				// Without a module config the prefix is "", which takes the branch that drops the
				// leading slash of the path.
				modulo = (plcMapping.getModuleConfig() != null ? plcMapping.getModuleConfig().getPrefix() : "");
				// Example: prefix "/vendas" and path "/pedido" give "/vendas/pedido"; with no
				// prefix, path "/pedido" gives "pedido".
				if (modulo != null && !modulo.equals("")) {
					urlAdaptadaParaJSF = modulo + plcMapping.getPath();
				}
				else {
					urlAdaptadaParaJSF = plcMapping.getPath().substring(1);
				}
				agregacao = (PlcConfigGrupoAgregacao) PlcConfigHelper.getInstance().get(urlAdaptadaParaJSF,PlcConfigGrupoAgregacao.class);
				
				// Fallback: tries each configured module's sigla in front of the path, and the
				// first one that finds an aggregation wins; if none does, agregacao stays null.
				if (agregacao == null) {
					PlcConfigGrupoControleAplicacao controleAplicacao = (PlcConfigGrupoControleAplicacao) PlcConfigHelper.getInstance().get(PlcConfigGrupoControleAplicacao.class);
					if (controleAplicacao != null) {	
						PlcConfigModulo[] modulos = controleAplicacao.modulos();
						for (PlcConfigModulo configModulo: modulos) {
							String sigla = configModulo.sigla();
							urlAdaptadaParaJSF = sigla + plcMapping.getPath();
							agregacao = (PlcConfigGrupoAgregacao) PlcConfigHelper.getInstance().get(urlAdaptadaParaJSF,PlcConfigGrupoAgregacao.class);
							if (agregacao != null) {
								break;
							}
						}	
					}
				}
				
				// A null aggregation is allowed here; getTraduzMetadadosAgregacao turns it into
				// null or "" defaults.
				Object resultado = this.getTraduzMetadadosAgregacao(agregacao,atributo);
				this.registraCacheStruts(plcMapping,atributo,resultado);
				return resultado;
			}
			
			// Atributos lidos do mapping, isto e que nao estejam preenchidos (e sem padroes fornecidos por getters)
			
			else if (PropertyUtils.isReadable(plcMapping,atributo)) {
				// Third branch: the property exists but is empty, or is of a type the first branch
				// does not test.
				Object resultado = PropertyUtils.getProperty(plcMapping,atributo);
				// An empty Map goes back to the caller as is but is cached as null, so the next
				// call looks it up again.
				if (resultado != null && Map.class.isAssignableFrom(resultado.getClass())&& ((Map)resultado).size()==0) {
					this.registraCacheStruts(plcMapping,atributo,null);
				}
				else {
					this.registraCacheStruts(plcMapping,atributo,resultado);
				}
				return resultado;
			}
			else {
				// Neither a mapping property nor an aggregation name.
				throw new PlcException("#Erro: Na versão 5.0, atributos de metadados de controle devem permancer no Action-Mapping." +
									   " Somente atributos de Dominio estao disponíveis como Annotation. Atributo " + atributo);
			}
		}
		catch (Exception e) {
			// Uses the message key "jcompany.erro.generico" with the method name and the cause as
			// parameters.
			throw new PlcException("jcompany.erro.generico",new Object[] {"get",e},e,log);
		}
	}

	/**
	 * Writing an attribute that is already cached replaces its value; a mapping's first attribute
	 * creates its synchronized inner map.
	 */
	private synchronized void registraCacheStruts(PlcActionMapping plcMapping, String atributo, Object resultado) throws PlcException {
		Map atributoEspecifico = null;
		Map mapaActionMapping = this.cacheStruts.get(plcMapping);
		
		if (mapaActionMapping != null) {
			mapaActionMapping.put(atributo,resultado);
		}
		else {
			atributoEspecifico = Collections.synchronizedMap(new HashMap());
			atributoEspecifico.put(atributo,resultado);
	    	this.cacheStruts.put(plcMapping,atributoEspecifico);
		}
	}

	/**
	 * Maps one attribute name onto the aggregation annotation and returns the value in the shape
	 * the mapping would hold: a String, a Class, a List, a Map or a Boolean.
	 */
	public Object getTraduzMetadadosAgregacao(PlcConfigGrupoAgregacao agregacao, String atributo) throws PlcException {

		// With no aggregation, the names below default to null and every other name defaults to
		// "". So do the sub-detail names of an aggregation that declares no details.
		if (agregacao == null || (atributo.startsWith("subDetalhe") && agregacao.detalhes().length == 0)) {
			if (atributo.equals("detVO") || atributo.equals("detNumNovos") || atributo.equals("detFlagDesprezar")||
				atributo.equals("detCardinalidade") || atributo.equals("detNomePropriedade") || atributo.equals("detDescZero") ||
				atributo.equals("detComparator") || atributo.equals("detTestaDuplicata") || atributo.equals("detalhePorOrdem") ||
				atributo.equals("detalhePorDemanda") || atributo.equals("subDetalhePaiVO") || atributo.equals("subDetalheVO") ||
				atributo.equals("subDetalheNumNovos") || atributo.equals("subDetalheCardinalidade") || atributo.equals("subDetalhePropNomeColecao") ||
				atributo.equals("subDetalheFlagDesprezar") || atributo.equals("subDetalheFlagDescZero") ||
				atributo.equals("valueObjectClass")) {
				return null;
			}
			else {
				return "";
			}
		}
		
		// Fully qualified name of the aggregation's entity class.
		if (atributo.equals("valueObject")) {
			return agregacao.entidade().getName();
		}
		else if (atributo.equals("valueObjectClass")) {
			return agregacao.entidade();
		}
		else if (atributo.equals("valueObjectProp")) {
			// Derives a property name from the entity's simple name: first letter lowercased and
			// everything from the first occurrence of the configured entity suffix cut off. With a
			// suffix "VO", "com.app.ClienteVO" gives "cliente"; a name without the suffix,
			// "com.app.Cliente", also gives "cliente".
			String valueObject = agregacao.entidade().getName();
			String voAux;
			String sufixoPadraoEntidade = ((PlcConfigSufixoClasse) PlcConfigHelper.getInstance().get(PlcConfigSufixoClasse.class)).entidade();
			
			if (valueObject != null && valueObject.indexOf(".") > -1) {
				voAux = valueObject.substring(valueObject.lastIndexOf(".")+1);

				if (voAux.indexOf(sufixoPadraoEntidade) > -1) { 
					voAux = voAux.substring(0,1).toLowerCase() + voAux.substring(1,voAux.indexOf(sufixoPadraoEntidade));					
				}
				else {
					voAux = voAux.substring(0,1).toLowerCase() + voAux.substring(1);
				}
				return voAux;
			}
			else {
				// A class name without a package (no dot) gives "".
				return "";
			}
		}
		else if (atributo.equals("subDetalhePaiVO")) {
			// A sub-detail whose class is Object counts as absent, since
			// isAssignableFrom(Object.class) holds only for Object itself. The result is the class
			// name of the first detail that declares a real sub-detail, or null.
			PlcConfigDetalhe detalhe;
			PlcConfigSubDetalhe subDetalhe = null;
			PlcConfigDetalhe[] configDetalhe = agregacao.detalhes();
			
			detalhe = null;
			for (int count = 0; count < configDetalhe.length; count++) {
				subDetalhe = configDetalhe[count].subDetalhe();
				if (! subDetalhe.classe().isAssignableFrom(Object.class)) {
					detalhe = configDetalhe[count];
					break;
				}
			}
			return (detalhe != null ? detalhe.classe().getName(): null);
		}
		else if (atributo.equals("subDetalhePropNomeColecao")) {
			PlcConfigSubDetalhe subDetalhe = recuperaConfigSubDetalhe(agregacao);
			return subDetalhe.nomeColecao();
		}
		else if (atributo.equals("subDetalheVO")) {
			PlcConfigSubDetalhe subDetalhe = recuperaConfigSubDetalhe(agregacao);
			return subDetalhe.classe().getName();
		}
		else if (atributo.equals("subDetalheFlagDesprezar")) {
			PlcConfigSubDetalhe subDetalhe = recuperaConfigSubDetalhe(agregacao);
			return subDetalhe.propReferenciaDesprezar();
		}
		else if (atributo.equals("subDetalheFlagDescZero")) {
			PlcConfigSubDetalhe subDetalhe = recuperaConfigSubDetalhe(agregacao);
			return subDetalhe.zeroSignificativo();
		}
		else if (atributo.equals("subDetalheNumNovos")) {
			PlcConfigSubDetalhe subDetalhe = recuperaConfigSubDetalhe(agregacao);
			return String.valueOf(subDetalhe.numNovos());
		}
		else if (atributo.equals("logicaPlc")) {
			// Same logic name as the "logica" branch with "#simples" appended.
			return agregacao.padrao().logica() + "#simples";
		}
		else if (atributo.equals("logica")) {
			return agregacao.padrao().logica();
		}
		else if (atributo.equals("classesLookup")) {
			// Joins the lookup entries with commas: two entries give "first,second", none give "".
			StringBuffer s = new StringBuffer("");
			for (int i=0; i<agregacao.classesLookup().length; i++) {
				if (i>0) {
					s.append(",");
				}
				s.append(agregacao.classesLookup()[i]);
			}
			return s.toString();
		}
		else if (atributo.equals("detVO")) {
			// One class name per detail, in declaration order; the "det" lists that follow keep
			// that same index order.
			List detVO = new ArrayList();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				detVO.add(agregacao.detalhes()[i].classe().getName());
			}
			return detVO;
		}
		else if (atributo.equals("detNumNovos")) {
			List detNumNovos = new ArrayList();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				// Counts are stored as strings, for example 3 becomes "3".
				detNumNovos.add(agregacao.detalhes()[i].numNovos() + "");
			}
			return detNumNovos;
		}
		else if (atributo.equals("detFlagDesprezar")) {
			List detFlagDesprezar = new ArrayList();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				detFlagDesprezar.add(agregacao.detalhes()[i].propReferenciaDesprezar());
			}
			return detFlagDesprezar;
		}
		else if (atributo.equals("detCardinalidade")) {
			List detCardinalidade = new ArrayList();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				detCardinalidade.add(agregacao.detalhes()[i].cardinalidade());
			}
			return detCardinalidade;
		}
		else if (atributo.equals("detNomePropriedade")) {
			List detNomePropriedade = new ArrayList();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				// Details with a blank collection name are skipped, so this list can be shorter
				// than the others.
				if (StringUtils.isNotBlank(agregacao.detalhes()[i].nomeColecao())) detNomePropriedade.add(agregacao.detalhes()[i].nomeColecao());
			}
			// An empty result becomes null, which the cache in get never serves.
			if (detNomePropriedade.isEmpty()) detNomePropriedade = null; 
			return detNomePropriedade;
		}
		else if (atributo.equals("detDescZero")) {
			List detDescZero = new ArrayList();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				// The flag is inverted: zeroSignificativo true gives "N" and false gives "S".
				detDescZero.add((agregacao.detalhes()[i].zeroSignificativo()?"N":"S"));
			}
			return detDescZero;
		}
		else if (atributo.equals("detComparator")) {
			List detComparator = new ArrayList();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				detComparator.add(agregacao.detalhes()[i].comparator().getName());
			}
			return detComparator;
		}
		else if (atributo.equals("detTestaDuplicata")) {
			List detTestaDuplicata = new ArrayList();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				// "S" when duplicates are checked, otherwise "".
				detTestaDuplicata.add((agregacao.detalhes()[i].testaDuplicata()?"S":""));
			}
			return detTestaDuplicata;		
		}
		else if (atributo.equals("detalhePorOrdem")) {
			Map<Integer,String> detalhePorOrdem = new HashMap<Integer,String>();
			
			for (int i=0; i<agregacao.detalhes().length; i++) {
				// Keys are 1-based positions: the first detail is under 1 and the third under 3.
				detalhePorOrdem.put((i+1),agregacao.detalhes()[i].nomeColecao());
			}
			return detalhePorOrdem;
		}
		else if (atributo.equals("detalhePorDemanda")) {
			// Only on-demand details, keyed by collection name; two details sharing a name keep
			// the later one.
			Map<String,Class> detalhePorDemanda = new HashMap<String,Class>();
			for (int i=0; i<agregacao.detalhes().length; i++) {
				if (agregacao.detalhes()[i].porDemanda()) {
					detalhePorDemanda.put(agregacao.detalhes()[i].nomeColecao(),agregacao.detalhes()[i].classe());
				}
			}
			return detalhePorDemanda;	
		}
		else if (atributo.equals("detalhePorDemandaAutomatico")) {
			// Only the first detail's flag counts; with no details the answer is false.
			if (agregacao.detalhes().length > 0) {
				return agregacao.detalhes()[0].porDemandaAutomatico();
			}
			else return false;
		}
		else if (atributo.equals("subDetalheCardinalidade")) {
			PlcConfigSubDetalhe subDetalhe = recuperaConfigSubDetalhe(agregacao);
			return subDetalhe.cardinalidade();
		}
		else {
			// Any name without a branch above ends here, unless the null or no-detail guard at the
			// top already returned a default.
			throw new PlcException("# Erro: Atributo " + atributo + " nao disponivel como metadados em anotacao nesta versao - Declarar em Action-Mapping");
		}
	}

	/**
	 * Returns the first sub-detail whose class is not Object. If there is none, it returns the
	 * last detail's sub-detail, and it returns null only for an empty array, which the guard in
	 * getTraduzMetadadosAgregacao rules out for "subDetalhe" names.
	 */
	private PlcConfigSubDetalhe recuperaConfigSubDetalhe(PlcConfigGrupoAgregacao agregacao) {
		PlcConfigDetalhe[] configDetalhe = agregacao.detalhes();
		PlcConfigSubDetalhe subDetalhe = null;
		for (int count = 0; count < configDetalhe.length; count++) {
			subDetalhe = configDetalhe[count].subDetalhe();
			if (! subDetalhe.classe().isAssignableFrom(Object.class)) {
				break;
			}
		}
		return subDetalhe;
	}

}

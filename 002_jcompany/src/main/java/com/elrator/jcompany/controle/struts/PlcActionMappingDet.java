package com.elrator.jcompany.controle.struts;

import com.elrator.jcompany.comuns.helper.PlcStringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Action-Mapping para logicas com detalhes (mestre-detalhe, mandetalhe).<br>
 * 
 * Os detalhes podem vir das anotacoes de agregacao (PlcConfigGrupoAgregacao) ou do
 * struts-config, um por linha:
 * <pre>
 * &lt;set-property property="detalhe" value="itens,com.empresa.ItemEntity[,numNovos[,porDemanda]]"/&gt;
 * </pre>
 * Listas vazias fazem PlcConfigStrutsHelper recorrer as anotacoes.
 */
public class PlcActionMappingDet extends PlcActionMapping {

	private static final long serialVersionUID = 1L;

	protected static Logger log = Logger.getLogger(PlcActionMappingDet.class);

	/**
	 * "S" abre os detalhes ja com linhas novas; "N" nao.
	 */
	String detModoNovo = "N";

	String detalhe = "";

	List detVO = new ArrayList();

	List detNomePropriedade = new ArrayList();

	List detNumNovos = new ArrayList();

	Map<Integer, String> detalhePorOrdem = new HashMap<Integer, String>();

	Map<String, Class> detalhePorDemanda = new HashMap<String, Class>();

	public String getDetModoNovo() {
		return detModoNovo;
	}

	public void setDetModoNovo(String detModoNovo) {
		this.detModoNovo = detModoNovo;
	}

	public String getDetalhe() {
		return detalhe;
	}

	/**
	 * Cada chamada acrescenta um detalhe: "nomeColecao,classe[,numNovos[,porDemanda(S/N)]]".
	 */
	public void setDetalhe(String umDetalhe) {
		this.detalhe = umDetalhe;
		List termos = PlcStringHelper.getInstance().separaListaTermos(umDetalhe);
		if (termos == null || termos.size() < 2) {
			log.error("Detalhe mal declarado (esperado nomeColecao,classe[,numNovos[,porDemanda]]): " + umDetalhe);
			return;
		}
		String nome = ((String) termos.get(0)).trim();
		String classe = ((String) termos.get(1)).trim();
		String numNovos = termos.size() > 2 ? ((String) termos.get(2)).trim() : getNumNovos() + "";
		detNomePropriedade.add(nome);
		detVO.add(classe);
		detNumNovos.add(numNovos);
		detalhePorOrdem.put(new Integer(detNomePropriedade.size()), nome);
		if (termos.size() > 3 && "S".equalsIgnoreCase(((String) termos.get(3)).trim())) {
			try {
				detalhePorDemanda.put(nome, Class.forName(classe));
			} catch (ClassNotFoundException e) {
				log.error("Classe de detalhe por demanda nao encontrada: " + classe, e);
			}
		}
	}

	public List getDetVO() {
		return detVO;
	}

	public List getDetNomePropriedade() {
		return detNomePropriedade;
	}

	public List getDetNumNovos() {
		return detNumNovos;
	}

	public Map<Integer, String> getDetalhePorOrdem() {
		return detalhePorOrdem;
	}

	public Map<String, Class> getDetalhePorDemanda() {
		return detalhePorDemanda;
	}
}

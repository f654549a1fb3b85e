package com.elrator.jcompany.controle.struts;

import com.elrator.jcompany.comuns.helper.PlcStringHelper;

import java.util.List;

/**
 * Action-Mapping para logicas com sub-detalhe (detalhe de um detalhe).<br>
 * 
 * Alem dos detalhes de PlcActionMappingDet, aceita
 * <pre>
 * &lt;set-property property="subDetalhe" value="nomeColecao,classeSubDetalhe,classeDetalhePai"/&gt;
 * </pre>
 * Valores vazios fazem PlcConfigStrutsHelper recorrer as anotacoes.
 */
public class PlcActionMappingSubDet extends PlcActionMappingDet {

	private static final long serialVersionUID = 1L;

	String subDetalhe = "";

	String subDetalhePropNomeColecao = "";

	String subDetalheVO = "";

	String subDetalhePaiVO = "";

	public String getSubDetalhe() {
		return subDetalhe;
	}

	public void setSubDetalhe(String subDetalhe) {
		this.subDetalhe = subDetalhe;
		List termos = PlcStringHelper.getInstance().separaListaTermos(subDetalhe);
		if (termos == null || termos.size() < 3) {
			log.error("Sub-detalhe mal declarado (esperado nomeColecao,classe,classePai): " + subDetalhe);
			return;
		}
		subDetalhePropNomeColecao = ((String) termos.get(0)).trim();
		subDetalheVO = ((String) termos.get(1)).trim();
		subDetalhePaiVO = ((String) termos.get(2)).trim();
	}

	public String getSubDetalhePropNomeColecao() {
		return subDetalhePropNomeColecao;
	}

	public void setSubDetalhePropNomeColecao(String subDetalhePropNomeColecao) {
		this.subDetalhePropNomeColecao = subDetalhePropNomeColecao;
	}

	public String getSubDetalheVO() {
		return subDetalheVO;
	}

	public void setSubDetalheVO(String subDetalheVO) {
		this.subDetalheVO = subDetalheVO;
	}

	public String getSubDetalhePaiVO() {
		return subDetalhePaiVO;
	}

	public void setSubDetalhePaiVO(String subDetalhePaiVO) {
		this.subDetalhePaiVO = subDetalhePaiVO;
	}
}

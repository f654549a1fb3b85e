package com.elrator.jcompany.controle.struts;

/**
 * Action-Mapping para logicas com detalhes (mestre-detalhe, mandetalhe).<br>
 * 
 * Os detalhes (detVO, detNomePropriedade, detalhePorOrdem, detalhePorDemanda...) vem das anotacoes
 * de agregacao (PlcConfigGrupoAgregacao), lidas por PlcConfigStrutsHelper.
 */
public class PlcActionMappingDet extends PlcActionMapping {

	private static final long serialVersionUID = 1L;

	/**
	 * "S" abre os detalhes ja com linhas novas; "N" nao.
	 */
	String detModoNovo = "N";

	public String getDetModoNovo() {
		return detModoNovo;
	}

	public void setDetModoNovo(String detModoNovo) {
		this.detModoNovo = detModoNovo;
	}
}

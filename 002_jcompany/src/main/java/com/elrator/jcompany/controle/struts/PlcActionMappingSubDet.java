package com.elrator.jcompany.controle.struts;

/**
 * Action-Mapping para logicas com sub-detalhe (detalhe de um detalhe).<br>
 * 
 * O sub-detalhe (subDetalhePropNomeColecao, subDetalheVO, subDetalhePaiVO...) vem das anotacoes
 * de agregacao (PlcConfigSubDetalhe), lidas por PlcConfigStrutsHelper.
 */
public class PlcActionMappingSubDet extends PlcActionMappingDet {

	private static final long serialVersionUID = 1L;
}

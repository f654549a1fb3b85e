package com.elrator.jcompany.comuns;

import java.io.Serializable;

/**
 * No da arvore (treeview) do painel explorer, guardado na sessao em
 * "explorerTreeviewPlc". Identifica a classe (nome completo) da entidade do no.
 */
public class PlcObjetoNegocioHVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Nome completo da classe da entidade representada pelo no */
	private String classe;

	public String getClasse() {
		return classe;
	}

	public void setClasse(String classe) {
		this.classe = classe;
	}
}

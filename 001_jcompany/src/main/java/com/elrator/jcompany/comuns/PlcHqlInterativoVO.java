package com.elrator.jcompany.comuns;

/**
 * Linha de resultado do console de HQL interativo.<br>
 * Cada instancia guarda o comando HQL executado e uma linha do texto resultante
 * (ver PlcHqlInterativoBO). E tambem a classe informada ao facade (recuperaLista) para
 * acionar o console: o servico de IoC da camada modelo associa esta classe ao
 * PlcHqlInterativoBO.
 */
public class PlcHqlInterativoVO extends PlcBaseVO {

	private static final long serialVersionUID = 1L;

	/** Comando HQL informado pelo usuario */
	private String comandoSelecao;

	/** Uma linha do resultado formatado */
	private String resultadoSelecao;

	public PlcHqlInterativoVO() {
	}

	public String getComandoSelecao() {
		return comandoSelecao;
	}

	public void setComandoSelecao(String comandoSelecao) {
		this.comandoSelecao = comandoSelecao;
	}

	public String getResultadoSelecao() {
		return resultadoSelecao;
	}

	public void setResultadoSelecao(String resultadoSelecao) {
		this.resultadoSelecao = resultadoSelecao;
	}

	@Override
	public String toString() {
		return resultadoSelecao;
	}
}

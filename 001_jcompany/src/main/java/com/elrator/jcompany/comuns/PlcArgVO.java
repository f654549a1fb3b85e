package com.elrator.jcompany.comuns;

import java.io.Serializable;

/**
 * Argumento de consulta por exemplo (QBE).<br>
 * 
 * Cada argumento informa a propriedade (nome), seu caminho na consulta (alias, ex.: "obj.pai"),
 * o valor em texto, o operador ("=", "<", ">", "<=", ">=", "<>" ou nomes como IGUAL_A),
 * o formato do valor (STRING, LONG, DATE, BIGDECIMAL, BOOLEAN...), se aceita tambem nulos
 * (orIsNull "S"/"N") e o tipo ("Argumento" para filtros).
 */
public class PlcArgVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tipo;

	private String nome;

	private String alias;

	private String valor;

	private String operador;

	private String formato;

	private String orIsNull;

	public PlcArgVO() {
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public String getOperador() {
		return operador;
	}

	public void setOperador(String operador) {
		this.operador = operador;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getOrIsNull() {
		return orIsNull;
	}

	public void setOrIsNull(String orIsNull) {
		this.orIsNull = orIsNull;
	}

	@Override
	public String toString() {
		return "PlcArgVO[tipo=" + tipo + ", nome=" + nome + ", alias=" + alias + ", valor=" + valor
				+ ", operador=" + operador + ", formato=" + formato + ", orIsNull=" + orIsNull + "]";
	}
}

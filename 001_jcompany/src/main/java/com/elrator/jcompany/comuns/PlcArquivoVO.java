package com.elrator.jcompany.comuns;

/**
 * Arquivo anexado ou gerado (ex.: relatorio). Classes de arquivo da aplicacao
 * (mapeamento "arqValueObject") estendem esta classe.<br>
 * 
 * Alem dos dados do arquivo (nome, tipo, tamanho, conteudo), guarda em objetoAuxiliar
 * um conteudo ja gerado em memoria (ex.: byte[] de um PDF ou texto XML de um relatorio).
 */
public class PlcArquivoVO extends PlcBaseVO implements IPlcArquivoVO {

	private static final long serialVersionUID = 1L;

	private String nome;

	private String tipo;

	private Integer tamanho;

	private byte[] imagem;

	private Object objetoAuxiliar;

	public PlcArquivoVO() {
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Integer getTamanho() {
		return tamanho;
	}

	public void setTamanho(Integer tamanho) {
		this.tamanho = tamanho;
	}

	public byte[] getImagem() {
		return imagem;
	}

	public void setImagem(byte[] imagem) {
		this.imagem = imagem;
	}

	public Object getObjetoAuxiliar() {
		return objetoAuxiliar;
	}

	public void setObjetoAuxiliar(Object objetoAuxiliar) {
		this.objetoAuxiliar = objetoAuxiliar;
	}
}

package com.elrator.jcompany.comuns;

/**
 * Contrato dos arquivos anexados (upload/download): nome, tipo (content-type),
 * tamanho em bytes e conteudo.
 */
public interface IPlcArquivoVO {

	Long getId();

	void setId(Long id);

	String getNome();

	void setNome(String nome);

	String getTipo();

	void setTipo(String tipo);

	Integer getTamanho();

	void setTamanho(Integer tamanho);

	byte[] getImagem();

	void setImagem(byte[] imagem);
}

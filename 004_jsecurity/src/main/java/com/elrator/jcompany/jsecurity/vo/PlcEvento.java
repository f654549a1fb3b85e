package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * MappedSuperclass do cadastro de eventos (chaves de mensagem dos botões, ou "aba#N") que
 * podem ser negados por perfil em um recurso.
 * <br>Não há gerador para o identificador: ele é atribuído antes da inclusão.
 */
@MappedSuperclass
public abstract class PlcEvento extends PlcJSecurityBaseVO {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="OID_EVENTO")
	private Long id;

	@Column(name="NOM_EVENTO", nullable=false)
	private String nome;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}

package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * MappedSuperclass da definição de filtro (segurança vertical).
 * <br>Um filtro agrupa parâmetros (PlcDefParam) cujos valores são informados por perfil.
 * <br>Não há gerador para o identificador: ele é atribuído antes da inclusão.
 */
@MappedSuperclass
public abstract class PlcFilterDef extends PlcJSecurityBaseVO {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="OID_FILTER_DEF")
	private Long id;

	@Column(name="NOM_FILTER_DEF", nullable=false, length=100)
	private String nome;

	@Column(name="DES_FILTER_DEF", nullable=true, length=255)
	private String descricao;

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

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}

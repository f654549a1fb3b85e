package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

/**
 * MappedSuperclass da definição de parâmetro de um filtro.
 * <br>O tipo ("string", "long", "integer" ou "date") define o valor padrão usado quando o perfil
 * não informa valor.
 * <br>Não há gerador para o identificador: ele é atribuído antes da inclusão.
 */
@MappedSuperclass
public abstract class PlcDefParam extends PlcJSecurityBaseVO {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="OID_DEF_PARAM")
	private Long id;

	@Column(name="NOM_DEF_PARAM", nullable=false, length=100)
	private String nome;

	@Column(name="DES_DEF_PARAM", nullable=true, length=255)
	private String descricao;

	@Column(name="TIPO_DEF_PARAM", nullable=true, length=20)
	private String tipo;

	@ManyToOne(targetEntity=PlcFilterDefVO.class, fetch=FetchType.EAGER)
	@ForeignKey(name="FK_DEF_PARAM_FILTER_DEF")
	@JoinColumn(name="OID_FILTER_DEF", nullable=false)
	private PlcFilterDefVO filterDef;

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

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public PlcFilterDefVO getFilterDef() {
		return filterDef;
	}

	public void setFilterDef(PlcFilterDefVO filterDef) {
		this.filterDef = filterDef;
	}

}

/*
 * JPA entity on table TESTE_SUBITEM and the owning side of PlcItemTesteVO.subItens. It is placed
 * in the "teste" factory so PlcTesteManager maps it.
 */
package com.elrator.jcompany.facade;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.anotacao.PlcFabrica;

/**
 * Sub-detalhe dos testes, ligado ao seu PlcItemTesteVO. Fabrica "teste".
 */
@Entity
@Table(name = "TESTE_SUBITEM")
@PlcFabrica(nome = "teste")
public class PlcSubItemTesteVO extends PlcBaseVO {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * The join column lives here, so calling setItem before saving is what ties a sub-item to its
	 * item.
	 */
	@ManyToOne
	private PlcItemTesteVO item;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public PlcItemTesteVO getItem() { return item; }
	public void setItem(PlcItemTesteVO item) { this.item = item; }
}

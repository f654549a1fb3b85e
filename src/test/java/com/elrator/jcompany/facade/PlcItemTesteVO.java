/*
 * JPA entity on table TESTE_ITEM that serves as the detail in the paged-detail test. It holds a
 * generated id and the inverse list of PlcSubItemTesteVO rows. The "teste" factory annotation
 * places it under PlcTesteManager.
 */
package com.elrator.jcompany.facade;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.anotacao.PlcFabrica;

/**
 * Detalhe dos testes, sem chave natural, com sub-detalhes (PlcSubItemTesteVO.item). Fabrica "teste".
 */
@Entity
@Table(name = "TESTE_ITEM")
@PlcFabrica(nome = "teste")
public class PlcItemTesteVO extends PlcBaseVO {

	private static final long serialVersionUID = 1L;

	/**
	 * Generated on insert, so new instances are saved with a null id.
	 */
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * The inverse side: the link is stored by PlcSubItemTesteVO.item, so filling this list alone
	 * links no rows.
	 */
	@OneToMany(mappedBy = "item")
	private List<PlcSubItemTesteVO> subItens;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public List<PlcSubItemTesteVO> getSubItens() { return subItens; }
	public void setSubItens(List<PlcSubItemTesteVO> subItens) { this.subItens = subItens; }
}

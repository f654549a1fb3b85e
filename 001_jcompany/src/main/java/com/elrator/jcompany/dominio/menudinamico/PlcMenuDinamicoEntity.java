package com.elrator.jcompany.dominio.menudinamico;

import com.elrator.jcompany.comuns.PlcBaseVO;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Item de menu dinamico, cadastrado no banco de dados.<br>
 * 
 * A lista de itens e lida como classe de lookup (cache "listaSelPlcMenuDinamicoEntity")
 * e exibida pelo PlcMenuItemDinamicoController: o nome e o rotulo (e a dica) do item,
 * e a url e o link (relativo a aplicacao, ou absoluto iniciado por "http://").
 */
@Entity
@Table(name = "PLC_MENU_DINAMICO")
public class PlcMenuDinamicoEntity extends PlcBaseVO {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "ID_MENU_DINAMICO")
	private Long id;

	@Column(name = "NOME", length = 100, nullable = false)
	private String nome;

	@Column(name = "URL", length = 255, nullable = false)
	private String url;

	public PlcMenuDinamicoEntity() {
	}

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

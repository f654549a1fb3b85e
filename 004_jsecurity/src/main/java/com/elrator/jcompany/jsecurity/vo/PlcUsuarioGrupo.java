package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

/**
 * MappedSuperclass da associação entre usuário e grupo (SEG_GRUPO_USUARIO).
 * <br>Os grupos de um usuário são lidos por esta associação (PlcGrupoDAO.gruposDoUsuario).
 * <br>Não há gerador para o identificador: ele é atribuído antes da inclusão.
 */
@MappedSuperclass
public abstract class PlcUsuarioGrupo extends PlcJSecurityBaseVO {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name="OID_GRUPO_USUARIO")
	private Long id;

	@ManyToOne(targetEntity=PlcUsuarioVO.class)
	@ForeignKey(name="FK_GRUPO_USUARIO_USUARIO")
	@JoinColumn(name="OID_USUARIO", nullable=false)
	private PlcUsuarioVO usuario;

	@ManyToOne(targetEntity=PlcGrupoVO.class)
	@ForeignKey(name="FK_GRUPO_USUARIO_GRUPO")
	@JoinColumn(name="OID_GRUPO", nullable=false)
	private PlcGrupoVO grupo;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public PlcUsuarioVO getUsuario() {
		return usuario;
	}

	public void setUsuario(PlcUsuarioVO usuario) {
		this.usuario = usuario;
	}

	public PlcGrupoVO getGrupo() {
		return grupo;
	}

	public void setGrupo(PlcGrupoVO grupo) {
		this.grupo = grupo;
	}

}

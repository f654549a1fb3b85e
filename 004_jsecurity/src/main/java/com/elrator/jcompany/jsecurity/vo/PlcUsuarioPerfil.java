/*
 * Mapped superclass for the link between a user and a profile, holding the row id and two required
 * many-to-one references that its concrete subclass stores as table rows.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

@MappedSuperclass
public abstract class PlcUsuarioPerfil extends PlcJSecurityBaseVO {
	
	@Id
	@Column(name="OID_USUARIO_PERFIL")
	private Long id;
	
    /**
     * Both join columns are non-nullable, so each link row must point at a user and a profile
     * before it is flushed.
     */
    @ManyToOne(targetEntity=PlcUsuarioVO.class)
    @ForeignKey(name="FK_USUARIO_PERFIL_USUARIO")
    @JoinColumn(name="OID_USUARIO", nullable=false)
	private PlcUsuarioVO paiPlc;

    @ManyToOne(targetEntity=PlcPerfilVO.class)
    @ForeignKey(name="FK_USUARIO_PERFIL_PERFIL")
    @JoinColumn(name="OID_PERFIL", nullable=false)
	private PlcPerfilVO perfil;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Returns the declared supertype, although the setter only accepts PlcUsuarioVO, which extends
	 * PlcUsuario.
	 */
	public PlcUsuario getPaiPlc() {
		return paiPlc;
	}

	public void setPaiPlc(PlcUsuarioVO paiPlc) {
		this.paiPlc = paiPlc;
	}

	public PlcPerfilVO getPerfil() {
		return perfil;
	}

	public void setPerfil(PlcPerfilVO perfil) {
		this.perfil = perfil;
	}
}

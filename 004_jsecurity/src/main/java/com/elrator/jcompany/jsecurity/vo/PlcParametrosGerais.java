/*
 * Holds the system-wide settings row, with an identifier and a login failure limit, as a mapped
 * superclass whose fields map straight to columns. The limit starts at zero on new instances, but
 * loading a row whose column is NULL replaces that default with null.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class PlcParametrosGerais extends PlcJSecurityBaseVO {


	private static final long serialVersionUID = 1L;


	private static final Integer INT_ZERO = 0;

	
	@Id
	@Column (name="OID_PARAM_GERAIS")
	private Long id;
	
	@Column (name="LIMITE_FALHAS_LOGIN", nullable=true)
	private Integer limiteFalhasLogin = INT_ZERO;

	@Override
	public Long getId() {
		return id;
	}
	
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	
	public Integer getLimiteFalhasLogin() {
		return limiteFalhasLogin;
	}

	public void setLimiteFalhasLogin(Integer limiteFalhasLogin) {
		this.limiteFalhasLogin = limiteFalhasLogin;
	}
	
}

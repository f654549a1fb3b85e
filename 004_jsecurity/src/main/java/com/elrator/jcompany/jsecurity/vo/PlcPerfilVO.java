package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="SEG_PERFIL")
@SequenceGenerator(name = "SE_SEG_PERFIL" , sequenceName = "SE_SEG_PERFIL" )

public class PlcPerfilVO extends PlcPerfil {

	private static final long serialVersionUID = 1L;
    
	/**
	 * 
	 * Retorna true se certificado for requerido para acessar recursos.
	 * 
	 */
	@Transient
	public boolean isCertificadoParaRecursos() {
		// Valor nulo e tratado como false para evitar NPE.
		Boolean b = getExigeCertParaRecursos();
		// @Transient keeps this derived getter from being mapped as a column. The stored flag may
		// be null, which yields false.
		if (b != null) {
			return b;
		}
		else {
			return Boolean.FALSE;
		}
	}
}

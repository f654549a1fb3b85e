/*
 * Concrete JPA entity that stores the inherited user-profile link in table SEG_USUARIO_PERFIL and
 * declares sequence generator SE_SEG_USUARIO_PERFIL.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_USUARIO_PERFIL")
@SequenceGenerator(name = "SE_SEG_USUARIO_PERFIL" , sequenceName = "SE_SEG_USUARIO_PERFIL")
public class PlcUsuarioPerfilVO extends PlcUsuarioPerfil {

    private static final long serialVersionUID = 1L;
	    
}

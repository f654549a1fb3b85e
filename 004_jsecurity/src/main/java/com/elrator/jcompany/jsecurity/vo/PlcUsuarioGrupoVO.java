/*
 * Concrete JPA entity that stores the inherited user-group fields in table SEG_GRUPO_USUARIO and
 * declares sequence generator SE_SEG_GRUPO_USUARIO.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_GRUPO_USUARIO")
@SequenceGenerator(name = "SE_SEG_GRUPO_USUARIO" , sequenceName = "SE_SEG_GRUPO_USUARIO")
public class PlcUsuarioGrupoVO extends PlcUsuarioGrupo {

    private static final long serialVersionUID = 1L;
	    
}

/*
 * Concrete entity for the perfil-recurso mapping, stored in SEG_PERFIL_RECURSO with ids from its
 * own sequence; it also defines two acesso codes.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_PERFIL_RECURSO")
@SequenceGenerator(name = "SE_SEG_PERFIL_RECURSO" , sequenceName = "SE_SEG_PERFIL_RECURSO" )
public class PlcPerfilRecursoVO extends PlcPerfilRecurso {

	private static final long serialVersionUID = 1L;

	public static final String ACESSO_LIBERADO = "L";
	public static final String ACESSO_NEGADO   = "N";   
}

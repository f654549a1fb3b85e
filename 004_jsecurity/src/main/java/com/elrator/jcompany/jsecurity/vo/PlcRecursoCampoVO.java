/*
 * Concrete entity for the field rows owned by a perfil-recurso, stored in SEG_PERFIL_RECURSO_CAMPO
 * with ids from a same-named sequence.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_PERFIL_RECURSO_CAMPO")
@SequenceGenerator(name = "SE_SEG_PERFIL_RECURSO_CAMPO" , sequenceName = "SE_SEG_PERFIL_RECURSO_CAMPO" )
public class PlcRecursoCampoVO extends PlcRecursoCampo{

	private static final long serialVersionUID = 1L;

}

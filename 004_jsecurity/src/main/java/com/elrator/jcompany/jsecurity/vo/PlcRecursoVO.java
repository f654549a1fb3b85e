/*
 * Concrete entity mapping recurso rows to SEG_RECURSO, with a same-named sequence for its ids.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_RECURSO")
@SequenceGenerator(name = "SE_SEG_RECURSO" , sequenceName = "SE_SEG_RECURSO" )
public class PlcRecursoVO extends PlcRecurso {

	private static final long serialVersionUID = 1L;
	
}

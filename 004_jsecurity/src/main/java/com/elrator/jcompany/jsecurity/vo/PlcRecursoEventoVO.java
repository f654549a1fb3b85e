/*
 * Concrete entity for the event rows owned by a perfil-recurso, stored in
 * SEG_PERFIL_RECURSO_EVENTO with ids from a same-named sequence.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_PERFIL_RECURSO_EVENTO")
@SequenceGenerator(name = "SE_SEG_PERFIL_RECURSO_EVENTO" , sequenceName = "SE_SEG_PERFIL_RECURSO_EVENTO" )
public class PlcRecursoEventoVO extends PlcRecursoEvento {

	private static final long serialVersionUID = 1L;

}

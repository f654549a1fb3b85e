/*
 * Concrete JPA entity binding the fields inherited from PlcEvento to table SEG_EVENTO and sequence
 * SE_SEG_EVENTO.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_EVENTO")
@SequenceGenerator(name="SE_SEG_EVENTO", sequenceName="SE_SEG_EVENTO")

public class PlcEventoVO extends PlcEvento {

	private static final long	serialVersionUID	= 1L;

}

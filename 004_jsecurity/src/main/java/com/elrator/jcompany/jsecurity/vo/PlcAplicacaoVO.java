/*
 * Concrete JPA entity that maps the application fields inherited from PlcAplicacao onto table
 * SEG_APLICACAO, with its own sequence and a lookup by sigla.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_APLICACAO")
@SequenceGenerator(name="SE_SEG_APLICACAO", sequenceName="SE_SEG_APLICACAO")
@NamedQueries( {
		// Callers bind the sigla to the single positional parameter.
		@NamedQuery( //
				name = "PlcAplicacaoVO.findBySigla", //
                query = "from obj in class PlcAplicacaoVO where obj.sigla = ?"),

})


public class PlcAplicacaoVO extends PlcAplicacao {

	private static final long	serialVersionUID	= 1L;

	
}

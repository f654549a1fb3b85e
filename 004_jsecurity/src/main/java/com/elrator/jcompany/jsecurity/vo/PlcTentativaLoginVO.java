/*
 * Entity recording one login attempt, with its login, ip and time, in SEG_TENTATIVA_LOGIN. The
 * countByLogin named query counts the stored attempts for a login passed as its single positional
 * parameter. The three-argument constructor fills the fields of a new attempt, while the
 * no-argument one serves the persistence provider.
 */
package com.elrator.jcompany.jsecurity.vo;

import com.elrator.jcompany.comuns.anotacao.PlcFabrica;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "SEG_TENTATIVA_LOGIN")
@SequenceGenerator(name = "SE_SEG_TENTATIVA_LOGIN" , sequenceName = "SE_SEG_TENTATIVA_LOGIN" )

@NamedQueries(value = {
		@NamedQuery(name = "PlcTentativaLoginVO.countByLogin" , query = "select count(obj.id) from PlcTentativaLoginVO as obj where obj.login = ?")}
)
@PlcFabrica(nome = "jsecurityPlc")
public class PlcTentativaLoginVO extends PlcTentativaLogin {

	private static final long serialVersionUID = 1L;
	
	public PlcTentativaLoginVO() {
		super();
	}

	public PlcTentativaLoginVO( final String login, final String ip, final Date horario )  {

		this.setLogin( login );

		this.setIp( ip );

		this.setHorario( horario );

	}

}

/*
 * Concrete entity for the SEG_PARAM_GERAIS table that reuses every mapping from
 * PlcParametrosGerais. Its querySel named query returns all rows of the table, with no filter or
 * ordering.
 */
package com.elrator.jcompany.jsecurity.vo;

import com.elrator.jcompany.comuns.anotacao.PlcFabrica;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;


@Entity
@Table(name="SEG_PARAM_GERAIS")
@NamedQueries({ @NamedQuery(name="PlcParametrosGeraisVO.querySel", query="from obj in class PlcParametrosGeraisVO")})
@PlcFabrica(nome="jsecurityPlc")
public class PlcParametrosGeraisVO extends PlcParametrosGerais {

	private static final long serialVersionUID = 1L;

}

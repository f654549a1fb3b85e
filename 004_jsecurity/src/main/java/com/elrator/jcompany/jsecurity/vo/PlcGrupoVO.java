package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * VO da classe Grupo. 
 * <br>Provê a tabela e o sequence da classe
 * 
 */
@Entity
@Table(name = "SEG_GRUPO")
@SequenceGenerator(name = "SE_SEG_GRUPO", sequenceName = "SE_SEG_GRUPO")


public class PlcGrupoVO extends PlcGrupo {

    /**
    	* @serial
    	*/
    	private static final long serialVersionUID = 1L;
	
    	/**
    	 * JPA needs this no-argument constructor to instantiate loaded groups.
    	 */
    	public PlcGrupoVO() {}
    	
    	/**
    	 * @param oid Id do grupo
    	 * @param descricao Nome do grupo
    	 */
    	public PlcGrupoVO(Long oid, String descricao) {
    		// The descricao argument is stored as the group's nome.
    		this.setId(oid);
    		this.setNome(descricao);
    	}

}

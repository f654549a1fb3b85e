package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 
 * VO da classe Grupo de Perfil (associação de GRUPO para PERFIL)
 *
 */
@Entity
@Table(name="SEG_GRUPO_PERFIL")
@SequenceGenerator(name="SE_SEG_GRUPO_PERFIL", sequenceName="SE_SEG_GRUPO_PERFIL")
public class PlcGrupoPerfilVO extends PlcGrupoPerfil {

	/**
    	* @serial
    	*/
    	private static final long serialVersionUID = 1L;
	

}

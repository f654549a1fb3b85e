/*
 * Concrete JPA user entity in table SEG_USUARIO, with a named query that looks users up by login.
 * It also carries lists of roles, groups, profiles and filter definitions that are never persisted
 * and are filled and read only through the setters and getters.
 */
package com.elrator.jcompany.jsecurity.vo;

import com.elrator.jcompany.comuns.anotacao.PlcFabrica;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "SEG_USUARIO")
@SequenceGenerator(name = "SE_SEG_USUARIO" , sequenceName = "SE_SEG_USUARIO")
@NamedQueries(
				{
					// Takes one positional parameter, the login, and uses the older HQL form "from
					// obj in class".
					@NamedQuery (name = "PlcUsuarioVO.findByLogin" , 
								 query = "from obj in class com.elrator.jcompany.jsecurity.vo.PlcUsuarioVO where obj.login = ?")
				}
)
@PlcFabrica(nome="jsecurityPlc")
public class PlcUsuarioVO extends PlcUsuario {

    private static final long serialVersionUID = 1L;
	    
    // @Transient keeps all four lists out of the table. Only rolesJAAS is also a Java transient
    // field, so Java serialization drops it while it writes the other three.
    @Transient
    private transient List<String>rolesJAAS;
    @Transient
    private List<PlcGrupoVO> grupos;
    @Transient
    private List<PlcPerfilVO> perfis;
    @Transient
    private List<PlcPerfilFilterDefVO> filtros;
    
	public List<PlcGrupoVO> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<PlcGrupoVO> grupos) {
		this.grupos = grupos;
	}

	public List<PlcPerfilVO> getPerfis() {
		return perfis;
	}

	public void setPerfis(List<PlcPerfilVO> perfis) {
		this.perfis = perfis;
	}

	public List<String> getRolesJAAS() {
		return rolesJAAS;
	}

	public void setRolesJAAS(List<String> rolesJAAS) {
		this.rolesJAAS = rolesJAAS;
	}

	public List<PlcPerfilFilterDefVO> getFiltros() {
		return filtros;
	}

	public void setFiltros(List<PlcPerfilFilterDefVO> filtros) {
		this.filtros = filtros;
	}

}

/*
 * Maps the SEG_PERFIL_FILTER_DEF row that links one perfil to one filter definition, and the
 * unique constraint rejects a second row for the same pair. The querySel named query builds
 * instances through the four-argument constructor. The transient Aux properties flatten fields of
 * the two associated objects into plain strings. Each Aux getter yields null while its association
 * is unset, and each Aux setter first attaches an empty associated object so the value has
 * somewhere to go.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "SEG_PERFIL_FILTER_DEF", uniqueConstraints = @UniqueConstraint(columnNames = { "OID_PERFIL",  "OID_FILTER_DEF"  } ) )
@SequenceGenerator(name = "SE_SEG_PERFIL_FILTER_DEF", sequenceName = "SE_SEG_PERFIL_FILTER_DEF")
@NamedQueries(value = {
    @NamedQuery(name = "PlcPerfilFilterDefVO.querySel", query = "select new PlcPerfilFilterDefVO(obj.id, obj.ativo, obj.perfil, obj.filterDef) from obj in class PlcPerfilFilterDefVO")})
public class PlcPerfilFilterDefVO extends PlcPerfilFilterDef {

	private static final long serialVersionUID = 1L;

	public PlcPerfilFilterDefVO() {

	}
	
	// Argument order must match the select new expression in querySel: id, ativo, perfil,
	// filterDef.
	public PlcPerfilFilterDefVO( Long id,  String ativo, PlcPerfilVO perfil, PlcFilterDefVO filterDef ) {
		this.setId( id );
		this.setAtivo( ativo );
		this.setPerfil( perfil );
		this.setFilterDef( filterDef );
	}
 
    /**
     * Atributos auxiliares
     *
     */

    /** Filter Def **/

    @Transient
    public String getDescricaoFilterDefAux() {
        if (this.getFilterDef() != null)
            return this.getFilterDef().getDescricao();
        else return null;
    }
    // When no filterDef is attached, an empty PlcFilterDefVO is attached first and receives the
    // description.
    public void setDescricaoFilterDefAux(String descricaoFilterDef) {
        PlcFilterDefVO newFilterDef = this.getFilterDef();

        if (newFilterDef == null) {
            newFilterDef = new PlcFilterDefVO();
            this.setFilterDef(newFilterDef);
        }

        newFilterDef.setDescricao(descricaoFilterDef);
    }
    
    @Transient
    public String getIdFilterDefAux() {
        if (this.getFilterDef() != null)
            return this.getFilterDef().getIdAux();
        else return null;
    }
    public void setIdFilterDefAux(String idFilterDefAux) {
        PlcFilterDefVO newFilterDef = this.getFilterDef();

        if (newFilterDef == null) {
            newFilterDef = new PlcFilterDefVO();
            this.setFilterDef(newFilterDef);
        }
        
        // Long.valueOf throws NumberFormatException for null or non-numeric text, and the catch
        // then drops the association entirely. So "12" sets id 12, while null or "abc" leaves
        // filterDef null and discards any name or description set on it earlier.
        try {
            newFilterDef.setId( Long.valueOf(idFilterDefAux) );
        }
        catch (Exception exc) {
        	newFilterDef = null;
        }
        this.setFilterDef(newFilterDef);
    }

    @Transient
    public String getNomeFilterDefAux() {
        if (this.getFilterDef() != null)
            return this.getFilterDef().getNome();
        else return null;
    }
    public void setNomeFilterDefAux(String nomeFilterDef) {
        PlcFilterDefVO newFilterDef = this.getFilterDef();

        if (newFilterDef == null) {
            newFilterDef = new PlcFilterDefVO();
            this.setFilterDef(newFilterDef);
        }

        newFilterDef.setNome(nomeFilterDef);
    }

    /** Perfil **/

    @Transient
    public String getIdPerfilAux() {
        if (this.getPerfil() != null)
            return this.getPerfil().getIdAux();
        else return null;
    }
    public void setIdPerfilAux(String idPerfilAux) {
        PlcPerfilVO newPerfil = this.getPerfil();

        if (newPerfil == null) {
            newPerfil = new PlcPerfilVO();
            this.setPerfil(newPerfil);
        }

        // Same parsing rule as the filter id: a null or non-numeric value leaves perfil null
        // rather than an object without an id.
        try {
            newPerfil.setId( Long.valueOf(idPerfilAux) );
        }
        catch (Exception exc) {
        	newPerfil = null;
        }
        this.setPerfil(newPerfil);
    }

    @Transient
    public String getNomePerfilAux() {
        if (this.getPerfil() != null)
            return this.getPerfil().getNome();
        else return null;
    }
    public void setNomePerfilAux(String nomePerfil) {
        PlcPerfilVO newPerfil = this.getPerfil();

        if (newPerfil == null) {
            newPerfil = new PlcPerfilVO();
            this.setPerfil(newPerfil);
        }

        newPerfil.setNome( nomePerfil );
    }

    // Alias of the Aux name accessors, exposing the filter name under a second property name.
    @Transient
    public String getNomeFilterDef() {
        return getNomeFilterDefAux();
    }

    public void setNomeFilterDef(String nome) {
        setNomeFilterDefAux(nome);	
    }

    @Transient
    public String getNomePerfil() {
        return getNomePerfilAux();
    }

    public void setNomePerfil(String nome) {
        setNomePerfilAux(nome);	
    }
}

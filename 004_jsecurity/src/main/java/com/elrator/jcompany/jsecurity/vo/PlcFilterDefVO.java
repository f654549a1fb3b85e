/*
 * Concrete entity for filter definitions, stored in table SEG_FILTER_DEF. Both named queries are
 * identical. Each builds its results through the three-argument constructor, returning id, name
 * and description ordered by upper-cased name. The class also carries an idImportacao value that
 * is not persisted.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="SEG_FILTER_DEF")
@SequenceGenerator(name="SE_SEG_FILTER_DEF", sequenceName="SE_SEG_FILTER_DEF")
@NamedQueries({
	@NamedQuery( //
		name="PlcFilterDefVO.querySel", //
        query="select new PlcFilterDefVO(obj.id, obj.nome, obj.descricao) from obj in class PlcFilterDefVO order by upper(obj.nome) "),
	@NamedQuery( //
		name="PlcFilterDefVO.querySelLookup", //
        query="select new PlcFilterDefVO(obj.id, obj.nome, obj.descricao) from obj in class PlcFilterDefVO order by upper(obj.nome) ")        		
}

)

public class PlcFilterDefVO extends PlcFilterDef {

	private static final long	serialVersionUID	= 1L;

	// Marked @Transient, so JPA maps no column for it and it lives only on the in-memory object.
	@Transient 
	private String idImportacao;


	@SuppressWarnings("unused")	
	public PlcFilterDefVO() { }
	
	public PlcFilterDefVO(Long oid) { this.setId(oid); } 

	public PlcFilterDefVO(Long oid, String nome, String descricao){
		this.setId(oid);
		this.setNome(nome);
		this.setDescricao(descricao);
	} 

    @Override
    public String toString() {
        // Uses the same format as PlcDefParamVO: empty when id is null, otherwise getIdAux()
        // followed by ",filterDef#" and the name.
        return this.getId() != null ? this.getIdAux() + ",filterDef#" + this.getNome() : "";
    }
    
	@Transient
	public String getIdImportacao() {
		return idImportacao;
	}

	@Transient
	public void setIdImportacao(String idImportacao) {
		this.idImportacao = idImportacao;
	}
    

}

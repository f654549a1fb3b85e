/*
 * Concrete entity for filter parameter definitions, stored in table SEG_DEF_PARAM. Its lookup
 * query builds each result through the seven-argument constructor. That constructor attaches a new
 * PlcFilterDefVO holding only the filter's id, name and description, so lookups return light
 * objects ordered by upper-cased name.
 */
package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="SEG_DEF_PARAM")
@SequenceGenerator(name="SE_SEG_DEF_PARAM", sequenceName="SE_SEG_DEF_PARAM")
@NamedQueries(
	@NamedQuery( //
		name="PlcDefParamVO.querySelLookup", //
        query="select new PlcDefParamVO(" +
        			"obj.id, " +
        			"obj.nome, " +
        			"obj.descricao, " +
        			"obj.tipo, " +
        			"obj.filterDef.id, " +
        			"obj.filterDef.nome, " +
        			"obj.filterDef.descricao" +
        		") from obj in class PlcDefParamVO order by upper(obj.nome) ")
)

public class PlcDefParamVO extends PlcDefParam {

	private static final long	serialVersionUID	= 1L;


	@SuppressWarnings("unused")	
	public PlcDefParamVO(){	
	}
	
	/**
	 * Builds an instance holding only the id; every other field is left unset.
	 */
	public PlcDefParamVO(Long oid){
		this.setId(oid);
	} 

	/**
	 * Cria o parâmetro já associado à sua definição de filtro.
	 */
	public PlcDefParamVO(Long oid, String nome, String descricao, String tipo, Long idFilterDef, String nomeFilterDef, String descricaoFilterDef){
		this.setId(oid);
		this.setNome(nome);
		this.setDescricao(descricao);
		this.setTipo(tipo);
		// The filter definition is created here, not loaded, so only the three values passed in
		// are set on it.
		PlcFilterDefVO vo = new PlcFilterDefVO();
		vo.setId(idFilterDef);
		vo.setNome(nomeFilterDef);
		vo.setDescricao(descricaoFilterDef);
		this.setFilterDef(vo);
	} 

	public PlcDefParamVO(Long oid, String nome, String descricao){
		this.setId(oid);
		this.setNome(nome);
		this.setDescricao(descricao);
	} 

    @Override
    public String toString() {
        // When id is null the result is empty; otherwise it joins getIdAux() and the name with
        // ",filterDef#".
        return this.getId() != null ? this.getIdAux() + ",filterDef#" + this.getNome() : "";
    }
    
}

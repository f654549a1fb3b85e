package com.elrator.jcompany.jsecurity.vo;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.ForeignKey;

/**
 * Classe que representa uma referência da tabela de perfis associados aos grupos. 
 * Uma instância relaciona um grupo a um determinado perfil. 
 * <br>Implementa padrão Bean
 * 
 * 
 */
@MappedSuperclass
public abstract class PlcGrupoPerfil extends PlcJSecurityBaseVO {

    /**
     * Identificador da referência à permissão.
     */
    @Id
    @Column(name = "OID_GRUPO_PERFIL")
    private Long id;

   /**
    * Instância de <b>PlcGrupo</b> associada a esta permissão
    */
   @ManyToOne(targetEntity = PlcGrupoVO.class)
   @ForeignKey(name = "FK_GRUPOPERFIL_PERFIL")  
   @JoinColumn(name = "OID_GRUPO", nullable = false)
   private PlcGrupo paiPlc;

   /**
    * Instância de <b>PlcPerfil</b> associada a esta permissão
    */
   @ManyToOne(targetEntity = PlcPerfilVO.class)
   @ForeignKey(name = "FK_GRUPOPERFIL_GRUPO")  
   @JoinColumn(name = "OID_PERFIL", nullable = false)
	private PlcPerfil perfil;

   /**
    * Recupera o identificador da permissão.
    * 
    * @return Identificador da permissão.
    */
    @Override
    public Long getId() {
        return id;
    }

    /**
    * Atribui um valor ao identificador da permissão.
    * 
    * @param id
    * Valor para atribuição ao identificador da permissão.
    */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Recupera uma instância de <b>PlcGrupo</b> associada a esta permissão
     * 
     * @return <b>PlcGrupo</b>
     */
    public PlcGrupo getPaiPlc() {
        // ManyToOne defaults to eager fetch, so the group is loaded along with this entry.
        return paiPlc;
    }

    /**
     * Atribui um PlcGrupo a esta permissão
     * 
     * @param paiPlc grupo a ser associado à permissão 
     */
    public void setPaiPlc(PlcGrupo paiPlc) {
        // Required, because OID_GRUPO is NOT NULL. The same column is the join column of
        // PlcGrupo.perfis, so this must be the group whose set holds this entry.
        this.paiPlc = paiPlc;
    }

    /**
     * Recupera o perfil associado a esta permissão
     * 
     * @return PlcPerfil associado a esta referência
     */
    public PlcPerfil getPerfil() {
        return perfil;
    }

    /**
     * Atribui um PlcPerfil a esta permissão
     * 
     * @param perfil referência ao perfil a ser associado a esta permissão
     */
    public void setPerfil(PlcPerfil perfil) {
        // Required, because OID_PERFIL is NOT NULL; an entry without a perfil cannot be saved. The
        // perfil is loaded eagerly, like paiPlc.
        this.perfil = perfil;
    }

}

package com.elrator.jcompany.jsecurity.vo;

import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToMany;

import org.hibernate.annotations.ForeignKey;

/**
 * MappedSuperClass para armazenar os grupos de acesso do sistema de segurança.
 * Um grupo contém um conjunto de grupoPerfil, cada um referenciando um perfil associado ao grupo
 * <br>Implementa padrão Bean
 * 
 */
@MappedSuperclass
public abstract class PlcGrupo extends PlcJSecurityBaseVO {

    /**
     * Kept at 1 so previously serialized groups still deserialize after recompiling.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Identificador do grupo.
     */
    @Id
    @Column(name = "OID_GRUPO")
    private Long id;

    /**
     * Nome do grupo
     */
    @Column(name = "NOM_GRUPO", nullable = false)
    private String nome;

    /**
     * Indicador de bloqueio do grupo
     */
    @Column(name = "IDC_BLOQUEADO", nullable = false, length = 1)
    private String indBloqueado;

    /**
     * Conjunto de referências para os perfis associados ao grupo.  
     */
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @ForeignKey (name = "FK_GRUPO_GRUPOPERFIL")
    @JoinColumn(name = "OID_GRUPO")
    private Set<PlcGrupoPerfilVO> perfis;

    /**
     * Recupera id do grupo
     * 
     * @return <b>id</b> id do <b>PlcGrupo</b>
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * Define id do grupo
     * 
     * @param id id do <b>PlcGrupo</b>
     */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Recupera nome do grupo
     * 
     * @return <b>nome</b> nome do <b>PlcGrupo</b>
     */
    public String getNome() {
        return nome;
    }

    /**
     * Define nome do grupo
     * 
     * @param nome nome do <b>PlcGrupo</b>
     */
    public void setNome(String nome) {
        // Nome and indBloqueado map to NOT NULL columns, so both must be set before the group is
        // saved.
        this.nome = nome;
    }

    /**
     * Recupera conjunto de perfis que compõem o grupo
     * 
     * @return <b>perfis</b> conjunto de perfis associados ao <b>PlcGrupo</b>
     */
    public Set<PlcGrupoPerfilVO> getPerfis() {
        // The set is loaded eagerly with the group. It is null on a new instance until setPerfis
        // is called.
        return perfis;
    }

    /**
     * Define perfis do grupo
     * 
     * @param perfis conjunto de perfis associados ao <b>PlcGrupo</b>
     */
    public void setPerfis(Set<PlcGrupoPerfilVO> perfis) {
        // With cascade ALL, saving or deleting the group also saves or deletes these
        // PlcGrupoPerfilVO rows. Each entry's paiPlc maps the same OID_GRUPO column and should
        // point to this group.
        this.perfis = perfis;
    }

    /**
     * Recupera indicador de bloqueado do grupo
     * 
     * @return <b>indBloqueado</b> indicador de bloqueado do <b>PlcGrupo</b>
     */
    public String getIndBloqueado() {
        return indBloqueado;
    }

    /**
     * Define indicador de bloqueado do grupo
     * 
     * @param indBloqueado indicador de bloqueado do <b>PlcGrupo</b>
     */
    public void setIndBloqueado(String indBloqueado) {
        // This is a one-character flag column, so longer values do not fit.
        this.indBloqueado = indBloqueado;
    }

}

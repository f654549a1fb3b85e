/*
 * JPA entity for the TESTE_DOCUMENTO table: a plain bean with a generated id, a name declared as
 * the natural key through PlcChavePrimaria, a history status and parent id, and creation and
 * last-change dates and users.
 */
package com.elrator.jcompany.facade;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.anotacao.PlcChavePrimaria;
import com.elrator.jcompany.comuns.anotacao.PlcFabrica;

/**
 * Entidade dos testes com o que nenhuma entidade do projeto tem: campos de auditoria, situacao de
 * historico (sitHistoricoPlc, idPai) e chave natural. Fabrica "teste" (PlcTesteManager).
 */
@Entity
@Table(name = "TESTE_DOCUMENTO")
@PlcFabrica(nome = "teste")
@PlcChavePrimaria(classe = PlcDocumentoTesteVO.class, propriedades = {"nome"})
public class PlcDocumentoTesteVO extends PlcBaseVO {

	private static final long serialVersionUID = 1L;

	// Filled by the persistence provider on first save, so it stays null on new instances.
	@Id
	@GeneratedValue
	private Long id;
	private String nome;
	private String sitHistoricoPlc;
	private Long idPai;
	private Date dataCriacao;
	private Date dataUltAlteracao;
	private String usuarioCriacao;
	private String usuarioUltAlteracao;

	// No-argument constructor JPA needs to instantiate the entity.
	public PlcDocumentoTesteVO() {
	}

	// Sets only the natural key; the id is assigned at save time.
	public PlcDocumentoTesteVO(String nome) {
		this.nome = nome;
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }
	public String getSitHistoricoPlc() { return sitHistoricoPlc; }
	public void setSitHistoricoPlc(String sitHistoricoPlc) { this.sitHistoricoPlc = sitHistoricoPlc; }
	public Long getIdPai() { return idPai; }
	public void setIdPai(Long idPai) { this.idPai = idPai; }
	public Date getDataCriacao() { return dataCriacao; }
	public void setDataCriacao(Date dataCriacao) { this.dataCriacao = dataCriacao; }
	public Date getDataUltAlteracao() { return dataUltAlteracao; }
	public void setDataUltAlteracao(Date dataUltAlteracao) { this.dataUltAlteracao = dataUltAlteracao; }
	public String getUsuarioCriacao() { return usuarioCriacao; }
	public void setUsuarioCriacao(String usuarioCriacao) { this.usuarioCriacao = usuarioCriacao; }
	public String getUsuarioUltAlteracao() { return usuarioUltAlteracao; }
	public void setUsuarioUltAlteracao(String usuarioUltAlteracao) { this.usuarioUltAlteracao = usuarioUltAlteracao; }
}

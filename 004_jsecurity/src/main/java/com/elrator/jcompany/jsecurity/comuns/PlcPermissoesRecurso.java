/*
 * Holds the permissions one resource grants the current user: a deny flag, a required certificate
 * type, denied event names, read-only and hidden field names, and an optional time schedule. It is
 * a plain serializable bean filled through constructors or setters. PlcJSecurityControleHelper and
 * PlcJSecurityFilter read it to decide whether to block a request and which events to refuse.
 */
package com.elrator.jcompany.jsecurity.comuns;

import com.elrator.jcompany.jsecurity.vo.PlcHorario;

import java.io.Serializable;
import java.util.List;

public class PlcPermissoesRecurso implements Serializable {
	private static final long	serialVersionUID	= 1L;
	/**
	 * Resource name this permission set applies to.
	 */
	private String				nome;

	/**
	 * Starts false, so a resource is open unless a constructor or setter flags it.
	 */
	private boolean				acessoNegado		= false;

	private String				exibicaoForm;

	// U: certificado único (pessoal), C: certificado autenticado
	private String				tipoCertificado;

	// Nomes dos eventos negados no recurso
	private List<String>		eventosNegados;

	// Nomes das colunadas a lista negra de campos apenas para leitura
	private List<String>		camposLeitura;

	// Nomes das colunadas a lista negra de campos ocultos
	private List<String>		camposOcultos;

	/**
	 * Weekday schedule the helper checks against the current time; when null, validaHorario
	 * imposes no time limit.
	 */
	private PlcHorario            horario;
	
	
	public PlcPermissoesRecurso() {

	}

	/**
	 * Leaves the name and all lists null and sets only the deny flag.
	 */
	public PlcPermissoesRecurso(boolean acessoNegado) {
		this.acessoNegado = acessoNegado;
	}

	public PlcPermissoesRecurso(String nome) {
		this.nome = nome;
	}
	
	public PlcPermissoesRecurso(String nome, PlcHorario horario,  boolean acessoNegado) {
		this.nome = nome;
		this.acessoNegado = acessoNegado;
		this.horario = horario;
	}

	/**
	 * The list references are stored as given, so later changes the caller makes to those lists
	 * show up here.
	 */
	public PlcPermissoesRecurso(String nome, boolean acessoNegado, List<String> eventos, List<String> camposLeitura, List<String> camposOcultos) {
		super();
		this.nome = nome;
		this.acessoNegado = acessoNegado;
		this.eventosNegados = eventos;
		this.camposLeitura = camposLeitura;
		this.camposOcultos = camposOcultos;
	}

	public boolean isAcessoNegado() {
		return acessoNegado;
	}

	public void setAcessoNegado(boolean acessoNegado) {
		this.acessoNegado = acessoNegado;
	}

	public List<String> getCamposLeitura() {
		return camposLeitura;
	}

	public void setCamposLeitura(List<String> camposLeitura) {
		this.camposLeitura = camposLeitura;
	}

	public List<String> getCamposOcultos() {
		return camposOcultos;
	}

	public void setCamposOcultos(List<String> camposOcultos) {
		this.camposOcultos = camposOcultos;
	}

	public List<String> getEventosNegados() {
		return eventosNegados;
	}

	public void setEventosNegados(List<String> eventos) {
		this.eventosNegados = eventos;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getExibicaoForm() {
		return exibicaoForm;
	}

	public void setExibicaoForm(String exibicaoForm) {
		this.exibicaoForm = exibicaoForm;
	}

	public String getTipoCertificado() {
		return tipoCertificado;
	}

	public void setTipoCertificado(String tipoCertificado) {
		this.tipoCertificado = tipoCertificado;
	}

	public void setHorario(PlcHorario horario) {
		this.horario = horario;
	}

	public PlcHorario getHorario() {
		return horario;
	}

}

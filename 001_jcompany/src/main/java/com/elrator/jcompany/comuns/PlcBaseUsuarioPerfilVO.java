/*
 * Holds the current user's identity, roles, groups, filters, resources, access hours and
 * digital-certificate requirements, filled through setters and read back through getters with no
 * logic between them. Setters keep the list or map they receive by reference, so the caller and
 * the profile share one collection. Only horarios, plcSegurancaVertical and certificadoBuscaGrupo
 * normalize their input. The first two start as empty collections and turn null into a new empty
 * one; the group index turns null into -1.
 */
package com.elrator.jcompany.comuns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Perfil do usuario corrente, mantido na sessao (atributo "USER_INFO").<br>
 * 
 * Reune identificacao (login, ip, nome...), papeis (roles), grupos, recursos e filtros
 * de seguranca vertical carregados pelo jSecurity, horarios de acesso e as exigencias
 * de certificado digital.
 */
public class PlcBaseUsuarioPerfilVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String login;

	private String ip;

	private String nome;

	private String apelido;

	private String email;

	private String urlInicial;

	private Long timeout;

	/**
	 * Unlike horarios, this list and the grupos, filtros and recursos fields below start null, so
	 * readers must allow for null until their setters run.
	 */
	private List<String> roles;

	private List<String> grupos;

	private List<String> filtros;

	private Map<String, Object> recursos;

	/**
	 * Starts empty, and setHorarios replaces null with a new list, so getHorarios never returns
	 * null.
	 */
	private List horarios = new ArrayList();

	/**
	 * Starts empty, and setPlcSegurancaVertical replaces null with a new map, so its getter never
	 * returns null.
	 */
	private Map plcSegurancaVertical = new HashMap();

	/**
	 * Boolean flags default to false until a setter runs, so a newly built profile has all of them
	 * switched off.
	 */
	private boolean acessoNegado;

	private boolean profileCarregadoComSucesso;

	private boolean certificadoObrigatorio;

	private boolean certificadoUnicoObrigatorio;

	private boolean certificadoSuficiente;

	private boolean certificadoAutenticado;

	private boolean certificadoPessoal;

	private String certificadoPatternBusca;

	/**
	 * Grupo da expressao de busca do certificado; -1 indica "nao informado".
	 */
	private int certificadoBuscaGrupo = -1;

	public PlcBaseUsuarioPerfilVO() {
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getApelido() {
		return apelido;
	}

	public void setApelido(String apelido) {
		this.apelido = apelido;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUrlInicial() {
		return urlInicial;
	}

	public void setUrlInicial(String urlInicial) {
		this.urlInicial = urlInicial;
	}

	public Long getTimeout() {
		return timeout;
	}

	public void setTimeout(Long timeout) {
		this.timeout = timeout;
	}

	/**
	 * Returns the stored list itself, so changes made through it also change this profile.
	 */
	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public List<String> getGrupos() {
		return grupos;
	}

	public void setGrupos(List<String> grupos) {
		this.grupos = grupos;
	}

	public List<String> getFiltros() {
		return filtros;
	}

	public void setFiltros(List<String> filtros) {
		this.filtros = filtros;
	}

	public Map<String, Object> getRecursos() {
		return recursos;
	}

	public void setRecursos(Map<String, Object> recursos) {
		this.recursos = recursos;
	}

	/**
	 * Returns the live list, so entries added here are seen by every later reader of this profile.
	 */
	public List getHorarios() {
		return horarios;
	}

	/**
	 * Nulo equivale a nenhum horario de restricao.
	 */
	public void setHorarios(List horarios) {
		// For example, setHorarios(null) stores a new empty ArrayList, so a later
		// getHorarios().isEmpty() returns true instead of throwing.
		this.horarios = horarios != null ? horarios : new ArrayList();
	}

	public Map getPlcSegurancaVertical() {
		return plcSegurancaVertical;
	}

	public void setPlcSegurancaVertical(Map plcSegurancaVertical) {
		// A non-null map is kept as given; only null is swapped for a new HashMap.
		this.plcSegurancaVertical = plcSegurancaVertical != null ? plcSegurancaVertical : new HashMap();
	}

	public boolean isAcessoNegado() {
		return acessoNegado;
	}

	public void setAcessoNegado(boolean acessoNegado) {
		this.acessoNegado = acessoNegado;
	}

	public boolean isProfileCarregadoComSucesso() {
		return profileCarregadoComSucesso;
	}

	public void setProfileCarregadoComSucesso(boolean profileCarregadoComSucesso) {
		this.profileCarregadoComSucesso = profileCarregadoComSucesso;
	}

	public boolean isCertificadoObrigatorio() {
		return certificadoObrigatorio;
	}

	public void setCertificadoObrigatorio(boolean certificadoObrigatorio) {
		this.certificadoObrigatorio = certificadoObrigatorio;
	}

	public boolean isCertificadoUnicoObrigatorio() {
		return certificadoUnicoObrigatorio;
	}

	public void setCertificadoUnicoObrigatorio(boolean certificadoUnicoObrigatorio) {
		this.certificadoUnicoObrigatorio = certificadoUnicoObrigatorio;
	}

	public boolean isCertificadoSuficiente() {
		return certificadoSuficiente;
	}

	public void setCertificadoSuficiente(boolean certificadoSuficiente) {
		this.certificadoSuficiente = certificadoSuficiente;
	}

	public boolean isCertificadoAutenticado() {
		return certificadoAutenticado;
	}

	public void setCertificadoAutenticado(boolean certificadoAutenticado) {
		this.certificadoAutenticado = certificadoAutenticado;
	}

	public boolean isCertificadoPessoal() {
		return certificadoPessoal;
	}

	public void setCertificadoPessoal(boolean certificadoPessoal) {
		this.certificadoPessoal = certificadoPessoal;
	}

	public String getCertificadoPatternBusca() {
		return certificadoPatternBusca;
	}

	public void setCertificadoPatternBusca(String certificadoPatternBusca) {
		this.certificadoPatternBusca = certificadoPatternBusca;
	}

	/**
	 * Returns a primitive, so "not set" is seen as -1, never as null.
	 */
	public int getCertificadoBuscaGrupo() {
		return certificadoBuscaGrupo;
	}

	/**
	 * Nulo volta ao valor "nao informado" (-1).
	 */
	public void setCertificadoBuscaGrupo(Integer certificadoBuscaGrupo) {
		// The setter takes Integer while the field is int. For example, passing 2 stores 2, and
		// passing null stores -1 rather than failing on unboxing.
		this.certificadoBuscaGrupo = certificadoBuscaGrupo != null ? certificadoBuscaGrupo.intValue() : -1;
	}
}

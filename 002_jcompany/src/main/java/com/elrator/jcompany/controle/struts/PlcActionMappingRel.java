package com.elrator.jcompany.controle.struts;

/**
 * Action-Mapping para logica de relatorio.<br>
 * 
 * Propriedades do struts-config (set-property): arquivoRel (relatorio compilado),
 * relFormato (formatos oferecidos, ex.: "PDF,XLS,CSV"), relHoraExecucao, relSubDiretorio e
 * vetorCampos (campos do VO levados ao relatorio, separados por virgula).
 */
public class PlcActionMappingRel extends PlcActionMapping {

	private static final long serialVersionUID = 1L;

	String arquivoRel = "";

	String relFormato = "PDF";

	String relHoraExecucao = "";

	String relSubDiretorio = "";

	String[] vetorCampos = new String[0];

	public String getArquivoRel() {
		return arquivoRel;
	}

	public void setArquivoRel(String arquivoRel) {
		this.arquivoRel = arquivoRel;
	}

	public String getRelFormato() {
		return relFormato;
	}

	public void setRelFormato(String relFormato) {
		this.relFormato = relFormato;
	}

	public String getRelHoraExecucao() {
		return relHoraExecucao;
	}

	public void setRelHoraExecucao(String relHoraExecucao) {
		this.relHoraExecucao = relHoraExecucao;
	}

	public String getRelSubDiretorio() {
		return relSubDiretorio;
	}

	public void setRelSubDiretorio(String relSubDiretorio) {
		this.relSubDiretorio = relSubDiretorio;
	}

	public String[] getVetorCampos() {
		return vetorCampos;
	}

	public void setVetorCampos(String[] vetorCampos) {
		this.vetorCampos = vetorCampos;
	}
}

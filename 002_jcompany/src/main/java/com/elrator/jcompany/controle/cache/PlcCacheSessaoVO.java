package com.elrator.jcompany.controle.cache;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Opções do usuário mantidas na sessão (atributo "SESSION_CACHE"): pele, layout, opções de
 * formulário e estado do explorer.
 * <p>
 * As opções de formulário viajam no cookie "cookieForm" (ver {@link #getFormToCookie()} e
 * {@link #setFormDoCookie(String)}).
 */
public class PlcCacheSessaoVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Prefixo do caminho dos estilos de ação.
	 */
	public static final String DIR_MIDIA = "/plc/midia/";

	/**
	 * Separador dos campos do cookie de formulário.
	 */
	private static final String SEPARADOR_COOKIE = "#";

	private String pele;

	private String layout;

	private String indLayoutReduzido = "N";

	private String indLayoutExibeMenu = "S";

	private String formEstilo;

	private String formAcaoExibeTexto;

	private String formAcaoEstilo;

	private String formAcaoAjax = "N";

	private String formDestaqueCampoFocado = "N";

	private String formAlertaAlteracao = "N";

	private String formAlertaExclusaoDetalhe = "N";

	private boolean explorerAtivo = false;

	public PlcCacheSessaoVO() {
	}

	public String getPele() {
		return pele;
	}

	public void setPele(String pele) {
		this.pele = pele;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getIndLayoutReduzido() {
		return indLayoutReduzido;
	}

	public void setIndLayoutReduzido(String indLayoutReduzido) {
		this.indLayoutReduzido = indLayoutReduzido;
	}

	public String getIndLayoutExibeMenu() {
		return indLayoutExibeMenu;
	}

	public void setIndLayoutExibeMenu(String indLayoutExibeMenu) {
		this.indLayoutExibeMenu = indLayoutExibeMenu;
	}

	public String getFormEstilo() {
		return formEstilo;
	}

	public void setFormEstilo(String formEstilo) {
		this.formEstilo = formEstilo;
	}

	public String getFormAcaoExibeTexto() {
		return formAcaoExibeTexto;
	}

	public void setFormAcaoExibeTexto(String formAcaoExibeTexto) {
		this.formAcaoExibeTexto = formAcaoExibeTexto;
	}

	public void setFormAcaoEstilo(String formAcaoEstilo) {
		this.formAcaoEstilo = formAcaoEstilo;
	}

	/**
	 * @return o estilo das ações sem o caminho "/plc/midia/", ex.: "botoes"
	 */
	public String getFormAcaoEstiloSemPath() {
		if (formAcaoEstilo != null && formAcaoEstilo.startsWith(DIR_MIDIA)) {
			return formAcaoEstilo.substring(DIR_MIDIA.length());
		}
		return formAcaoEstilo;
	}

	public String getFormAcaoAjax() {
		return formAcaoAjax;
	}

	public void setFormAcaoAjax(String formAcaoAjax) {
		this.formAcaoAjax = formAcaoAjax;
	}

	public String getFormDestaqueCampoFocado() {
		return formDestaqueCampoFocado;
	}

	public void setFormDestaqueCampoFocado(String formDestaqueCampoFocado) {
		this.formDestaqueCampoFocado = formDestaqueCampoFocado;
	}

	public String getFormAlertaAlteracao() {
		return formAlertaAlteracao;
	}

	public void setFormAlertaAlteracao(String formAlertaAlteracao) {
		this.formAlertaAlteracao = formAlertaAlteracao;
	}

	public void setFormAlertaExclusaoDetalhe(String formAlertaExclusaoDetalhe) {
		this.formAlertaExclusaoDetalhe = formAlertaExclusaoDetalhe;
	}

	public boolean isExplorerAtivo() {
		return explorerAtivo;
	}

	public void setExplorerAtivo(boolean explorerAtivo) {
		this.explorerAtivo = explorerAtivo;
	}

	/**
	 * Opções de formulário em texto para o cookie "cookieForm": estilo, exibe texto, estilo das
	 * ações (sem caminho), ajax, destaque do campo focado, alerta de alteração e alerta de
	 * exclusão de detalhe, separados por "#" (null vira vazio).
	 */
	public String getFormToCookie() {
		String[] campos = new String[] {formEstilo, formAcaoExibeTexto, getFormAcaoEstiloSemPath(), formAcaoAjax,
				formDestaqueCampoFocado, formAlertaAlteracao, formAlertaExclusaoDetalhe};
		StringBuffer cookie = new StringBuffer();
		for (int i = 0; i < campos.length; i++) {
			if (i > 0) {
				cookie.append(SEPARADOR_COOKIE);
			}
			cookie.append(campos[i] == null ? "" : campos[i]);
		}
		return cookie.toString();
	}

	/**
	 * Restaura as opções de formulário gravadas por {@link #getFormToCookie()}. Campos vazios ou
	 * ausentes mantêm o valor corrente.
	 */
	public void setFormDoCookie(String cookie) {
		if (StringUtils.isBlank(cookie)) {
			return;
		}
		String[] campos = cookie.split(SEPARADOR_COOKIE, -1);
		if (campos.length > 0 && campos[0].length() > 0) formEstilo = campos[0];
		if (campos.length > 1 && campos[1].length() > 0) formAcaoExibeTexto = campos[1];
		if (campos.length > 2 && campos[2].length() > 0) formAcaoEstilo = DIR_MIDIA + campos[2];
		if (campos.length > 3 && campos[3].length() > 0) formAcaoAjax = campos[3];
		if (campos.length > 4 && campos[4].length() > 0) formDestaqueCampoFocado = campos[4];
		if (campos.length > 5 && campos[5].length() > 0) formAlertaAlteracao = campos[5];
		if (campos.length > 6 && campos[6].length() > 0) formAlertaExclusaoDetalhe = campos[6];
	}

}

package com.elrator.jcompany.controle.adm;

import java.io.Serializable;
import java.util.Date;

/**
 * Notice kept in the cache; the fixed serialVersionUID keeps serialized copies compatible while
 * the fields stay the same.
 */
public class PlcAvisoOnlineVO implements Serializable {

	private static final long serialVersionUID = 5355404325485681253L;

	/**
	 * Null until set; atualizaAviso assigns 1 on the first notice and adds one on each update.
	 */
	private Long id;

	private String aviso = "";

	private String loginAutor;

	/**
	 * Defaults to the construction time; fatorCritico defaults to "normal".
	 */
	private Date desde = new Date();

	/**
	 * Starts null and must be set before verificaAvisoOnline runs, which calls getTime on it.
	 */
	private Date expiracao;
	
	private String fatorCritico = "normal";

	public PlcAvisoOnlineVO() {

	}

	/**
	 * @return Returns the aviso.
	 */

	public String getAviso() {
		return aviso;
	}

	/**
	 * @return Returns the desde.
	 */

	public Date getDesde() {
		return desde;
	}

	/**
	 * @return Returns the expiracao.
	 */

	public Date getExpiracao() {
		return expiracao;
	}

	/**
	 * @return Returns the fatorCritico.
	 */

	public String getFatorCritico() {
		return fatorCritico;
	}

	/**
	 * @return Returns the id.
	 */

	public Long getId() {
		return id;
	}

	/**
	 * @return Returns the loginAutor.
	 */

	public String getLoginAutor() {
		return loginAutor;
	}

	/**
	 * @param aviso
	 *            The aviso to set.
	 */

	public void setAviso(String aviso) {
		this.aviso = aviso;
	}

	/**
	 * @param desde
	 *            The desde to set.
	 */

	public void setDesde(Date desde) {
		this.desde = desde;
	}

	/**
	 * @param expiracao
	 *            The expiracao to set.
	 */

	public void setExpiracao(Date expiracao) {
		this.expiracao = expiracao;
	}

	/**
	 * @param fatorCritico
	 *            The fatorCritico to set.
	 */

	public void setFatorCritico(String fatorCritico) {
		this.fatorCritico = fatorCritico;
	}

	/**
	 * @param id
	 *            The id to set.
	 */

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @param login
	 *            The loginAutor to set.
	 */

	public void setLoginAutor(String login) {
		this.loginAutor = login;
	}
}

/*
 * Keeps one site-wide notice in the shared cache under a fixed key and decides for each request
 * whether it should be displayed. atualizaAviso creates or overwrites that notice.
 * verificaAvisoOnline reads the notice and sets two request attributes that default to N. It also
 * uses a cookie holding the notice's expiration in milliseconds to remember what the browser has
 * already been shown.
 */
package com.elrator.jcompany.controle.adm;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.helper.PlcDateHelper;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.cache.PlcCacheService;
import com.elrator.jcompany.controle.service.PlcCookieService;

import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class PlcAvisoOnlineHelper {

	protected static Logger log = Logger.getLogger(PlcUsuOnlineHelper.class);

	private PlcAvisoOnlineHelper() {
	}

	private static PlcAvisoOnlineHelper INSTANCE = new PlcAvisoOnlineHelper();

	public static PlcAvisoOnlineHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Resolved through the locator on each call; after the first call the locator returns its
	 * cached instance.
	 */
	protected PlcCookieService getCookieService() throws PlcException {
		return (PlcCookieService) PlcControleLocator.getInstance().get(PlcCookieService.class);
	}

	public void atualizaAviso(HttpServletRequest request, String loginAutor, String msg,
			Date dataCriacao, Date dataExpiracao, String fatorCritico) {

		PlcAvisoOnlineVO aviso = (PlcAvisoOnlineVO) PlcCacheService
				.getInstance().recuperaObjeto("CACHE_AVISO_ONLINE_KEY");

		// The first notice gets id 1; each later update takes the previous id plus one, so 3
		// becomes 4.
		long id = 1;

		if (aviso == null) {
			aviso = new PlcAvisoOnlineVO();
		} else
			id = aviso.getId() + 1;

		aviso.setId(new Long(id));
		aviso.setAviso(msg);
		aviso.setDesde(dataCriacao);
		aviso.setExpiracao(dataExpiracao);
		aviso.setFatorCritico(fatorCritico);
		// When a notice already existed, the same cached object was changed in place above, and
		// adding it again keeps it under the key.
		PlcCacheService.getInstance().adicionaObjeto("CACHE_AVISO_ONLINE_KEY",
				aviso);

	}

	public void verificaAvisoOnline(HttpServletRequest request,
			HttpServletResponse response) throws PlcException {

		log.debug("########## Vai verificar aviso online");

		try {

			PlcAvisoOnlineVO aviso = (PlcAvisoOnlineVO) PlcCacheService
					.getInstance().recuperaObjeto("CACHE_AVISO_ONLINE_KEY");
			PlcDateHelper dateUtil = PlcDateHelper.getInstance();

			// Both flags start as N, so pages find them set even when no notice exists.
			request.setAttribute("EXIBE_AVISO_ONLINE", "N");
			request.setAttribute("EXISTE_AVISO_ONLINE", "N");
			Date hoje = new Date();

			if (log.isDebugEnabled())
				log.debug("Data de hoje a ser testada: " + hoje);

			if (aviso != null) {

				Date dataExpiracao = aviso.getExpiracao();

				// The notice counts as present only when the date helper returns false for the
				// expiration and the current time.
				boolean avisoExpirado = dateUtil.dataFimMaiorIniEmSegundos(dataExpiracao, hoje);

				if (log.isDebugEnabled())
					log.debug("Aviso expirado: " + avisoExpirado);

				if (!avisoExpirado) {
					request.setAttribute("EXISTE_AVISO_ONLINE", "S");

					boolean novoAviso = false;
					Cookie[] cookies = request.getCookies();
					String cookieDataExpiracao = null;

					if (cookies != null) {
						for (int cont = 0; cont < cookies.length; cont++) {
							Cookie cook = cookies[cont];
							if (cook != null
									&& cook.getName().equals(
											"AVISO_ONLINE_EXPIRACAO")) {

								log.debug("Encontrou cookie de aviso online");

								cookieDataExpiracao = cook.getValue();
								// Setting the counter to the array length ends the loop after the
								// first matching cookie.
								cont = cookies.length;
							}
						}
					}

					if (cookieDataExpiracao != null) {
						Date dataExpiracaoCookie = new Date();
						// The cookie value is parsed as epoch milliseconds; a non-numeric value
						// throws and is wrapped in the PlcException below.
						dataExpiracaoCookie.setTime(new Long(cookieDataExpiracao));

						if (log.isDebugEnabled())
							log.debug("Data de expiracao do cookie: " + dataExpiracaoCookie);

						novoAviso = dateUtil.dataFimMaiorIniEmSegundos(dataExpiracaoCookie,
								dataExpiracao);
					}
					if (log.isDebugEnabled())
						log.debug("Novo Aviso: " + novoAviso);

					// The display flag is raised only when the browser has no cookie yet, or when
					// the helper returns true for the cookie's date against the current
					// expiration; writing the cookie records this expiration for the next request.
					if (cookieDataExpiracao == null || novoAviso) {
						log.debug("Gravando cookie para aviso online.");
						getCookieService().gravaCookie(request,	response, "AVISO_ONLINE_EXPIRACAO", "" + dataExpiracao.getTime());
						request.setAttribute("EXIBE_AVISO_ONLINE", "S");
					}
				}
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] { "verificaAvisoOnline", e}, e, log);
		}
	}
}

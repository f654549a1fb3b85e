package com.elrator.jcompany.controle.helper;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.log4j.Logger;
import org.apache.struts.Globals;

/**
 * Mantem o idioma do usuario alinhado entre o Struts e a JSTL (fmt).
 */
public class PlcLocaleHelper {

	private static final Logger log = Logger.getLogger(PlcLocaleHelper.class);

	/**
	 * Bundle de mensagens da aplicacao usado pelas tags fmt da JSTL.
	 */
	public static final String BUNDLE_APLICACAO = "ApplicationResources";

	private static final PlcLocaleHelper INSTANCE = new PlcLocaleHelper();

	private PlcLocaleHelper() {}

	public static PlcLocaleHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Registra o locale para a JSTL (fmt:message, fmt:formatDate...) na sessao, junto com o
	 * contexto de localizacao do bundle da aplicacao no mesmo idioma, e guarda o codigo do idioma
	 * (ex.: "pt_BR") no atributo de sessao "lingua". O locale do Struts
	 * (org.apache.struts.action.LOCALE) e mantido igual quando ainda nao estiver definido.
	 * @param sessao sessao do usuario
	 * @param idioma codigo do idioma, ex.: "en_US"
	 * @param locale locale correspondente
	 */
	public void disponibilizaLocaleJSTL(HttpSession sessao, String idioma, Locale locale) {

		if (sessao == null || locale == null)
			return;

		if (log.isDebugEnabled())
			log.debug("Disponibilizando locale JSTL " + locale + " para idioma " + idioma);

		Config.set(sessao, Config.FMT_LOCALE, locale);

		try {
			ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_APLICACAO, locale, Thread.currentThread().getContextClassLoader());
			Config.set(sessao, Config.FMT_LOCALIZATION_CONTEXT, new PlcLocalizationContextWrapper(bundle, locale));
		} catch (MissingResourceException e) {
			log.warn("Bundle " + BUNDLE_APLICACAO + " nao encontrado para " + locale + "; JSTL usara o bundle padrao");
		}

		if (idioma != null && !idioma.equals(""))
			sessao.setAttribute("lingua", idioma);

		if (sessao.getAttribute(Globals.LOCALE_KEY) == null)
			sessao.setAttribute(Globals.LOCALE_KEY, locale);
	}
}

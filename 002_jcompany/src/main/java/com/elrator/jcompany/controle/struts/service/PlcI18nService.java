package com.elrator.jcompany.controle.struts.service;

import com.elrator.jcompany.comuns.PlcException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.config.MessageResourcesConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.MessageResources;

/**
 * Mensagens internacionalizadas: os message-resources do Struts do modulo corrente e os bundles
 * da aplicacao (ApplicationResources) e do framework (jCompanyResources), no idioma do usuario.
 */
public class PlcI18nService {

	private static final Logger log = Logger.getLogger(PlcI18nService.class);

	/**
	 * Bundles consultados, na ordem, quando o Struts nao resolve a chave.
	 */
	public static final String[] BUNDLES = {"ApplicationResources", "jCompanyResources"};

	/**
	 * Locale do usuario: o do Struts na sessao ou, na falta, o da requisicao.
	 */
	public Locale recuperaLocale(HttpServletRequest request) {
		HttpSession sessao = request.getSession(false);
		Locale locale = sessao == null ? null : (Locale) sessao.getAttribute(Globals.LOCALE_KEY);
		if (locale == null)
			locale = request.getLocale();
		if (locale == null)
			locale = Locale.getDefault();
		return locale;
	}

	/**
	 * Bundle pelo nome base, no locale informado.
	 */
	public ResourceBundle recuperaBundle(String nomeBundle, Locale locale) throws PlcException {
		try {
			return ResourceBundle.getBundle(nomeBundle, locale == null ? Locale.getDefault() : locale,
					Thread.currentThread().getContextClassLoader());
		} catch (MissingResourceException e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"recuperaBundle", e}, e, log);
		}
	}

	/**
	 * Mensagem da chave no bundle; erro quando a chave nao existe.
	 */
	public String recuperaMensagem(ResourceBundle bundle, String chave) throws PlcException {
		try {
			return bundle.getString(chave);
		} catch (MissingResourceException e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"recuperaMensagem", e}, e, log);
		}
	}

	/**
	 * Mensagem da chave no bundle, sem erro: devolve a propria chave quando o bundle ou a chave
	 * nao existem.
	 */
	public String recuperaMensagemSilencioso(String nomeBundle, String chave, Locale locale) {
		try {
			return recuperaBundle(nomeBundle, locale).getString(chave);
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("Chave " + chave + " nao encontrada no bundle " + nomeBundle);
			return chave;
		}
	}

	/**
	 * Monta a mensagem da chave com argumentos ({0}, {1}...), procurando primeiro nos
	 * message-resources do Struts do modulo corrente e depois nos BUNDLES. Uma chave iniciada por
	 * "#" e texto literal. Sem mensagem, devolve "???chave???". Um argumento PlcException (erro
	 * encapsulado por outro, como na fachada) entra pelo texto da sua propria chave.
	 */
	public String montaMensagemLocalizadaQualquerBundle(HttpServletRequest request, String chave, Object[] args) throws PlcException {

		if (chave == null)
			return "";
		if (args != null) {
			args = args.clone();
			for (int i = 0; i < args.length; i++)
				if (args[i] instanceof PlcException)
					args[i] = montaMensagemLocalizadaQualquerBundle(request, ((PlcException) args[i]).getMessageKey(), ((PlcException) args[i]).getMessageArgs());
		}
		if (chave.startsWith("#"))
			return formata(chave.substring(1), args, null);

		Locale locale = recuperaLocale(request);

		List<MessageResources> recursos = recuperaMessageResourcesStruts(request);
		for (MessageResources mr : recursos) {
			if (mr.isPresent(locale, chave))
				return mr.getMessage(locale, chave, args);
		}

		for (int i = 0; i < BUNDLES.length; i++) {
			try {
				ResourceBundle rb = recuperaBundle(BUNDLES[i], locale);
				if (rb.containsKey(chave))
					return formata(rb.getString(chave), args, locale);
			} catch (PlcException e) {
				// bundle ausente: tenta o proximo
			}
		}

		log.warn("Mensagem nao encontrada para chave " + chave + " no locale " + locale);
		return "???" + chave + "???";
	}

	/**
	 * Chaves cujo texto, no idioma do usuario, e igual ao informado (ex.: rotulo de botao
	 * "Gravar" -> "jcompany.evt.gravar"). Percorre os BUNDLES; vazio se nenhuma.
	 */
	public String[] recuperaKey(String texto, HttpServletRequest request) throws PlcException {

		List<String> chaves = new ArrayList<String>();
		if (texto == null)
			return new String[0];

		Locale locale = recuperaLocale(request);
		for (int i = 0; i < BUNDLES.length; i++) {
			ResourceBundle rb;
			try {
				rb = recuperaBundle(BUNDLES[i], locale);
			} catch (PlcException e) {
				continue;
			}
			Enumeration<String> e = rb.getKeys();
			while (e.hasMoreElements()) {
				String chave = e.nextElement();
				if (texto.equals(rb.getString(chave)) && !chaves.contains(chave))
					chaves.add(chave);
			}
		}
		return chaves.toArray(new String[chaves.size()]);
	}

	/**
	 * Message-resources do Struts: o do modulo da requisicao e os demais declarados no modulo.
	 */
	protected List<MessageResources> recuperaMessageResourcesStruts(HttpServletRequest request) {

		List<MessageResources> l = new ArrayList<MessageResources>();

		MessageResources padrao = (MessageResources) request.getAttribute(Globals.MESSAGES_KEY);
		ServletContext sc = request.getSession().getServletContext();
		if (padrao == null && sc != null)
			padrao = (MessageResources) sc.getAttribute(Globals.MESSAGES_KEY);
		if (padrao != null)
			l.add(padrao);

		ModuleConfig modulo = (ModuleConfig) request.getAttribute(Globals.MODULE_KEY);
		if (modulo == null && sc != null)
			modulo = (ModuleConfig) sc.getAttribute(Globals.MODULE_KEY);
		if (modulo != null && sc != null) {
			MessageResourcesConfig[] configs = modulo.findMessageResourcesConfigs();
			for (int i = 0; i < configs.length; i++) {
				MessageResources mr = (MessageResources) sc.getAttribute(configs[i].getKey() + modulo.getPrefix());
				if (mr != null && !l.contains(mr))
					l.add(mr);
			}
		}
		return l;
	}

	private String formata(String texto, Object[] args, Locale locale) {
		if (args == null || args.length == 0)
			return texto;
		MessageFormat mf = locale == null ? new MessageFormat(texto) : new MessageFormat(texto, locale);
		return mf.format(args);
	}
}

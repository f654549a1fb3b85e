package com.elrator.jcompany.controle.helper;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.jsp.jstl.fmt.LocalizationContext;

/**
 * Adds Serializable, which JSTL's LocalizationContext does not implement itself.
 */
public class PlcLocalizationContextWrapper extends LocalizationContext implements Serializable{
	
	private static final long serialVersionUID = 3549387882096063071L;

	public PlcLocalizationContextWrapper(ResourceBundle bundle) {
		super(bundle);
	}

	/**
	 * Contexto com o locale escolhido: a JSTL formata numeros e datas por ele, mesmo quando o
	 * bundle encontrado e o padrao (sem locale).
	 */
	public PlcLocalizationContextWrapper(ResourceBundle bundle, Locale locale) {
		super(bundle, locale);
	}

}

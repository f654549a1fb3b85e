package com.elrator.jcompany.controle.helper;

import org.apache.log4j.Logger;

/**
 * Convencoes de nomes de URL/Action.
 */
public class PlcURLHelper {

	private static final Logger log = Logger.getLogger(PlcURLHelper.class);

	/**
	 * Sufixos de nome de Action que indicam a forma da colaboracao, e nao o caso de uso.
	 * Os mais longos vem antes dos mais curtos que terminam igual (ex.: "mestrecon" antes de "con").
	 */
	private static final String[] SUFIXOS = {
		"crudtabcon", "crudtabarg", "crudtab", "mestrecon", "mestre", "subdet", "tabular",
		"controle", "prefusu", "prefapl", "umregistro", "man", "sel", "con", "arg", "rel"
	};

	private static final PlcURLHelper INSTANCE = new PlcURLHelper();

	private PlcURLHelper() {}

	public static PlcURLHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Alias do caso de uso a partir do nome (ou URL) da Action: retira query string, extensao
	 * ".do", modulo/diretorios e o sufixo de colaboracao.<br>
	 * Ex.: "/ufman" -> "uf", "/vendas/pedidomestre.do?evento=x" -> "pedido", "/uf" -> "uf".
	 * @param nomeAction path da Action
	 * @return alias, base dos nomes de JSPs, titulos e mensagens do caso de uso
	 */
	public String getAliasCasoUso(String nomeAction) {

		if (nomeAction == null)
			return null;

		String alias = nomeAction.trim();

		int pos = alias.indexOf('?');
		if (pos > -1)
			alias = alias.substring(0, pos);
		if (alias.endsWith(".do"))
			alias = alias.substring(0, alias.length() - 3);
		while (alias.endsWith("/"))
			alias = alias.substring(0, alias.length() - 1);
		pos = alias.lastIndexOf('/');
		if (pos > -1)
			alias = alias.substring(pos + 1);

		String minusculo = alias.toLowerCase();
		for (int i = 0; i < SUFIXOS.length; i++) {
			// Nunca reduz o nome a vazio: "/man" continua "man".
			if (minusculo.endsWith(SUFIXOS[i]) && minusculo.length() > SUFIXOS[i].length()) {
				alias = alias.substring(0, alias.length() - SUFIXOS[i].length());
				break;
			}
		}

		if (log.isDebugEnabled())
			log.debug("Alias de caso de uso para " + nomeAction + " = " + alias);

		return alias;
	}
}

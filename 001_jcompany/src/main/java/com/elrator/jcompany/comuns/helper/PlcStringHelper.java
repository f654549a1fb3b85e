package com.elrator.jcompany.comuns.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Rotinas utilitarias de texto.
 */
public class PlcStringHelper {

	private static final Logger log = Logger.getLogger(PlcStringHelper.class);

	private static final PlcStringHelper INSTANCE = new PlcStringHelper();

	private PlcStringHelper() {
	}

	public static PlcStringHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Separa uma lista de termos separados por virgula.
	 * 
	 * @param lista texto como "a,b, c"
	 * @return termos sem espacos nas pontas, sem termos vazios; lista vazia para texto nulo
	 */
	public List<String> separaListaTermos(String lista) {
		return separaListaTermos(lista, ",");
	}

	/**
	 * Separa uma lista de termos pelo separador informado.
	 * 
	 * @param lista texto a separar
	 * @param separador separador (cada caractere dele separa termos, ex.: "#", "&", "_")
	 * @return termos sem espacos nas pontas, sem termos vazios; lista vazia para texto nulo
	 */
	public List<String> separaListaTermos(String lista, String separador) {
		List<String> termos = new ArrayList<String>();
		if (lista == null) {
			return termos;
		}
		StringTokenizer st = new StringTokenizer(lista, separador == null || separador.length() == 0 ? "," : separador);
		while (st.hasMoreTokens()) {
			String termo = st.nextToken().trim();
			if (termo.length() > 0) {
				termos.add(termo);
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Termos de [" + lista + "]: " + termos);
		}
		return termos;
	}
}

package com.elrator.jcompany.comuns.helper;

import java.util.Date;

/**
 * Rotinas utilitarias de datas.
 */
public class PlcDateHelper {

	private static final PlcDateHelper INSTANCE = new PlcDateHelper();

	private PlcDateHelper() {
	}

	public static PlcDateHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Compara duas datas na precisao de segundos.
	 * 
	 * @param dataIni data inicial
	 * @param dataFim data final
	 * @return true se dataFim e posterior a dataIni (desprezando milissegundos); false se alguma for nula
	 */
	public boolean dataFimMaiorIniEmSegundos(Date dataIni, Date dataFim) {
		if (dataIni == null || dataFim == null) {
			return false;
		}
		return (dataFim.getTime() / 1000) > (dataIni.getTime() / 1000);
	}
}

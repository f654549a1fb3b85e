package com.elrator.jcompany.modelo;

/**
 * Ancestral dos Business Controllers: BOs que coordenam regras de varias entidades. Sao
 * registrados e obtidos pelo {@link PlcModeloLocator} como qualquer BO (ver
 * PlcModeloLocator.registra(Class, PlcBaseBC)).
 */
public class PlcBaseBC extends PlcBaseBO {

	public PlcBaseBC() {
	}
}

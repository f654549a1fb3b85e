package com.elrator.jcompany.modelo;

/**
 * Ancestral dos Application Services da camada modelo: servicos que orquestram BOs. Sao obtidos
 * pelo {@link PlcModeloLocator#getAS(Class)}, com injecao de dependencias pelo construtor, e
 * guardados no mesmo cache dos BOs.
 */
public class PlcBaseAS extends PlcBaseBO {

	public PlcBaseAS() {
	}
}

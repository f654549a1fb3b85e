package com.elrator.jcompany.modelo.service;

import com.elrator.jcompany.comuns.PlcException;

/**
 * Servico de reducao fonetica de textos, usado em pesquisas por semelhanca de pronuncia.<br>
 * Implementacao padrao (convencao I[Nome] -> [Nome]Impl no mesmo pacote):
 * {@link PlcPhoneticServiceImpl}.
 */
public interface IPlcPhoneticService {

	/**
	 * @param texto texto original
	 * @return forma fonetica do texto (nulo para texto nulo)
	 */
	String fonetiza(String texto) throws PlcException;
}

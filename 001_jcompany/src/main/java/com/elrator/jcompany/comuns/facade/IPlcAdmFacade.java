package com.elrator.jcompany.comuns.facade;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;

/**
 * Contrato da fachada para servicos de administracao: caches de IoC,
 * esquema do banco de dados e monitor de ULT.
 */
public interface IPlcAdmFacade {

	/**
	 * Limpa os caches de BOs e DAOs (IoC) da camada modelo e de persistencia.
	 */
	void limparCacheIoC() throws PlcException;

	/**
	 * Gera o DDL do esquema do banco de dados.
	 * 
	 * @return texto do DDL gerado
	 */
	String gerarEsquema(PlcBaseContextVO context, String tipoAcao, String objTabela, String objConstraint,
			String objSequence, String objIndice, String delimitador) throws PlcException;

	/**
	 * Executa um DDL, com comandos separados pelo delimitador informado.
	 */
	void executarEsquema(PlcBaseContextVO context, String esquema, String delimitador) throws PlcException;

	/**
	 * Monitor de ULT: recupera um objeto (parametros: nome da classe, id) e devolve seu estado em texto.
	 */
	String ultRecupera(PlcBaseContextVO context, Object[] parametros) throws PlcException;

	/**
	 * Monitor de ULT: altera um objeto provocando excecao (parametros: nome da classe, id, indicador de flush).
	 */
	void ultAlteraComExcecao(PlcBaseContextVO context, Object[] parametros) throws PlcException;
}

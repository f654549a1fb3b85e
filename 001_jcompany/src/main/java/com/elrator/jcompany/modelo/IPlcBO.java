package com.elrator.jcompany.modelo;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;

import java.util.List;
import java.util.Map;

/**
 * Contrato dos Business Objects (BOs) da camada modelo.<br>
 * O BO padrao e {@link PlcBaseBO}, que delega a persistencia ao DAO da entidade; BOs
 * especificos o estendem e sao obtidos pelo {@link PlcModeloLocator}.
 */
public interface IPlcBO {

	/**
	 * Verifica se a gravacao deve ir para o historico/aprovacao.
	 * @return a entidade gravada no historico (pendente), ou nulo para seguir a gravacao normal
	 */
	PlcBaseVO verificaHistoricoAprovacao(PlcBaseVO vo, PlcBaseVO voAnt) throws PlcException;

	void inclui(PlcBaseVO vo) throws PlcException;

	/**
	 * Aprova, reprova ou publica (conforme a acao original do contexto) uma versao pendente/inativa.
	 */
	void aprova(PlcBaseVO vo, PlcBaseVO voAnt) throws PlcException;

	PlcBaseVO altera(PlcBaseVO vo, PlcBaseVO voAnt) throws PlcException;

	void exclui(PlcBaseVO vo) throws PlcException;

	List recuperaListaQBE(Class classe, String orderByDinamico, List<PlcArgVO> argsQBE) throws PlcException;

	List recuperaLista(Class classe, String orderByDinamico, PlcBaseVO argsQBE, int primeiraLinha, int maximoLinhas) throws PlcException;

	List recuperaLista(Class classe, String orderByDinamico, List<PlcArgVO> argsQBE, int primeiraLinha, int maximoLinhas) throws PlcException;

	List recuperaLista(Class classe, String orderByDinamico, Object[] args, String[] tipos) throws PlcException;

	/**
	 * @return vetor cujo elemento [0] e a entidade recuperada (nulo se nao existe)
	 */
	Object[] recupera(Class classe, Object id) throws PlcException;

	PlcBaseVO recuperaAgregadoLookup(PlcBaseVO vo, String nomePropriedade, Object valor) throws PlcException;

	PlcBaseVO recuperaAgregadoLookup(PlcBaseVO vo, Map<String, Object> propriedadesValores) throws PlcException;

	List recuperaAgregadoNavegacao(Class classeOrigem, Object pk, Class classeDestino) throws PlcException;

	List recuperaListaExplorer(Class classeBase, Object id, Class classeFilha, long posIni) throws PlcException;

}

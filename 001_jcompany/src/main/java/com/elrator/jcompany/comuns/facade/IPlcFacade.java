package com.elrator.jcompany.comuns.facade;

import com.elrator.jcompany.comuns.IPlcArquivoVO;
import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.dominio.PlcConfigDetalhe;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Contrato da fachada de negocio do jCompany: manutencao de entidades, consultas por
 * exemplo (QBE), agregacoes, detalhes paginados, auditoria e perfil do jSecurity.<br>
 * Implementacao padrao: com.elrator.jcompany.facade.PlcFacadeImpl.
 */
public interface IPlcFacade {

	/**
	 * Chamado apos a localizacao da fachada como EJB, para definir o BO padrao.
	 */
	void setBOPadraoEBJ() throws PlcException;

	/**
	 * Inclui (voAnt nulo), altera ou aprova uma entidade, conforme a acao original do contexto.
	 * 
	 * @return a entidade gravada (ou a pendente de aprovacao)
	 */
	PlcBaseVO gravaObjeto(PlcBaseContextVO context, PlcBaseVO vo, PlcBaseVO voAnt) throws PlcException;

	/**
	 * Grava uma lista (logica tabular): inclui, altera ou exclui cada item comparando com a lista anterior.
	 */
	void gravaTabular(PlcBaseContextVO context, Class classe, List lista, List listaAnt) throws PlcException;

	/**
	 * Exclui a entidade (exclusao logica quando a entidade ou o contexto pedem).
	 */
	void excluiObjeto(PlcBaseContextVO context, PlcBaseVO vo) throws PlcException;

	/**
	 * Recupera uma entidade pelo identificador. O elemento [0] e a entidade.
	 */
	Object[] recuperaObjeto(PlcBaseContextVO context, Class classe, Object id) throws PlcException;

	/**
	 * Consulta por exemplo (QBE) com argumentos.
	 */
	List recuperaLista(PlcBaseContextVO context, Class classe, String orderByDinamico, List<PlcArgVO> args) throws PlcException;

	/**
	 * Consulta paginada por exemplo, com argumentos em uma entidade.
	 */
	List recuperaLista(PlcBaseContextVO context, Class classe, String orderByDinamico, PlcBaseVO argsQBE,
			int primeiraLinha, int maximoLinhas) throws PlcException;

	/**
	 * Consulta paginada por exemplo, com argumentos.
	 */
	List recuperaLista(PlcBaseContextVO context, Class classe, String orderByDinamico, List<PlcArgVO> args,
			int primeiraLinha, int maximoLinhas) throws PlcException;

	/**
	 * Consulta com argumentos e seus tipos.
	 */
	List recuperaLista(PlcBaseContextVO context, Class classe, String orderByDinamico, Object[] args, String[] tipos)
			throws PlcException;

	/**
	 * Recupera todos os objetos de uma classe, na ordem informada.
	 */
	List recuperaListaSimples(PlcBaseContextVO context, Class classe, String orderByDinamico) throws PlcException;

	/**
	 * Total de registros de uma consulta por exemplo (argumentos em uma entidade).
	 */
	Integer recuperaTotal(PlcBaseContextVO context, Class classe, PlcBaseVO argsQBE) throws PlcException;

	/**
	 * Total de registros de uma consulta por exemplo (argumentos).
	 */
	Integer recuperaTotal(PlcBaseContextVO context, Class classe, List<PlcArgVO> argsQBE) throws PlcException;

	/**
	 * Historico de auditoria de uma entidade.
	 */
	List recuperaAuditoria(PlcBaseContextVO context, Class classe, Object id) throws PlcException;

	/**
	 * Recupera um arquivo anexado, por identificador (Long) ou URL (String).
	 */
	IPlcArquivoVO downloadArquivo(PlcBaseContextVO context, Class classe, Object id) throws PlcException;

	PlcBaseVO recuperaAgregadoLookup(PlcBaseContextVO context, PlcBaseVO vo, Object id) throws PlcException;

	PlcBaseVO recuperaAgregadoLookup(PlcBaseContextVO context, PlcBaseVO vo, String nomePropriedade, Object valor)
			throws PlcException;

	PlcBaseVO recuperaAgregadoLookup(PlcBaseContextVO context, PlcBaseVO vo, Map<String, Object> propriedadesValores)
			throws PlcException;

	List recuperaNavegacao(PlcBaseContextVO context, Class classeOrigemPlc, Object pk, Class classeDestinoPlc)
			throws PlcException;

	List recuperaListaExplorer(PlcBaseContextVO context, Class classeBase, Object id, Class classeFilha, long posIni)
			throws PlcException;

	PlcBaseVO recuperaPorDemanda(PlcBaseContextVO context, PlcBaseVO vo, String nomePropDetalhe, Class classeDetalhe)
			throws PlcException;

	Object[] recuperaObjetoDetalhePaginado(PlcBaseVO entidadeMestre, PlcBaseContextVO context, Class classeMestre,
			Object id, Long posAtual, String ordenacaoPlc, PlcConfigDetalhe... configDetalhes) throws PlcException,
			IllegalAccessException, InvocationTargetException, NoSuchMethodException, SecurityException,
			NoSuchFieldException;

	Collection recuperaListaPaginadaDetalhe(PlcConfigDetalhe configDetalhe, PlcBaseVO entidadePlc, Class entidadeMestre,
			int numPorPagina, PlcBaseContextVO context, String ordenacaoPlc, List<PlcArgVO> listaArgumentos,
			int posicaoAtual, boolean incluiArgPai) throws NoSuchFieldException, PlcException;

	Integer recuperaListaDetalheTotal(PlcBaseContextVO context, Class classeMestre, PlcConfigDetalhe detalhe,
			PlcBaseVO mestre, List<PlcArgVO> listaArgumentos, boolean incluiArgPai) throws SecurityException,
			NoSuchFieldException, PlcException;

	/**
	 * Quantidade de sub-relatorios declarados para a classe.
	 */
	int recuperaQuantidadeSubReports(PlcBaseContextVO context, Class classe) throws PlcException;

	/**
	 * Carrega o perfil do usuario do contexto a partir do jSecurity.
	 */
	PlcBaseUsuarioPerfilVO carregaProfileJSecurity(PlcBaseContextVO context) throws PlcException;

	/**
	 * Recupera o usuario do jSecurity correspondente ao perfil do contexto.
	 */
	Serializable recuperaUsuarioJSecurity(PlcBaseContextVO context) throws PlcException;

	/**
	 * Forma fonetica de um texto (o proprio texto, se nao houver servico fonetico).
	 */
	String fonetiza(String str) throws PlcException;
}

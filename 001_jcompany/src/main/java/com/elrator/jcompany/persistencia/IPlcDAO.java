package com.elrator.jcompany.persistencia;

import com.elrator.jcompany.comuns.IPlcArquivoVO;
import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;

import java.util.List;
import java.util.Map;

/**
 * Contrato dos DAOs do jCompany.<br>
 * 
 * Cada operacao usa a fabrica de persistencia da classe (anotacao @PlcFabrica) ou a do
 * contexto corrente (PlcContextManager). Chamadas dentro de uma unidade de trabalho aberta
 * (PlcHibernateManagerLocator.iniciaTransacao) participam dela; fora dela, cada operacao
 * roda em sua propria transacao.
 */
public interface IPlcDAO {

	/**
	 * @return true se o contexto corrente pede otimizacao de update (updateOtimiza "S").
	 */
	boolean isOtimizaUpdate();

	/**
	 * Inclui a entidade.
	 * 
	 * @return identificador gerado
	 */
	Object inclui(PlcBaseVO vo) throws PlcException;

	/**
	 * Altera a entidade (merge).
	 * 
	 * @return entidade gerenciada, com o estado gravado
	 */
	PlcBaseVO altera(PlcBaseVO vo) throws PlcException;

	/**
	 * Exclui fisicamente a entidade.
	 */
	void exclui(PlcBaseVO vo) throws PlcException;

	/**
	 * Envia ao banco as alteracoes pendentes da unidade de trabalho (flush).
	 */
	void flush() throws PlcException;

	/**
	 * @return entidade da classe com o identificador, ou nulo
	 */
	PlcBaseVO recupera(Class classe, Object id) throws PlcException;

	/**
	 * Todas as entidades da classe (sem as excluidas logicamente), na ordem informada.
	 */
	List recuperaTodos(Class classe, String orderBy) throws PlcException;

	/**
	 * Consulta por exemplo (QBE) com argumentos.
	 */
	List recuperaListaQBE(Class classe, String orderBy, List<PlcArgVO> argumentos) throws PlcException;

	/**
	 * Consulta por exemplo (QBE) paginada. maximoLinhas menor ou igual a zero nao limita.
	 */
	List recuperaListaQBE(Class classe, String orderBy, List<PlcArgVO> argumentos, int primeiraLinha,
			int maximoLinhas) throws PlcException;

	/**
	 * Consulta por exemplo a partir de uma entidade: cada propriedade preenchida vira um argumento.
	 */
	List recuperaListaQBE(Class classe, String orderBy, PlcBaseVO argsQBE, int primeiraLinha,
			int maximoLinhas) throws PlcException;

	/**
	 * Total de registros da consulta por exemplo com argumentos.
	 */
	Integer recuperaListaQBETotal(Class classe, List<PlcArgVO> argumentos) throws PlcException;

	/**
	 * Total de registros da consulta por exemplo a partir de uma entidade.
	 */
	Integer recuperaListaQBETotal(Class classe, PlcBaseVO argsQBE) throws PlcException;

	/**
	 * Executa a consulta padrao da classe (named query "Classe.querySel", ou "from Classe")
	 * com parametros posicionais (?) de tipos Hibernate informados por nome
	 * (ex.: "long", "string", "date"). Tipos nulos deixam o Hibernate deduzir o tipo.
	 */
	List recuperaLista(Class classe, String orderBy, Object[] valores, String[] tipos) throws PlcException;

	/**
	 * Executa a named query "Classe.nomeQuery" (ou o nome completo informado) com parametros posicionais.
	 */
	List recuperaListaNamedQuery(Class classe, String nomeQuery, Object[] valores) throws PlcException;

	/**
	 * Recupera a entidade agregada (classe de vo) cuja propriedade tem o valor informado.
	 * Propriedade nula busca pelo identificador.
	 * 
	 * @return primeira entidade encontrada, ou nulo
	 */
	PlcBaseVO recuperaAgregadoLookup(PlcBaseVO vo, String propriedade, Object valor) throws PlcException;

	/**
	 * Recupera a entidade agregada (classe de vo) cujas propriedades tem os valores informados.
	 * 
	 * @return primeira entidade encontrada, ou nulo
	 */
	PlcBaseVO recuperaAgregadoLookup(PlcBaseVO vo, Map<String, Object> valores) throws PlcException;

	/**
	 * Navegacao: entidades da classe destino que referenciam (muitos-para-um) a entidade
	 * da classe origem com o identificador informado.
	 */
	List recuperaAgregadoNavegacao(Class classeOrigem, Object id, Class classeDestino) throws PlcException;

	/**
	 * Explorer: pagina (a partir de posIni) das entidades da classe filha que referenciam a
	 * entidade da classe base com o identificador informado.
	 */
	List recuperaListaExplorer(Class classeBase, Object id, Class classeFilha, long posIni) throws PlcException;

	/**
	 * Trilha de auditoria de uma entidade (versoes de historico e dados de criacao/alteracao).
	 */
	List recuperaAuditoria(Long id, String nomeClasse) throws PlcException;

	/**
	 * Recupera um arquivo pela sua url (ou nome, se a classe nao mapeia url).
	 */
	IPlcArquivoVO recuperaArquivoVOPorUrl(Class classe, String url) throws PlcException;

	/**
	 * @return quantidade de named queries "Classe.querySelRel_SubReporte_N" (N a partir de 0)
	 */
	int recuperaQuantidadeSubReports(Class classe) throws PlcException;

	/**
	 * Carrega sob demanda a colecao de detalhe nomePropDetalhe da entidade e a atribui a vo.
	 * 
	 * @return vo com o detalhe preenchido
	 */
	PlcBaseVO recuperaPorDemanda(PlcBaseVO vo, String nomePropDetalhe, Class classeDetalhe) throws PlcException;
}

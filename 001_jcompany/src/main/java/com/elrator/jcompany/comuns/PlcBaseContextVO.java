package com.elrator.jcompany.comuns;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Contexto de uma requisicao, montado pela camada de controle e repassado a fachada,
 * aos BOs e aos DAOs (via PlcContextManager).<br>
 * 
 * Reune a fabrica de persistencia, o perfil do usuario, a acao original do usuario,
 * a logica e os metadados da colaboracao corrente (detalhes, historico, exclusao...).
 */
public class PlcBaseContextVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Acao (evento) original do usuario: grava, aprova, reprova, publicaVersao, gravaVersao...
	 * Nunca nula, para as comparacoes da fachada.
	 */
	private String acaoOriginal = "";

	/**
	 * Modo de historico da colaboracao. Vazio indica sem historico. Nunca nulo.
	 */
	private String historicoModoAux = "";
	/**
	 * Nome da fabrica de persistencia (ver @PlcFabrica) a usar.
	 */
	private String fabricaPlc;

	/**
	 * Classes gerenciadoras de persistencia adicionais.
	 */
	private String persistenciaServiceManagers;

	private String siglaAplicacao;

	/**
	 * Siglas dos modulos da aplicacao.
	 */
	private String[] modulos;

	private String evitaTrocaId;

	private String classicUsa;

	private String packageVO;

	/**
	 * Path da action corrente (ex.: "/uf").
	 */
	private String nomeAction;

	/**
	 * Logica (padrao) da colaboracao: crud, tabular, crudtabular, mestredetalhe...
	 */
	private String logica;

	/**
	 * Classe da entidade principal da colaboracao.
	 */
	private Class classePrincipal;

	private String classePrimaryKey;

	/**
	 * Filtro de seguranca vertical (trecho de HQL).
	 */
	private String filtroVertical;

	private String detalheLembra;

	private String mestreLembra;

	private String manyToOneLazyOtimiza;

	private String updateOtimiza;

	private String historicoPropsAux;

	private String aprovacaoExcAux;

	/**
	 * Modo de exclusao ("logica" ou fisica).
	 */
	private String excluirModoAux;

	private String classesLookupNavegacao;

	private String apiQuerySel;

	private String argPreferencia;

	private String subDetalhePropNomeColecao;

	private String subDetalheClasse;

	private String subDetalhePai;

	/**
	 * Classes dos detalhes da colaboracao.
	 */
	private List nomeDetalhes;

	/**
	 * Nomes das colecoes de detalhe.
	 */
	private List nomeDetalhesPlc;

	private Map detalhePorDemanda;

	/**
	 * Consistencias SQL (consultas que nao devem retornar registros).
	 */
	private List naoDeveExistir;

	private List naoDeveExistirValMax;

	private boolean recuperaPendente;

	private boolean usaRecuperaClasseAgregada = true;

	/**
	 * Indica se o usuario corrente e aprovador (historico com aprovacao).
	 */
	private boolean aprovador;

	/**
	 * Perfil do usuario corrente.
	 */
	private PlcBaseUsuarioPerfilVO perfilUsu;

	/**
	 * Estado anterior da entidade em edicao.
	 */
	private PlcBaseVO voAnterior;

	/**
	 * Nivel de AOP corrente (maior que zero ativa proxies de profiling).
	 */
	private Integer nivelAop = Integer.valueOf(0);

	/**
	 * Nome da named query do sub-relatorio corrente.
	 */
	private String reporteNamedQueryCorrente;

	/**
	 * Arquivo anexado a entidade corrente.
	 */
	private IPlcArquivoVO arquivoAnexado;

	private Long idArquivoAnexadoPlc;

	public PlcBaseContextVO() {
	}

	public String getAcaoOriginal() {
		return acaoOriginal;
	}

	public void setAcaoOriginal(String acaoOriginal) {
		this.acaoOriginal = acaoOriginal != null ? acaoOriginal : "";
	}

	public String getHistoricoModoAux() {
		return historicoModoAux;
	}

	public void setHistoricoModoAux(String historicoModoAux) {
		this.historicoModoAux = historicoModoAux != null ? historicoModoAux : "";
	}

	public String getFabricaPlc() {
		return fabricaPlc;
	}

	public void setFabricaPlc(String fabricaPlc) {
		this.fabricaPlc = fabricaPlc;
	}

	public String getPersistenciaServiceManagers() {
		return persistenciaServiceManagers;
	}

	public void setPersistenciaServiceManagers(String persistenciaServiceManagers) {
		this.persistenciaServiceManagers = persistenciaServiceManagers;
	}

	public String getSiglaAplicacao() {
		return siglaAplicacao;
	}

	public void setSiglaAplicacao(String siglaAplicacao) {
		this.siglaAplicacao = siglaAplicacao;
	}

	public void setModulos(String[] modulos) {
		this.modulos = modulos;
	}

	public void setEvitaTrocaId(String evitaTrocaId) {
		this.evitaTrocaId = evitaTrocaId;
	}

	public void setClassicUsa(String classicUsa) {
		this.classicUsa = classicUsa;
	}

	public void setPackageVO(String packageVO) {
		this.packageVO = packageVO;
	}

	public String getNomeAction() {
		return nomeAction;
	}

	public void setNomeAction(String nomeAction) {
		this.nomeAction = nomeAction;
	}

	public String getLogica() {
		return logica;
	}

	public void setLogica(String logica) {
		this.logica = logica;
	}

	public Class getClassePrincipal() {
		return classePrincipal;
	}

	public void setClassePrincipal(Class classePrincipal) {
		this.classePrincipal = classePrincipal;
	}

	public void setClassePrimaryKey(String classePrimaryKey) {
		this.classePrimaryKey = classePrimaryKey;
	}

	public String getFiltroVertical() {
		return filtroVertical;
	}

	public void setFiltroVertical(String filtroVertical) {
		this.filtroVertical = filtroVertical;
	}

	public String getDetalheLembra() {
		return detalheLembra;
	}

	public void setDetalheLembra(String detalheLembra) {
		this.detalheLembra = detalheLembra;
	}

	public void setMestreLembra(String mestreLembra) {
		this.mestreLembra = mestreLembra;
	}

	public void setManyToOneLazyOtimiza(String manyToOneLazyOtimiza) {
		this.manyToOneLazyOtimiza = manyToOneLazyOtimiza;
	}

	public String getUpdateOtimiza() {
		return updateOtimiza;
	}

	public void setUpdateOtimiza(String updateOtimiza) {
		this.updateOtimiza = updateOtimiza;
	}

	public void setHistoricoPropsAux(String historicoPropsAux) {
		this.historicoPropsAux = historicoPropsAux;
	}

	public void setAprovacaoExcAux(String aprovacaoExcAux) {
		this.aprovacaoExcAux = aprovacaoExcAux;
	}

	public String getExcluirModoAux() {
		return excluirModoAux;
	}

	public void setExcluirModoAux(String excluirModoAux) {
		this.excluirModoAux = excluirModoAux;
	}

	public void setClassesLookupNavegacao(String classesLookupNavegacao) {
		this.classesLookupNavegacao = classesLookupNavegacao;
	}

	public void setApiQuerySel(String apiQuerySel) {
		this.apiQuerySel = apiQuerySel;
	}

	public void setArgPreferencia(String argPreferencia) {
		this.argPreferencia = argPreferencia;
	}

	public void setSubDetalhePropNomeColecao(String subDetalhePropNomeColecao) {
		this.subDetalhePropNomeColecao = subDetalhePropNomeColecao;
	}

	public void setSubDetalheClasse(String subDetalheClasse) {
		this.subDetalheClasse = subDetalheClasse;
	}

	public void setSubDetalhePai(String subDetalhePai) {
		this.subDetalhePai = subDetalhePai;
	}

	public void setNomeDetalhes(List nomeDetalhes) {
		this.nomeDetalhes = nomeDetalhes;
	}

	public void setNomeDetalhesPlc(List nomeDetalhesPlc) {
		this.nomeDetalhesPlc = nomeDetalhesPlc;
	}

	public void setDetalhePorDemanda(Map detalhePorDemanda) {
		this.detalhePorDemanda = detalhePorDemanda;
	}

	public void setNaoDeveExistir(List naoDeveExistir) {
		this.naoDeveExistir = naoDeveExistir;
	}

	public void setNaoDeveExistirValMax(List naoDeveExistirValMax) {
		this.naoDeveExistirValMax = naoDeveExistirValMax;
	}

	public void setRecuperaPendente(boolean recuperaPendente) {
		this.recuperaPendente = recuperaPendente;
	}

	public void setUsaRecuperaClasseAgregada(boolean usaRecuperaClasseAgregada) {
		this.usaRecuperaClasseAgregada = usaRecuperaClasseAgregada;
	}

	public boolean isAprovador() {
		return aprovador;
	}

	public void setAprovador(boolean aprovador) {
		this.aprovador = aprovador;
	}

	public PlcBaseUsuarioPerfilVO getPerfilUsu() {
		return perfilUsu;
	}

	public void setPerfilUsu(PlcBaseUsuarioPerfilVO perfilUsu) {
		this.perfilUsu = perfilUsu;
	}

	public void setVoAnterior(PlcBaseVO voAnterior) {
		this.voAnterior = voAnterior;
	}

	public Integer getNivelAop() {
		return nivelAop;
	}

	public void setNivelAop(Integer nivelAop) {
		this.nivelAop = nivelAop;
	}

	public String getReporteNamedQueryCorrente() {
		return reporteNamedQueryCorrente;
	}

	public void setReporteNamedQueryCorrente(String reporteNamedQueryCorrente) {
		this.reporteNamedQueryCorrente = reporteNamedQueryCorrente;
	}

	public void setArquivoAnexado(IPlcArquivoVO arquivoAnexado) {
		this.arquivoAnexado = arquivoAnexado;
	}

	public Long getIdArquivoAnexadoPlc() {
		return idArquivoAnexadoPlc;
	}

	public void setIdArquivoAnexadoPlc(Long idArquivoAnexadoPlc) {
		this.idArquivoAnexadoPlc = idArquivoAnexadoPlc;
	}

	/**
	 * Nome do arquivo anexado corrente, ou nulo se nao ha arquivo anexado.
	 */
	public String getNomeArquivoAnexadoPlc() {
		return arquivoAnexado != null ? arquivoAnexado.getNome() : null;
	}
}

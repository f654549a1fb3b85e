package com.elrator.jcompany.modelo;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.persistencia.IPlcDAO;
import com.elrator.jcompany.persistencia.PlcContextManager;
import com.elrator.jcompany.persistencia.PlcPersistenciaLocator;

import java.beans.PropertyDescriptor;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;

/**
 * Business Object padrao do jCompany.<br>
 * Implementa as regras genericas de manutencao (inclusao, alteracao, exclusao, historico e
 * aprovacao) e de consulta, delegando a persistencia ao DAO da entidade, obtido do
 * {@link PlcPersistenciaLocator}. E o BO devolvido pelo {@link PlcModeloLocator} para
 * entidades sem BO especifico; BOs especificos o estendem.
 */
public class PlcBaseBO implements IPlcBO {

	protected static Logger log = Logger.getLogger(PlcBaseBO.class);

	/** Situacoes de historico (propriedade sitHistoricoPlc) */
	public static final String SIT_ATIVO = "A";
	public static final String SIT_PENDENTE = "P";
	public static final String SIT_INATIVO = "I";

	/** Propriedades nao copiadas da versao aprovada para o registro original */
	private static final String[] PROPS_CONTROLE_VERSAO = {"id", "idAux", "idPai", "sitHistoricoPlc", "versao",
			"dataCriacao", "usuarioCriacao", "class", "idNatural", "idNaturalDinamico"};

	public PlcBaseBO() {
	}

	/**
	 * DAO da entidade (ou classe de DAO) informada.
	 */
	protected IPlcDAO getDAO(Class classe) throws PlcException {
		return PlcPersistenciaLocator.getInstance().get(classe);
	}

	/**
	 * Contexto da requisicao corrente (associado a thread pelo facade).
	 */
	protected PlcBaseContextVO getContext() {
		return PlcContextManager.getContextVO();
	}

	/**
	 * Historico e aprovacao. Para "gravaVersao" grava uma nova versao pendente (sitHistoricoPlc "P",
	 * idPai = id do registro original) e a devolve, sem alterar o original. Para "grava" com modo de
	 * historico, guarda uma copia do estado anterior como inativa (sitHistoricoPlc "I", idPai = id
	 * do registro) e devolve nulo, para que a alteracao siga normalmente. Demais casos: nulo.
	 */
	public PlcBaseVO verificaHistoricoAprovacao(PlcBaseVO vo, PlcBaseVO voAnt) throws PlcException {
		PlcBaseContextVO context = getContext();
		String acao = context == null ? null : context.getAcaoOriginal();
		try {
			if ("gravaVersao".equals(acao)) {
				PlcBaseVO versao = clonaComoVersao(vo, vo.getId(), SIT_PENDENTE);
				inclui(versao);
				log.debug("Gravou versao pendente para " + vo);
				return versao;
			}
			if ("grava".equals(acao) && voAnt != null && vo.getId() != null
					&& context.getHistoricoModoAux() != null && !"".equals(context.getHistoricoModoAux())) {
				PlcBaseVO historico = clonaComoVersao(voAnt, vo.getId(), SIT_INATIVO);
				inclui(historico);
				log.debug("Gravou historico do estado anterior de " + vo);
			}
			return null;
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"verificaHistoricoAprovacao", e}, e, log);
		}
	}

	/**
	 * Copia da entidade como um novo registro (sem as colecoes de detalhe), com a situacao e o pai
	 * informados.
	 */
	protected PlcBaseVO clonaComoVersao(PlcBaseVO vo, Long idPai, String situacao) throws Exception {
		PlcBaseVO copia = (PlcBaseVO) BeanUtils.cloneBean(vo);
		copia.setId(null);
		// A copia nao compartilha as colecoes (detalhes) do original
		for (PropertyDescriptor prop : PropertyUtils.getPropertyDescriptors(copia)) {
			Class tipo = prop.getPropertyType();
			if (tipo != null && prop.getWriteMethod() != null
					&& (java.util.Collection.class.isAssignableFrom(tipo) || Map.class.isAssignableFrom(tipo))) {
				PropertyUtils.setProperty(copia, prop.getName(), null);
			}
		}
		if (PropertyUtils.isWriteable(copia, "versao")) {
			PropertyUtils.setProperty(copia, "versao", null);
		}
		if (PropertyUtils.isWriteable(copia, "idPai")) {
			PropertyUtils.setProperty(copia, "idPai", idPai);
		}
		if (PropertyUtils.isWriteable(copia, "sitHistoricoPlc")) {
			PropertyUtils.setProperty(copia, "sitHistoricoPlc", situacao);
		}
		return copia;
	}

	public void inclui(PlcBaseVO vo) throws PlcException {
		if (log.isDebugEnabled()) {
			log.debug("Vai incluir " + vo);
		}
		getDAO(vo.getClass()).inclui(vo);
	}

	/**
	 * Aprova ("aprova", "publicaVersao") ou reprova ("reprova") uma versao. Aprovando uma versao
	 * com pai (idPai), seus valores passam ao registro original, que fica ativo, e a versao fica
	 * inativa (historico). Sem pai, o proprio registro fica ativo. Reprovando, a versao fica inativa.
	 */
	public void aprova(PlcBaseVO vo, PlcBaseVO voAnt) throws PlcException {
		PlcBaseContextVO context = getContext();
		String acao = context == null ? null : context.getAcaoOriginal();
		try {
			if ("reprova".equals(acao)) {
				PropertyUtils.setProperty(vo, "sitHistoricoPlc", SIT_INATIVO);
				altera(vo, voAnt);
				return;
			}
			Long idPai = null;
			if (PropertyUtils.isReadable(vo, "idPai")) {
				idPai = (Long) PropertyUtils.getProperty(vo, "idPai");
			}
			if (idPai == null) {
				PropertyUtils.setProperty(vo, "sitHistoricoPlc", SIT_ATIVO);
				altera(vo, voAnt);
				return;
			}
			PlcBaseVO original = (PlcBaseVO) recupera(vo.getClass(), idPai)[0];
			if (original == null) {
				throw new PlcException("jcompany.erros.aprovar");
			}
			PlcBaseVO originalAnt = (PlcBaseVO) BeanUtils.cloneBean(original);
			copiaValores(vo, original);
			PropertyUtils.setProperty(original, "sitHistoricoPlc", SIT_ATIVO);
			altera(original, originalAnt);
			PropertyUtils.setProperty(vo, "sitHistoricoPlc", SIT_INATIVO);
			altera(vo, voAnt);
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.aprovar", new Object[]{e}, e, log);
		}
	}

	private void copiaValores(PlcBaseVO origem, PlcBaseVO destino) throws Exception {
		PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(origem);
		for (PropertyDescriptor prop : props) {
			if (ArrayUtils.contains(PROPS_CONTROLE_VERSAO, prop.getName())) {
				continue;
			}
			if (PropertyUtils.isReadable(origem, prop.getName()) && PropertyUtils.isWriteable(destino, prop.getName())) {
				PropertyUtils.setProperty(destino, prop.getName(), PropertyUtils.getProperty(origem, prop.getName()));
			}
		}
	}

	public PlcBaseVO altera(PlcBaseVO vo, PlcBaseVO voAnt) throws PlcException {
		if (log.isDebugEnabled()) {
			log.debug("Vai alterar " + vo);
		}
		return getDAO(vo.getClass()).altera(vo);
	}

	public void exclui(PlcBaseVO vo) throws PlcException {
		if (log.isDebugEnabled()) {
			log.debug("Vai excluir " + vo);
		}
		getDAO(vo.getClass()).exclui(vo);
	}

	public List recuperaListaQBE(Class classe, String orderByDinamico, List<PlcArgVO> argsQBE) throws PlcException {
		return getDAO(classe).recuperaListaQBE(classe, orderByDinamico, argsQBE);
	}

	public List recuperaLista(Class classe, String orderByDinamico, PlcBaseVO argsQBE, int primeiraLinha, int maximoLinhas) throws PlcException {
		return getDAO(classe).recuperaListaQBE(classe, orderByDinamico, argsQBE, primeiraLinha, maximoLinhas);
	}

	public List recuperaLista(Class classe, String orderByDinamico, List<PlcArgVO> argsQBE, int primeiraLinha, int maximoLinhas) throws PlcException {
		return getDAO(classe).recuperaListaQBE(classe, orderByDinamico, argsQBE, primeiraLinha, maximoLinhas);
	}

	public List recuperaLista(Class classe, String orderByDinamico, Object[] args, String[] tipos) throws PlcException {
		return getDAO(classe).recuperaLista(classe, orderByDinamico, args, tipos);
	}

	public Object[] recupera(Class classe, Object id) throws PlcException {
		PlcBaseVO vo = getDAO(classe).recupera(classe, id);
		return new Object[]{vo};
	}

	/**
	 * Entidade agregada (classe de vo) pelo identificador (nomePropriedade nulo) ou pelo valor de
	 * uma propriedade.
	 */
	public PlcBaseVO recuperaAgregadoLookup(PlcBaseVO vo, String nomePropriedade, Object valor) throws PlcException {
		return getDAO(vo.getClass()).recuperaAgregadoLookup(vo, nomePropriedade, valor);
	}

	/**
	 * Entidade agregada (classe de vo) cujas propriedades tem os valores informados.
	 */
	public PlcBaseVO recuperaAgregadoLookup(PlcBaseVO vo, Map<String, Object> propriedadesValores) throws PlcException {
		return getDAO(vo.getClass()).recuperaAgregadoLookup(vo, propriedadesValores);
	}

	/**
	 * Entidades da classe destino que referenciam (muitos-para-um) a entidade origem de id pk.
	 */
	public List recuperaAgregadoNavegacao(Class classeOrigem, Object pk, Class classeDestino) throws PlcException {
		return getDAO(classeDestino).recuperaAgregadoNavegacao(classeOrigem, pk, classeDestino);
	}

	/**
	 * Filhos (classeFilha) de um no da arvore do explorer (classeBase de identificador id), a partir
	 * da posicao posIni.
	 */
	public List recuperaListaExplorer(Class classeBase, Object id, Class classeFilha, long posIni) throws PlcException {
		return getDAO(classeFilha).recuperaListaExplorer(classeBase, id, classeFilha, posIni);
	}

	/**
	 * Trilha de auditoria de um registro (alvo do facade por reflexao: recuperaAuditoria).
	 */
	public List recuperaAuditoria(Long id, String nomeClasse) throws PlcException {
		try {
			return getDAO(Class.forName(nomeClasse)).recuperaAuditoria(id, nomeClasse);
		} catch (ClassNotFoundException e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"recuperaAuditoria", e}, e, log);
		}
	}
}

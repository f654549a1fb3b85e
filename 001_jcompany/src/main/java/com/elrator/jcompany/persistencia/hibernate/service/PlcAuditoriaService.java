package com.elrator.jcompany.persistencia.hibernate.service;

import com.elrator.jcompany.comuns.PlcException;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;

/**
 * Servico de auditoria: trilha de alteracoes de uma entidade.<br>
 * 
 * Entidades com historico (propriedade idPai mapeada) guardam cada versao anterior como um
 * registro cujo idPai aponta para o registro corrente; a trilha e o registro corrente seguido
 * das versoes, da alteracao mais recente para a mais antiga. Sem historico, a trilha e o proprio
 * registro (com seus dados de criacao e ultima alteracao).
 */
public class PlcAuditoriaService {

	private static final Logger log = Logger.getLogger(PlcAuditoriaService.class);

	public PlcAuditoriaService() {
	}

	/**
	 * @param sessao sessao da fabrica da entidade
	 * @param metadados mapeamento da classe da entidade
	 * @param id identificador do registro corrente
	 * @return registro e suas versoes de historico
	 */
	public List recuperaAuditoria(Session sessao, ClassMetadata metadados, Long id) throws PlcException {
		if (id == null) {
			throw new PlcException("jcompany.erros.auditoria.sem.id", new Object[]{metadados.getEntityName()});
		}
		String[] propriedades = metadados.getPropertyNames();
		boolean temHistorico = ArrayUtils.contains(propriedades, "idPai");
		String idProp = metadados.getIdentifierPropertyName();
		StringBuilder hql = new StringBuilder("from ").append(metadados.getEntityName()).append(" obj where obj.")
				.append(idProp).append(" = :id");
		if (temHistorico) {
			hql.append(" or obj.idPai = :id");
		}
		hql.append(" order by ");
		if (ArrayUtils.contains(propriedades, "dataUltAlteracao")) {
			hql.append("obj.dataUltAlteracao desc, ");
		}
		hql.append("obj.").append(idProp).append(" desc");
		if (log.isDebugEnabled()) {
			log.debug("Auditoria: " + hql + " id=" + id);
		}
		return sessao.createQuery(hql.toString()).setParameter("id", id).list();
	}
}

package com.elrator.jcompany.modelo.adm;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.modelo.PlcBaseBO;
import com.elrator.jcompany.persistencia.IPlcDAO;
import com.elrator.jcompany.persistencia.hibernate.PlcHibernateManagerLocator;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Monitor de ULT (Unidade Logica de Transacao).<br>
 * Permite verificar, em tempo de execucao, se a transacao de persistencia e desfeita por inteiro
 * quando ocorre uma excecao: altera duas vezes uma propriedade texto de uma entidade (valor + "#1#",
 * depois valor + "#2#"), opcionalmente enviando a primeira alteracao ao banco (flush), e entao
 * provoca uma excecao. Relida a entidade, o valor deve ser o original.<br>
 * A propriedade monitorada e "nome" ou "descricao", se existirem, senao a primeira propriedade
 * texto gravavel da entidade que nao seja de controle (auditoria, historico).
 */
public class PlcAdmMonitoraULTBO extends PlcBaseBO {

	private static final Logger log = Logger.getLogger(PlcAdmMonitoraULTBO.class);

	private static final List<String> PROPS_PREFERIDAS = Arrays.asList(new String[]{"nome", "descricao"});

	private static final List<String> PROPS_CONTROLE = Arrays.asList(new String[]{"idAux", "sitHistoricoPlc",
			"usuarioCriacao", "usuarioUltAlteracao", "indExcPlc"});

	public PlcAdmMonitoraULTBO() {
	}

	/**
	 * @param nomeClasse nome completo da classe da entidade
	 * @param id identificador
	 * @return valor atual da propriedade monitorada
	 */
	public String recupera(String nomeClasse, Long id) throws PlcException {
		Class classe = getClasse(nomeClasse);
		PlcBaseVO vo = recuperaEntidade(classe, id);
		try {
			return (String) PropertyUtils.getProperty(vo, getPropriedadeMonitorada(classe));
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"ultRecupera", e}, e, log);
		}
	}

	/**
	 * Altera a propriedade monitorada para valor + "#1#" e depois para valor + "#2#" na mesma
	 * transacao e provoca uma excecao, que desfaz a transacao.
	 * 
	 * @param nomeClasse nome completo da classe da entidade
	 * @param id identificador
	 * @param indFlush "S" para enviar ao banco (flush) a primeira alteracao antes da segunda
	 * @throws PlcException sempre: a excecao provocada (jcompany.erros.ult.excecao.provocada) ou a
	 * falha ocorrida antes dela
	 */
	public void alteraComExcecao(String nomeClasse, Long id, String indFlush) throws PlcException {
		Class classe = getClasse(nomeClasse);
		PlcHibernateManagerLocator gerenciador = PlcHibernateManagerLocator.getInstance();
		gerenciador.iniciaTransacao(true);
		try {
			IPlcDAO dao = getDAO(classe);
			String propriedade = getPropriedadeMonitorada(classe);
			PlcBaseVO vo = recuperaEntidade(classe, id);
			String valor = (String) PropertyUtils.getProperty(vo, propriedade);

			PropertyUtils.setProperty(vo, propriedade, valor + "#1#");
			vo = dao.altera(vo);
			if ("S".equalsIgnoreCase(indFlush)) {
				dao.flush();
				log.info("ULT: primeira alteracao de " + nomeClasse + " id " + id + " enviada ao banco (flush)");
			}

			PropertyUtils.setProperty(vo, propriedade, valor + "#2#");
			dao.altera(vo);
		} catch (PlcException e) {
			gerenciador.desfazTransacao();
			throw e;
		} catch (Exception e) {
			gerenciador.desfazTransacao();
			throw new PlcException("jcompany.erro.generico", new Object[]{"ultAlteraComExcecao", e}, e, log);
		}
		gerenciador.desfazTransacao();
		log.info("ULT: excecao provocada apos alteracoes de " + nomeClasse + " id " + id + "; transacao desfeita");
		throw new PlcException("jcompany.erros.ult.excecao.provocada", new Object[]{nomeClasse, id});
	}

	private Class getClasse(String nomeClasse) throws PlcException {
		try {
			return Class.forName(nomeClasse.trim(), true, Thread.currentThread().getContextClassLoader());
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"ultClasse", e}, e, log);
		}
	}

	private PlcBaseVO recuperaEntidade(Class classe, Long id) throws PlcException {
		PlcBaseVO vo = getDAO(classe).recupera(classe, id);
		if (vo == null) {
			throw new PlcException("jcompany.erros.persistencia.recuperarObjeto", new Object[]{classe.getName() + " id " + id});
		}
		return vo;
	}

	private String getPropriedadeMonitorada(Class classe) throws PlcException {
		PropertyDescriptor[] props = PropertyUtils.getPropertyDescriptors(classe);
		for (String preferida : PROPS_PREFERIDAS) {
			for (PropertyDescriptor prop : props) {
				if (prop.getName().equals(preferida) && ehTextoGravavel(prop)) {
					return prop.getName();
				}
			}
		}
		for (PropertyDescriptor prop : props) {
			if (ehTextoGravavel(prop) && !PROPS_CONTROLE.contains(prop.getName())) {
				return prop.getName();
			}
		}
		throw new PlcException("jcompany.erro.generico", new Object[]{"ultPropriedade",
				classe.getName() + " nao possui propriedade texto gravavel"});
	}

	private boolean ehTextoGravavel(PropertyDescriptor prop) {
		return prop.getPropertyType() == String.class && prop.getReadMethod() != null && prop.getWriteMethod() != null;
	}
}

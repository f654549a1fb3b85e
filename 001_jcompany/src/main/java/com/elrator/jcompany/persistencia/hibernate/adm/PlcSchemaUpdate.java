package com.elrator.jcompany.persistencia.hibernate.adm;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.modelo.PlcBaseBO;
import com.elrator.jcompany.persistencia.IPlcDAO;
import com.elrator.jcompany.persistencia.PlcPersistenciaLocator;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;
import com.elrator.jcompany.persistencia.hibernate.PlcHibernateManagerLocator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.cfg.Configuration;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.jdbc.Work;
import org.hibernate.tool.hbm2ddl.DatabaseMetadata;

/**
 * Geracao e execucao do esquema do banco (hbm2ddl) a partir dos mapeamentos da fabrica
 * corrente (a do contexto, ou a padrao), usando o DAO padrao do momento da chamada.
 */
public class PlcSchemaUpdate extends PlcBaseBO {

	private static final Logger log = Logger.getLogger(PlcSchemaUpdate.class);

	public PlcSchemaUpdate() {
	}

	private PlcBaseHibernateDAO getDAOHibernate() {
		IPlcDAO dao = PlcPersistenciaLocator.getInstance().getDaoPadrao();
		if (dao instanceof PlcBaseHibernateDAO) {
			return (PlcBaseHibernateDAO) dao;
		}
		return new PlcBaseHibernateDAO();
	}

	/**
	 * Gera o esquema.
	 * 
	 * @param tipoAcao criacao ("C", "criar", "create"), atualizacao ("A", "U", "atualizar",
	 *            "update": so o que falta no banco) ou exclusao ("E", "D", "excluir", "drop")
	 * @param objTabela "S" inclui tabelas (e demais comandos); "N" omite
	 * @param objConstraint "S" inclui chaves e restricoes; "N" omite
	 * @param objSequence "S" inclui sequencias; "N" omite
	 * @param objIndice "S" inclui indices; "N" omite
	 * @param delimitador terminador de cada comando (padrao ";")
	 * @return comandos, um por linha
	 */
	public String gerar(String tipoAcao, String objTabela, String objConstraint, String objSequence,
			String objIndice, String delimitador) throws PlcException {
		final PlcBaseHibernateDAO dao = getDAOHibernate();
		String[] comandos;
		try {
			final Dialect dialeto = ((SessionFactoryImplementor) dao.getSessionFactory(null)).getDialect();
			final Configuration cfg = dao.getConfiguracao(null).getHibernateConfiguration();
			String acao = StringUtils.defaultString(tipoAcao).trim().toLowerCase();
			if (acao.startsWith("c")) {
				comandos = cfg.generateSchemaCreationScript(dialeto);
			} else if (acao.startsWith("e") || acao.startsWith("d") || acao.startsWith("x")) {
				comandos = cfg.generateDropSchemaScript(dialeto);
			} else if (acao.startsWith("a") || acao.startsWith("u")) {
				final List<String[]> ret = new ArrayList<String[]>();
				PlcHibernateManagerLocator loc = PlcHibernateManagerLocator.getInstance();
				loc.iniciaTransacao(false);
				try {
					dao.getSession(null).doWork(new Work() {
						public void execute(Connection conexao) throws SQLException {
							ret.add(cfg.generateSchemaUpdateScript(dialeto, new DatabaseMetadata(conexao, dialeto)));
						}
					});
					loc.confirmaTransacao();
				} catch (RuntimeException e) {
					loc.desfazTransacao();
					throw e;
				}
				comandos = ret.get(0);
			} else {
				throw new PlcException("jcompany.erros.esquema.acao.invalida", new Object[]{tipoAcao});
			}
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"gerar", e}, e, log);
		}
		String fim = StringUtils.isEmpty(delimitador) ? ";" : delimitador;
		StringBuilder ddl = new StringBuilder();
		for (String comando : comandos) {
			if (inclui(comando, objTabela, objConstraint, objSequence, objIndice)) {
				ddl.append(comando).append(fim).append("\n");
			}
		}
		return ddl.toString();
	}

	private boolean inclui(String comando, String objTabela, String objConstraint, String objSequence, String objIndice) {
		String c = comando.trim().toLowerCase();
		if (c.matches("(create|drop)\\s+sequence.*")) {
			return marcado(objSequence);
		}
		if (c.matches("(create|drop)\\s+(unique\\s+)?index.*")) {
			return marcado(objIndice);
		}
		if (c.startsWith("alter table") && (c.indexOf(" constraint ") >= 0 || c.indexOf("foreign key") >= 0
				|| c.indexOf("primary key") >= 0)) {
			return marcado(objConstraint);
		}
		return marcado(objTabela);
	}

	private boolean marcado(String opcao) {
		if (StringUtils.isBlank(opcao)) {
			return true;
		}
		String o = opcao.trim().toLowerCase();
		return !("n".equals(o) || "nao".equals(o) || "false".equals(o) || "0".equals(o));
	}

	/**
	 * Executa os comandos do esquema, separados pelo delimitador (padrao ";"). Linhas de
	 * comentario ("--") sao ignoradas.
	 */
	public void executar(String esquema, String delimitador) throws PlcException {
		if (StringUtils.isBlank(esquema)) {
			return;
		}
		String fim = StringUtils.isEmpty(delimitador) ? ";" : delimitador;
		List<String> comandos = new ArrayList<String>();
		for (String trecho : StringUtils.splitByWholeSeparator(esquema, fim)) {
			StringBuilder comando = new StringBuilder();
			for (String linha : StringUtils.split(trecho, "\r\n")) {
				if (!linha.trim().startsWith("--")) {
					comando.append(linha).append(" ");
				}
			}
			if (StringUtils.isNotBlank(comando.toString())) {
				comandos.add(comando.toString().trim());
			}
		}
		getDAOHibernate().executaSQL(comandos);
	}
}

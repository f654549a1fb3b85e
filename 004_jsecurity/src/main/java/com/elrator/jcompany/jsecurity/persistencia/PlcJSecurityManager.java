package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.jsecurity.vo.PlcAplicacaoVO;
import com.elrator.jcompany.jsecurity.vo.PlcDefParamVO;
import com.elrator.jcompany.jsecurity.vo.PlcEventoVO;
import com.elrator.jcompany.jsecurity.vo.PlcFilterDefVO;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoPerfilVO;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoVO;
import com.elrator.jcompany.jsecurity.vo.PlcHorarioVO;
import com.elrator.jcompany.jsecurity.vo.PlcParametrosGeraisVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilFilterDefParamValorVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilFilterDefVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilRecursoVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoCampoVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoEventoVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoVO;
import com.elrator.jcompany.jsecurity.vo.PlcTentativaLoginVO;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioGrupoVO;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioPerfilVO;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.ejb.Ejb3Configuration;

/**
 * Gerenciador da fábrica de persistência "jsecurityPlc", das tabelas SEG_* do jSecurity.
 * <br>Se houver uma unidade de persistência "jsecurityPlc" (META-INF/persistence.xml), ela é usada,
 * o que permite manter o jSecurity em um banco próprio. Senão, a fábrica usa o mesmo banco da
 * unidade padrão da aplicação (mesmas propriedades de conexão e dialeto), mapeando só as entidades
 * do jSecurity e criando as tabelas e sequences que faltarem (hbm2ddl "update", para não apagar
 * dados de uma fábrica já montada sobre o mesmo banco).
 * <br>É registrado pelo PlcJSecurityBO em PlcHibernateManagerLocator, ou carregado pelo nome da
 * classe informado em persistenciaServiceManagers do contexto.
 */
public class PlcJSecurityManager extends PlcBaseHibernateManager {

	private static final Logger log = Logger.getLogger(PlcJSecurityManager.class);

	/**
	 * Nome da fábrica (e da unidade de persistência opcional) do jSecurity.
	 */
	public static final String NOME_FABRICA = "jsecurityPlc";

	/**
	 * Entidades do jSecurity.
	 */
	private static final Class[] ENTIDADES = new Class[]{
		PlcHorarioVO.class,
		PlcAplicacaoVO.class,
		PlcUsuarioVO.class,
		PlcGrupoVO.class,
		PlcGrupoPerfilVO.class,
		PlcUsuarioGrupoVO.class,
		PlcPerfilVO.class,
		PlcUsuarioPerfilVO.class,
		PlcRecursoVO.class,
		PlcPerfilRecursoVO.class,
		PlcRecursoEventoVO.class,
		PlcRecursoCampoVO.class,
		PlcEventoVO.class,
		PlcParametrosGeraisVO.class,
		PlcTentativaLoginVO.class,
		PlcFilterDefVO.class,
		PlcDefParamVO.class,
		PlcPerfilFilterDefVO.class,
		PlcPerfilFilterDefParamValorVO.class
	};

	private Ejb3Configuration configuracao;

	public PlcJSecurityManager() {
		super(NOME_FABRICA);
	}

	@Override
	public synchronized boolean isUnidadeDisponivel() {
		try {
			getConfiguracao();
			return true;
		} catch (PlcException e) {
			log.warn("Fabrica '" + NOME_FABRICA + "' indisponivel: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Configuração da unidade "jsecurityPlc", ou a montada sobre o banco da unidade padrão.
	 */
	@Override
	public synchronized Ejb3Configuration getConfiguracao() throws PlcException {
		if (configuracao == null) {
			try {
				Ejb3Configuration cfg = new Ejb3Configuration().configure(NOME_FABRICA, new HashMap());
				if (cfg == null) {
					cfg = montaConfiguracaoBancoAplicacao();
				} else {
					log.info("jSecurity usando a unidade de persistencia '" + NOME_FABRICA + "'");
				}
				configuracao = cfg;
			} catch (PlcException e) {
				throw e;
			} catch (RuntimeException e) {
				throw new PlcException("jcompany.erro.generico", new Object[]{"getConfiguracao", e}, e, log);
			}
		}
		return configuracao;
	}

	/**
	 * Monta a configuração com as propriedades (conexão, dialeto) da unidade padrão e as
	 * entidades do jSecurity.
	 */
	private Ejb3Configuration montaConfiguracaoBancoAplicacao() throws PlcException {
		Ejb3Configuration padrao = new Ejb3Configuration().configure(PlcAnotacaoHelper.FABRICA_PADRAO, new HashMap());
		if (padrao == null) {
			throw new PlcException("jcompany.erros.persistencia.fabrica.inexistente", new Object[]{NOME_FABRICA});
		}
		Properties props = new Properties();
		for (Iterator i = padrao.getProperties().entrySet().iterator(); i.hasNext();) {
			Map.Entry entrada = (Map.Entry) i.next();
			if (!(entrada.getKey() instanceof String) || !(entrada.getValue() instanceof String)) {
				continue;
			}
			String chave = (String) entrada.getKey();
			if (chave.startsWith("hibernate.") && !chave.startsWith("hibernate.ejb.")
					&& !chave.startsWith("hibernate.archive.") && !"hibernate.hbm2ddl.auto".equals(chave)) {
				props.setProperty(chave, (String) entrada.getValue());
			}
		}
		props.setProperty("hibernate.hbm2ddl.auto", "update");
		log.info("jSecurity usando o banco da unidade de persistencia '" + PlcAnotacaoHelper.FABRICA_PADRAO
				+ "' (" + props.getProperty("hibernate.connection.url", props.getProperty("hibernate.connection.datasource")) + ")");
		Ejb3Configuration cfg = new Ejb3Configuration();
		cfg.addProperties(props);
		for (int i = 0; i < ENTIDADES.length; i++) {
			cfg.addAnnotatedClass(ENTIDADES[i]);
		}
		return cfg;
	}

}

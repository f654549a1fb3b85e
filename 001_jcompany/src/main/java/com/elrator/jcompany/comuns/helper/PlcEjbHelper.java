package com.elrator.jcompany.comuns.helper;

import com.elrator.jcompany.comuns.PlcException;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.apache.log4j.Logger;

/**
 * Localizacao de EJBs (facades remotos/locais) via JNDI.
 */
public class PlcEjbHelper {

	private static final Logger log = Logger.getLogger(PlcEjbHelper.class);

	private static final PlcEjbHelper INSTANCE = new PlcEjbHelper();

	private PlcEjbHelper() {
	}

	public static PlcEjbHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Procura o EJB pelo nome JNDI no contexto inicial. Nome relativo nao encontrado e procurado
	 * tambem em "java:comp/env/".
	 * 
	 * @param nomeJndi nome JNDI (ex.: prefixoApp/NomeFacade)
	 * @return o objeto encontrado
	 * @throws PlcException se o nome nao existir ou o contexto JNDI nao estiver disponivel
	 */
	public Object lookupEJB(String nomeJndi) throws PlcException {
		if (log.isDebugEnabled()) {
			log.debug("Procurando EJB no JNDI: " + nomeJndi);
		}
		InitialContext ctx = null;
		try {
			ctx = new InitialContext();
			try {
				return ctx.lookup(nomeJndi);
			} catch (NameNotFoundException e) {
				if (nomeJndi.startsWith("java:")) {
					throw e;
				}
				return ctx.lookup("java:comp/env/" + nomeJndi);
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"lookupEJB", e}, e, log);
		} finally {
			if (ctx != null) {
				try {
					ctx.close();
				} catch (Exception e) {
					log.debug("Erro ao fechar contexto JNDI: " + e);
				}
			}
		}
	}
}

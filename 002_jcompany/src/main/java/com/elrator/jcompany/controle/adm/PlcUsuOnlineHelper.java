package com.elrator.jcompany.controle.adm;

import com.elrator.jcompany.controle.cache.PlcCacheService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Mantém os usuários on-line no cache da aplicação, sob a chave {@link #CACHE_USU_ONLINE_KEY}:
 * um mapa do id da sessão para o login do usuário autenticado nela.
 */
public class PlcUsuOnlineHelper {

	private static final Logger log = Logger.getLogger(PlcUsuOnlineHelper.class);

	public static final String CACHE_USU_ONLINE_KEY = "CACHE_USU_ONLINE_KEY";

	private static final PlcUsuOnlineHelper INSTANCE = new PlcUsuOnlineHelper();

	private PlcUsuOnlineHelper() {
	}

	public static PlcUsuOnlineHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Cria o mapa de usuários on-line, vazio, se ainda não existe.
	 */
	public synchronized Map<String, String> inicializa() {
		Map<String, String> usuarios = (Map<String, String>) PlcCacheService.getInstance().recuperaObjeto(CACHE_USU_ONLINE_KEY);
		if (usuarios == null) {
			usuarios = new ConcurrentHashMap<String, String>();
			PlcCacheService.getInstance().adicionaObjeto(CACHE_USU_ONLINE_KEY, usuarios);
		}
		return usuarios;
	}

	/**
	 * Registra o usuário autenticado na sessão.
	 */
	public void registraUsuario(HttpSession sessao, String login) {
		if (sessao == null || login == null) {
			return;
		}
		inicializa().put(sessao.getId(), login);
		if (log.isDebugEnabled()) {
			log.debug("Usuario on-line: " + login + " (sessao " + sessao.getId() + ")");
		}
	}

	/**
	 * Retira a sessão (encerrada) dos usuários on-line.
	 */
	public void removeUsuario(HttpSession sessao) {
		if (sessao == null) {
			return;
		}
		String login = inicializa().remove(sessao.getId());
		if (login != null && log.isDebugEnabled()) {
			log.debug("Usuario saiu: " + login + " (sessao " + sessao.getId() + ")");
		}
	}

}

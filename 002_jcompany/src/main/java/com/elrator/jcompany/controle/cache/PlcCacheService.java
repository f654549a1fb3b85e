package com.elrator.jcompany.controle.cache;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Cache da aplicação (um por JVM/aplicação), compartilhado por todas as requisições: listas de
 * lookup, aviso on-line, usuários on-line, variáveis de e-mail da empresa etc.
 * <p>
 * Mantém também os controles de envio de e-mail dos appenders: para cada chave, um contador e a
 * data em que a contagem começou, além do bloqueio geral de envio.
 */
public class PlcCacheService {

	private static final Logger log = Logger.getLogger(PlcCacheService.class);

	private static final PlcCacheService INSTANCE = new PlcCacheService();

	private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	/**
	 * Controles de envio, por chave: {Long contador, Date inicio da contagem}.
	 */
	private final Map<String, Object[]> controlesEmail = new ConcurrentHashMap<String, Object[]>();

	private volatile boolean bloqueioEmail = false;

	private PlcCacheService() {
	}

	public static PlcCacheService getInstance() {
		return INSTANCE;
	}

	/**
	 * Guarda o objeto sob a chave, substituindo o anterior. Um objeto null remove a chave.
	 */
	public void adicionaObjeto(String chave, Object objeto) {
		if (objeto == null) {
			cache.remove(chave);
		} else {
			cache.put(chave, objeto);
		}
		if (log.isDebugEnabled()) {
			log.debug("Cache da aplicacao: " + chave + (objeto == null ? " removido" : " atualizado"));
		}
	}

	/**
	 * @return o objeto guardado sob a chave, ou null
	 */
	public Object recuperaObjeto(String chave) {
		if (chave == null) {
			return null;
		}
		return cache.get(chave);
	}

	/**
	 * @return cópia de {Long contador, Date inicio da contagem} da chave, ou null se não há registro
	 */
	public Object[] recuperaControleEmail(String chave) {
		Object[] controle = controlesEmail.get(chave);
		return controle == null ? null : controle.clone();
	}

	/**
	 * Registra o contador da chave. A data é carimbada quando a contagem começa (primeiro
	 * registro ou contador 0) e mantida enquanto o contador avança, de modo que o tempo decorrido
	 * mede a janela da contagem.
	 */
	public synchronized void atualizaControleEmail(String chave, Long contador) {
		long valor = contador == null ? 0 : contador.longValue();
		Object[] anterior = controlesEmail.get(chave);
		Date inicio = (anterior == null || valor == 0) ? new Date() : (Date) anterior[1];
		controlesEmail.put(chave, new Object[] {Long.valueOf(valor), inicio});
	}

	/**
	 * @return true enquanto o envio de e-mails de erro estiver bloqueado
	 */
	public boolean recuperaBloqueioEmail() {
		return bloqueioEmail;
	}

	public void acionaBloqueioEmail(boolean bloqueia) {
		if (bloqueia != bloqueioEmail) {
			log.warn(bloqueia ? "Envio de e-mails de erro bloqueado" : "Envio de e-mails de erro desbloqueado");
		}
		bloqueioEmail = bloqueia;
	}

}

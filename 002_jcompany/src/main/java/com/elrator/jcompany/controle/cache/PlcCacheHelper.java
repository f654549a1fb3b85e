package com.elrator.jcompany.controle.cache;

import org.apache.log4j.Logger;

/**
 * Configurações de execução mantidas em memória e alteráveis em tempo de execução: o nível de
 * AOP dos serviços (0 = sem proxies; maior que 0 = serviços de controle com proxy de profiling;
 * -1 = fachada instanciada diretamente, sem localizador).
 */
public class PlcCacheHelper {

	private static final Logger log = Logger.getLogger(PlcCacheHelper.class);

	private static final PlcCacheHelper INSTANCE = new PlcCacheHelper();

	private volatile int nivelAop = 0;

	private PlcCacheHelper() {
	}

	public static PlcCacheHelper getInstance() {
		return INSTANCE;
	}

	public int getNivelAop() {
		return nivelAop;
	}

	/**
	 * @param nivelAop novo nível; null volta ao nível 0
	 */
	public void setNivelAop(Integer nivelAop) {
		this.nivelAop = nivelAop == null ? 0 : nivelAop.intValue();
		log.info("Nivel AOP alterado para " + this.nivelAop);
	}

	/**
	 * Registra um erro que impede parte da aplicação de funcionar, ocorrido na inicialização
	 * (ex.: leitura do struts-config), sem interromper a inicialização.
	 */
	public void adicionaErroFatalInicializacao(String mensagem, Exception e) {
		log.fatal("Erro fatal na inicializacao: " + mensagem, e);
	}

}

package com.elrator.jcompany.controle.tiles;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.PlcConstantes;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.struts.helper.PlcMsgHelper;
import com.elrator.jcompany.controle.struts.service.PlcI18nService;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.tiles.ControllerSupport;

/**
 * Base dos controladores Tiles do framework: acesso aos servicos e tratamento de erros sem
 * interromper a montagem da pagina.<br>
 * 
 * As subclasses redefinem execute(ComponentContext, HttpServletRequest, HttpServletResponse,
 * ServletContext); perform do Struts delega para execute.
 */
public class PlcBaseTilesController extends ControllerSupport {

	protected static Logger log = Logger.getLogger(PlcBaseTilesController.class);

	/**
	 * Servico de internacionalizacao registrado no PlcControleLocator.
	 */
	protected PlcI18nService getI18nService() throws PlcException {
		return (PlcI18nService) PlcControleLocator.getInstance().get(PlcI18nService.class);
	}

	/**
	 * Registra o erro no log informado e o exibe como mensagem em vermelho na pagina.
	 * Nunca lanca excecao: um erro de tile nao deve impedir a montagem do restante do layout.
	 */
	protected void erroMsg(HttpServletRequest request, String chave, Object[] args, Exception e, Logger logCliente) {
		Logger l = logCliente != null ? logCliente : log;
		l.error("Erro em controlador Tiles " + getClass().getName() + ": " + chave + " " + e, e);
		try {
			PlcMsgHelper.getInstance().msg(request, chave, args, PlcConstantes.MSG.IND_COR_MENSAGEM_VALORES.IND_VERMELHO);
		} catch (Exception e2) {
			l.error("Nao foi possivel exibir a mensagem de erro " + chave + ": " + e2, e2);
		}
	}
}

package com.elrator.jcompany.controle.helper;

import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.struts.service.PlcVisaoService;

import java.io.Serializable;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;

/**
 * Fornece à camada de controle a implementação de {@link IPlcJSecurityControleHelper}.
 * <br>Quando a chave de configuração "jsecurityUsa" é "S", a implementação é a do jSecurity
 * (com.elrator.jcompany.jsecurity.controle.PlcJSecurityControleHelper), carregada pelo nome para
 * que a camada de controle não dependa do módulo jSecurity. Caso contrário, esta própria classe
 * responde, sem nenhuma restrição de acesso.
 */
public class PlcJSecurityControleHelper implements IPlcJSecurityControleHelper {

	private static final Logger log = Logger.getLogger(PlcJSecurityControleHelper.class);

	private static final String CLASSE_JSECURITY = "com.elrator.jcompany.jsecurity.controle.PlcJSecurityControleHelper";

	private static final PlcJSecurityControleHelper SEM_SEGURANCA = new PlcJSecurityControleHelper();

	private static volatile IPlcJSecurityControleHelper instancia;

	protected PlcJSecurityControleHelper() {
	}

	/**
	 * @return implementação do jSecurity se "jsecurityUsa" = "S", ou implementação sem restrições
	 */
	public static IPlcJSecurityControleHelper getInstance() {
		IPlcJSecurityControleHelper atual = instancia;
		if (atual != null) {
			return atual;
		}
		synchronized (PlcJSecurityControleHelper.class) {
			if (instancia != null) {
				return instancia;
			}
			String usa;
			try {
				usa = PlcConfigControleHelper.getInstance().get("jsecurityUsa");
			} catch (Exception e) {
				// Configuração ainda não disponível: responde sem segurança, sem guardar a decisão
				log.warn("Nao foi possivel ler a configuracao 'jsecurityUsa': " + e);
				return SEM_SEGURANCA;
			}
			if ("S".equalsIgnoreCase(usa)) {
				try {
					instancia = (IPlcJSecurityControleHelper) Class.forName(CLASSE_JSECURITY).newInstance();
				} catch (Exception e) {
					log.error("jsecurityUsa = S, mas a implementacao " + CLASSE_JSECURITY + " nao pode ser criada: " + e, e);
					instancia = SEM_SEGURANCA;
				}
			} else {
				instancia = SEM_SEGURANCA;
			}
			return instancia;
		}
	}

	public boolean isUsaJSecurity() {
		return false;
	}

	public void registraRecursos(ServletContext servletContext) {
		// Sem jSecurity não há onde registrar recursos
	}

	public boolean podeExecutarAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return true;
	}

	public void configuraVisao(PlcVisaoService visao, HttpServletRequest request) throws PlcException {
		// Sem jSecurity nada é escondido
	}

	/**
	 * Sem jSecurity todos os itens são visíveis: devolve "itensPlc" ou, na falta, "listaPlc".
	 */
	public List configuraVisibilidadeMenu(ComponentContext context, HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) throws PlcException {
		List itens = (List) context.getAttribute("itensPlc");
		if (itens == null) {
			itens = (List) context.getAttribute("listaPlc");
		}
		return itens;
	}

	public PlcBaseUsuarioPerfilVO carregaProfileJSecurity(HttpServletRequest request, HttpServletResponse response, PlcBaseUsuarioPerfilVO plcPerfilVO, IPlcFacade plc) throws Exception {
		return plcPerfilVO;
	}

	public Serializable recuperaUsuarioJSecurity(HttpServletRequest request, HttpServletResponse response, PlcBaseUsuarioPerfilVO plcPerfilVO, IPlcFacade plc) throws Exception {
		return null;
	}

	public boolean registraTentativaLoginInvalido(HttpServletRequest request, String login, IPlcFacade plc) throws PlcException {
		return false;
	}

}

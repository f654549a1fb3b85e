package com.elrator.jcompany.controle.helper;

import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.struts.service.PlcVisaoService;

import java.io.Serializable;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;

/**
 * Contrato da segurança (jSecurity) visto pela camada de controle.
 * <br>A instância é obtida por {@link PlcJSecurityControleHelper#getInstance()}: a implementação do
 * jSecurity quando "jsecurityUsa" = "S", ou uma implementação sem restrições caso contrário.
 */
public interface IPlcJSecurityControleHelper {

	/**
	 * @return true se a aplicação usa jSecurity
	 */
	boolean isUsaJSecurity();

	/**
	 * Registra no jSecurity os recursos (actions) da aplicação, na inicialização.
	 */
	void registraRecursos(ServletContext servletContext);

	/**
	 * @return false quando o evento da requisição foi negado ao usuário (mensagem já registrada)
	 */
	boolean podeExecutarAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;

	/**
	 * Esconde eventos, abas e campos negados ao usuário no recurso corrente.
	 */
	void configuraVisao(PlcVisaoService visao, HttpServletRequest request) throws PlcException;

	/**
	 * @return itens de menu (atributo Tiles "itensPlc" ou "listaPlc") visíveis para o usuário
	 */
	List configuraVisibilidadeMenu(ComponentContext context, HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) throws PlcException;

	/**
	 * Carrega grupos, roles, recursos e filtros do usuário a partir do jSecurity.
	 * @return perfil carregado
	 */
	PlcBaseUsuarioPerfilVO carregaProfileJSecurity(HttpServletRequest request, HttpServletResponse response, PlcBaseUsuarioPerfilVO plcPerfilVO, IPlcFacade plc) throws Exception;

	/**
	 * @return cadastro do usuário corrente no jSecurity, ou null
	 */
	Serializable recuperaUsuarioJSecurity(HttpServletRequest request, HttpServletResponse response, PlcBaseUsuarioPerfilVO plcPerfilVO, IPlcFacade plc) throws Exception;

	/**
	 * Registra uma tentativa de login inválida.
	 * @return true se o usuário ficou bloqueado
	 */
	boolean registraTentativaLoginInvalido(HttpServletRequest request, String login, IPlcFacade plc) throws PlcException;

}

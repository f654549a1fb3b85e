package com.elrator.jcompany.controle.struts.service;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.helper.PlcMsgHelper;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.validator.DynaValidatorActionForm;
import org.hibernate.validator.ClassValidator;
import org.hibernate.validator.InvalidValue;

/**
 * Validacao do form (regras do Commons Validator declaradas para o form-bean), das linhas de
 * detalhe (anotacoes do Hibernate Validator nas entidades) e de duplicidade de linhas.
 */
public class PlcValidacaoService {

	private static final Logger log = Logger.getLogger(PlcValidacaoService.class);

	protected static final PlcConfigStrutsHelper config = PlcConfigStrutsHelper.getInstance();

	/**
	 * Executa a validacao do form. Erros ficam na requisicao (Globals.ERROR_KEY) e viram
	 * mensagens em vermelho.
	 * @return true se nao houve erro
	 */
	public boolean validaForm(ActionMapping mapping, ActionForm form, HttpServletRequest request) throws PlcException {
		if (form == null)
			return true;
		ActionErrors erros = form.validate(mapping, request);
		if (erros == null || erros.isEmpty())
			return true;
		ActionErrors existentes = (ActionErrors) request.getAttribute(Globals.ERROR_KEY);
		if (existentes != null)
			erros.add(existentes);
		request.setAttribute(Globals.ERROR_KEY, erros);
		PlcMsgHelper.getInstance().disponibilizaMensagensVariantes(request);
		return false;
	}

	/**
	 * Valida o form e cada linha das listas de detalhes (e de itensPlc na logica tabular),
	 * desprezando as linhas marcadas para exclusao.
	 * @return true se tudo valido
	 */
	public boolean validaFormTodosDetalhes(PlcBaseContextVO context, PlcActionMapping plcMapping, DynaValidatorActionForm f,
			HttpServletRequest request, String tipoVO) throws PlcException {

		boolean ok = validaForm(plcMapping, f, request);

		List<String> listas = new ArrayList<String>();
		List nomes = (List) config.get(plcMapping, "detNomePropriedade");
		if (nomes != null)
			for (Object n : nomes)
				listas.add(n.toString());
		Object logica = config.get(plcMapping, "logica");
		if (logica != null && logica.toString().startsWith("tabular") || logica != null && logica.toString().startsWith("crudtabular"))
			listas.add("itensPlc");

		PlcFormVOService formVO = new PlcFormVOService();
		for (String nome : listas) {
			if (!contemAtributo(f, nome) || !(f.get(nome) instanceof List))
				continue;
			List itens = (List) f.get(nome);
			for (int i = 0; i < itens.size(); i++) {
				Object item = itens.get(i);
				if (item == null || formVO.marcadoExclusao(item) || linhaVazia(item, plcMapping.getFlagDesprezar()))
					continue;
				InvalidValue[] invalidos = new ClassValidator(item.getClass()).getInvalidValues(item);
				if (invalidos != null && invalidos.length > 0) {
					ok = false;
					PlcMsgHelper.getInstance().disponibilizaMensagensInvariantes(request, invalidos, new Integer(i + 1), f);
				}
			}
		}
		return ok;
	}

	/**
	 * Verifica linhas repetidas entre as linhas preenchidas: mesma chave natural
	 * (@PlcChavePrimaria) ou, sem ela, mesmo valor na propriedade flagDesprezar. Linhas sem valor na propriedade flagDesprezar sao ignoradas; com
	 * zeroSignificativo false, o valor "0" tambem conta como vazio.
	 * @throws PlcException jcompany.erros.validacao.duplicado com a linha repetida
	 */
	public void validaDuplicados(List lista, boolean zeroSignificativo, String flagDesprezar) throws PlcException {
		if (lista == null)
			return;
		List<PlcBaseVO> validos = new ArrayList<PlcBaseVO>();
		PlcFormVOService formVO = new PlcFormVOService();
		for (int i = 0; i < lista.size(); i++) {
			Object item = lista.get(i);
			if (!(item instanceof PlcBaseVO) || formVO.marcadoExclusao(item))
				continue;
			Object valor = valor(item, flagDesprezar);
			if (valor == null || valor.toString().trim().equals("") || (!zeroSignificativo && "0".equals(valor.toString().trim())))
				continue;
			PlcBaseVO vo = (PlcBaseVO) item;
			for (PlcBaseVO outro : validos) {
				boolean repetido = temChaveNatural(vo) ? vo.equalsChaveNatural(outro)
						: valor.toString().trim().equals(String.valueOf(valor(outro, flagDesprezar)).trim());
				if (vo.getClass().equals(outro.getClass()) && repetido)
					throw new PlcException("jcompany.erros.validacao.duplicado", new Object[] {new Integer(i + 1), valor});
			}
			validos.add(vo);
		}
	}

	/**
	 * true se o form-bean declara a propriedade.
	 */
	public boolean contemAtributo(DynaActionForm f, String nome) {
		return f != null && f.getDynaClass().getDynaProperty(nome) != null;
	}

	/**
	 * true se a linha nao tem valor na propriedade flagDesprezar (linha nova deixada em branco).
	 */
	public boolean linhaVazia(Object item, String flagDesprezar) {
		if (flagDesprezar == null || flagDesprezar.equals(""))
			return false;
		Object v = valor(item, flagDesprezar);
		return v == null || v.toString().trim().equals("");
	}

	private Object valor(Object item, String prop) {
		try {
			if (prop != null && PropertyUtils.isReadable(item, prop))
				return PropertyUtils.getProperty(item, prop);
		} catch (Exception e) {
			log.debug("Propriedade " + prop + " nao lida em " + item);
		}
		return null;
	}

	private boolean temChaveNatural(PlcBaseVO vo) {
		for (Class c = vo.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			if (c.getAnnotation(com.elrator.jcompany.comuns.anotacao.PlcChavePrimaria.class) != null)
				return true;
		return false;
	}
}

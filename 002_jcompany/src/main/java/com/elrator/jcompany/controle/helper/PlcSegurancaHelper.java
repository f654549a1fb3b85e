package com.elrator.jcompany.controle.helper;

import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcException;

import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Seguranca vertical: restricao de linhas aplicada as consultas da Action corrente.
 */
public class PlcSegurancaHelper {

	private static final Logger log = Logger.getLogger(PlcSegurancaHelper.class);

	/**
	 * Restricao padrao para entidades com historico: somente registros ativos.
	 * (PlcContextMontaHelper troca este texto quando o mapeamento usa historico automatico.)
	 */
	public static final String FILTRO_HISTORICO_ATIVO = "obj.sitHistoricoPlc='A'";

	private static final PlcSegurancaHelper INSTANCE = new PlcSegurancaHelper();

	private PlcSegurancaHelper() {}

	public static PlcSegurancaHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Monta o filtro vertical (clausula HQL sobre o alias "obj") para a Action:
	 * <ul>
	 * <li>registros ativos, quando a entidade tem a propriedade sitHistoricoPlc;</li>
	 * <li>com multiEmpresa "S[,tamanho]", os valores da seguranca vertical do perfil do usuario
	 * (PlcBaseUsuarioPerfilVO.plcSegurancaVertical, sessao "USER_INFO") para as propriedades que
	 * a entidade possui. So entram valores numericos, escritos como literais inteiros validados;
	 * valores de outro tipo sao ignorados e registrados em log.</li>
	 * </ul>
	 * @param path path da Action
	 * @param multiEmpresa configuracao "N,0" / "S,5" do mapeamento
	 * @param request requisicao
	 * @param valueObject nome da classe da entidade principal
	 * @return clausula (sem "where"), ou "" quando nao ha restricao
	 */
	public String filtroSeguranca(String path, String multiEmpresa, HttpServletRequest request, String valueObject) throws PlcException {

		StringBuilder filtro = new StringBuilder();

		Class classe = null;
		if (StringUtils.isNotBlank(valueObject)) {
			try {
				classe = Class.forName(valueObject);
			} catch (ClassNotFoundException e) {
				log.debug("Classe " + valueObject + " nao encontrada para filtro de seguranca de " + path);
			}
		}

		if (classe == null)
			return "";

		if (temPropriedade(classe, "sitHistoricoPlc"))
			filtro.append(FILTRO_HISTORICO_ATIVO);

		if (multiEmpresa != null && multiEmpresa.trim().toUpperCase().startsWith("S")) {
			HttpSession sessao = request.getSession(false);
			PlcBaseUsuarioPerfilVO perfil = sessao == null ? null : (PlcBaseUsuarioPerfilVO) sessao.getAttribute("USER_INFO");
			Map vertical = perfil == null ? null : perfil.getPlcSegurancaVertical();
			if (vertical != null) {
				Iterator i = vertical.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry e = (Map.Entry) i.next();
					String propriedade = e.getKey() + "";
					String valor = e.getValue() == null ? "" : e.getValue().toString().trim();
					if (!propriedade.matches("[A-Za-z_][A-Za-z0-9_]*") || !temPropriedade(classe, propriedade))
						continue;
					if (!valor.matches("-?[0-9]{1,18}")) {
						log.warn("Valor de seguranca vertical nao numerico ignorado para " + propriedade + " em " + path);
						continue;
					}
					if (filtro.length() > 0)
						filtro.append(" and ");
					filtro.append("obj.").append(propriedade).append("=").append(Long.parseLong(valor));
				}
			}
		}

		if (log.isDebugEnabled())
			log.debug("Filtro de seguranca para " + path + " = " + filtro);

		return filtro.toString();
	}

	private boolean temPropriedade(Class classe, String propriedade) {
		PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(classe);
		for (int i = 0; i < pds.length; i++) {
			if (pds[i].getName().equals(propriedade))
				return true;
		}
		return false;
	}
}

package com.elrator.jcompany.controle.helper;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Monta chaves naturais (chaves primarias compostas) a partir da requisicao.
 */
public class PlcChaveNaturalHelper {

	private static final Logger log = Logger.getLogger(PlcChaveNaturalHelper.class);

	private static final PlcChaveNaturalHelper INSTANCE = new PlcChaveNaturalHelper();

	private PlcChaveNaturalHelper() {}

	public static PlcChaveNaturalHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Cria a chave natural da classe informada com os parametros da requisicao.
	 * @param classeChave classe da chave (PlcBaseVO com construtor sem argumentos)
	 * @param propsPrimaryKeyMap propriedade -> tipo, como declarado em propsPrimaryKey do
	 * mapeamento ("nome#tipo"). Tipo com "." e classe de entidade associada: o parametro traz o
	 * id dela. "date" aceita dd/MM/yyyy ou milissegundos. Os demais seguem o tipo da propriedade.
	 * @param request requisicao; parametros vazios sao ignorados
	 * @return chave montada
	 */
	public PlcBaseVO montaChaveNaturalRequest(Class classeChave, Map propsPrimaryKeyMap, HttpServletRequest request) throws PlcException {

		if (log.isDebugEnabled())
			log.debug("######## Entrou em montaChaveNaturalRequest para " + classeChave);

		try {
			PlcBaseVO pk = (PlcBaseVO) classeChave.newInstance();

			if (propsPrimaryKeyMap == null)
				return pk;

			Iterator i = propsPrimaryKeyMap.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry e = (Map.Entry) i.next();
				String propriedade = (String) e.getKey();
				String tipo = e.getValue() == null ? "" : e.getValue().toString().trim();
				String valor = request.getParameter(propriedade);
				if (StringUtils.isBlank(valor))
					continue;
				valor = valor.trim();

				if (tipo.indexOf(".") > -1) {
					PlcBaseVO associado = (PlcBaseVO) Class.forName(tipo).newInstance();
					PropertyUtils.setProperty(associado, "id", new Long(valor));
					PropertyUtils.setProperty(pk, propriedade, associado);
				} else {
					Class tipoProp = PropertyUtils.getPropertyType(pk, propriedade);
					if ("date".equalsIgnoreCase(tipo) || (tipoProp != null && Date.class.isAssignableFrom(tipoProp))) {
						PropertyUtils.setProperty(pk, propriedade, converteData(valor));
					} else if (tipoProp != null && BigDecimal.class.equals(tipoProp)) {
						PropertyUtils.setProperty(pk, propriedade, new BigDecimal(valor));
					} else if (tipoProp != null && tipoProp.isEnum()) {
						PropertyUtils.setProperty(pk, propriedade, Enum.valueOf(tipoProp, valor));
					} else if (tipoProp != null) {
						PropertyUtils.setProperty(pk, propriedade, ConvertUtils.convert(valor, tipoProp));
					} else {
						PropertyUtils.setProperty(pk, propriedade, valor);
					}
				}
			}
			return pk;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"montaChaveNaturalRequest", e}, e, log);
		}
	}

	private Date converteData(String valor) throws Exception {
		if (valor.matches("-?[0-9]+"))
			return new Date(Long.parseLong(valor));
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		sdf.setLenient(false);
		return sdf.parse(valor);
	}
}

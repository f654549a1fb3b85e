package com.elrator.jcompany.modelo.service;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.modelo.PlcBaseBO;

import java.text.Normalizer;

import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Forma fonetica de um texto: cada palavra, sem acentos, e codificada pelo Double Metaphone
 * (commons-codec) e os codigos sao unidos por espaco. Ex.: "Filipe" e "Phillipe" tem a mesma forma (FLP).<br>
 * Estende PlcBaseBO para ser registrado e obtido pelo PlcModeloLocator.
 */
public class PlcPhoneticServiceImpl extends PlcBaseBO implements IPlcPhoneticService {

	private static final Logger log = Logger.getLogger(PlcPhoneticServiceImpl.class);

	private final DoubleMetaphone codificador = new DoubleMetaphone();

	public PlcPhoneticServiceImpl() {
	}

	public String fonetiza(String texto) throws PlcException {
		if (texto == null) {
			return null;
		}
		try {
			String semAcento = Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
			StringBuilder ret = new StringBuilder();
			for (String palavra : StringUtils.split(semAcento, " \t\r\n.,;:-/")) {
				String codigo = codificador.doubleMetaphone(palavra);
				if (StringUtils.isNotEmpty(codigo)) {
					if (ret.length() > 0) {
						ret.append(' ');
					}
					ret.append(codigo);
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("Fonetizou '" + texto + "' como '" + ret + "'");
			}
			return ret.toString();
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"fonetiza", e}, e, log);
		}
	}
}

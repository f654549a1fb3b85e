package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Monta o XML das mensagens do JMonitor.
 * <p>
 * Cada tag vira um elemento com o nome de {@link IPlcJMonitorTag#getTAG()} e um elemento filho por
 * propriedade, por exemplo <code>&lt;estatistica&gt;&lt;objeto&gt;pageview&lt;/objeto&gt;...&lt;/estatistica&gt;</code>.
 * Propriedades nulas nao geram elemento. Os textos sao escapados para XML.
 */
public class PlcJMonitorStringHelper {

	private static final Logger log = Logger.getLogger(PlcJMonitorStringHelper.class);

	private static final PlcJMonitorStringHelper INSTANCE = new PlcJMonitorStringHelper();

	/**
	 * Elemento raiz da mensagem.
	 */
	public static final String TAG_RAIZ = "jmonitor";

	/**
	 * Formato das datas no XML (ISO 8601 sem fuso).
	 */
	public static final String FORMATO_DATA = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	private PlcJMonitorStringHelper() {
	}

	public static PlcJMonitorStringHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Monta o elemento da tag com as propriedades informadas, lidas da propria tag pelos getters.
	 * @param tag tag do JMonitor
	 * @param props nomes das propriedades
	 * @return XML do elemento
	 */
	public String toTagString(IPlcJMonitorTag tag, String[] props) throws PlcException {
		return toTagString(tag, null, props, tag.getTAG());
	}

	/**
	 * Monta o elemento da tag. Cada propriedade e lida da tag quando ela a possui; senao do objeto vo
	 * (pelo getter ou, na falta dele, pelo atributo). Posicoes nulas de props sao desprezadas.
	 * Uma {@link PlcEntidadeTag} sem vo e com argumentos gera ainda um elemento
	 * <code>&lt;argumento nome="..."&gt;valor&lt;/argumento&gt;</code> por argumento.
	 * @param tag tag do JMonitor
	 * @param vo objeto complementar (pode ser nulo)
	 * @param props nomes das propriedades
	 * @param nomeTag nome do elemento
	 * @return XML do elemento
	 */
	public String toTagString(IPlcJMonitorTag tag, Object vo, String[] props, String nomeTag) throws PlcException {
		try {
			StringBuilder bf = new StringBuilder();
			bf.append('<').append(nomeTag).append('>');
			if (props != null) {
				for (int i = 0; i < props.length; i++) {
					String prop = props[i];
					if (prop == null || "".equals(prop))
						continue;
					Object valor;
					if (PropertyUtils.isReadable(tag, prop) || vo == null)
						valor = leValor(tag, prop);
					else
						valor = leValor(vo, prop);
					String texto = formataValor(valor);
					if (texto != null)
						bf.append('<').append(prop).append('>').append(escapaXml(texto)).append("</").append(prop).append('>');
				}
			}
			if (tag instanceof PlcEntidadeTag && vo == null) {
				PlcEntidadeTag entidade = (PlcEntidadeTag) tag;
				if (entidade.argumentos != null) {
					for (int i = 0; i < entidade.argumentos.length; i++) {
						String nome = entidade.argumentosNomes != null && i < entidade.argumentosNomes.length ? entidade.argumentosNomes[i] : null;
						bf.append("<argumento nome=\"").append(escapaXml(nome == null ? "" : nome)).append("\">");
						if (entidade.argumentos[i] != null)
							bf.append(escapaXml(entidade.argumentos[i]));
						bf.append("</argumento>");
					}
				}
			}
			bf.append("</").append(nomeTag).append('>');
			return bf.toString();
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"toTagString", e}, e, log);
		}
	}

	/**
	 * Monta o XML completo da mensagem: elemento raiz com data e indicador de envio de e-mail,
	 * seguido das tags de aplicacao, cliente, excecao, stack trace e das tags filhas em &lt;tags&gt;.
	 * @param msg mensagem do JMonitor
	 * @return XML (UTF-8)
	 */
	public String toXML(PlcJMonitorMsg msg) throws PlcException {
		StringBuilder bf = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		bf.append('<').append(TAG_RAIZ);
		if (msg.getData() != null)
			bf.append(" data=\"").append(new SimpleDateFormat(FORMATO_DATA).format(msg.getData())).append('"');
		bf.append(" enviarEmail=\"").append(msg.isEnviarEmail()).append("\">");
		if (msg.getAplicacao() != null)
			bf.append(msg.getAplicacao().toTagString());
		if (msg.getCliente() != null)
			bf.append(msg.getCliente().toTagString());
		if (msg.getExcecao() != null)
			bf.append(msg.getExcecao().toTagString());
		if (msg.getStackTrace() != null)
			bf.append(msg.getStackTrace().toTagString());
		if (msg.getTags() != null && !msg.getTags().isEmpty()) {
			bf.append("<tags>");
			for (Iterator<IPlcJMonitorTag> i = msg.getTags().iterator(); i.hasNext();) {
				IPlcJMonitorTag tag = i.next();
				if (tag != null)
					bf.append(tag.toTagString());
			}
			bf.append("</tags>");
		}
		bf.append("</").append(TAG_RAIZ).append('>');
		return bf.toString();
	}

	/**
	 * Junta as linhas em um texto, cada uma terminada por "\n". Nulo resulta em "".
	 */
	public String StringArrayToString(String[] linhas) {
		if (linhas == null)
			return "";
		StringBuilder bf = new StringBuilder();
		for (int i = 0; i < linhas.length; i++) {
			if (linhas[i] != null)
				bf.append(linhas[i]);
			bf.append('\n');
		}
		return bf.toString();
	}

	/**
	 * Le a propriedade pelo getter; sem getter, le o atributo declarado na hierarquia.
	 */
	private Object leValor(Object bean, String prop) throws Exception {
		if (PropertyUtils.isReadable(bean, prop))
			return PropertyUtils.getProperty(bean, prop);
		Class<?> classe = bean.getClass();
		while (classe != null && classe != Object.class) {
			try {
				Field f = classe.getDeclaredField(prop);
				f.setAccessible(true);
				return f.get(bean);
			} catch (NoSuchFieldException e) {
				classe = classe.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * Texto do valor. Entidades (PlcBaseVO) sao representadas pelo id, para nao percorrer grafos
	 * (nem inicializar associacoes preguicosas); colecoes e mapas nao sao representados.
	 */
	private String formataValor(Object valor) {
		if (valor == null)
			return null;
		if (valor instanceof Date)
			return new SimpleDateFormat(FORMATO_DATA).format((Date) valor);
		if (valor instanceof PlcBaseVO) {
			Object id = ((PlcBaseVO) valor).getId();
			return id == null ? null : id.toString();
		}
		if (valor instanceof Collection || valor instanceof Map)
			return null;
		if (valor instanceof String[])
			return StringArrayToString((String[]) valor);
		return valor.toString();
	}

	/**
	 * Escapa os caracteres especiais do XML e descarta caracteres de controle invalidos em XML 1.0.
	 */
	private String escapaXml(String texto) {
		if (texto == null)
			return "";
		StringBuilder bf = new StringBuilder(texto.length() + 16);
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
			case '&':
				bf.append("&amp;");
				break;
			case '<':
				bf.append("&lt;");
				break;
			case '>':
				bf.append("&gt;");
				break;
			case '"':
				bf.append("&quot;");
				break;
			case '\'':
				bf.append("&apos;");
				break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
					bf.append(c);
			}
		}
		return bf.toString();
	}
}

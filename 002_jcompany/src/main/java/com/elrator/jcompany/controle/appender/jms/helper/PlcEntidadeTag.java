package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.helper.PlcReflexaoHelper;

import java.lang.reflect.Field;

/**
 * <b> Tag de entidade para o JMonitor </b>
 * <p>
 * Tag para configurar mensagens de auditoria, acessos, persistência em base de dados, entre outros. Através deste tag é possível mapear dados como: quem, onde, como, quando e o quê.
 * 
 * <p>
 * Quando há um objetoVO, as propriedades da tag são a uri, a ação e os atributos não estáticos e não transientes do objeto.
 * 
 */
public class PlcEntidadeTag implements IPlcJMonitorTag {
	private static final long serialVersionUID = 1L;

	public static final String TAG = "entidade";

	private String uri;
	private String acao;

	public PlcBaseVO objetoVO;

	public String[] argumentosNomes;
	public String[] argumentos;

	public PlcEntidadeTag() {}

	/**
	 * @param objetoVO
	 */
	public PlcEntidadeTag(PlcBaseVO objetoVO) {
		this.objetoVO = objetoVO;
	}

	/**
	 * @param uri
	 * @param acao
	 */
	public PlcEntidadeTag(String uri, String acao) {
		this.uri = uri;
		this.acao = acao;
	}

	/**
	 * @param uri
	 * @param acao
	 * @param argumentosNomes
	 * @param argumentos
	 */
	public PlcEntidadeTag(String uri, String acao, String[] argumentosNomes, String[] argumentos) {
		this.uri = uri;
		this.acao = acao;

		this.argumentos = argumentos;
		this.argumentosNomes = argumentosNomes;
	}

	/**
	 * @param uri
	 * @param acao
	 * @param objetoVO
	 */
	public PlcEntidadeTag(String uri, String acao, PlcBaseVO objetoVO) {
		this.uri = uri;
		this.acao = acao;

		this.objetoVO = objetoVO;
	}

	public String getTAG() {
		return TAG;
	}

	/**
	 * "uri" and "acao" always come first. With a VO, the array is sized for every field in the
	 * hierarchy, so the slots of skipped fields stay null at the end.
	 */
	public String toTagString() throws PlcException {
		Field[] fields = null;
		String[] tagProps = null;

		if (objetoVO != null) {
			fields = PlcReflexaoHelper.getInstance().obtemTodosAtributosDaHierarquia(objetoVO.getClass(), true, true);
			tagProps = new String[fields.length];
		} else {
			tagProps = new String[2];
		}

		int count = 0;
		tagProps[count++] = "uri";
		tagProps[count++] = "acao";
		if (objetoVO != null) {
			for (int i = 0; i < fields.length; i++) {
				// Filters on the text of Field.toString(). Any field whose declaration contains
				// one of these words is skipped, whether the word appears in a modifier, the type
				// or the name.
				if (!fields[i].toString().contains("static") && !fields[i].toString().contains("transient") && !fields[i].toString().contains("hashCodePlc") && !fields[i].toString().contains("idNatural") && fields[i].getName() != null && fields[i].getName() != "")
					tagProps[count++] = fields[i].getName();
			}
		} else if (argumentos == null) {
			// With neither a VO nor arguments, an empty PlcBaseVO is stored in the field. Later
			// calls then take the reflection branch on that object.
			objetoVO = new PlcBaseVO();
		}
		// Gera a tag da entidade a partir das propriedades selecionadas
		return PlcJMonitorStringHelper.getInstance().toTagString(this, objetoVO, tagProps, TAG);
	}

	// Getters and Setters 
	public Object getObjetoVO() {
		return objetoVO;
	}

	public void setObjetoVO(PlcBaseVO objetoVO) {
		this.objetoVO = objetoVO;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getAcao() {
		return acao;
	}

	public void setAcao(String acao) {
		this.acao = acao;
	}

}

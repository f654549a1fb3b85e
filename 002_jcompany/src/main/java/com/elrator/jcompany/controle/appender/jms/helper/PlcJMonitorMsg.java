package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcAdmVO;
import com.elrator.jcompany.comuns.PlcException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <b> Tags de propriedades do JMonitor </b>
 * <p>
 * Mensagem enviada através do JMonitor, composta pelas tags de aplicação, cliente, exceção, stack trace e por tags filhas
 * adicionadas com {@link #addTag(IPlcJMonitorTag)}.
 * 
 * <b>Tags Não Obrigatórias</b>
 * <ul>
 * <li>Cliente: Padrão usar PlcClienteTag</li>
 * <li>Entidade: {@link PlcEntidadeTag}, provê representação de objetos</li>
 * <li>Exceção: PlcExcecaoTag</li>
 * <li>StackTrace: Obtido de um stack trace de exceção</li>
 * <li>Data: Se não setada, o appender do JMonitor seta automaticamente a data-hora atual</li>
 * </ul>
 */

public class PlcJMonitorMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Values for appLifecycle; they reach the application tag through setAplicacao.
	 */
	public static final String LIFECYCLE_INICIO = "start";
	public static final String LIFECYCLE_FIM = "stop";
	
	/**
	 * When null, the appender fills in the current date and time at send time.
	 */
	private Date data;
	
	private String appLifecycle;
	
	private PlcAplicacaoTag aplicacao;
	
	private PlcClienteTag cliente;
	
	private PlcExcecaoTag excecao;
	
	private PlcStackTraceTag stackTrace;
	
	private List<IPlcJMonitorTag> tags;
	
	private boolean mensagemBruta = false;
	
	private String conteudoMensagemBruta;
	
	private int levelMensagemBruta;

	private PlcAdmVO plcAdmVO;
	
	/**
	 * Defaults to true; a caller has to set it to false explicitly.
	 */
	private boolean enviarEmail = true; 
	
	

	public PlcJMonitorMsg() {
		
	}

	public String toXML() throws PlcException {
		return PlcJMonitorStringHelper.getInstance().toXML(this);
	}

	@Override
	public String toString() {
		StringBuffer bf = new StringBuffer("PlcJMonitorMsg");
		if (tags != null && !tags.isEmpty()) {
			bf.append(": ");

			Iterator i = tags.iterator();
			while (i.hasNext()) {
				// Lists each tag class once by its simple name. The duplicate check searches all
				// the text built so far.
				String clazz = i.next().getClass().getName();
				clazz = clazz.substring(clazz.lastIndexOf('.') + 1);
				if (bf.indexOf(clazz) == -1)
					bf.append(clazz).append(" ");
			}
		}
		return bf.toString();
	}

	/**
	 * Adiciona uma nova tag filha 
	 * @param tag
	 * @return
	 */
	
	public PlcJMonitorMsg addTag(IPlcJMonitorTag tag) {
		// Null tags are ignored, but the list is still created. Returns this so calls can be
		// chained.
		if (tags == null)
			tags = new ArrayList<IPlcJMonitorTag>(2);
		if (tag != null)
			tags.add(tag);
		return this;
	}
	
	/**
	 * Converte um stacktrace de exceção em um String e o insere como uma tag do monitor para exibição
	 * @param trace
	 */
	public void setStackTrace(StackTraceElement[] trace) {
		// A null or empty trace keeps the previous stackTrace. Otherwise each frame becomes one
		// line ending in "\n".
		if (trace != null && trace.length > 0) {
			StringBuffer bf = new StringBuffer();
			for (int i = 0; i < trace.length; i++)
				bf.append(trace[i].toString()).append("\n");
			stackTrace = new PlcStackTraceTag(bf.toString());
		}
	}

	/**
	 * Unlike the overload above, this always replaces stackTrace.
	 */
	public void setStackTrace(String[] trace) {
		stackTrace = new PlcStackTraceTag(PlcJMonitorStringHelper.getInstance().StringArrayToString(trace));
	}

	public PlcJMonitorMsg(PlcAplicacaoTag aplicacao) {
		this.aplicacao = aplicacao;
	}

	/**
	 * @return the aplicacao
	 */
	public PlcAplicacaoTag getAplicacao() {
		return aplicacao;
	}

	/**
	 * @param aplicacao the aplicacao to set
	 */
	public void setAplicacao(PlcAplicacaoTag aplicacao) {
		
		// The lifecycle is copied when the tag is set. A later setAppLifecycle does not reach a
		// tag that is already set.
		if(aplicacao != null){
			aplicacao.setLifecycle(appLifecycle);
		}
		
		this.aplicacao = aplicacao;
	}

	/**
	 * @return the cliente
	 */
	public PlcClienteTag getCliente() {
		return cliente;
	}

	/**
	 * @param cliente the cliente to set
	 */
	public void setCliente(PlcClienteTag cliente) {
		this.cliente = cliente;
	}

	/**
	 * @return the data
	 */
	public Date getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(Date data) {
		this.data = data;
	}

	/**
	 * @return the excecao
	 */
	public PlcExcecaoTag getExcecao() {
		return excecao;
	}

	/**
	 * @param excecao the excecao to set
	 */
	public void setExcecao(PlcExcecaoTag excecao) {
		this.excecao = excecao;
	}

	/**
	 * @return the stackTrace
	 */
	public PlcStackTraceTag getStackTrace() {
		return stackTrace;
	}

	/**
	 * @param stackTrace the stackTrace to set
	 */
	public void setStackTrace(PlcStackTraceTag stackTrace) {
		this.stackTrace = stackTrace;
	}

	/**
	 * @return the tags
	 */
	public List<IPlcJMonitorTag> getTags() {
		return tags;
	}

	/**
	 * @param tags the tags to set
	 */
	public void setTags(List<IPlcJMonitorTag> tags) {
		this.tags = tags;
	}

	public String getAppLifecycle() {
		return appLifecycle;
	}

	public void setAppLifecycle(String appLifecycle) {		
		this.appLifecycle = appLifecycle;
	}

	public String getConteudoMensagemBruta() {
		return conteudoMensagemBruta;
	}

	/**
	 * The flag always follows the content; blank or null content, e.g. "  ", makes it false.
	 */
	public void setConteudoMensagemBruta(String conteudoMensagemBruta) {
		this.conteudoMensagemBruta = conteudoMensagemBruta;
		this.mensagemBruta = StringUtils.isNotBlank(conteudoMensagemBruta);
	}
	
	public PlcAdmVO getPlcAdmVO() {
		return plcAdmVO;
	}

	public void setPlcAdmVO(PlcAdmVO plcAdmVO) {
		this.plcAdmVO = plcAdmVO;
	}
	
	public boolean isEnviarEmail() {
		return enviarEmail;
	}

	public void setEnviarEmail(boolean enviarEmail) {
		this.enviarEmail = enviarEmail;
	}

	public int getLevelMensagemBruta() {
		return levelMensagemBruta;
	}

	public void setLevelMensagemBruta(int levelMensagemBruta) {
		this.levelMensagemBruta = levelMensagemBruta;
	}

	public boolean isMensagemBruta() {
		return mensagemBruta;
	}

	
	
}

/*
 * Decides, for log events whose message is a PlcJMonitorMsg, which email parts to drop, using a
 * set of blocked subjects and a timed cache of message ids already seen. filtra is the entry
 * point: it clears the legacy email VO and removes qualifying tags when their subject is blocked
 * or their id is still cached. config sets the window in minutes; a positive window attaches the
 * shared PlcCacheTemporal, while zero or less empties and detaches it, which turns duplicate
 * suppression off. filtra returns true on every path, so events are never discarded, only trimmed.
 */
package com.elrator.jcompany.controle.appender;

import com.elrator.jcompany.comuns.PlcAdmEmailCompletoVO;
import com.elrator.jcompany.comuns.PlcAdmVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.appender.jms.helper.IPlcJMonitorTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcAuditoriaTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcEmailTag;
import com.elrator.jcompany.controle.appender.jms.helper.PlcJMonitorMsg;
import com.elrator.jcompany.controle.appender.jms.helper.PlcLoggingTag;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Classe responsável pela configuração e controle da lógica anti-spam, bem como pelas verificações de spam.
 */
public class PlcAppenderController {

	/**
	 * Created lazily on the first getInstance call and then reused.
	 */
	private static PlcAppenderController INSTANCE;


	/**
	 * Minutes an id stays cached, handed to PlcCacheTemporal.put on each registration.
	 */
	private int tempoEvitarReenvio = 0;

	private PlcCacheTemporal cache;

	private Set<String> assuntosBloqueados = new HashSet<String>();


	public static PlcAppenderController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PlcAppenderController();
		}
		return INSTANCE;
	}

	/**
	 * For example, config(5) keeps or obtains the cache so ids live 5 minutes, and config(0)
	 * clears the singleton cache's shared map and sets the field to null.
	 */
	public void config(int tempoEvitarReenvio) {
		this.tempoEvitarReenvio = tempoEvitarReenvio;
		if (tempoEvitarReenvio>0) {
			if (cache == null) {
				cache = PlcCacheTemporal.getInstance();
			}
		} else {
			if (cache!=null) {
				cache.clear();
			}
			cache = null;
		}
	}

	/**
	 * A non-null set becomes the blocked set by reference, so later add and remove calls act on
	 * the caller's set; null keeps the current set and empties it.
	 */
	public void config(int tmpEvitarReenvio, Set<String> bloquearAssuntos) {
		config(tmpEvitarReenvio);
		if (bloquearAssuntos != null) {
			this.assuntosBloqueados = bloquearAssuntos;
		} else {
			this.assuntosBloqueados.clear();
		}
	}

	public Set<String> getAssuntosBloqueados() {
		return assuntosBloqueados;
	}

	public void addAssuntosBloqueados(Set<String> novosAssuntos) {
		if (novosAssuntos != null && !novosAssuntos.isEmpty()){
			synchronized (assuntosBloqueados) {
				assuntosBloqueados.addAll(novosAssuntos);
			}
		}
	}

	public void removeAssuntosBloqueados(Set<String> assuntos) {
		if (assuntos != null && !assuntos.isEmpty()) {
			synchronized (assuntosBloqueados) {
				assuntosBloqueados.removeAll(assuntos);
			}
		}
	}



	public void registraMensagem(String idMensagem) {
		if(cache != null) {
			cache.put(idMensagem, tempoEvitarReenvio);
		}
	}

	public void removeMensagem(String idMensagem) {
		if(cache != null) {
			cache.remove(idMensagem);
		}
	}

	/**
	 * With a positive window the cache and its ids stay as they are; with zero or less the cache
	 * is cleared. Blocked subjects are emptied either way.
	 */
	public void reset() {
		config(tempoEvitarReenvio);
		this.assuntosBloqueados.clear();
	}

	protected boolean isAssuntoBloqueado(String assunto) {
		synchronized (assuntosBloqueados) {
			return assuntosBloqueados.contains(assunto);
		}
	}

	/**
	 * Test-and-register: the first call for an id stores it and returns false, and a repeat before
	 * expiry returns true. Without a cache nothing counts as repeated.
	 */
	protected boolean isMensagemBloqueada(String msgId) {
		if (cache != null) {
			if (!cache.contem(msgId)) {
				registraMensagem(msgId);
				return false;
			} else {
				return true;
			}
		}
		return false;
	}


	public boolean filtra(LoggingEvent event) {
		Object logMsg = event.getMessage();
		// Controle de spamer por mensagens de email  (flag -> pode ser enviado se não atender ao controle anti-spam)
		if (logMsg instanceof PlcJMonitorMsg) {
			PlcJMonitorMsg msg = (PlcJMonitorMsg) logMsg;
			PlcAdmVO admvo = msg.getPlcAdmVO();
			if (admvo != null && admvo instanceof PlcAdmEmailCompletoVO) {//Uso antigo de PlcAdmEmailCompletoVO
				PlcAdmEmailCompletoVO vo = (PlcAdmEmailCompletoVO)admvo;
				String assunto = vo.getAssunto();
				String msgId = montaIdMsg(vo);
				// Short-circuit: when the subject is blocked, the id is not registered.
				boolean ignorar = isAssuntoBloqueado(assunto) || isMensagemBloqueada(msgId);
				if (ignorar) {
					msg.setPlcAdmVO(null);
				}
			}
			List<IPlcJMonitorTag> ltags = msg.getTags();
			if (ltags != null && !ltags.isEmpty()) {
				// The iterator's remove is used so tags can be deleted while looping without a
				// ConcurrentModificationException.
				Iterator<IPlcJMonitorTag> i = msg.getTags().iterator();
				while (i.hasNext()) {
					IPlcJMonitorTag tag = i.next();
					try {
						if (ignoraTag(tag)) {
							i.remove();
						}
					} catch (PlcException e) {
						// ignoro. Se acontecer, a tag permanece para notificar!
					}
				}
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private boolean ignoraTag(IPlcJMonitorTag tag) throws PlcException {
		// Only email, logging and audit tags can be dropped; any other tag type is kept.
		if (tag instanceof PlcEmailTag || tag instanceof PlcLoggingTag || tag instanceof PlcAuditoriaTag) {
			String msgId = montaIdMsg(tag);
			String assunto = null;
			String tipo = null;
			boolean tagEmail = false;
			if (tag instanceof PlcEmailTag) {
				PlcEmailTag emailTag = (PlcEmailTag)tag;
				assunto = emailTag.getSubject();
				tagEmail = true;
			} else if (tag instanceof PlcLoggingTag) {
				PlcLoggingTag logTag = (PlcLoggingTag)tag;
				assunto = logTag.getMensagem();
				tipo = logTag.getTipo();
			} else if (tag instanceof PlcAuditoriaTag) {
				PlcAuditoriaTag audTag = (PlcAuditoriaTag)tag;
				assunto = audTag.getMensagem();
				tipo = audTag.getTipo();
			}

			// Email tags are always checked; logging and audit tags only when their type is ERROR,
			// FATAL, A or U, so other types neither get blocked nor register an id.
			if ((tagEmail || tipoMsgForcaEmail(tipo)) && (isAssuntoBloqueado(assunto) || isMensagemBloqueada(msgId))) {
				return true;
			}
		}
		return false;
	}

	private boolean tipoMsgForcaEmail(String tipo) {
		if (tipo == null) {
			return false;
		}
		return "ERROR".equals(tipo) || "FATAL".equals(tipo) || "A".equals(tipo) || "U".equals(tipo);
	}

	@SuppressWarnings("unchecked")
	private String montaIdMsg(IPlcJMonitorTag tag) throws PlcException {
		String xml = tag.toTagString();
		String msgId = getNomeClasseSemPkg(tag.getClass())+":"+xml.hashCode();
		return msgId;
	}

	@SuppressWarnings("unchecked")
	private String getNomeClasseSemPkg(Class clazz) {
		String nome = clazz.getName();
		return nome.substring(nome.lastIndexOf('.')+1);
	}

	/**
	 * Builds its id only from the hash of the concatenated fields, with no class prefix, so it
	 * lives in its own form apart from tag ids.
	 */
	private String montaIdMsg(PlcAdmEmailCompletoVO mail) {
		StringBuffer bf = new StringBuffer("OldPlcAdmVO:")
		.append("<from:")
		.append(mail.getRemetente())
		.append("/>")
		.append("<replyTo:")
		.append(mail.getReplyTo())
		.append("/>")
		.append("sender:")
		.append(mail.getSender())
		.append("<to:")
		.append(mail.getDestinatario())
		.append("/>")
		.append("toCc:")
		.append(mail.getDestinatarioCc())
		.append("<toBcc:")
		.append(mail.getDestinatarioBcc())
		.append("/>")
		.append("subject:")
		.append(mail.getAssunto())
		.append("<priority:")
		.append("/>")
		.append("<contentType:")
		.append(mail.getFormato())
		.append("/>")
		.append("<mensagem:")
		.append(mail.getMensagem())
		.append("/>");
		String msgId = "" + bf.toString().hashCode();
		return msgId;
	}



}

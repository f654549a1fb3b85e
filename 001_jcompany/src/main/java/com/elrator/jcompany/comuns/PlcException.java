package com.elrator.jcompany.comuns;

import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Excecao (checada) padrao do jCompany.<br>
 * 
 * Transporta uma chave de mensagem (resolvida em bundle pela camada de controle)
 * e seus argumentos. Uma chave iniciada por "#" e um texto literal, exibido sem o "#".
 * Quando um Logger e informado, a excecao e registrada no log no momento da criacao.
 */
public class PlcException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(PlcException.class);

	/**
	 * Prefixo que indica mensagem literal (nao e chave de bundle).
	 */
	public static final String PREFIXO_LITERAL = "#";

	private String messageKey;

	private Object[] messageArgs;

	/**
	 * @param messageKey chave da mensagem ou texto literal iniciado por "#"
	 */
	public PlcException(String messageKey) {
		this(messageKey, (Object[]) null);
	}

	/**
	 * @param messageKey chave da mensagem ou texto literal iniciado por "#"
	 * @param messageArgs argumentos da mensagem ({0}, {1}...)
	 */
	public PlcException(String messageKey, Object[] messageArgs) {
		super(messageKey);
		this.messageKey = messageKey;
		this.messageArgs = messageArgs;
	}

	/**
	 * @param messageKey chave da mensagem
	 * @param messageArgs argumentos da mensagem
	 * @param causa excecao original
	 * @param logCliente log da classe que gerou o erro (pode ser nulo)
	 */
	public PlcException(String messageKey, Object[] messageArgs, Throwable causa, Logger logCliente) {
		super(messageKey, causa);
		this.messageKey = messageKey;
		this.messageArgs = messageArgs;
		registraLog(logCliente);
	}

	/**
	 * @param messageKey chave da mensagem
	 * @param causa excecao original (pode ser nula)
	 * @param logCliente log da classe que gerou o erro (pode ser nulo)
	 */
	public PlcException(String messageKey, Throwable causa, Logger logCliente) {
		this(messageKey, null, causa, logCliente);
	}

	/**
	 * Encapsula uma excecao qualquer, usando a chave generica de erro.
	 * Uma PlcException recebida tem chave e argumentos preservados.
	 */
	public PlcException(Throwable causa) {
		super(causa);
		if (causa instanceof PlcException) {
			this.messageKey = ((PlcException) causa).getMessageKey();
			this.messageArgs = ((PlcException) causa).getMessageArgs();
		} else {
			this.messageKey = "jcompany.erro.generico";
			this.messageArgs = new Object[]{"", causa};
		}
	}

	/**
	 * Registra o erro no log informado. Sem causa (advertencias, mensagens de negocio)
	 * o registro e apenas em debug.
	 */
	private void registraLog(Logger logCliente) {
		Logger l = logCliente != null ? logCliente : log;
		if (getCause() != null) {
			l.error(getMessage(), getCause());
		} else if (l.isDebugEnabled()) {
			l.debug(getMessage());
		}
	}

	/**
	 * @return chave da mensagem (ou texto literal iniciado por "#")
	 */
	public String getMessageKey() {
		return messageKey;
	}

	/**
	 * @return argumentos da mensagem, como informados (pode ser nulo)
	 */
	public Object[] getMessageArgs() {
		return messageArgs;
	}

	/**
	 * Argumentos convertidos em texto, para montagem de mensagens localizadas.
	 * Excecoes aparecem pela sua mensagem (ou nome da classe, sem mensagem).
	 * 
	 * @return vetor de String, ou nulo se nao ha argumentos
	 */
	public String[] getMessageArgsString() {
		if (messageArgs == null) {
			return null;
		}
		String[] ret = new String[messageArgs.length];
		for (int i = 0; i < messageArgs.length; i++) {
			Object arg = messageArgs[i];
			if (arg == null) {
				ret[i] = "";
			} else if (arg instanceof Throwable) {
				Throwable t = (Throwable) arg;
				ret[i] = t.getMessage() != null ? t.getMessage() : t.getClass().getName();
			} else {
				ret[i] = arg.toString();
			}
		}
		return ret;
	}

	/**
	 * @return true se a mensagem e um texto literal (chave iniciada por "#")
	 */
	public boolean isMensagemLiteral() {
		return messageKey != null && messageKey.startsWith(PREFIXO_LITERAL);
	}

	/**
	 * Causa original do erro: percorre a cadeia de causas ate a mais interna.
	 * Sem causa, devolve a propria excecao.
	 */
	public Throwable getCausaRaiz() {
		Throwable raiz = this;
		while (raiz.getCause() != null && raiz.getCause() != raiz) {
			raiz = raiz.getCause();
		}
		return raiz;
	}

	/**
	 * Texto literal (sem o "#") ou a chave seguida dos argumentos.
	 */
	@Override
	public String getMessage() {
		if (messageKey == null) {
			return super.getMessage();
		}
		if (isMensagemLiteral()) {
			return messageKey.substring(PREFIXO_LITERAL.length());
		}
		if (messageArgs == null || messageArgs.length == 0) {
			return messageKey;
		}
		return messageKey + " " + Arrays.asList(getMessageArgsString());
	}
}

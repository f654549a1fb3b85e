package com.elrator.jcompany.controle.service;

import com.elrator.jcompany.comuns.PlcException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * Tratamento das exceções não tratadas da camada de controle (o PlcMasterFilter responde a elas
 * com o status 599): registra o erro no log (o que aciona os appenders de e-mail/monitor) e
 * formata a pilha para exibição.
 */
public class PlcExceptionHandlerService {

	private static final Logger log = Logger.getLogger(PlcExceptionHandlerService.class);

	/**
	 * Registra o erro no log, com a causa raiz quando é uma PlcException.
	 */
	public void trataErrosControle(Exception exception) {
		Throwable causa = causaRaiz(exception);
		if (causa != exception) {
			log.error("Erro na camada de controle: " + exception + " - causa raiz: " + causa, causa);
		} else {
			log.error("Erro na camada de controle: " + exception, exception);
		}
	}

	/**
	 * @param completo true: pilha completa, com as causas; false: só a exceção e a causa raiz
	 * @return texto da exceção
	 */
	public String stackTraceToString(Exception exception, boolean completo) {
		if (exception == null) {
			return "";
		}
		if (completo) {
			StringWriter texto = new StringWriter();
			PrintWriter saida = new PrintWriter(texto);
			exception.printStackTrace(saida);
			saida.flush();
			return texto.toString();
		}
		Throwable causa = causaRaiz(exception);
		return causa == exception ? exception.toString() : exception.toString() + "\nCausa raiz: " + causa;
	}

	private Throwable causaRaiz(Throwable exception) {
		Throwable causa = exception;
		if (exception instanceof PlcException && ((PlcException) exception).getCausaRaiz() != null) {
			causa = ((PlcException) exception).getCausaRaiz();
		}
		while (causa.getCause() != null && causa.getCause() != causa) {
			causa = causa.getCause();
		}
		return causa;
	}

}

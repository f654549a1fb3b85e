package com.elrator.jcompany.comuns.helper;

import com.elrator.jcompany.comuns.PlcException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Rotinas utilitarias de arquivos.
 */
public class PlcArquivoHelper {

	private static final Logger log = Logger.getLogger(PlcArquivoHelper.class);

	private static final PlcArquivoHelper INSTANCE = new PlcArquivoHelper();

	private PlcArquivoHelper() {
	}

	public static PlcArquivoHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Le um arquivo texto (UTF-8) linha a linha.
	 * 
	 * @param nomeArquivo caminho do arquivo
	 * @return Vector de String, uma por linha, sem o terminador
	 * @throws PlcException se o arquivo nao puder ser lido
	 */
	public Vector<String> leArquivoTexto(String nomeArquivo) throws PlcException {
		Vector<String> linhas = new Vector<String>();
		BufferedReader leitor = null;
		try {
			leitor = new BufferedReader(new InputStreamReader(new FileInputStream(nomeArquivo), "UTF-8"));
			String linha;
			while ((linha = leitor.readLine()) != null) {
				linhas.add(linha);
			}
			return linhas;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"leArquivoTexto", e}, e, log);
		} finally {
			if (leitor != null) {
				try {
					leitor.close();
				} catch (Exception e) {
					log.warn("Erro ao fechar arquivo " + nomeArquivo + ": " + e);
				}
			}
		}
	}
}

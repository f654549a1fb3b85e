package com.elrator.jcompany.comuns;

import java.util.List;

/**
 * E-mail com arquivos anexados. Nao e convertido em tag do JMonitor: viaja como o proprio VO.
 */
public class PlcAdmEmailComAnexoVO extends PlcAdmEmailVO {

	private static final long serialVersionUID = 1L;

	/** Arquivos anexados (nome, tipo e conteudo em imagem) */
	private List<PlcArquivoVO> anexos;

	/** Arquivo unico anexado */
	private PlcArquivoVO arquivo;

	public List<PlcArquivoVO> getAnexos() {
		return anexos;
	}

	public void setAnexos(List<PlcArquivoVO> anexos) {
		this.anexos = anexos;
	}

	public PlcArquivoVO getArquivo() {
		return arquivo;
	}

	public void setArquivo(PlcArquivoVO arquivo) {
		this.arquivo = arquivo;
	}

}

/*
 * Sends the report bytes held in the caller's session as a file download. doGet looks up the
 * stored file and answers 404 when there is none or its payload is not a byte array; otherwise it
 * names the file and sets the content type from the type code, then writes the bytes.
 */
package com.elrator.jcompany.controle;

import com.elrator.jcompany.comuns.PlcArquivoVO;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Entrega o relatorio PDF ou XML que PlcRelatorioService deixou na sessao ("relatorioPlc"), pelo
 * link "linkDownloadArquivo" (/d/plcDown=rel.pdf ou /d/plcDown=rel.xml; mapeado em /d/* no web.xml).
 */
public class PlcDownloadRelatorioServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected static Logger log = Logger.getLogger(PlcDownloadRelatorioServlet.class);

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// getSession(false) avoids creating a session only to find it empty, so a missing session
		// is treated like a missing report.
		PlcArquivoVO arquivo = request.getSession(false) == null ? null
				: (PlcArquivoVO) request.getSession(false).getAttribute("relatorioPlc");
		if (arquivo == null || !(arquivo.getObjetoAuxiliar() instanceof byte[])) {
			log.warn("Nenhum relatorio na sessao para " + request.getRequestURI());
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		byte[] conteudo = (byte[]) arquivo.getObjetoAuxiliar();
		// Type "P" gives rel.pdf sent as application/pdf; any other type, null included, gives
		// rel.xml sent as text/xml.
		String nome = "P".equals(arquivo.getTipo()) ? "rel.pdf" : "rel.xml";
		response.setContentType("P".equals(arquivo.getTipo()) ? "application/pdf" : "text/xml");
		response.setHeader("Content-Disposition", "attachment;filename=" + nome);
		response.setContentLength(conteudo.length);
		response.getOutputStream().write(conteudo);
	}
}

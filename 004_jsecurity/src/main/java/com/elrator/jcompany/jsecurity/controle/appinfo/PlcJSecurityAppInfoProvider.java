package com.elrator.jcompany.jsecurity.controle.appinfo;

import com.elrator.jcompany.config.PlcConfigControleHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Responde ao serviço de autocadastro do jSecurity ("plcjsecurity.auto.cadastro.do"), listando em
 * XML a sigla da aplicação e os recursos registrados por {@link PlcJSecurityAppInfoHelper}:
 * <pre>
 * &lt;aplicacao sigla="SIGLA"&gt;
 *   &lt;recurso nome="cad/uf.do"/&gt;
 * &lt;/aplicacao&gt;
 * </pre>
 */
public class PlcJSecurityAppInfoProvider {

	private static final Logger log = Logger.getLogger(PlcJSecurityAppInfoProvider.class);

	private PlcJSecurityAppInfoProvider() {
	}

	/**
	 * Escreve na resposta os recursos da aplicação. Se ainda não foram registrados na
	 * inicialização, registra-os agora.
	 */
	public static void informaRecursos(HttpServletRequest request, HttpServletResponse response) throws IOException {
		PlcJSecurityAppInfoHelper helper = PlcJSecurityAppInfoHelper.getInstance();
		if (!helper.isConfigurado()) {
			try {
				helper.configura(request.getSession().getServletContext());
			} catch (ServletException e) {
				log.error("Erro registrando os recursos da aplicacao: " + e.getMessage(), e);
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Erro registrando os recursos da aplicacao");
				return;
			}
		}
		List<String> recursos = helper.getRecursos();

		String sigla = null;
		try {
			sigla = PlcConfigControleHelper.getInstance().get("siglaAplicacao");
		} catch (Exception e) {
			log.warn("Nao foi possivel ler a sigla da aplicacao: " + e);
		}

		response.setContentType("text/xml; charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
		response.setHeader("Cache-Control", "no-cache");
		PrintWriter out = response.getWriter();
		out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		out.print("<aplicacao sigla=\"" + StringEscapeUtils.escapeXml(StringUtils.defaultString(sigla)) + "\">\n");
		for (String recurso : recursos) {
			out.print("\t<recurso nome=\"" + StringEscapeUtils.escapeXml(recurso) + "\"/>\n");
		}
		out.print("</aplicacao>\n");
		out.flush();
	}

}

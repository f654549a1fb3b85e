/*
 * Builds reports from lists of objects with either BIRT or JasperReports and delivers them over
 * the servlet response or the session. The BIRT path registers the master list, and one list per
 * subreport, with the PlcProxyRelatorioService singleton under names derived from the report file.
 * It then runs the design and renders it straight into the response output stream. The Jasper path
 * fills a compiled report from a data source built over the list and the field names. PDF and XML
 * bytes are put in the session with a download link set on the request; HTML, XLS and CSV files
 * are written under dirBaseRel and the browser is redirected to them.
 */
package com.elrator.jcompany.controle.service;

import com.elrator.jcompany.comuns.PlcArquivoVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.controle.jasperreportes.PlcHibernateJasperDataSource;
import com.elrator.jcompany.controle.jasperreportes.PlcJRCsvExporter;
import com.elrator.jcompany.controle.jasperreportes.PlcJRCsvExporterParameter;
import com.elrator.jcompany.controle.jasperreportes.PlcJRExporterParameter;
import com.elrator.jcompany.controle.jasperreportes.PlcJRXlsExporter;
import com.elrator.jcompany.controle.jasperreportes.PlcJRXlsExporterParameter;
import com.elrator.jcompany.controle.jasperreportes.PlcJasperExportManager;
import com.elrator.jcompany.controle.jasperreportes.PlcJasperFillManager;
import com.elrator.jcompany.controle.jasperreportes.PlcJasperPrint;
import com.elrator.jcompany.controle.struts.PlcActionMappingRel;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.DynaActionForm;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.HTMLRenderContext;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderContext;


public class PlcRelatorioService {

	protected static Logger log = Logger.getLogger(PlcRelatorioService.class);

	public void geraRelatorioBirt(PlcBaseContextVO context,
			HttpServletRequest request, HttpServletResponse response,
			IPlcFacade plc, List<PlcBaseVO> listaObjetos, Class classeVO,
			String orderBy, List voArg, String arquivoRelatorio, String formato,
			Map<String, Object> mapaParametros) throws PlcException {
		log.debug("##  Entrou para Gerar Relat\u00f3rio Birt");

		// The master list is keyed by the report file name itself. The lists are registered before
		// executeRelatorioBirt runs, so they are already in place when the engine executes the
		// design.
		PlcProxyRelatorioService.getInstance().addListaRelatorio(
				arquivoRelatorio, listaObjetos);
		
		log.debug("##  Ap\u00f3s adicionar lista de Objetos do relat\u00f3rio Mestre");

		// This puts an entry into the caller's own map, which is later passed whole to the BIRT
		// task as its parameter values.
		mapaParametros.put("nomeRelatorio", arquivoRelatorio);


		// When the facade reports zero subreports, the loop is skipped and only the master list is
		// registered.
		int quantidadeSubReportes = plc.recuperaQuantidadeSubReports(context,
				classeVO);

		for (int i = 0; i < quantidadeSubReportes; i++) {
			// Each pass switches the context's current named query before recuperaLista, so the
			// same classeVO, orderBy and voArg return a different list. For example, i = 1 runs
			// "querySelRel_SubReporte_1" and registers the result under arquivoRelatorio +
			// "_subReport_1".
			context.setReporteNamedQueryCorrente("querySelRel_SubReporte_" + i);

			List<PlcBaseVO> listaSubReport = plc.recuperaLista(context, classeVO, orderBy,
					voArg);


			String subReporteNome = arquivoRelatorio + "_subReport_" + i;

			PlcProxyRelatorioService.getInstance().addListaRelatorio(
					subReporteNome, listaSubReport);
		}

		log.debug("##  Ap\u00f3s adicionar listas de Objetos dos Sub - relat\u00f3rios");

		executeRelatorioBirt(request, response, arquivoRelatorio, formato,
				mapaParametros);

		
		log.debug("##  Ap\u00f3s executar Relat\u00f3rio");

		// This reset is reached only when the report ran without an exception. If it fails, the
		// name of the last subreport query stays set on the context.
		context.setReporteNamedQueryCorrente(null);
	}

	
	/**
	 * A new engine is created for every call, and the design is opened from "/rel/birt/" under the
	 * web application's real path.
	 */
	private void executeRelatorioBirt(HttpServletRequest request,
			HttpServletResponse response, String arquivoRelatorio,
			String formato, Map mapaParametros) throws PlcException {
		
		IReportEngine engine = null;
		IRunAndRenderTask task = null;
		try {

			log.debug("##  Entrou em executeRelatorioBirt");
	
			EngineConfig config = new EngineConfig();
	
			String path = PlcConfigControleHelper.getInstance().get("dirBaseBirt");
	
			// When dirBaseBirt is not configured, the call fails with a message key before any
			// engine work is done. When it is configured, the directory is created if it does not
			// exist.
			if(StringUtils.isBlank(path)){
				throw new PlcException("jcompany.msg.erro.dir.base.birt.nao.defino.webxml");
			}
			new File(path).mkdirs();
			config.setEngineHome(path);
	
			Platform.startup(config);
			IReportEngineFactory factory = (IReportEngineFactory) Platform
					.createFactoryObject("org.eclipse.birt.report.engine.ReportEngineFactory");

			engine = factory.createReportEngine(config);
			engine.changeLogLevel(Level.WARNING);

			IReportRunnable design = engine
					.openReportDesign(request.getSession().getServletContext()
							.getRealPath("/rel/birt/" + arquivoRelatorio));

			task = engine.createRunAndRenderTask(design);

			// The comparison is case-sensitive, unlike the Jasper path, so "PDF" is rendered as
			// HTML. A null formato raises a NullPointerException, which the catch below wraps into
			// a PlcException.
			if (formato.equals("pdf")) {

				PDFRenderContext pdfContext = new PDFRenderContext();

				HashMap contextMap = new HashMap();

				contextMap.put("PDF_RENDER_CONTEXT", pdfContext);

				task.setAppContext(contextMap);

			} else {

				HTMLRenderContext renderContext = new HTMLRenderContext();

				renderContext.setImageDirectory("image");

				HashMap contextMap = new HashMap();

				contextMap.put("HTML_RENDER_CONTEXT",
						renderContext);

				task.setAppContext(contextMap);
			}

			// One HTMLRenderOption carries both formats, and only the output format string
			// differs. A content type and an inline file name are set only for PDF.
			HTMLRenderOption options = new HTMLRenderOption();

			if (formato.equals("pdf")) {
				options.setOutputFormat("pdf");
				response.setContentType("application/pdf");
				response.setHeader("Content-disposition",
						"inline;filename=jCompanyRelatorio.pdf");
			} else {
				options.setOutputFormat("html");
			}

			log.debug("##  Apos Verificar formato do Relat\u00f3rio");

			task.setRenderOption(options);
			// The stream is attached after setRenderOption, but to the same options object, so the
			// task still writes into the response when it runs.
			options.setOutputStream(response.getOutputStream());


			task.setParameterValues(mapaParametros);
			task.validateParameters();

			log.debug("##  Antes de rodar o relat\u00f3rio");

			task.run();
			log.debug("##  ap\u00f3s terminar execu\u00e7\u00e3o do relat\u00f3rios");
	
		} catch (Exception e1) {
			// A PlcException, such as the one for a missing dirBaseBirt, is rethrown unchanged.
			// Any other exception is wrapped with its cause rather than itself, and that cause is
			// null when the exception has none.
			if (e1 instanceof PlcException) {
				throw (PlcException) e1;
			} else {
				e1.printStackTrace();
				throw new PlcException("jcompany.msg.erro.gera.relatorio.birt",
						e1.getCause(), null);
			}
		} finally {
			// The task and the engine of this request are released on success and on failure; the
			// platform started above is shared by all requests and stays up.
			if (task != null)
				task.close();
			if (engine != null)
				engine.destroy();
		}
	}
	 
	
	
	/**
	 * Takes the field list from the mapping and the CSV delimiter from the form property
	 * "fieldDelimiter", then delegates to the overload below.
	 */
	public String geraRelatorioJasper(PlcActionMappingRel plcMappingRel,
			DynaActionForm form, HttpServletRequest request,
			HttpServletResponse response, List listaObjetos, Map parameters,
			String arquivoCompilado, String formato) throws PlcException {

		return geraRelatorioJasper( plcMappingRel.getVetorCampos(),
				(String) form.get("fieldDelimiter"), request,
				response, listaObjetos, parameters, arquivoCompilado, formato);
	}

	/**
	 * Returns formato for PDF and XML, after which the session holds the bytes. Returns null once
	 * a redirect has been sent for a file written to disk.
	 */
	public String geraRelatorioJasper(String []vetorCampos,
			String delimitadorCamposCSV, HttpServletRequest request,
			HttpServletResponse response, List listaObjetos, Map parameters,
			String arquivoCompilado, String formato) throws PlcException {

		log.debug("######################## Entrou para gerar relatorio");

		try {

			log.debug("Antes de Atualizar Vetor Campos");

			String[] fields = vetorCampos;

			PlcHibernateJasperDataSource ds = new PlcHibernateJasperDataSource(
					listaObjetos, fields);
			
			log.debug("Aopos Instanciar HibernateJasperDataSource");

			InputStream jasperReport = null;
			
			if(log.isDebugEnabled())
			{
				log.debug("Vai pegar arquivo=" + arquivoCompilado);
			}

			// The compiled report is read as a resource under "/rel/" in the web application, not
			// from the file system.
			jasperReport = request.getSession().getServletContext()
					.getResourceAsStream("/rel/" + arquivoCompilado);

			PlcJasperPrint plcJasperPrint = new PlcJasperPrint(
					PlcJasperFillManager.getFillReport(jasperReport,
							parameters, ds));

			log.debug("Preencheu o relatorio");

			PlcArquivoVO arqVO = new PlcArquivoVO();

			String extensao = "";

			String tipo = "";

			// Format checks here ignore case. PDF and XML are built in memory; XML is turned into
			// bytes with String.getBytes, which uses the platform default charset.
			if (formato.equalsIgnoreCase("pdf")) {
				extensao = ".pdf";

				tipo = "P";

				arqVO.setObjetoAuxiliar(PlcJasperExportManager
						.exportaParaPDF(plcJasperPrint));

			} else if (formato.equalsIgnoreCase("xml")) {
				extensao = ".xml";

				tipo = "X";

				arqVO.setObjetoAuxiliar(PlcJasperExportManager
						.exportaParaXML(plcJasperPrint).getBytes());

			} else {
				
				String diretorioRelatorios = PlcConfigControleHelper
				.getInstance().get("dirBaseRel");

				if (StringUtils.isBlank(diretorioRelatorios)) {
					throw new PlcException("jcompany.erro.gerarrelatorio.diretorio.temporarario.nao.informado");
				}
				new File(diretorioRelatorios).mkdirs();
				// One file name per report, so one user's report is not written over another's.
				String nomeArquivo = "rel" + UUID.randomUUID();

				log.debug("O diret\u00f3rio tempor\u00e1rio informado no web.xml para relat\u00f3rio n\u00e3o \u00e9 o ROOT do tomcat");


				if (formato.equalsIgnoreCase("html")) {
					extensao = ".html";

					tipo = "H";

					// No separator is added, so dirBaseRel is used exactly as configured before
					// "rel<uuid>.html".
					String filePath = diretorioRelatorios + nomeArquivo + extensao;

					PlcJasperExportManager.exportaParaHTML(plcJasperPrint,
							filePath);

				} else if (formato.equalsIgnoreCase("xls")) {

					extensao = ".xls";

					tipo = "X";
					
					String filePath = diretorioRelatorios + nomeArquivo + extensao;
					
					File destFile = new File(filePath);

					PlcJRXlsExporter exporter = new PlcJRXlsExporter();

					exporter.setParameter(PlcJRExporterParameter.JASPER_PRINT,
							plcJasperPrint.getJasperPrint());

					exporter.setParameter(
							PlcJRExporterParameter.OUTPUT_FILE_NAME, destFile
									.toString());
					exporter.setParameter(
							PlcJRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET,
							Boolean.TRUE);

					exporter.exportReport();

				} else if (formato.equalsIgnoreCase("csv")) {

					extensao = ".csv";

					tipo = "C";

					String filePath = diretorioRelatorios + nomeArquivo + extensao;
					
					File destFile = new File(filePath);

					String fieldDelimiter = null;

					// A null delimiter falls back to ";", while an empty string is passed on as
					// given.
					if (delimitadorCamposCSV != null)
						fieldDelimiter = delimitadorCamposCSV;

					if (fieldDelimiter == null)
						fieldDelimiter = ";";

					PlcJRCsvExporter exporter = new PlcJRCsvExporter();

					exporter.setParameter(PlcJRExporterParameter.JASPER_PRINT,
							plcJasperPrint.getJasperPrint());
					exporter.setParameter(
							PlcJRExporterParameter.OUTPUT_FILE_NAME, destFile
									.toString());
					exporter.setParameter(
							PlcJRCsvExporterParameter.FIELD_DELIMITER,
							fieldDelimiter);
					exporter.setParameter(
							PlcJRCsvExporterParameter.CHARACTER_ENCODING,
							"ISO-8859-1");

					exporter.exportReport();
				}

				// The first URL segment is the last folder of dirBaseRel, after a backslash or a slash:
				// "D:\web\relatorios" and "/var/web/relatorios/" give "/relatorios/rel<uuid>.csv".
				String dirSemBarraFinal = StringUtils.stripEnd(diretorioRelatorios, "/\\");
				String path = dirSemBarraFinal.substring(
						Math.max(dirSemBarraFinal.lastIndexOf("\\"), dirSemBarraFinal.lastIndexOf("/")),
						dirSemBarraFinal.length());

				// The slash or backslash found above is kept by substring and then removed here.
				// "/var/web/relatorios/" becomes "/var/web/relatorios", the cut at index 8 gives
				// "/relatorios", and the result is "/relatorios/rel<uuid>.xls". The redirect is
				// not prefixed with the context path. When dirBaseRel contains no separator, both
				// indexes are -1 and substring throws, which the generic catch wraps.
				path = "/"
						+ path.substring(1, path.length()) + "/" + nomeArquivo + extensao;
				
				response.sendRedirect(path);

				return null;

			}

			arqVO.setTipo(tipo);


			// There is a single attribute per session, so a later PDF or XML report in the same
			// session replaces an earlier one.
			request.getSession().setAttribute("relatorioPlc", arqVO);

			log.debug("######### Colocou o relatorio na sessao, temporariamente, com formato: "
							+ formato);

			// The link names only "rel" plus the extension, for example
			// "<contextPath>/d/plcDown=rel.pdf". The file content itself is taken from the session
			// attribute.
			String link = request.getContextPath() + "/d/plcDown=rel" + extensao;
			
			request.setAttribute("linkDownloadArquivo", link);

			request.setAttribute("plcIncTimestampURL", "S");
			

			return formato;

		} catch (PlcException ePlc) {

			throw ePlc;

		} catch (Exception e) {
			log.error("Erro ao tentar gerar relatorio=" + e, e);
			throw new PlcException("jcompany.erros.gerar.relatorio", new Object[]{e});
		}

	}


}

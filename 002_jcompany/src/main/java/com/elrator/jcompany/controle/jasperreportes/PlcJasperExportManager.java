/*
 * Turns a filled report held in a PlcJasperPrint into PDF bytes, an XML string, an HTML file or
 * HTML written to a caller's stream. Each method unwraps the inner report with getJasperPrint and
 * hands it to a JasperReports export call, so the wrapper must hold a filled JasperPrint. Any
 * exception from an export is rethrown as a PlcException carrying the generic error key.
 */
package com.elrator.jcompany.controle.jasperreportes;

import com.elrator.jcompany.comuns.PlcException;

import java.io.OutputStream;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.export.JRHtmlExporter;

public class PlcJasperExportManager extends JasperExportManager {

	/**
	 * Builds the whole PDF document in memory and returns it as one byte array.
	 */
	public static byte[] exportaParaPDF(PlcJasperPrint plcJasperPrint) throws PlcException {
		try{
			return exportReportToPdf(plcJasperPrint.getJasperPrint());
		}
		catch (Exception ex){
			throw new PlcException("jcompany.erro.generico", new Object[]{"exportaParaPDF", ex});
		}
	}
	
	public static String exportaParaXML(PlcJasperPrint plcJasperPrint) throws PlcException {
		try{
			return exportReportToXml(plcJasperPrint.getJasperPrint());
		}
		catch (Exception ex){
			throw new PlcException("jcompany.erro.generico", new Object[]{"exportaParaPDF", ex});
		}
	}
	
	/**
	 * JasperReports writes the HTML to the file named by arquivo.
	 */
	public static void exportaParaHTML(PlcJasperPrint plcJasperPrint, String arquivo) throws PlcException {
		try{
			exportReportToHtmlFile(plcJasperPrint.getJasperPrint(), arquivo);
		}
		catch (Exception ex){
			throw new PlcException("jcompany.erro.generico", new Object[]{"exportaParaPDF", ex});
		}
	}
	
	public static void exportaParaHTMLStream(PlcJasperPrint plcJasperPrint, OutputStream out) throws PlcException{
		try{
			// JasperExportManager has no HTML stream export, so the HTML exporter writes to the stream.
			JRHtmlExporter exporter = new JRHtmlExporter();
			// Both parameters must be set before exportReport runs, since the exporter reads the
			// report and the output target from them.
			exporter.setParameter(JRExporterParameter.JASPER_PRINT, plcJasperPrint.getJasperPrint());
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, out);
			exporter.exportReport();
		}
		catch (Exception ex){
			throw new PlcException("jcompany.erro.generico", new Object[]{"exportaParaPDF", ex});
		}
	}
	
}

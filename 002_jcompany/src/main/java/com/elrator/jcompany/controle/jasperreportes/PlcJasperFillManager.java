/*
 * Fills a compiled report, read from an input stream, with the given parameter map and the rows of
 * a data source, giving a JasperPrint ready for export. Any failure is rethrown as a PlcException
 * that also receives the cause and this class's logger.
 */
package com.elrator.jcompany.controle.jasperreportes;

import com.elrator.jcompany.comuns.PlcException;

import java.io.InputStream;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

public class PlcJasperFillManager extends JasperFillManager {

	protected static final Logger log = Logger.getLogger(PlcJasperFillManager.class);

	public static JasperPrint getFillReport(InputStream jasperReport, Map parameters, JRDataSource ds) throws PlcException {
		try {
			return fillReport(jasperReport, parameters, ds);
		}
		catch (Exception e) {
			throw new PlcException ("jcompany.erro.generico", new Object[]{"getFillReport", e}, e, log);
		}	
	}

}

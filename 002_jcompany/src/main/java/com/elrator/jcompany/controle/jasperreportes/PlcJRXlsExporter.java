/*
 * Extends JasperReports' XLS exporter without adding or overriding anything.
 */
package com.elrator.jcompany.controle.jasperreportes;

import net.sf.jasperreports.engine.export.JRXlsExporter;

public class PlcJRXlsExporter extends JRXlsExporter {

}

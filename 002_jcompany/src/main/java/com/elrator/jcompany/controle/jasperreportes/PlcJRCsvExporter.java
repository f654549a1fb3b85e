/*
 * Extends JasperReports' CSV exporter without adding or overriding anything.
 */
package com.elrator.jcompany.controle.jasperreportes;

import net.sf.jasperreports.engine.export.JRCsvExporter;

public class PlcJRCsvExporter extends JRCsvExporter {

}

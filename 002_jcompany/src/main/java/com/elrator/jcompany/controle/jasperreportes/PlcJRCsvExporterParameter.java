/*
 * Subclasses the deprecated CSV exporter parameter type; its protected constructor only passes the
 * parameter name to the superclass.
 */
package com.elrator.jcompany.controle.jasperreportes;

import net.sf.jasperreports.engine.export.JRCsvExporterParameter;

@SuppressWarnings("deprecation")
public class PlcJRCsvExporterParameter extends JRCsvExporterParameter {
	 
	protected PlcJRCsvExporterParameter(String name) {
		super(name);
	}
}

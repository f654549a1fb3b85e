/*
 * Subclasses the deprecated XLS exporter parameter type; its protected constructor only passes the
 * parameter name to the superclass.
 */
package com.elrator.jcompany.controle.jasperreportes;

import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

@SuppressWarnings("deprecation")
public class PlcJRXlsExporterParameter extends JRXlsExporterParameter {
	 
	protected PlcJRXlsExporterParameter(String name) {
		super(name);
	}
}

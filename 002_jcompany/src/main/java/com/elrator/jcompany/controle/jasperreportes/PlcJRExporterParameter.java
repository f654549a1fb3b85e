/*
 * Subclasses the deprecated generic exporter parameter type; its protected constructor only
 * forwards the given name.
 */
package com.elrator.jcompany.controle.jasperreportes;

import net.sf.jasperreports.engine.JRExporterParameter;

@SuppressWarnings("deprecation")
public class PlcJRExporterParameter extends JRExporterParameter {
	 
	protected PlcJRExporterParameter(String name) {
		super(name);
	}
}

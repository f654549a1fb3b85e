/*
 * Wraps an existing JasperPrint so the export manager can reach it through getJasperPrint; the
 * wrapper's own inherited report fields stay at their defaults.
 */
package com.elrator.jcompany.controle.jasperreportes;

import net.sf.jasperreports.engine.JasperPrint;

@SuppressWarnings("serial")
public class PlcJasperPrint extends JasperPrint {

	private JasperPrint jasperPrint;

	public PlcJasperPrint(JasperPrint jasperPrint) {
		super();
		this.jasperPrint = jasperPrint;
	}

	public JasperPrint getJasperPrint() {
		return jasperPrint;
	}

}

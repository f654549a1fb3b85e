/*
 * Serializable JMonitor tag contract: a tag name plus a string rendering that may throw
 * PlcException.
 */
package com.elrator.jcompany.controle.appender.jms.helper;

import com.elrator.jcompany.comuns.PlcException;

import java.io.Serializable;

public interface IPlcJMonitorTag extends Serializable {
	public String getTAG();
	
	public java.lang.String toTagString() throws PlcException;
}

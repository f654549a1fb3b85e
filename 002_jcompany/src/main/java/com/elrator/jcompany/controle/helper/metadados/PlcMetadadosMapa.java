package com.elrator.jcompany.controle.helper.metadados;

import com.elrator.jcompany.config.PlcConfigControleHelper;

import java.util.HashMap;

@SuppressWarnings("serial")
public class PlcMetadadosMapa<K, V> extends HashMap<K, V>{

	// Looks the value up in the control configuration instead of this map's own entries
	public V get(Object key) {
		return (V) PlcConfigControleHelper.getInstance().get(key.toString());
	}
}

package com.elrator.jcompany.controle.service;

import com.elrator.jcompany.comuns.PlcBaseVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlcProxyRelatorioService {

	
	
	private static PlcProxyRelatorioService INSTANCE = new PlcProxyRelatorioService();
	
	private PlcProxyRelatorioService() { }
	
	public static PlcProxyRelatorioService getInstance() {
		return INSTANCE;
	}
	
	private static List<PlcBaseVO> listaVazia = new ArrayList<PlcBaseVO>();
	
	private Map<String,List<PlcBaseVO>> mapaRelatorios = Collections.synchronizedMap(new HashMap<String,List<PlcBaseVO>>());
	
	public List<PlcBaseVO> getListRelatorio(String nomeRelatorio) {
		
		// Names are upper-cased on both add and get, so "Vendas" and "VENDAS" refer to the same
		// list. The key also takes the thread that runs the report (BIRT reads the list in the
		// thread that added it), so two users running the same report each read their own list.
		nomeRelatorio = nomeRelatorio.toUpperCase() + "#" + Thread.currentThread().getId();
		
		if(mapaRelatorios.containsKey(nomeRelatorio) ) {
			return mapaRelatorios.get(nomeRelatorio);
		}
		
		// Every unknown name gets the same shared empty list instance.
		return listaVazia;
		
	}
	
	public void addListaRelatorio(String nomeRelatorio,List<PlcBaseVO> listaObjetos) {
		
		mapaRelatorios.put(nomeRelatorio.toUpperCase() + "#" + Thread.currentThread().getId(), listaObjetos);
		
	}
	
	
	
}

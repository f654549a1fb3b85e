/*
 * Holds QBE argument definitions in six parallel lists, appending one entry to each list per
 * setArg call, so index j in every list describes the same argument. Getters return new ArrayList
 * copies, so changes to a returned list never reach the stored one.
 */
package com.elrator.jcompany.controle.webservices;

import com.elrator.jcompany.comuns.helper.PlcStringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Classe de Auxílio à montagem de matriz QBE para serviços . 
 */
public class PlcWSMapping {
	
	private ArrayList argPropriedade = new ArrayList(); 
	private ArrayList argOperador = new ArrayList(); 
	private ArrayList argDescZero = new ArrayList(); 
	private ArrayList argAlias = new ArrayList(); 	
	private ArrayList argFormato = new ArrayList();
	private ArrayList argOrIsNull = new ArrayList();

	public void setArg(String umArgumento) {
		
		PlcStringHelper plcString = PlcStringHelper.getInstance();
		List auxLista = plcString.separaListaTermos(umArgumento);
		
		// Argumentos OBRIGATÓRIOS
		Iterator i = auxLista.iterator();
		String auxS;
	
		// The first four terms are required; with fewer, next() throws NoSuchElementException.
		auxS = (String) i.next();
		argPropriedade.add(auxS);
		auxS = (String) i.next();
		argOperador.add(auxS);
		auxS = (String) i.next();
		argDescZero.add(auxS);
		auxS = (String) i.next();
		argAlias.add(auxS);
		
		// Argumentos OPCIONAIS
		if (i.hasNext()) {
			auxS = (String) i.next();
			argFormato.add(auxS);
		} else {
			// A missing optional term is stored as "" so all lists stay the same length; terms
			// beyond the sixth are ignored.
			argFormato.add("");
		}
		if (i.hasNext()) {
			auxS = (String) i.next();
			argOrIsNull.add(auxS);
		} else {
			argOrIsNull.add("");
		}
	}
	
	public List getArgPropriedade() {return new ArrayList(argPropriedade);}
	public List getArgAlias() {return new ArrayList(argAlias);}
	public List getArgFormato() {return new ArrayList(argFormato);}
	public List getArgOperador() {return new ArrayList(argOperador);}
	public List getArgDescZero() {return new ArrayList(argDescZero);}
	public List getArgOrIsNull() {return new ArrayList(argOrIsNull);}
}

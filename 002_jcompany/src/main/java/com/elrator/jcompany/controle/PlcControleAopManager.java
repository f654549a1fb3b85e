/*
 * Builds CGLIB subclass proxies of arbitrary classes, all routed to one shared
 * PlcAopControleCallbackService callback. Enhancers and proxies are both cached per class in
 * static maps, so each class gets at most one Enhancer and one proxy instance, and later calls
 * return that same object.
 */
package com.elrator.jcompany.controle;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.service.PlcAopControleCallbackService;

import java.util.HashMap;
import java.util.Map;

import net.sf.cglib.proxy.Enhancer;

import org.apache.log4j.Logger;

public class PlcControleAopManager {

	protected static Logger log = Logger.getLogger(PlcControleAopManager.class);
	
	protected static Map<Class, Enhancer> enhancers = new HashMap<Class, Enhancer>();
	
	/**
	 * One proxy per class, shared by both create methods.
	 */
	protected static Map<Class, Object> enhancedClasses = new HashMap<Class, Object>();
	
	protected static PlcAopControleCallbackService callback = new PlcAopControleCallbackService();
	
    public static Object createProxy(Class classe)  {
    	log.debug("############### Entrou em createProxy");
    	
    	Object o = enhancedClasses.get(classe);
    	if (o==null) {
    		Enhancer e = getEnhancer(classe);
    		o = e.create();
    		
    		enhancedClasses.put(classe, o);
    	}
    	
    	return o;
    }
    
    public static Object createProxyPorConstrutor(Class classe, Class[] tipos, Object[] params) throws PlcException {
    	log.debug("############### Entrou em createProxyPorConstrutor");
    	
    	Object o = enhancedClasses.get(classe);
    	if (o==null) {
    		Enhancer e = getEnhancer(classe);
    		// Constructor arguments only count on the first call for a class; once a proxy is
    		// cached, tipos and params are ignored.
    		o = e.create(tipos, params);
    		
    		enhancedClasses.put(classe, o);
    	}
    	
    	return o;
    }
    
	private static Enhancer getEnhancer(Class classe) {
		log.debug("############### Entrou em getEnhancer");
		
		Enhancer e = enhancers.get(classe);
		if (e==null) {
            e = new Enhancer();
            e.setSuperclass(classe);
            e.setCallback(callback); 
            
  		    enhancers.put(classe, e);
		}
		
		return e;
	}		
    

}

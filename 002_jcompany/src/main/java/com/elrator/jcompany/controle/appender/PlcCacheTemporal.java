/*
 * Holds keys with an expiration time and lets callers check whether a key is present. A daemon
 * timer started in the private constructor sweeps the map every minute and removes expired
 * entries. contem checks presence only, so a key stays visible until the next sweep, up to about a
 * minute past its expiry. Every access, including the sweep, locks the same map.
 */
package com.elrator.jcompany.controle.appender;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.time.DateUtils;

/**
 * Cache temporal de assuntos para o Appender
 */
public class PlcCacheTemporal {

	private static PlcCacheTemporal INSTANCE = null;

	private Map<Object, Date> cache = new HashMap<Object, Date>();

	public static synchronized PlcCacheTemporal getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PlcCacheTemporal();
		}
		return INSTANCE;
	}

	private PlcCacheTemporal() {
		// The timer is a daemon, so its thread does not keep the JVM running.
		Timer timer = new Timer("PlcCacheTemporal-ClearCacheTask", true);
		long delay = DateUtils.MILLIS_PER_MINUTE;
		long repetir = DateUtils.MILLIS_PER_MINUTE;
		timer.scheduleAtFixedRate(new ClearCacheTimerTask(), delay, repetir);
	}

	/**
	 * The expiry is now plus tempoDeVida minutes; for example, 5 at 10:00 gives 10:05. Putting the
	 * key again restarts its time, and zero or less leaves it expiring at the next sweep.
	 */
	public void put(Object objeto, int tempoDeVida) {
		synchronized (cache) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, tempoDeVida);
			Date horarioExpiracao = c.getTime();
			cache.put(objeto, horarioExpiracao);
		}
	}

	public boolean contem(Object objeto) {
		synchronized (cache) {
			Date dt = cache.get(objeto);
			return dt!=null;
		}
	}

	public void remove(Object objeto) {
		synchronized (cache) {
			cache.remove(objeto);
		}
	}


	public void clear() {
		synchronized (cache) {
			cache.clear();
		}
	}


	private class ClearCacheTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (cache) {
				if (cache.isEmpty()) {
					return;
				}
				Date agora = new Date();
				Iterator<Object> i = cache.keySet().iterator();
				while (i.hasNext()) {
					Object obj = i.next();
					// Null keys are skipped, so an entry stored under null is never swept.
					if (obj != null) {
						Date dtExpiracao = cache.get(obj);
						if (agora.after(dtExpiracao)) {
							i.remove();
						}
					}
				}
			}
		}

	}
}

/*
 * Decides for the control layer whether the current user may see or use resources, by combining
 * the rights the JSecurity service returns with certificate and weekday-schedule checks. Access
 * questions flow through the isAcessoNegado overloads (request, resource name, rights object) down
 * to isCertificadoSuficiente and validaHorario. validaHorario in turn walks verificaDia,
 * verificaDiaPrimeiro or verificaDiaSegundo, and verificaHorario. Menu filtering reuses the same
 * check for each link and caches the filtered list in the session. Several methods just delegate
 * to the lazily obtained service, and podeExecutarAction reports an event denial that
 * PlcJSecurityFilter left in the request.
 */
package com.elrator.jcompany.jsecurity.controle;

import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.controle.helper.IPlcJSecurityControleHelper;
import com.elrator.jcompany.controle.struts.helper.PlcMsgHelper;
import com.elrator.jcompany.controle.struts.service.PlcVisaoService;
import com.elrator.jcompany.jsecurity.comuns.PlcPermissoesRecurso;
import com.elrator.jcompany.jsecurity.controle.appinfo.PlcJSecurityAppInfoHelper;
import com.elrator.jcompany.jsecurity.vo.PlcHorario;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.beans.MenuItem;

public class PlcJSecurityControleHelper implements IPlcJSecurityControleHelper {

	private static final Logger log = Logger.getLogger( PlcJSecurityControleHelper.class );
	
	/**
	 * Obtained on first use by getServicoJSecurity and kept for the life of this helper; go
	 * through the getter, since the field may still be null.
	 */
	private PlcJSecurityService servicoJSecurity;

	private PlcJSecurityService getServicoJSecurity() throws PlcException {
		if (servicoJSecurity == null)
			servicoJSecurity = PlcJSecurityService.getInstance();
		return servicoJSecurity;
	}

	public boolean isUsaJSecurity() {
		return true;
	}

	public void registraRecursos( ServletContext servletContext ) {
		try {
			// A failure to configure the application's resources is only logged as a warning, so
			// start-up continues without them.
			PlcJSecurityAppInfoHelper.getInstance().configura( servletContext );
		}
		catch (ServletException e) {
			log.warn( "Não foi possível registrar os recursos da aplicação: "+e.getMessage(), e );
		}
	}

	public boolean podeExecutarAction( ActionMapping mapping, ActionForm form,	HttpServletRequest request, HttpServletResponse response) throws Exception {

		// PlcJSecurityFilter stores the denied event here only for POST requests. With none (null
		// or blank) the action may run; otherwise an error message naming the event is queued and
		// false is returned.
		String evtNegado = (String)request.getAttribute("EVENTO_NEGADO");
		if (StringUtils.isBlank( evtNegado ))
			return true;

		PlcMsgHelper.getInstance().msgErro( request, "jcompany.evento.negado", new Object[]{evtNegado} );
		
		return false;
	}

	public void configuraVisao(PlcVisaoService visao, HttpServletRequest request) throws PlcException {
		getServicoJSecurity().configuraVisao(visao, request);
	}

	public List configuraVisibilidadeMenu( ComponentContext context, HttpServletRequest request, HttpServletResponse response, ServletContext servletContext ) throws PlcException {
		List original = null;
		// Lists under itensPlc are cached with the prefix jsecurity_menu_item: and lists under
		// listaPlc with jsecurity_menu:, each keyed by the menu's titulo, so the two kinds never
		// share a session entry.
		String pfxChaveCache = "jsecurity_menu_item:";
		original = (List)context.getAttribute("itensPlc");
		if (original == null) {
			original = (List)context.getAttribute("listaPlc");
			pfxChaveCache = "jsecurity_menu:";
		}
		
		String def = (String)context.getAttribute("titulo");
		
		// This cached list is returned only when the context carries neither list; whenever a list
		// is present it is filtered again and the cache is overwritten.
		List l = (List)request.getSession().getAttribute(pfxChaveCache+def);
				
		if (original!=null) {
			
			
			PlcJSecurityService jsecurity = getServicoJSecurity();

			PlcBaseUsuarioPerfilVO perfil = jsecurity.getUserInfo(request);

			l = new ArrayList();
		
			Iterator i = original.iterator();
			while (i.hasNext()) {
				Object itemBruto = i.next();
				String link = null;
				// Items may be Tiles MenuItem objects or plain link strings; only the link is
				// checked, but the original object is what goes into the result.
				if (itemBruto instanceof MenuItem) {
					MenuItem item = (MenuItem)itemBruto;
					link = item.getLink();
				} else if (itemBruto instanceof String) {
					link = (String)itemBruto;
				}
				// Normalizes the link to a resource name: for example "/cliente.do?evento=x" loses
				// its leading slash and query string and is checked as "cliente.do".
				if (link.startsWith("/"))
					link = link.substring(1);
				int interroga = link.indexOf('?');
				if (interroga!=-1)
					link = link.substring(0, interroga);
				
				if(!isAcessoNegado(link, perfil))
					l.add(itemBruto);	
			}
			
			request.getSession().setAttribute(pfxChaveCache + def, l);
		}
		return l;
	}

	public PlcBaseUsuarioPerfilVO carregaProfileJSecurity( HttpServletRequest request, HttpServletResponse response, PlcBaseUsuarioPerfilVO plcPerfilVO, IPlcFacade plc) throws Exception {
		return getServicoJSecurity().carregaProfileJSecurity(request, response, plcPerfilVO, plc);
	}

	public Serializable recuperaUsuarioJSecurity( HttpServletRequest request, HttpServletResponse response, PlcBaseUsuarioPerfilVO plcPerfilVO, IPlcFacade plc) throws Exception {
		return getServicoJSecurity().recuperaUsuarioJSecurity(request, response, plcPerfilVO, plc);
	}

	/**
	 * Verifica se acessoNegado no recurso associado ao request
	 * @throws PlcException 
	 */
	public boolean isAcessoNegado( HttpServletRequest request,	PlcBaseUsuarioPerfilVO perfil) throws PlcException {
		// The resource name is resolved from the request by the service, after which the check is
		// the same as for a named resource.
		PlcJSecurityService sec = getServicoJSecurity();
		String nomeRec = sec.recuperaNomeRecurso(request);
		return isAcessoNegado(nomeRec, perfil);
	}

	/**
	 * Verifica se acessoNegado ao recurso
	 * @throws PlcException 
	 */
	public boolean isAcessoNegado( String recurso,	PlcBaseUsuarioPerfilVO perfil) throws PlcException {
		PlcJSecurityService sec = getServicoJSecurity();
		// Fetches the user's rights on the named resource and applies the combined rule of the
		// overload that takes PlcPermissoesRecurso.
		PlcPermissoesRecurso dir = sec.direitosNoRecurso(perfil, recurso);
		
		return isAcessoNegado(dir, perfil);
	}

	public boolean registraTentativaLoginInvalido( HttpServletRequest request, String login, IPlcFacade plc ) throws PlcException {
		return getServicoJSecurity().registraTentativaLoginInvalido(request, login, plc);
	}

	
	/**
	 * Verifica se acessoNegado direitos, perfil e horario 
	 * @throws PlcException 
	 */
	public boolean isAcessoNegado(PlcPermissoesRecurso recurso,
			PlcBaseUsuarioPerfilVO perfil) throws PlcException {
		// Denied when any one holds: the resource is flagged denied, the user's certificate falls
		// short of what it requires, or its schedule rejects the current time.
		return recurso.isAcessoNegado() || !isCertificadoSuficiente(perfil, recurso) || validaHorario(Calendar.getInstance(), recurso.getHorario());
		
	}

	public boolean isCertificadoSuficiente(PlcBaseUsuarioPerfilVO perfil,
			PlcPermissoesRecurso recurso) {
		String tipoCert = recurso.getTipoCertificado();
		// A blank type or "S" means no certificate is required.
		if (StringUtils.isBlank(tipoCert) || "S".equals(tipoCert))
			return true;
		
		// "C" needs an authenticated certificate and "U" a personal one; any other value, or a
		// profile lacking the needed certificate, yields false.
		if (("C".equals(tipoCert) && perfil.isCertificadoAutenticado()) || 
			("U".equals(tipoCert) && perfil.isCertificadoPessoal()) )
			return true;
		
		return false;
	}
	
	/**
	 * True when any of the profile's schedules rejects the current moment, so one failing schedule
	 * is enough to deny, and an empty list denies nothing. All schedules are tested against the
	 * same Calendar, taken once.
	 */
	public boolean verificaHorarioDeAcessoNegado(PlcBaseUsuarioPerfilVO perfil){
		Calendar instance = Calendar.getInstance();
		List listaHorario = perfil.getHorarios();
		if (!listaHorario.isEmpty()){
			for (Object objeto: listaHorario){
				if (validaHorario(instance, objeto))
						return true;
			}
		}
		return false;
	}

	/**
	 * True means the time falls outside the schedule. It picks today's two weekday flags and
	 * returns true when verificaDia rejects them. Anything that is not a PlcHorario, null
	 * included, returns false, meaning no restriction.
	 */
	public boolean validaHorario(Calendar instance, Object objeto) {
		if (objeto instanceof PlcHorario){
			PlcHorario horario = (PlcHorario) objeto;
			int day = instance.get(Calendar.DAY_OF_WEEK);
			if (day == Calendar.SUNDAY){
				if (!verificaDia(horario, instance, horario.getPrimeiroDomingo(), horario.getSegundoDomingo()))
						return true;
			} else if (day == Calendar.MONDAY){
				if (!verificaDia(horario, instance, horario.getPrimeiroSegunda(), horario.getSegundoSegunda()))
						return true;
			} else if (day == Calendar.TUESDAY){
					if (!verificaDia(horario, instance, horario.getPrimeiroTerca(), horario.getSegundoTerca()))
						return true;
			} else if (day == Calendar.WEDNESDAY) {
				if (!verificaDia(horario, instance, horario.getPrimeiroQuarta(), horario.getSegundoQuarta()))
					return true;
			} else if (day == Calendar.THURSDAY) {
				if (!verificaDia(horario, instance, horario.getPrimeiroQuinta(), horario.getSegundoQuinta()))
					return true;
			} else if (day == Calendar.FRIDAY) {
				if (!verificaDia(horario, instance, horario.getPrimeiroSexta(), horario.getSegundoSexta()))
					return true;
			} else if (day == Calendar.SATURDAY){
				if (!verificaDia(horario, instance, horario.getPrimeiroSabado(), horario.getSegundoSabado()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Each weekday has two flags, one per period set. Both "N" rejects the day outright; otherwise
	 * only sets flagged "S" are evaluated, and the day passes if at least one accepts the time.
	 * Flags that are neither "S" nor both "N", such as null, leave both results false and also
	 * reject.
	 */
	private Boolean verificaDia(PlcHorario horario, Calendar instance, String primeiroDia, String segundoDia) {
		boolean primeiro = false;
		boolean segundo = false;
		
		if ("N".equals(primeiroDia) && "N".equals(segundoDia))
			return false;
		
		if ("S".equals(primeiroDia))
			primeiro = verificaDiaPrimeiro(instance, horario);
		
		if ("S".equals(segundoDia))
			segundo = verificaDiaSegundo(instance, horario);
		
		if (!primeiro && !segundo)
			return false;
		
		return true;
	}

	private boolean verificaDiaSegundo(Calendar instance, PlcHorario horario) {
		boolean segundo;
		Date segundoManhaHoraInicio = horario.getSegundoManhaHoraInicio();
		Date segundoManhaHoraFim = horario.getSegundoManhaHoraFim();
		Date segundoTardeHoraInicio = horario.getSegundoTardeHoraInicio();
		Date segundoTardeHoraFim = horario.getSegundoTardeHoraFim();
	
		Boolean manha = false;
		// A window counts only when both its start and end are set; a half-filled window is
		// ignored.
		boolean segundoManha = segundoManhaHoraInicio != null && segundoManhaHoraFim != null;
		if (segundoManha)
			manha = verificaHorario(instance, segundoManhaHoraInicio, segundoManhaHoraFim);
		
		Boolean tarde = false;
		boolean segundoTarde = segundoTardeHoraInicio != null && segundoTardeHoraFim != null;
		if (segundoTarde) 
			tarde = verificaHorario(instance, segundoTardeHoraInicio, segundoTardeHoraFim);
			
		// Accepted if the time is inside the morning or the afternoon window; with no complete
		// window at all, the set imposes no hours and accepts.
		if (manha)
			segundo = true;
		else if (tarde)
			segundo = true;
		else
			segundo = !segundoManha && !segundoTarde;
			
		return segundo;
	}

	/**
	 * Same rule as verificaDiaSegundo, applied to the first set of morning and afternoon windows.
	 */
	private boolean verificaDiaPrimeiro(Calendar instance, PlcHorario horario) {
		boolean primeiro;
		Date primeiroManhaHoraInicio = horario.getPrimeiroManhaHoraInicio();
		Date primeiroManhaHoraFim = horario.getPrimeiroManhaHoraFim();
		Date primeiroTardeHoraInicio = horario.getPrimeiroTardeHoraInicio();
		Date primeiroTardeHoraFim = horario.getPrimeiroTardeHoraFim();
		
		Boolean manha = false;
		boolean primeiroManha = primeiroManhaHoraInicio != null && primeiroManhaHoraFim != null;
		if (primeiroManha)
			manha = verificaHorario(instance, primeiroManhaHoraInicio, primeiroManhaHoraFim);
		
		Boolean tarde = false;
		boolean primeiroTarde = primeiroTardeHoraInicio != null && primeiroTardeHoraFim != null;
		if (primeiroTarde)
			tarde = verificaHorario(instance, primeiroTardeHoraInicio, primeiroTardeHoraFim);
		
		if (manha)
			primeiro = true;
		else if (tarde)
			primeiro = true;
		else
			primeiro = !primeiroManha && !primeiroTarde;
		return primeiro;
	}

	/**
	 * Compares only hours and minutes, ignoring seconds and the date parts; both ends are
	 * inclusive to the minute. Example, window 08:15 to 12:00: 08:30 matches in the equal-start
	 * branch (30 >= 15), 12:00 in the equal-end branch (0 <= 0), and 12:01 fails. A window whose
	 * end hour precedes its start hour never matches.
	 */
	private Boolean verificaHorario(Calendar instance, Date horaInicio, Date horaFim) {
		int horaAtual = instance.get(Calendar.HOUR_OF_DAY);
		int horaInicial = horaInicio.getHours();
		int horaFinal = horaFim.getHours();
		int minutoAtual = instance.get(Calendar.MINUTE);
		int minutoInicio = horaInicio.getMinutes();
		int minutoFim = horaFim.getMinutes();
		
		boolean maiorQueInicio = horaAtual > horaInicial;
		boolean menorQueFim = horaAtual < horaFinal;
		boolean igualInicio = horaAtual == horaInicial;
		boolean igualFim = horaAtual == horaFinal;
		boolean minutoMaiorQueInicio = minutoAtual >= minutoInicio;
		boolean minutoMenorQueFim = minutoAtual <= minutoFim;
		
		boolean is = false;
		if (maiorQueInicio && menorQueFim) {
			is = true;
		}else if (igualInicio && menorQueFim){
			if (minutoMaiorQueInicio)
				is = true;
		}else if (maiorQueInicio && igualFim){
			if (minutoMenorQueFim)
				is = true;
		}else if(igualInicio && igualFim){
			if (minutoMaiorQueInicio && minutoMenorQueFim)
				is = true;
		}
		
		return is;
	}

}

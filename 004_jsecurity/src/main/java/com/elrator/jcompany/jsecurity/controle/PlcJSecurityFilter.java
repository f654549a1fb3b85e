/*
 * Servlet filter that guards every request with the JSecurity service and helper. It loads the
 * user profile and answers the self-registration resource directly, without continuing the chain.
 * For an authenticated user it checks profile-wide denial first (schedule, flag, mandatory
 * certificate), then the resource's rights, then whether the requested event is denied. A denied
 * event on POST is only recorded under EVENTO_NEGADO for the helper's podeExecutarAction to
 * report, while the other denials answer 403.
 */
package com.elrator.jcompany.jsecurity.controle;

import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.struts.service.PlcI18nService;
import com.elrator.jcompany.jsecurity.comuns.PlcPermissoesRecurso;
import com.elrator.jcompany.jsecurity.controle.appinfo.PlcJSecurityAppInfoProvider;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlcJSecurityFilter implements Filter {

	private static final String URL_SERVICO_AUTO_CADASTRO = "plcjsecurity.auto.cadastro.do";
	private static final String URL_SERVICO_AUTO_CADASTRO_JSF = "f/t/plcjsecurity.auto.cadastro";
	
	/**
	 * Set in init, which must run before doFilter; eventoPermitido passes it to the service to
	 * resolve event keys.
	 */
	private PlcI18nService serviceI18n;

	private PlcJSecurityControleHelper helperJSecurity;
	
	/**
	 * Fetched on first use from the framework's helper and cast to this package's class, whose
	 * schedule and certificate methods the filter needs.
	 */
	private PlcJSecurityControleHelper getHelperJSecurity() {
		if (helperJSecurity==null)
			helperJSecurity = (PlcJSecurityControleHelper)com.elrator.jcompany.controle.helper.PlcJSecurityControleHelper.getInstance();
		
		return helperJSecurity;
	}
	
	public void init( FilterConfig config ) throws ServletException {
		try {
			serviceI18n = (PlcI18nService) PlcControleLocator.getInstance().get(PlcI18nService.class);
		}
		catch (PlcException e) {
			throw new ServletException("Erro configurando filter: "+e.getMessage(), e);
		}
	}

	public void destroy() {
	
	}

	public void doFilter( ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
		
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse resp = (HttpServletResponse) response;
		
		String eventoRequest = req.getParameter("evento");
		
		// Denial is recorded here and acted on after the try block, so the 403 is sent in one
		// place.
		boolean sendError = false; 
		
		try {
			PlcJSecurityService sec = PlcJSecurityService.getInstance();
			PlcBaseUsuarioPerfilVO perfil = sec.getUserInfo(req);
			
			// O serviço de autocadastro responde diretamente com os recursos da aplicação
			if (isServicoAutoCadastro(sec, perfil, req, resp))
				return;
			
			// somente restringe acesso se o usuário já está autenticado
			if (perfil!=null) {
				
				// A schedule rejection is written onto the profile as acessoNegado, so it feeds
				// the general denial test right after.
				boolean isHorarioNegado = getHelperJSecurity().verificaHorarioDeAcessoNegado(perfil);
				if (isHorarioNegado)
					perfil.setAcessoNegado(true);
				
				// Profile-wide denial or a missing mandatory certificate blocks the request before
				// the resource's own rights are read.
				if ( perfil.isAcessoNegado() || (perfil.isCertificadoObrigatorio() && !perfil.isCertificadoSuficiente()) ) {
					
					sendError = true;
					if (perfil.isCertificadoObrigatorio() && !perfil.isCertificadoSuficiente())
						montaMensagemFaltaCertificado(req, perfil, perfil.isCertificadoUnicoObrigatorio()?"U":"C");
										
				}
				else {
					
					PlcPermissoesRecurso dir = sec.direitosNoRecurso(req);
					
					if (getHelperJSecurity().isAcessoNegado(dir, perfil)) {
						
						sendError = true;
						
						// The certificate message is added only when the certificate is the cause;
						// other denials get a plain 403.
						if (!getHelperJSecurity().isCertificadoSuficiente(perfil, dir)) 
							montaMensagemFaltaCertificado(req, perfil, dir.getTipoCertificado());
					}
					else if (!eventoPermitido(dir, eventoRequest, req)) {

						String metodo = req.getMethod();

						// On POST the request continues with the denied event attached, so the
						// action layer can show an error; any other method is refused.
						if ("POST".equals(metodo)) {
							request.setAttribute("EVENTO_NEGADO", eventoRequest);
						}
						else {
							sendError = true;
						}
					}
				}
			}
		}
		catch (PlcException e) {
			throw new ServletException(e);
		}
		
		if (sendError) {
			// Flushing commits the 403, and returning skips the rest of the chain.
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			resp.flushBuffer();
			return;
		}
		
		filterChain.doFilter(request, response);
		
	}

	private void montaMensagemFaltaCertificado(HttpServletRequest request, PlcBaseUsuarioPerfilVO perfil, String tipoCertificado) {
		// The text goes into the erro403 request attribute, and "U" adds the word Único.
		request.setAttribute("erro403", "É obrigatório o uso de Certificado "+("U".equals(tipoCertificado)?"Único ":"")+"para acessar o recurso.");
	}

	private boolean isServicoAutoCadastro( PlcJSecurityService sec, PlcBaseUsuarioPerfilVO perfil, HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String recurso = sec.recuperaNomeRecurso( req );
		
		// Matches both the Struts (.do) and the JSF form of the self-registration address;
		// PlcJSecurityAppInfoProvider writes the response itself.
		if (!URL_SERVICO_AUTO_CADASTRO.equals(recurso) && !URL_SERVICO_AUTO_CADASTRO_JSF.equals(recurso))
			return false;
			
		PlcJSecurityAppInfoProvider.informaRecursos( req, resp );
		
		return true;
	}

	protected boolean eventoPermitido( PlcPermissoesRecurso recurso, String eventoRequest, HttpServletRequest request ) throws PlcException {
		List<String> eventos = recurso.getEventosNegados();
		
		// With no denied events, or the event "x", the request is allowed without resolving keys.
		if (eventos==null || eventos.isEmpty() || "x".equals(eventoRequest))
			return true;
		
		String[] chave = PlcJSecurityService.getInstance().getChaveEvento( eventoRequest, request, serviceI18n );

		boolean permitido = true;
		
		// One event may map to several keys, and finding any of them in the denied list refuses
		// it; a null key array allows it.
		if (chave!=null) {
			for (int i = 0; i < chave.length; i++) {
				if (eventos.indexOf(chave[i])!=-1) {
					permitido = false;
					break;
				}
			}
		}
		
		return permitido;
	}

	
}

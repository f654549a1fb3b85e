/*
 * Builds the security profile of a user at login by combining the user, group and profile tables
 * read through the DAOs with the roles the container (JAAS) already granted, and records failed
 * logins and account blocks. carregaProfileUsuario is the main path: it looks up the user, moves
 * the container roles onto the user, stamps the login dates and copies the registration data. It
 * then resolves the application by its upper-cased code and calls montaProfile. montaProfile fills
 * the groups, roles, resources, filters and schedules of the same profile object, which every
 * helper mutates in place. verificaFabricaJSecurity must run before the first DAO call so that the
 * persistence manager registered under "jsecurityPlc" exists.
 */
package com.elrator.jcompany.jsecurity.modelo;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.controle.appender.PlcJMonitor;
import com.elrator.jcompany.jsecurity.comuns.PlcPermissoesRecurso;
import com.elrator.jcompany.jsecurity.persistencia.PlcAplicacaoDAO;
import com.elrator.jcompany.jsecurity.persistencia.PlcGrupoDAO;
import com.elrator.jcompany.jsecurity.persistencia.PlcGrupoPerfilDAO;
import com.elrator.jcompany.jsecurity.persistencia.PlcJSecurityManager;
import com.elrator.jcompany.jsecurity.persistencia.PlcParametrosGeraisDAO;
import com.elrator.jcompany.jsecurity.persistencia.PlcPerfilFiltrerDefDAO;
import com.elrator.jcompany.jsecurity.persistencia.PlcRecursoDAO;
import com.elrator.jcompany.jsecurity.persistencia.PlcTentativaLoginDAO;
import com.elrator.jcompany.jsecurity.persistencia.PlcUsuarioDAO;
import com.elrator.jcompany.jsecurity.persistencia.PlcUsuarioPerfilDAO;
import com.elrator.jcompany.jsecurity.vo.PlcAplicacaoVO;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoVO;
import com.elrator.jcompany.jsecurity.vo.PlcParametrosGeraisVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilFilterDefParamValorVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilFilterDefVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilRecursoVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoCampoVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoEventoVO;
import com.elrator.jcompany.jsecurity.vo.PlcRecursoVO;
import com.elrator.jcompany.jsecurity.vo.PlcTentativaLoginVO;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioVO;
import com.elrator.jcompany.modelo.PlcBaseBO;
import com.elrator.jcompany.persistencia.hibernate.PlcHibernateManagerLocator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
* Camada de negócio utilizada para gerenciar usuários e seus atributos
* 
* @see PlcBaseBO
*/
public class PlcJSecurityBO extends PlcBaseBO {

	/**
	 * Static, so it is shared by every instance: once any instance has registered the persistence
	 * manager, later calls skip the locator check.
	 */
	static boolean fabricaRegistrada = false;
	
	// Tipos de certificado cadastrados:
	// CERT_NENHUM = "S" (sem restrição)
	// CERT_NAO_UNICO = "C" (SSLCLIENT)
	// CERT_UNICO = "U" (SSLCLIENT_UNIQUE)
	private static final String CERT_NENHUM = "S";
	/**
	 * Any type other than blank, "S" or this code maps to the unique-certificate suffix in
	 * getSufixoCertificado.
	 */
	private static final String CERT_NAO_UNICO = "C";
	/**
	 * Compared explicitly when merging certificate requirements: a resource that demands this type
	 * overrides a weaker type already recorded.
	 */
	private static final String CERT_UNICO = "U";
	
	// O tipo de certificado atribuído
	// pelo usuário ou perfil é guardado nos
	// Roles com os sufixos a seguir:
	private static final String SUFIXO_CERT_UNICO = "SSLCLIENT_UNIQUE";
	/**
	 * Roles are built as the application code, an underscore and one of these suffixes, for
	 * example "ABC_SSLCLIENT", and carregaProfileUsuario also accepts the bare suffix as a role.
	 */
	private static final String SUFIXO_CERT_NAO_UNICO = "SSLCLIENT";

	/**
	 * Used by registraTentativaLoginInvalido when no general parameters row exists, so the failure
	 * limit comes from the default state of a freshly built parameters object.
	 */
	private static final PlcParametrosGeraisVO PARAM_GERAIS_DEFAULT;
	
	// DAOs utilizados
	private PlcAplicacaoDAO aplicacaoDAO;
	private PlcUsuarioDAO usuarioDAO;
	private PlcGrupoDAO grupoDAO;
	private PlcGrupoPerfilDAO grpPerfilDAO;
	private PlcUsuarioPerfilDAO usrPerfilDAO;
	private PlcRecursoDAO recursoDAO;
	private PlcTentativaLoginDAO tentativaLoginDAO;
	private PlcParametrosGeraisDAO parametrosGeraisDAO;
	private PlcPerfilFiltrerDefDAO perfilFilterDefDAO;
	
	static {
		PARAM_GERAIS_DEFAULT = new PlcParametrosGeraisVO();
	}

	
	/**
	 * Construtor padrão.
	 * 
	 * @param aplicacaoDAO DAO de JSecurityPlc.
	 * @param usuarioDAO DAO de JSecurityPlc.
	 * @param tentativaLoginDAO DAO de JSecurityPlc.
	 * @param grupoDAO DAO de JSecurityPlc.
	 * @param grpPerfilDAO DAO de JSecurityPlc.
	 * @param usrPerfilDAO DAO de JSecurityPlc.
	 * @param recursoDAO DAO de JSecurityPlc.
	 * @param parametrosGeraisDAO DAO de JSecurityPlc.
	 * @param perfilFilterDefDAO DAO de JSecurityPlc.
	 */
	public PlcJSecurityBO(PlcAplicacaoDAO aplicacaoDAO,
			PlcUsuarioDAO usuarioDAO, 
			PlcTentativaLoginDAO tentativaLoginDAO,
			PlcGrupoDAO grupoDAO, 
			PlcGrupoPerfilDAO grpPerfilDAO, 
			PlcUsuarioPerfilDAO usrPerfilDAO, 
			PlcRecursoDAO recursoDAO,
			PlcParametrosGeraisDAO parametrosGeraisDAO,
			PlcPerfilFiltrerDefDAO perfilFilterDefDAO) {
		
		this.aplicacaoDAO = aplicacaoDAO;
		this.usuarioDAO = usuarioDAO;
		this.grupoDAO = grupoDAO;
		this.grpPerfilDAO = grpPerfilDAO;
		this.usrPerfilDAO = usrPerfilDAO;
		this.recursoDAO = recursoDAO;
		this.tentativaLoginDAO = tentativaLoginDAO;
		this.parametrosGeraisDAO = parametrosGeraisDAO;
		this.perfilFilterDefDAO = perfilFilterDefDAO;
	}
	

	/**
	 * Returns the same profile object it received from the context, either marked as access denied
	 * or fully populated. It denies access when the user is unknown and lacks a qualifying role,
	 * or when the application lookup throws.
	 */
	public PlcBaseUsuarioPerfilVO carregaProfileUsuario(PlcBaseContextVO contexto) throws PlcException  {
		verificaFabricaJSecurity();
		PlcBaseUsuarioPerfilVO perfil = contexto.getPerfilUsu();
		// Starts true and only becomes false when the user lookup throws and the container roles
		// lack the administrator role. When the lookup returns null without throwing, any
		// non-empty role list is enough to continue with a user built in memory.
		boolean ehAdministrador = true;
		PlcUsuarioVO usu = null;
		try {
			usu = usuarioDAO.findByLogin(perfil.getLogin());
		} catch (Exception e) {
			ehAdministrador = perfil.getRoles().contains("Administrador jSecurity");
		}
		// A user missing from the tables but allowed through gets a user object that exists only
		// in memory, with no id, so no login dates are written for it below.
		if (usu == null) {
			if (perfil.getRoles() == null || perfil.getRoles().isEmpty() || !ehAdministrador) {
				perfil.setAcessoNegado(true);
				String motivo = "Acesso negado na aplicação '" + contexto.getSiglaAplicacao() + "', pois o login '" + perfil.getLogin() + "' não está cadastrado no JSecurity.";
				log.info(PlcJMonitor.getInstance().auditoria("JSECURITY", "U", perfil.getLogin(), motivo));
				return perfil;
			} else {
				usu = new PlcUsuarioVO();
				usu.setNome(perfil.getLogin());
				usu.setLogin(perfil.getLogin());
			}
		}
		// The container roles are parked on the user and the profile's roles are cleared, so
		// montaProfile rebuilds the role list only from JSecurity data. The raw container roles
		// are merged back after it returns.
		usu.setRolesJAAS(perfil.getRoles());
		perfil.setRoles(null);
		// Only a stored user (non-null id) gets its first and last login dates persisted.
		if (usu.getId() != null) {
			registraDataLogin(usu, perfil.getIp());
		}
		populaDadosCadastrais(perfil, usu);
		String certUsu = usu.getTipoCertificado();
		// The user's own certificate type becomes a bare role such as "SSLCLIENT". The role list
		// is created here because it was just set to null.
		if (!StringUtils.isBlank(certUsu) && !CERT_NENHUM.equals(certUsu)) {
			String sfx = getSufixoCertificado(certUsu);
			if (sfx != null) {
				List<String> roles = perfil.getRoles();
				if (roles == null) {
					roles = new ArrayList<String>();
					perfil.setRoles(roles);
				}
				if (!roles.contains(sfx)) {
					roles.add(sfx);
				}
			}
		}
		// The code is upper-cased both for the application lookup and for the role prefix checks
		// below, so "abc" and "ABC" match the same roles.
		String siglaApp = contexto.getSiglaAplicacao().toUpperCase();
		PlcAplicacaoVO app = null;
		try {
			app = recuperaAplicacao(siglaApp);
		} catch (Exception e) {
			// Any failure while reading the application denies access instead of propagating the
			// exception.
			e.printStackTrace();
			perfil.setAcessoNegado(true);
			return perfil;
		}
		if (app != null) {
			perfil.setCertificadoPatternBusca(app.getPadraoBuscaCertificado());
			if (app.getGrupoPadraoBuscaCertificado() != null) {
				perfil.setCertificadoBuscaGrupo(app.getGrupoPadraoBuscaCertificado());
			}
		} else {
			// With no registered application, a "*" entry granting all resources is added, and
			// montaProfile then skips every application-specific step.
			Map recursos = perfil.getRecursos();
			if (recursos == null) {
				recursos = new HashMap<String, PlcPermissoesRecurso>();
				perfil.setRecursos(recursos);
			}
			recursos.put("*", new PlcPermissoesRecurso("*"));
		}
		montaProfile(app, usu, perfil);
		
				/**Nesses casos, onde o usuário possui roles específicas no LDAP, precisamos tratar a role em questão como Grupo ou como Perfil.
					Quais casos?
					1) A role possui o padrão "SIGLA_NOME"
					2) A role é igual a 'SSLCLIENT'
					3) A role é igual a 'SSLCLIENT_UNIQUE'
			*/
		List<String> roles = perfil.getRoles();
		String pfxPerfilApp = siglaApp + "_";
		int tamPfx = pfxPerfilApp.length();
		// Each container role goes either to the roles or to the groups. With code "ABC",
		// "abc_Gerente" (upper "ABC_GERENTE", longer than the 4-character prefix) becomes a role,
		// while "ABC_" alone or "financeiro" become groups. Both lists are non-null here because
		// montaProfile created them.
		if (usu.getRolesJAAS() != null) {
			for (String roleJAAS : usu.getRolesJAAS() ) {
				String upperNm = roleJAAS.toUpperCase(); 
				List<String> l = null;
				if ((upperNm.startsWith(pfxPerfilApp) && upperNm.length() != tamPfx) ||
						"SSLCLIENT".equals(upperNm) ||
						"SSLCLIENT_UNIQUE".equals(upperNm)) {
					l = roles;						
				} else {
					l = perfil.getGrupos();
				}
				// The containment check keeps a role that montaProfile already added, such as a
				// profile role, from being duplicated.
				if (!l.contains(roleJAAS)) {
					l.add(roleJAAS);
				}
			}
		}
		// Dá prioridade aos roles de certificado de acordo com os pré-definidos
		// SIGLA_SSLCLIENT ou SIGLA_SSLCLIENT_UNIQUE
		if (roles != null) {
			// Certificate roles for this application or the bare suffixes make a certificate
			// mandatory. It is required to be unique only when a UNIQUE variant is present.
			if (roles.contains(siglaApp + "_" + SUFIXO_CERT_NAO_UNICO) || roles.contains(siglaApp + "_" + SUFIXO_CERT_UNICO)
					|| roles.contains(SUFIXO_CERT_NAO_UNICO) || roles.contains(SUFIXO_CERT_UNICO)) {
				perfil.setCertificadoObrigatorio(true);
				perfil.setCertificadoUnicoObrigatorio(roles.contains(siglaApp + "_" + SUFIXO_CERT_UNICO) || roles.contains(SUFIXO_CERT_UNICO));
			}
		}
		return perfil;
	}
	
	/**
	 * Merges the stored groups of a persisted user with groups whose names match the container
	 * roles. When the stored list is empty the role-matched list is used as is. Otherwise only the
	 * missing role-matched groups are appended to the stored list.
	 */
	private void registraGruposPorUsuario(PlcUsuarioVO usu, List<String> rolesJAAS) throws PlcException {
		List<PlcGrupoVO> grupos = new ArrayList<PlcGrupoVO>();
		if (usu.getId() != null) {
			grupos = grupoDAO.gruposDoUsuario(usu.getId());
		}
		List<PlcGrupoVO> gruposByJAAS = grupoDAO.gruposPorNome(rolesJAAS);
		if (grupos.isEmpty() && (gruposByJAAS != null && !gruposByJAAS.isEmpty())) {
			grupos = gruposByJAAS;
		} else if (gruposByJAAS != null && !gruposByJAAS.isEmpty() && !CollectionUtils.isEqualCollection(grupos, gruposByJAAS)) {
			for (PlcGrupoVO g : gruposByJAAS) {
				if (!grupos.contains(g)) {
					grupos.add(g);
				}
			}
		}
		usu.setGrupos(grupos);
	}

	/**
	 * Returns null when the context carries no profile or the login is blank, without touching the
	 * DAOs.
	 */
	public PlcUsuarioVO recuperaUsuario(PlcBaseContextVO contexto) throws PlcException {
		PlcBaseUsuarioPerfilVO perfil = contexto.getPerfilUsu();
		if (perfil != null && !StringUtils.isBlank(perfil.getLogin())) {
			return usuarioDAO.findByLogin(perfil.getLogin());
		}
		return null;		
	}
	
	/**
	 * Returns true when this failure pushes the count past the limit. A limit of zero or less
	 * disables counting and recording altogether.
	 */
	public boolean registraTentativaLoginInvalido(PlcBaseContextVO contexto, String login, String ip) throws PlcException {
		verificaFabricaJSecurity();
		boolean bloqueado = false;
		PlcParametrosGeraisVO param = parametrosGeraisDAO.recuperaParametrosGerais();
		if (param == null) {
			param = PARAM_GERAIS_DEFAULT;
		}
		int limite = param.getLimiteFalhasLogin();
		if (limite > 0) {
			// The count includes the attempt being recorded now: with limit 3 and 3 attempts
			// already counted, qtd is 4, the attempt is stored and the block is requested. The
			// method reports true even when no user exists for that login.
			int qtd = tentativaLoginDAO.recuperaNumeroDeTentativas(login) + 1;
			PlcTentativaLoginVO nova = new PlcTentativaLoginVO(login, ip, new Date());
			tentativaLoginDAO.inclui(nova);
			if (qtd > limite) {
				bloqueado = true;
				registraBloqueioUsuario(login, ip);
			}
		}
		return bloqueado;
	}

	/**
	 * Does nothing for an unknown login or an account already marked "S", so the date of the first
	 * block is kept.
	 */
	public void registraBloqueioUsuario(String login, String ip) throws PlcException {
		PlcUsuarioVO usu = usuarioDAO.findByLogin(login);
		if (usu != null && !"S".equals(usu.getBloqueio())) {
			usu.setBloqueio("S");
			usu.setDataBloqueio(new Date());
			usuarioDAO.altera(usu);
		}
	}

	/**
	 * The first-login date is written once and never overwritten. The last-login date is refreshed
	 * and persisted on every call.
	 */
	private void registraDataLogin(PlcUsuarioVO usu, String ip) throws PlcException {
		Date agora = new Date();
		if (usu.getDataPrimeiroLogin() == null) {
			usu.setDataPrimeiroLogin(agora);
		}
		usu.setDataUltimoLogin(agora);
		usuarioDAO.altera(usu);
	}

	private void populaDadosCadastrais(PlcBaseUsuarioPerfilVO perfil, PlcUsuarioVO usu) {
		perfil.setNome(usu.getNome());
		perfil.setApelido(usu.getApelido());
		perfil.setEmail(usu.getEmail());
		perfil.setUrlInicial(usu.getUrlInicial());
		perfil.setTimeout(usu.getTimeout());
	}

	/**
	 * Registers the manager with the locator only if no other code registered it under
	 * "jsecurityPlc", then sets the static flag so later calls return at once.
	 */
	private void verificaFabricaJSecurity() throws PlcException {
		if (!fabricaRegistrada) {
			PlcHibernateManagerLocator hmloc = PlcHibernateManagerLocator.getInstance();
			if (!hmloc.isFabricaRegistrada("jsecurityPlc")) {
				hmloc.setHibernateManagerClasse("jsecurityPlc", new PlcJSecurityManager());
			}
			fabricaRegistrada = true;
		}
	}
	
	private PlcAplicacaoVO recuperaAplicacao(String sigla) throws PlcException {
		return aplicacaoDAO.findBySigla( sigla );
	}		
	
	/**
	 * The order of the steps matters. The collections are created first so helpers can add to
	 * them. The application's certificate type is defaulted before registraPerfis compares it with
	 * "S". Profile grants come before the unrestricted and direct-restriction resources, and the
	 * catch-all denial runs last because it only fills names still absent.
	 */
	private void montaProfile(PlcAplicacaoVO app, PlcUsuarioVO usu, PlcBaseUsuarioPerfilVO perfil)  throws PlcException {
		List<String> profGrp = perfil.getGrupos();
		List<String> profRoles = perfil.getRoles();
		List<String> profFiltros = perfil.getFiltros();
		Map<String, Object> profRecursos = perfil.getRecursos();
		if (profGrp == null) {
			profGrp = new ArrayList<String>();
			perfil.setGrupos(profGrp);
		}
		if (profRoles == null) {
			profRoles = new ArrayList<String>();
			perfil.setRoles(profRoles);
		}
		if (profFiltros == null) {
			profFiltros = new ArrayList<String>();
			perfil.setFiltros(profFiltros);
		}
		if (profRecursos == null) {
			profRecursos = new HashMap<String, Object>();
			perfil.setRecursos(profRecursos);
		}
		if (app != null) {
			String certApp = app.getTipoCertificado();
			if (!StringUtils.isBlank(certApp) && !CERT_NENHUM.equals(certApp)) {
				registraExigenciaCertificado(app, certApp, profRoles);
			} else {
				// Preenche tipo de certificado default
				app.setTipoCertificado(CERT_NENHUM);
			}
		}
		if (usu.getRolesJAAS() != null) {
			registraGruposPorUsuario(usu, usu.getRolesJAAS());
		}
		List<PlcGrupoVO> grupos = usu.getGrupos();
		if (grupos != null) {
			// Only a group whose name is new to the profile has its profiles registered, so a
			// group reached twice is processed once.
			for (PlcGrupoVO grp : grupos) {
				if (!profGrp.contains(grp.getNome())) {
					profGrp.add(grp.getNome());
					if (app != null) {
						registraPerfisPorGrupo(app, grp, profRoles, profRecursos);
					}
				}
			}
		}
		if (app != null) {
			List<PlcPerfilVO> perfis = new ArrayList<PlcPerfilVO>();
			if (usu.getId() != null) {
				perfis = usrPerfilDAO.perfilsDoUsuario(usu.getId(), app.getId());
			}
			registraPerfisPorUsuario(app, usu, profRoles, profRecursos, perfis);
			registraRecursosSemRestricao(app, usu, profRecursos);
			registraRecursosComRestricaoDireta(app, usu, profRecursos);
			registraFiltros(app, perfil, profFiltros);
			// Access as a whole is denied only if the application declares resources and the map
			// still ends up empty.
			boolean temRecurso = registraRecursosDeOutrosPerfisComoNegados(app, usu, profRecursos);
			if (temRecurso && profRecursos.isEmpty()) {
				perfil.setAcessoNegado( true );
			}
			
			// Schedules are collected in a fixed order: application, then user, then each of the
			// user's stored profiles.
			List listaHorario = new ArrayList();
			if (app!=null && app.getHorario()!=null){
				listaHorario.add(app.getHorario());
			}
			if (usu!=null && usu.getHorario()!=null){
				listaHorario.add(usu.getHorario());
			}
			
			// perfis is the list passed into registraPerfisPorUsuario. Profiles matched by role
			// name are appended to it only when it already held stored profiles, so only then do
			// their schedules appear here.
			if (perfis!=null && !perfis.isEmpty()) {
				for (Iterator iterator = perfis.iterator(); iterator.hasNext();) {
					PlcPerfilVO perfilUsuario = (PlcPerfilVO) iterator.next();
					if (perfilUsuario.getHorario()!=null){
						listaHorario.add(perfilUsuario.getHorario());
					}
				}
			}
			perfil.setHorarios(listaHorario);
			
		}
	}	
	
	/**
	 * Every application resource not granted or restricted by now is added as denied with its own
	 * schedule. Existing entries are left untouched. Returns whether the application has any
	 * resources at all.
	 */
	private boolean registraRecursosDeOutrosPerfisComoNegados(PlcAplicacaoVO app, PlcUsuarioVO usu, Map<String, Object> profRecursos) throws PlcException {
		List<PlcRecursoVO> l = recursoDAO.recuperaNomeTodosRecursos(app.getId());
		if (!l.isEmpty()) {
			for (PlcRecursoVO rec : l) {
				String recurso = validaNomeRecurso(rec.getNome());
				if (profRecursos.get(recurso) == null) {
					profRecursos.put(recurso, new PlcPermissoesRecurso(recurso, rec.getHorario(), true));
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Uses put, so a resource with no restrictions replaces any entry built from profiles. That
	 * drops denials, certificate types, denied events and hidden fields recorded earlier for the
	 * same name.
	 */
	private void registraRecursosSemRestricao(PlcAplicacaoVO app, PlcUsuarioVO usu, Map<String, Object> profRecursos) throws PlcException {
		List<PlcRecursoVO> l = recursoDAO.recuperaRecursosSemRestricoes(app.getId());
		if (!l.isEmpty()) {
			for (PlcRecursoVO rec : l) {
				String recurso = validaNomeRecurso(rec.getNome());
				PlcPermissoesRecurso p = new PlcPermissoesRecurso(recurso);
				p.setHorario(rec.getHorario());
				profRecursos.put(recurso, p);
			}
		}
	}	
	
	/**
	 * A resource marked "S" is denied whatever profiles granted. Otherwise its certificate type is
	 * applied when none is recorded yet, or when it demands "U". An existing "C" becomes "U" this
	 * way, but an existing "U" never drops to "C".
	 */
	private void registraRecursosComRestricaoDireta(PlcAplicacaoVO app, PlcUsuarioVO usu, Map<String, Object> profRecursos) throws PlcException {
		List<PlcRecursoVO> l = recursoDAO.recuperaRecursosComRestricaoDireta(app.getId());
		if (!l.isEmpty()) {
			int t = l.size();
			for (int i = 0; i < t; i++) {
				PlcRecursoVO r = l.get(i);
				String nome = validaNomeRecurso(r.getNome());
				PlcPermissoesRecurso p = (PlcPermissoesRecurso)profRecursos.get(nome);
				if (p == null) {
					p = new PlcPermissoesRecurso(nome);
					p.setHorario(r.getHorario());
					profRecursos.put(nome, p);
				}
				if ("S".equals(r.getIndBloqueado())) {
					p.setAcessoNegado(true);
				} else {
					String certPre = p.getTipoCertificado();
					if (StringUtils.isBlank(certPre) || CERT_NENHUM.equals(certPre) || 
							PlcJSecurityBO.CERT_UNICO.equals(r.getTipoCertificado())) {
						p.setTipoCertificado(r.getTipoCertificado());
					}
				}

			}
		}		
	}	
	
	private void registraPerfisPorGrupo(PlcAplicacaoVO app, PlcGrupoVO grupo, List<String> profRoles, Map<String, Object> profRecursos) throws PlcException {
		List<PlcPerfilVO> perfis = grpPerfilDAO.perfilsDoGrupo(grupo.getId(), app.getId());
		registraPerfis(app, perfis, profRoles, profRecursos);
	}
	
	/**
	 * Role names are matched to the prefix case-insensitively but keep the original case after it,
	 * so "abc_Gerente" looks up profile "Gerente". The HashSet removes repeated names before the
	 * query.
	 */
	private void registraPerfisPorUsuario(PlcAplicacaoVO app, PlcUsuarioVO usuario, List<String> profRoles, Map<String, Object> profRecursos, List<PlcPerfilVO> perfis) throws PlcException {
		// Separa das roles JAAS aquelas no padrão SIGLA_perfil para consultar os perfis pelo nome
		List<String> lNomesPerfis = new ArrayList<String>();
		String pfxPerfilApp = (app.getSigla() + "_").toUpperCase();
		int tamPfx = pfxPerfilApp.length();
		if (usuario.getRolesJAAS() != null) {
			for (String roleJAAS : usuario.getRolesJAAS() ) {
				String upperNm = roleJAAS.toUpperCase();
				if (upperNm.startsWith(pfxPerfilApp) && upperNm.length() != tamPfx) {
					String nomeSemPfxApp = roleJAAS.substring(tamPfx);
					lNomesPerfis.add(nomeSemPfxApp);
				} 
			}
		} 
		Collection<String> c = new HashSet<String>(lNomesPerfis);
		List<PlcPerfilVO> perfisByJAAS = usrPerfilDAO.perfilsDoUsuarioPorNomePerfil(c.toArray(new String[0]), app.getId());
		// Same merge rule as for groups: the role-matched list replaces an empty stored list;
		// otherwise missing entries are appended to the stored list.
		if (perfis.isEmpty() && !perfisByJAAS.isEmpty()) {
			perfis = perfisByJAAS;
		} else if (!perfisByJAAS.isEmpty() && !CollectionUtils.isEqualCollection(perfis, perfisByJAAS)) {
			for (PlcPerfilVO p : perfisByJAAS) {
				if (!perfis.contains(p)) {
					perfis.add(p);
				}
			}
		}
		registraPerfis(app, perfis, profRoles, profRecursos);
	}
	
	/**
	 * Each profile becomes the role code plus underscore plus name, using the application code as
	 * stored, not upper-cased. A profile whose role is already present, for example one reached
	 * through both a group and the user, is skipped entirely, so its resources are not registered
	 * twice.
	 */
	private void registraPerfis(PlcAplicacaoVO app, List<PlcPerfilVO> perfis, List<String> profRoles, Map<String, 
			Object> profRecursos) throws PlcException {
		String siglaApp = app.getSigla();
		if (perfis != null && !perfis.isEmpty()) {
			int tot = perfis.size();
			for (int i = 0; i < tot; i++) {
				PlcPerfilVO pf = perfis.get(i);
				String nome = siglaApp + "_" + pf.getNome();
				if (!profRoles.contains(nome)) {
					profRoles.add(nome);
					// A profile's certificate becomes a role requirement only when the application
					// itself demands none and the profile's certificate is not meant to apply per
					// resource.
					if (CERT_NENHUM.equals(app.getTipoCertificado()) && !pf.isCertificadoParaRecursos()) {
						registraExigenciaCertificado(app, pf.getTipoCertificado(), profRoles);
					}
					registraRecursos(pf, profRecursos);
				}
			}
		}
	}	
	
	/**
	 * A blank or "S" type adds nothing. "C" for application "ABC" adds "ABC_SSLCLIENT" once.
	 */
	private void registraExigenciaCertificado(PlcAplicacaoVO app, String tipo, List<String> roles) {
		String ssl = getSufixoCertificado(tipo);
		if (ssl != null) {
			ssl = app.getSigla() + "_" + ssl;
			if (!roles.contains(ssl)) {
				roles.add(ssl);
			}
		}
	}	
	
	/**
	 * The profile's certificate type applies to its resources only when it is set, differs from
	 * "S" and is flagged for resources. A resource without its own type takes that type, or
	 * otherwise the type stored on the profile-resource link.
	 */
	private void registraRecursos(PlcPerfilVO pf, Map<String, Object> profRecursos) throws PlcException {
		Set<PlcPerfilRecursoVO> recursos = pf.getRecursos();
		if (recursos != null) {
			String certPerfil = pf.getTipoCertificado();
			if (StringUtils.isBlank(certPerfil) || CERT_NENHUM.equals(certPerfil) || !pf.isCertificadoParaRecursos()) {
				certPerfil = null;
			}
			for (Iterator<PlcPerfilRecursoVO> i = recursos.iterator(); i.hasNext(); ) {
				PlcPerfilRecursoVO pr = i.next();
				PlcRecursoVO rc = pr.getRecurso();
				String certRec = rc.getTipoCertificado();
				if (StringUtils.isBlank(certRec) || CERT_NENHUM.equals(certRec)) {
					if (certPerfil != null) {
						certRec = certPerfil;
					} else {
						certRec = pr.getTipoCertificado();
					}
				}
				String nm = validaNomeRecurso(rc.getNome());
				PlcPermissoesRecurso recurso = (PlcPermissoesRecurso) profRecursos.get( nm );
				if (recurso == null) {
					recurso = new PlcPermissoesRecurso();
					recurso.setNome( nm );
					recurso.setTipoCertificado( certRec );
					recurso.setExibicaoForm( pr.getExibicaoForm() );
					// The first profile to mention a resource decides its access: acesso "N"
					// denies it and any other value grants it.
					recurso.setAcessoNegado("N".equals(pr.getAcesso()));
					profRecursos.put(nm, recurso);
				} else {
					// A later "L" grant turns an earlier denial into a fresh permission object
					// that keeps only the earlier certificate type. Denied events and hidden
					// fields gathered before are dropped with the old object. A later denial never
					// revokes an earlier grant.
					if (recurso.isAcessoNegado() && "L".equals(pr.getAcesso())) {
						String certAnt = recurso.getTipoCertificado();
						recurso = new PlcPermissoesRecurso();
						recurso.setNome( nm );
						recurso.setTipoCertificado( certAnt );
						recurso.setExibicaoForm( pr.getExibicaoForm() );
						recurso.setAcessoNegado(false);
						profRecursos.put(nm, recurso);
					}
					// Certificate merge across profiles: a recorded type other than "S" can only
					// be raised to "U". A blank or "S" type takes the incoming one, which may
					// itself be blank.
					String tc = recurso.getTipoCertificado();
					if (!StringUtils.isBlank(tc) && !CERT_NENHUM.equals(tc)) {
						if (CERT_UNICO.equals(certRec)) {
							recurso.setTipoCertificado(CERT_UNICO);
						}
					} else {
						recurso.setTipoCertificado( certRec );
					}
				}
				
				// Events and hidden fields accumulate on whichever object is now in the map,
				// across every profile that lists the resource.
				registraEventosDoRecurso(recurso, pr.getEventos());
				registraCamposOcultosDoRecurso(recurso, pr.getCamposOcultos());
				
			}
		}
	}
	
	/**
	 * A field under a detail is stored as detail[field], for example "itens[preco]". Only active
	 * entries (blank or "S") are added, and repeated names are kept once.
	 */
	private void registraCamposOcultosDoRecurso(PlcPermissoesRecurso recurso, Set<PlcRecursoCampoVO> camposOcultos) throws PlcException {
		if (camposOcultos == null || camposOcultos.isEmpty()) return;
		List<String> ocultos = recurso.getCamposOcultos();
		if (ocultos == null) {
			ocultos = new ArrayList<String>();
			recurso.setCamposOcultos(ocultos);
		}
		for (PlcRecursoCampoVO rccp : camposOcultos) {
			String det = rccp.getNomeDetalhe();
			String campo = rccp.getCampo();
			String ativo = rccp.getAtivo();
			if (!StringUtils.isBlank(det)) {
				campo = det + "[" + campo + "]";
			}
			if (!ocultos.contains(campo) && (StringUtils.isBlank(ativo) || "S".equals(ativo))) {
				ocultos.add(campo);
			}
		}
	}
	
	/**
	 * Events listed on the profile-resource link are recorded as denied, once each, when active is
	 * blank or "S".
	 */
	private void registraEventosDoRecurso(PlcPermissoesRecurso recurso, Set<PlcRecursoEventoVO> eventos) throws PlcException {
		if (eventos == null || eventos.isEmpty()) return;
		List<String> negados = recurso.getEventosNegados();
		if (negados == null) {
			negados = new ArrayList<String>();
			recurso.setEventosNegados(negados);
		}
		for (Iterator<PlcRecursoEventoVO> i = eventos.iterator(); i.hasNext(); ) {
			PlcRecursoEventoVO rcevt = i.next();
			String evt = rcevt.getEvento();
			String ativo = rcevt.getAtivo();
			if (!negados.contains(evt) && (StringUtils.isBlank(ativo) || "S".equals(ativo))) {
				negados.add(evt);
			}
		}
	}	
	
	/**
	 * Runs before carregaProfileUsuario appends the raw container roles, so only roles built by
	 * montaProfile are used to look up filter definitions.
	 */
	private void registraFiltros(PlcAplicacaoVO app, PlcBaseUsuarioPerfilVO perfil, List<String> profFiltros) throws PlcException {
		Map<String, Object> m = new HashMap<String, Object>();
		List<String> roles = perfil.getRoles();
		List<PlcPerfilFilterDefVO> filtrosUsuario = new ArrayList<PlcPerfilFilterDefVO>();
		List<String> defParam = new ArrayList<String>();
		
		if(roles!=null && !roles.isEmpty()){
			String nomeApp = app.getSigla();
			for (String role : roles) {
				// The prefix is removed case-sensitively, so "ABC_Gerente" looks up "Gerente"
				// while a role in another case is looked up unchanged.
				String roleName = StringUtils.removeStart(role, nomeApp + "_");
				filtrosUsuario.addAll(perfilFilterDefDAO.filtrosDoPerfil(roleName));
			}
			
			for (PlcPerfilFilterDefVO plcPerfilFilterDefVO : filtrosUsuario) {
				List <PlcPerfilFilterDefParamValorVO> defParamValorVO = perfilFilterDefDAO.filterDefParam( plcPerfilFilterDefVO);
				// Only definitions whose active flag equals "S" in any case and that have
				// parameter values produce filters. Each value becomes "name#value" and is also
				// put into the vertical-security map under the parameter name.
				if ( plcPerfilFilterDefVO.getAtivo().equalsIgnoreCase("S") 
						&& defParamValorVO!=null && !defParamValorVO.isEmpty()){
					for (PlcPerfilFilterDefParamValorVO plcPerfilFilterDefParamValorVO : defParamValorVO) {
						if (StringUtils.isNotBlank(plcPerfilFilterDefParamValorVO.getValor()))
						{
							String filtro = plcPerfilFilterDefParamValorVO.getDefParam().getNome() + "#" 
							+ plcPerfilFilterDefParamValorVO.getValor();
							defParam.add(filtro);
							m.put(plcPerfilFilterDefParamValorVO.getDefParam().getNome(), plcPerfilFilterDefParamValorVO.getValor());
						} else
						{	
							// Sem valor informado: usa um valor padrão conforme o tipo do parâmetro
							String stringDefault = "";
							// A blank value is replaced by a default chosen by parameter type: "0"
							// for long or integer, the current time as dd/MM/yyyy HH:mm:ss for
							// date, and an empty string for string or any other type.
							String tipo = plcPerfilFilterDefParamValorVO.getDefParam().getTipo();
							if (tipo.equalsIgnoreCase("string")) {
								stringDefault = "";
							}else if (tipo.equalsIgnoreCase("long")) {
								stringDefault = "0";
							}else if (tipo.equalsIgnoreCase("date")) {
								DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
								Date date = Calendar.getInstance().getTime();
								stringDefault = format.format(date);
							}else if (tipo.equalsIgnoreCase("integer")) {
								stringDefault = "0";
							}
							String filtro = plcPerfilFilterDefParamValorVO.getDefParam().getNome() + "#" + stringDefault;
							defParam.add(filtro);
							m.put(plcPerfilFilterDefParamValorVO.getDefParam().getNome(), stringDefault);
						}
					}
				}
			}
			
			// Filters already on the profile are split on "#" and re-added. Only the first two
			// tokens are kept, so "a#b#c" becomes "a#b". Since they go into the map last, they win
			// over a definition parameter of the same name.
			if (profFiltros !=null && !profFiltros.isEmpty()) {
				for (String filtro : profFiltros) {
					StringTokenizer filtroProfile = new StringTokenizer(filtro, "#");
					String nome = filtroProfile.nextToken();
					String valor = filtroProfile.nextToken();
					defParam.add(nome + "#" + valor);
					m.put(nome, valor);
				}
			}
			// The profile's filter list is replaced, not extended, and only when at least one
			// filter was built, so an empty result leaves the previous list in place.
			if (defParam!=null && !defParam.isEmpty()) {
				perfil.setFiltros(defParam);
				perfil.getPlcSegurancaVertical().putAll(m);
			}
		}
	}	
	
	/**
	 * Retorna um sufixo de acordo com o tipo de certificado.
	 * 
	 * @param tipo Tipo do certificado.
	 * 
	 * @return Sufixo de acordo com o tipo de certificado.
	 */
	private String getSufixoCertificado(String tipo) {
		if (StringUtils.isBlank(tipo) || CERT_NENHUM.equals(tipo)) {
			return null;
		} else {
			if (CERT_NAO_UNICO.equals(tipo)) {
				return SUFIXO_CERT_NAO_UNICO;
			} else {
				return SUFIXO_CERT_UNICO;
			}
		}
	}
	
	/**
	 * Trims the name and removes at most one leading slash or backslash: " /vendas " becomes
	 * "vendas" and "//x" becomes "/x". Null is returned unchanged.
	 */
	private String validaNomeRecurso(String nome) {
		if (nome != null) {
			nome = nome.trim();
			if (nome.startsWith("/") || nome.startsWith("\\")) {
				nome = nome.substring(1);
			}
		}
		return nome;
	}
}

package com.elrator.jcompany.persistencia.jpa.listeners;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseUsuarioPerfilVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;
import com.elrator.jcompany.persistencia.listener.PlcBasePersistenciaListener;

import java.util.Date;

import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Listener JPA para integracao com auditoria do jCompany.<br>
 * 
 * Quando se inclui ou altera um objeto, o listener e acionado
 * registrando os dados para auditoria.
 * 
 */
public class PlcBaseEntityListener extends PlcBasePersistenciaListener{

	/**
	 * Logger da classe.
	 */
	protected static Logger log = Logger.getLogger(PlcBaseEntityListener.class);	
	
	/**
	 * Metodo que auxilia com configuracao da auditoria para controle de inclusao
	 * de dados em uma entidade. Campos de auditoria que podem ser inseridos:
	 * 
	 * <ul>
	 *   <li> Data de criacao e de ultima alteracao: data no momento da insercao;
	 *   <li> Usuario de criacao e de ultima alteracao: usuario logado no sistema no momento da insercao.
	 * </ul>
	 *
	 * @param baseVO Entidade que recebe os dados de auditoria.
	 * @throws PlcException Excessao sistemica generica propagada para cima.
	 */
	protected void registraAuditoriaInclusao(PlcBaseVO baseVO) throws PlcException{
        log.debug("############### Entrou em registraAuditoriaInclusao");
		// Never null, because getContext supplies an empty context when none is bound.
		// getPerfilUsu may still be null, which is handled below.
		PlcBaseContextVO context = getContext();
		PlcBaseUsuarioPerfilVO baseUsuarioPerfilVO = context.getPerfilUsu();

		// One shared Date, so dataCriacao and dataUltAlteracao get exactly the same instant on
		// insert.
		Date dataAtual = new Date();
		String usuarioAtual = null;
			
		//Verifica se consegue pegar login e perfil. Uma forma é verificar se tem usuario logado, senao implicitamente nao tera perfil.
		if (baseUsuarioPerfilVO != null && baseUsuarioPerfilVO.getLogin() != null){
			usuarioAtual = baseUsuarioPerfilVO.getLogin();
		}else{
			// Fallback user name, so the audit user fields are never left null when there is no
			// profile or no login.
			usuarioAtual = "An\u00f4nimo";
		}
		
		//Verifica se tem property, depois envia dados de auditoria
		try{
			
			// Each field is set only if the entity has a writable property of that name, so
			// entities without audit columns pass unchanged. A property of an incompatible type
			// makes setProperty throw, which is wrapped below.
			if (PropertyUtils.isWriteable(baseVO, "dataCriacao")){
				PropertyUtils.setProperty(baseVO, "dataCriacao", dataAtual);
			}
			
			if (PropertyUtils.isWriteable(baseVO, "dataUltAlteracao")){
				PropertyUtils.setProperty(baseVO, "dataUltAlteracao", dataAtual);
			}
			
			if (PropertyUtils.isWriteable(baseVO, "usuarioCriacao")){
				PropertyUtils.setProperty(baseVO, "usuarioCriacao", usuarioAtual);
			}
			
			if (PropertyUtils.isWriteable(baseVO, "usuarioUltAlteracao")){
				PropertyUtils.setProperty(baseVO, "usuarioUltAlteracao", usuarioAtual);
			}
		}catch (Exception e) {
			// Every reflection failure is wrapped in PlcException. prePersist and preUpdate log it
			// and swallow it, so the entity is still written, without audit data.
			throw new PlcException("jcompany.erro.generico",
					new Object[]{"registraAuditoriaInclusao", e}, e, log);
		}
	}
	
	/**
	 * Registra data e usuario da ultima alteracao.
	 * 
	 * @param baseVO baseVO base para informar auditoria
	 * @throws PlcException
	 */
	protected void registraAuditoriaAlteracao(PlcBaseVO baseVO) throws PlcException{
        // Unlike the insert case, only the last-change date and user are written. The creation
        // fields keep their stored values.
        log.debug("############### Entrou em registraAuditoriaInclusao");
		PlcBaseContextVO context = getContext();
		PlcBaseUsuarioPerfilVO baseUsuarioPerfilVO = context.getPerfilUsu();

		Date dataAtual = new Date();
		String usuarioAtual = null;
			
		//Verifica se consegue pegar login e perfil. Uma forma é verificar se tem usuario logado, senao implicitamente nao tera perfil.
		if (baseUsuarioPerfilVO != null && baseUsuarioPerfilVO.getLogin() != null){
			usuarioAtual = baseUsuarioPerfilVO.getLogin();
		}else{
			usuarioAtual = "An\u00f4nimo";
		}
		
		//Verifica se tem property, depois envia dados de auditoria
		try{
			
			if (PropertyUtils.isWriteable(baseVO, "dataUltAlteracao")){
				PropertyUtils.setProperty(baseVO, "dataUltAlteracao", dataAtual);
			}
			
			if (PropertyUtils.isWriteable(baseVO, "usuarioUltAlteracao")){
				PropertyUtils.setProperty(baseVO, "usuarioUltAlteracao", usuarioAtual);
			}
		}catch (Exception e) {
			throw new PlcException("jcompany.erro.generico",
					new Object[]{"registraAuditoriaInclusao", e}, e, log);
		}
	}	

	/**
	 * JPA callback run before the insert. Errors are logged here but never rethrown, so auditing
	 * problems do not stop the persist.
	 */
	@PrePersist
	public void prePersist(PlcBaseVO vo) {
		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em ON_PRE_INSERT para classe " + vo.getClass().getName() + " valor: " + vo);				
		}
		try {
            // verifica se e uma entidade de trabalho ou outra usada em consulta
            if (getContext() != null && getContext().getClassePrincipal() != null &&
						!getContext().getClassePrincipal().isAssignableFrom(vo.getClass()) &&
						!"tabular".equals(getContext().getLogica()) && !"crudtabular".equals(getContext().getLogica()) &&
                PlcAnotacaoHelper.getInstance().temDetalheSomenteLeitura(vo.getClass())) {
			}
			//fazer lista de classes que não será controlado auditoria
			registraAuditoriaInclusao(vo);			
		} catch (Exception e) {
			log.fatal("Erro ao tentar inserir " + e, e);
		}			
	}
	
	/**
	 * JPA callback run before the update. It follows the same rule: audit errors are logged and
	 * the update proceeds.
	 */
	@PreUpdate
	public void preUpdate(PlcBaseVO vo) {
		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em ON_PRE_UPDATE para classe " + vo.getClass().getName() + " valor: " + vo);				
		}
		try {
            // verifica se e uma entidade de trabalho ou outra usada em consulta
            if (getContext() != null && getContext().getClassePrincipal() != null &&
						!getContext().getClassePrincipal().isAssignableFrom(vo.getClass()) &&
						!"tabular".equals(getContext().getLogica()) && !"crudtabular".equals(getContext().getLogica()) &&
                PlcAnotacaoHelper.getInstance().temDetalheSomenteLeitura(vo.getClass())) {
			}
			//fazer lista de classes que não será controlado auditoria
			registraAuditoriaAlteracao(vo);			
		} catch (Exception e) {
			log.fatal("Erro ao tentar inserir " + e, e);
		}			
	}
	
	/**
	 * Only debug logging. Removal records no audit data here.
	 */
	@PreRemove
	public void preRemove(PlcBaseVO vo) {
		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em ON_PRE_REMOVE para classe " + vo.getClass().getName() + " valor: " + vo);				
		}
	}
	
	/**
	 * Only debug logging. Loading changes nothing on the entity.
	 */
	@PostLoad
	public void postLoad(PlcBaseVO vo) { 
		if (log.isDebugEnabled()) {
			log.debug("############### Entrou em ON_PRE_LOAD para classe " + vo.getClass().getName() + " valor: " + vo);				
		}
	}

}

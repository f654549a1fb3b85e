/*
 * Collects user-facing messages for a Struts view in request attributes, so all message state
 * lives in the request and the single shared instance holds none. Text is resolved through
 * PlcI18nService, or taken literally when it starts with "#", wrapped in PlcMensagem and appended
 * to a list stored under an attribute named by the colour string. Struts ActionMessages and
 * Hibernate Validator InvalidValue arrays go through criaMensagem. That method also files each
 * message in the "mapaMensagensPlc" map, keyed by property path, so the view can attach it to a
 * field. For tabular and detail forms, a row number is appended to the text before it is stored.
 */
package com.elrator.jcompany.controle.struts.helper;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.comuns.anotacao.PlcEntidade;
import com.elrator.jcompany.controle.PlcConstantes;
import com.elrator.jcompany.controle.PlcControleLocator;
import com.elrator.jcompany.controle.struts.service.PlcI18nService;
import com.elrator.jcompany.dominio.valida.PlcMensagem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.persistence.Embeddable;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.validator.DynaValidatorActionForm;
import org.hibernate.validator.InvalidValue;

public class PlcMsgHelper {
	
	/**
	 * The service is looked up through PlcControleLocator on every call rather than being kept in
	 * a field.
	 */
	protected PlcI18nService getServiceI18n() throws PlcException	{
    	return (PlcI18nService)PlcControleLocator.getInstance().get(PlcI18nService.class);
    }	
	
	/**
	 * Created eagerly when the class loads and returned by getInstance.
	 */
	private static PlcMsgHelper INSTANCE = new PlcMsgHelper();

	/**
	 * Construtor privado, acesso facilitado através do getInstance
	 */
	private PlcMsgHelper(){
		
	}
	
	public static PlcMsgHelper getInstance(){
		return INSTANCE;
	}
	
	protected static Logger log = Logger.getLogger(PlcMsgHelper.class);
	/**
	 * Acrescenta mensagem utilizando o requesta como container. Apenas Request. Usado na versao padrao struts-jcompany.
	 * @param request
	 * @param idMensagem
	 * @throws PlcException
	 */
	public void msg(HttpServletRequest request, String idMensagem) throws PlcException {
		// Passes null args and the blue colour constant, so the message lands in the list stored
		// under that colour's attribute name.
		msg(request, idMensagem, null, PlcConstantes.MSG.IND_COR_MENSAGEM_VALORES.IND_AZUL);
	}
	
	public ActionErrors msgErro(HttpServletRequest request, String idMensagemErro){
			return msgErro(request, idMensagemErro, new Object[]{});
	}
	
	public ActionErrors msgErro(HttpServletRequest request, String idMensagemErro, Object[]params){
			// Returns the Struts error collection already on the request, or a new empty one. The
			// message itself goes to the red colour list through msgErro, not into this
			// ActionErrors. A PlcException from the lookup is printed and not propagated.
			ActionErrors errors =  (ActionErrors)request.getAttribute(Globals.ERROR_KEY);
			if(errors == null){
				errors = new ActionErrors();
			}
			try {
				msgErro(idMensagemErro, params, request);
			} catch (PlcException e) {
				e.printStackTrace();
			}
			return errors;
	}
	
	public boolean existeErro(HttpServletRequest request){
		ActionErrors errors =  (ActionErrors) request.getAttribute(Globals.ERROR_KEY);
		// True only when the Struts error collection exists and is non-empty. Messages stored
		// under colour attributes by msg or msgErro are not counted here.
		if(errors == null || (errors != null && errors.size() ==0)){
			return false;
		}else{
			return true;
		}
	}	
	/**
	 * Acrescenta mensagem utilizando o requesta como container. Apenas Request. Usado na versao padrao struts-jcompany.
	 * @param request
	 * @param idMensagem
	 * @param args
	 * @throws PlcException
	 */	
	public void msg(HttpServletRequest request, String idMensagem, Object[] args) throws PlcException {
		try {
	        // This overload always uses the fixed attribute "msgAzulPlc" and does not append
	        // "msgCompl". Any failure is rethrown as a PlcException with key
	        // "jcompany.erro.generico".
	        List l = (List) request.getAttribute("msgAzulPlc");
	        if (l == null){
	            l = new ArrayList();
	        }
	        String msg = null;
	    	// A leading "#" marks literal text: "#Saved" is shown as "Saved" with no bundle
	    	// lookup.
	    	if (idMensagem.startsWith("#")){
	    		msg = idMensagem.substring(1);
	    	} else {
	    		msg = getServiceI18n().montaMensagemLocalizadaQualquerBundle(request, idMensagem, args);
	    	}
	    	l.add(new PlcMensagem(msg, PlcMensagem.Cor.msgAzulPlc));
	    	request.setAttribute("msgAzulPlc", l);
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"msg", e}, e, log);
		}
	}
	
	public void msg(HttpServletRequest request, String idMensagem, String cor) throws PlcException {
		msg(request, idMensagem, null, cor);
	}	
	
	public void msg(HttpServletRequest request, String idMensagem, Object[] args, String cor) throws PlcException {
        // The colour string is both the request attribute name and the colour of each PlcMensagem,
        // so each colour keeps its own list.
        List l = (List) request.getAttribute(cor);
        if (l == null){
            l = new ArrayList();
        }
        String msg = null;
    	if (idMensagem.startsWith("#")){
    		msg = idMensagem.substring(1);
    	} else {
    		msg = getServiceI18n().montaMensagemLocalizadaQualquerBundle(request, idMensagem, args);
    	}
    	l.add(new PlcMensagem(msg, cor));
    	
    	// The request attribute "msgCompl" is appended as an extra message of the same colour. It
    	// is not removed here, so each later call in the same request appends it again.
    	if (request.getAttribute("msgCompl") != null){
       
    		l.add(new PlcMensagem(request.getAttribute("msgCompl") + "", cor)); 
    	}
    	
    	request.setAttribute(cor, l);

	}
	
	public void msgErro(String idMensagem, Object[] args, HttpServletRequest request) throws PlcException {
		msg(request, idMensagem, args, PlcConstantes.MSG.IND_COR_MENSAGEM_VALORES.IND_VERMELHO);
	}
	
	public void msgErroValidacao(HttpServletRequest request, String propErro, String idMensagemErro, Object[] params) {
		// Only the property name is recorded; the message id and params are not used. The list
		// accepts duplicates.
		List<String> lRelCampos = (List<String>) request.getAttribute("PLC_ERROR_KEY");
		if(lRelCampos == null){
			lRelCampos = new ArrayList<String>();
		}
		lRelCampos.add(propErro);
		request.setAttribute("PLC_ERROR_KEY", lRelCampos);
	}
	
	/**
	* Disponibilização das mensagens de erro e de ação do Struts para a view, na cor vermelha
	*
	* @param request
	* @throws PlcException 
	*/
	public void disponibilizaMensagensVariantes(HttpServletRequest request) throws PlcException {
		// Both Struts collections, errors and action messages, are rendered in red through
		// criaUmaMensagemVariante.
		ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);

		if(errors != null){
			for (Iterator<String> i = errors.properties(); i.hasNext(); ) {
				String msgTratada = null;
				String prop = i.next();
				for (Iterator<ActionMessage> j = errors.get(prop); j.hasNext(); ) {
					ActionMessage error = j.next();
					// Skips only entries whose key is exactly "#" and that carry no values; every
					// other error is localized.
					if(!("#".equals(error.getKey()) && error.getValues() == null)){
						criaUmaMensagemVariante(request, error, prop, PlcConstantes.MSG.IND_COR_MENSAGEM_VALORES.IND_VERMELHO);
					}
				}
			}	
		}
		ActionMessages messages = (ActionMessages) request.getAttribute(Globals.MESSAGE_KEY);
		if(messages != null){			
			for (Iterator<String> i = messages.properties(); i.hasNext(); ) {
				String msgTratada = null;
				String prop = i.next();
				for (Iterator<ActionMessage> j = messages.get(prop); j.hasNext(); ) {
					ActionMessage message = j.next();
					criaUmaMensagemVariante(request, message, prop, PlcConstantes.MSG.IND_COR_MENSAGEM_VALORES.IND_VERMELHO);
				}
			}	
		}
	}	
	
	public void criaUmaMensagemVariante(HttpServletRequest request, ActionMessage mensagem, String nomePropriedade, String cor) throws PlcException{
		String msgTratada = trataMsgCommonsValidator(request, mensagem);

		// The Struts property name serves as both field name and map key, with no row and no bean.
		criaMensagem(request, msgTratada, nomePropriedade, null, nomePropriedade, null, cor);
	}
	
	
	/**
	   * Disponibilizacao das mensagens de dominio para a view
	   * @param request
	   * @param validationMessages
	   * @param linha
	   * @param f
	   * @throws PlcException
	   */
	@SuppressWarnings("unchecked")
	public void disponibilizaMensagensInvariantes(HttpServletRequest request, InvalidValue[] validationMessages, Integer linha, DynaValidatorActionForm f) throws PlcException {
		if(validationMessages != null){
        	// The locale from the session (Globals.LOCALE_KEY) wins; the request locale is the
        	// fallback.
        	Locale locale = (Locale)request.getSession().getAttribute(Globals.LOCALE_KEY);
        	if(locale == null){
        		locale = request.getLocale();
        	}
            String msg = null;
            String msgCampo = null;            
            for (int i = 0; i < validationMessages.length; i++) {            	
            	msg = validationMessages[i].getMessage();
            	// The placeholder becomes the label "label." plus the property name from
            	// ApplicationResources. For example, property "nome" looks up "label.nome".
            	if(validationMessages[i].getMessage().indexOf("###propTituloAutomaticoPlc###") > -1){
            		msgCampo = getServiceI18n().recuperaMensagemSilencioso("ApplicationResources", "label." + validationMessages[i].getPropertyName(), locale);
            		msg = StringUtils.replaceOnce(msg, "###propTituloAutomaticoPlc###", msgCampo);
            	} else {
                	// Otherwise the first "{...}" token is treated as an ApplicationResources key
                	// and replaced by its text. For example, "{label.cpf} inválido" looks up
                	// "label.cpf". Later brace pairs are left as they are.
                	int posIni = validationMessages[i].getMessage().indexOf("{");
    				if(posIni > -1){        					
    					int posFim = validationMessages[i].getMessage().indexOf("}");
    					String token = validationMessages[i].getMessage().substring(posIni, posFim + 1);
    					msgCampo = getServiceI18n().recuperaMensagemSilencioso("ApplicationResources", validationMessages[i].getMessage().substring(posIni + 1, posFim), locale);
    					msg = StringUtils.replaceOnce(msg, token, msgCampo);
    				}
            	}

            	// A given row (tabular form) is appended directly. Otherwise, if a form is
            	// present, the row is derived from the property path.
            	if(linha != null){
            		// Para tabulares apenas 1 nível de subconjuntos
            		msg = disponibilizaMensagensIncluiLinhaTabular(msg, linha.toString(), locale, null);
            	}else if(f != null){
            		// Verifica se é um subdetalhe. De acordo com o Path. Aplica na mensagem o número da linha do detalhe (o subdetalhe já engloba o número do detalhe)
            		// Para detalhe, identifica o número da linha. Não importa o nível.
            		msg = disponibilizaMensagensIncluiLinhaDetSubDet(msg, validationMessages[i].getPropertyPath(), validationMessages[i].getBean(), locale, f);
            	}
                
            	// Row, property path and bean are passed so that criaMensagem can build the field
            	// key for the map.
            	criaMensagem(request, msg, validationMessages[i].getPropertyName(), linha, validationMessages[i].getPropertyPath(), validationMessages[i].getBean(), PlcConstantes.MSG.IND_COR_MENSAGEM_VALORES.IND_VERMELHO);
            	
            }
        }
	}
	
	@SuppressWarnings("unchecked")
	public String disponibilizaMensagensIncluiLinhaDetSubDet(String mensagem, String propertyPath, Object voComErro, Locale locale, DynaValidatorActionForm f) throws PlcException{
		if(propertyPath != null){
			
			// The text before the first "[" names the detail list in the form, e.g. "itens" in
			// "itens[0].valor". A second "[" after the first "]" marks a subdetail path.
			int inicioDet = propertyPath.indexOf("[");
			if(inicioDet > -1){									
				String nomeDetalhe = propertyPath.substring(0, inicioDet);
				int fimDet = propertyPath.indexOf("]", inicioDet);
				int inicioSubDet = propertyPath.indexOf("[", fimDet + 1);
				Object objDetalhe;
			
				if(inicioSubDet > -1){
					// Parte subdetalhe
					// O caminho deve ser recursivo para resgatar objDetalhe até o SubDetalhe correto. Implementar apenas se houver customizar para mais de 2 níveis de detalhamento
					objDetalhe = verificaDetalhe(voComErro, nomeDetalhe);
				}else{
					objDetalhe = voComErro;
				}
				
				// Gives the 1-based position of the object in the form's detail list, or null if
				// it is not found.
				String linhaDet = verificaLinhaDet(objDetalhe, nomeDetalhe, f);
			
				// If the object is not in the form's list, the message is returned unchanged.
				if(linhaDet != null){
					if(inicioSubDet > -1){
						// The subdetail index in the path is 0-based, so one is added. A detail in
						// row 2 with "[2]" in the path gives "2.3".
						int fimSubDet = propertyPath.indexOf("]", inicioSubDet);
						String linhaSubDet = propertyPath.substring(inicioSubDet + 1, fimSubDet);
						int linhaSubDetInt = (new Integer(linhaSubDet)).intValue() + 1;
						linhaDet = linhaDet + "." + linhaSubDetInt;
					}

					// The entity title from @PlcEntidade on the erroneous bean is shown in
					// parentheses after the row.
					PlcEntidade entidade = voComErro.getClass().getAnnotation(PlcEntidade.class);
					String tituloComponente = null;
					if(entidade != null){
						tituloComponente = entidade.titulo();
					}
					
					mensagem = disponibilizaMensagensIncluiLinhaTabular(mensagem, linhaDet, locale, tituloComponente);
				}				
			}
		}
		return mensagem;
	}	
	
	/**
	 * Recupera a propriedade de detalhe informada a partir do bean. Retorna null se não for possível obtê-la.
	 * 
	 * @param beanSubDetalhe
	 * @param nomeDetalhe
	 * @return valor da propriedade de detalhe
	 * @throws PlcException 
	 */
	protected Object verificaDetalhe(Object beanSubDetalhe, String nomeDetalhe) throws PlcException {
		try{
			// Any reflection failure, such as a missing property, yields null instead of an
			// exception.
			return PropertyUtils.getProperty(beanSubDetalhe, nomeDetalhe);
		} catch (Exception e) {
			return null;
		}
	}	

	@SuppressWarnings("unchecked")
	protected String verificaLinhaDet(Object voComErro, String nomeDetalhe, DynaValidatorActionForm f) throws PlcException {
		// The form property must hold a List of PlcBaseVO. Matching uses reference identity (==),
		// so an equal but distinct object is not found.
		List l = (List) f.get(nomeDetalhe);
		if(l != null){
			Iterator i = l.iterator();
			int cont = 0;
			while(i.hasNext()){
				PlcBaseVO vo = (PlcBaseVO) i.next();
				cont ++;
				if(vo == voComErro){
					return cont + "";
				}
			}
		}
		return null;
	}	
	
	private String disponibilizaMensagensIncluiLinhaTabular(String msg, String linha, Locale locale, String tituloComponente) throws PlcException {
		// Appends the localized "validator.linha" text and the row, e.g. "Campo obrigatório"
		// becomes "Campo obrigatório <linha text> 3".
		msg = msg + " " + getServiceI18n().recuperaMensagemSilencioso("jCompanyResources", "validator.linha", locale) 
                              			                + " " + linha;
		
		// A title starting with "#" is used literally without the "#". Any other title is looked
		// up in ApplicationResources.
		if(tituloComponente != null && tituloComponente.startsWith("#")){
			msg = msg + " (" + tituloComponente.substring(1) + ")";
		}else if(tituloComponente != null && !tituloComponente.startsWith("#")){
			msg = msg + " (" + getServiceI18n().recuperaMensagemSilencioso("ApplicationResources", tituloComponente, locale) + ")";
		}
		
		return msg;
	}		
	
	@SuppressWarnings("unchecked")
	protected void criaMensagem(HttpServletRequest request, String msg, String propNome, Integer linha, String propPath, Object bean, String cor) throws PlcException {
		List<PlcMensagem> l = (List) request.getAttribute(cor);
		if(l == null){
			l = new ArrayList<PlcMensagem>();
		}

		PlcMensagem m = new PlcMensagem(msg, propNome);
		// A message the colour list already reports as contained is skipped entirely: it is
		// neither listed again nor added to the field map.
		if(!l.contains(m)){
			l.add(m);
			request.setAttribute(cor, l);
		
			Map<String, List<PlcMensagem>> mapaMsg = (Map<String, List<PlcMensagem>>)request.getAttribute("mapaMensagensPlc");    	
			if (mapaMsg == null){
		        mapaMsg = new HashMap<String, List<PlcMensagem>>();
			}
			    
			String chaveProp = propPath;
	    	
	    	// For @Embeddable beans the first "." becomes "_", so "endereco.rua" is keyed as
	    	// "endereco_rua".
	    	if(bean != null && bean.getClass().getAnnotation(Embeddable.class) != null){
	    		chaveProp = StringUtils.replaceOnce(chaveProp, ".", "_");
	    	}
	    	
	    	if(linha != null){
	    		// The tabular row is 1-based but the map key uses a 0-based index. Row 3 with path
	    		// "nome" gives "itensPlc[2].nome".
	    		chaveProp = "itensPlc[" + (linha.intValue() - 1) + "]." + chaveProp;
	    	}
	    		    	
	    	// A trailing "Aux" is stripped so the message attaches to the base field: "dataAux"
	    	// becomes "data".
	    	if(chaveProp != null && chaveProp.endsWith("Aux")){
	    		chaveProp = chaveProp.substring(0, chaveProp.length() - 3);
	    	}
	    	
			// Several messages can share one key; they accumulate in that key's list.
			List<PlcMensagem> lAtrib = mapaMsg.get(chaveProp);    
			if(lAtrib == null){
				lAtrib = new ArrayList<PlcMensagem>();
			}
			    	
			lAtrib.add(m);
			mapaMsg.put(chaveProp, lAtrib);

			request.setAttribute("mapaMensagensPlc", mapaMsg);
		}		
	}

    protected String trataMsgCommonsValidator(HttpServletRequest request, ActionMessage umErro) throws PlcException {
    	
    	Locale locale = (Locale)request.getSession().getAttribute(Globals.LOCALE_KEY);
    	if(locale == null){
    		locale = request.getLocale();	
    	}
        // The key and values of the Struts message are resolved through whichever bundle the
        // service finds them in.
        return getServiceI18n().montaMensagemLocalizadaQualquerBundle(request,umErro.getKey(), umErro.getValues());

    }

    public void criaUmaMensagemVariante(HttpServletRequest request, PlcException exception, String nomePropriedade, String cor) throws PlcException{
		
	// Works like the ActionMessage variant, but the key and arguments come from the PlcException.
	String msgTratada = trataMsgCommonsValidator(request, exception);
	
	criaMensagem(request, msgTratada, nomePropriedade, null, nomePropriedade, null, cor);
    }

	protected String trataMsgCommonsValidator(HttpServletRequest request, PlcException exception) throws PlcException {
	    	
	        // Uses the exception's message key and its arguments as strings for the lookup.
	        return getServiceI18n().montaMensagemLocalizadaQualquerBundle(request,exception.getMessageKey(), exception.getMessageArgsString());
	}    
}

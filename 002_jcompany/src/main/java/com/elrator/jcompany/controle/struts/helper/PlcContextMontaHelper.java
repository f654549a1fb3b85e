/*
 * Builds the per-request context object for a Struts action. montaContextParam starts from the
 * base class's minimal context and fills it in a fixed order: the VO package, the factory,
 * settings taken from the mapping, the profile, an optional uploaded file, and the security,
 * approval and remember flags. It then stores the context in the request under "contextPlc".
 * Per-mapping settings come from the shared PlcConfigStrutsHelper singleton, and global ones come
 * from PlcConfigControleHelper. Every Exception raised during these steps is rethrown as a
 * PlcException with a generic message key.
 */
package com.elrator.jcompany.controle.struts.helper;

import com.elrator.jcompany.comuns.IPlcArquivoVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.PlcConfigControleHelper;
import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.controle.helper.PlcBaseContextMontaHelper;
import com.elrator.jcompany.controle.helper.PlcSegurancaHelper;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.controle.struts.PlcActionMappingDet;
import com.elrator.jcompany.controle.struts.PlcActionMappingPref;
import com.elrator.jcompany.controle.struts.PlcActionMappingSubDet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.upload.FormFile;

public class PlcContextMontaHelper extends PlcBaseContextMontaHelper {

	/**
	 * Eagerly created single instance; the constructor is private, so getInstance is the only way
	 * to obtain it.
	 */
	private static PlcContextMontaHelper INSTANCE = new PlcContextMontaHelper();
	
	private PlcContextMontaHelper(){
				
	}
		
	public static PlcContextMontaHelper getInstance() {
		return INSTANCE;
	}	

	/**
	 * Shared lookup for per-mapping settings; config.get(mapping, key) returns the value
	 * configured for that action mapping.
	 */
	protected static final PlcConfigStrutsHelper config = PlcConfigStrutsHelper.getInstance();

	public PlcBaseContextVO montaContextParam(PlcActionMapping plcMapping, HttpServletRequest request, DynaActionForm f) throws PlcException {

		log.debug("######## Entrou em montaContextParam");

		try {
			PlcBaseContextVO context = montaContextParamMinimo();

			context.setPackageVO(PlcConfigControleHelper.getInstance().get("packageVO"));

			montaFabrica(context, request, plcMapping.getValueObjectClass());


			montaActionMapping(context, plcMapping);			
			montaProfileRequest(context, request);

			// The upload step runs only when the mapping names a file VO class; a null or empty
			// name skips it entirely.
			if(plcMapping.getArqValueObject() != null && !"".equals(plcMapping.getArqValueObject())){
				montaArquivo(context, plcMapping, request, f);
			}

			montaMiscelania(context, plcMapping, request, f);

			// Published on the request so later stages of the same request can read the assembled
			// context.
			request.setAttribute("contextPlc", context);
			
			return context;
		}
		catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"montaContextParam", e}, e, log);
		}
	}

	public  void montaMiscelania(PlcBaseContextVO context, PlcActionMapping plcMapping, HttpServletRequest request, DynaActionForm f) throws PlcException {

		request.getSession().getServletContext();

		// The base-class overload fills the generic fields first; the mapping-specific flags below
		// are layered on top.
		montaMiscelania(context, request);

		if (plcMapping != null){
			
			if (StringUtils.isNotBlank(plcMapping.getAprovacao())) {

				boolean apvPlc = false;
				try {
					// A missing apvPlc property is only logged and leaves apvPlc false, so pending
					// records are not requested; "S" or "s" turns it on.
					apvPlc = "s".equalsIgnoreCase(f.getString("apvPlc"));
				} catch (Exception e) {
					log.error("Não foi encontrado a propriedade apvPlc no form.");
				}

				if(apvPlc)
					context.setRecuperaPendente(true);
			}

			String filtroSeguranca = PlcSegurancaHelper.getInstance().filtroSeguranca(plcMapping.getPath(), plcMapping.getMultiEmpresa(), request,(String)config.get(plcMapping,"valueObject"));

			// Com histórico automático, o filtro não restringe aos registros ativos
			if (plcMapping.getHistoricoAutomatico().toLowerCase().equals("s")) {
				// Turns the active-only condition into a condition that is always true, so
				// historical rows also pass; this has effect only if the filter contains that
				// exact text.
				filtroSeguranca = StringUtils.replace(filtroSeguranca, "obj.sitHistoricoPlc='A'", "obj.sitHistoricoPlc=obj.sitHistoricoPlc");
			}

			context.setFiltroVertical(filtroSeguranca);
			
			// Detail remembering is enabled if either the mapping or the global config says "S".
			if ( "S".equals(plcMapping.getDetalheLembra()) || "S".equals(PlcConfigControleHelper.getInstance().get("detalheLembra")))
				context.setDetalheLembra("S");
			
			// Master remembering needs "S" on the mapping, and a global "N" vetoes it; for
			// example, mapping "S" with no global value sets it.
			if ( "S".equals(plcMapping.getMestreLembra()) && 	!"N".equals(PlcConfigControleHelper.getInstance().get("mestreLembra")))
				context.setMestreLembra("S");
		}
	}

	public  void montaArquivo(PlcBaseContextVO context, PlcActionMapping plcMapping, HttpServletRequest request, DynaActionForm f) throws PlcException {
		log.debug("############# Entrou em montaArquivo");
		IPlcArquivoVO arqVO = null;

		try {
			// The class is instantiated by reflection; a class that does not implement
			// IPlcArquivoVO fails with ClassCastException, which is wrapped by the outer catch.
			arqVO = (IPlcArquivoVO) Class.forName(plcMapping.getArqValueObject()).newInstance();

			FormFile formFile = ((FormFile) f.get("arquivoAnexadoPlc"));

			if (formFile != null) {
				log.debug("Form file nao esta nulo");

				InputStream inputArq = formFile.getInputStream();
				DataInputStream dataInputArq = new DataInputStream(inputArq);
				// The buffer is sized by the reported file size; readFully fills exactly that many
				// bytes or throws EOFException, and the finally block closes the stream either
				// way.
				byte[] bytesArq = new byte[formFile.getFileSize()];
				try {
					dataInputArq.readFully(bytesArq);
				} finally {
					dataInputArq.close();
				}

				arqVO.setNome(formFile.getFileName());
				arqVO.setTipo(formFile.getContentType());
				arqVO.setTamanho(new Integer(formFile.getFileSize()));
				arqVO.setImagem(bytesArq);

				if (log.isDebugEnabled()) {
					log.debug("tipo=" + formFile.getContentType() + " tamanho" + formFile.getFileSize()
							+ " comprimento imagem" + bytesArq.length);
					if (inputArq != null)
						log.debug("input stream nao esta nulo=" + inputArq.toString());
				}
			}
			else{
				log.debug("Form file nulo!");
			}
			
			// Set even when no file was uploaded, so the context then holds a VO with no file
			// data.
			context.setArquivoAnexado( arqVO );

			try{
				Object idArq = f.get("idArquivoAnexadoPlc");
				// A null id becomes the string "null", which makes new Long throw
				// NumberFormatException, a subclass of IllegalArgumentException that is caught
				// below; "42" yields 42L.
				context.setIdArquivoAnexadoPlc(new Long(idArq+""));
				arqVO.setId(context.getIdArquivoAnexadoPlc());
				
			}catch(IllegalArgumentException e){
				// id do arquivo ausente ou inválido: segue sem id
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new PlcException("jcompany.erros.complementarvo.individual",
					new Object[]{arqVO != null ? arqVO.getClass().getName() : plcMapping.getArqValueObject(), e}, e, log);
		}
	}
	
	public  void montaActionMapping(PlcBaseContextVO context, PlcActionMapping plcMapping) throws PlcException {
		
		log.debug("############# Entrou em montaActionMapping");
		
		context.setNomeAction( plcMapping.getPath() );
		context.setLogica( config.get(plcMapping, "logica").toString() );
		
		context.setClassePrimaryKey(plcMapping.getClassePrimaryKey());

		// A preloaded Class is preferred; otherwise the class is loaded by name, and an unknown
		// name leaves the principal class null instead of failing.
		Class entidadeClass = (Class) config.get(plcMapping, "valueObjectClass");
		
		if (entidadeClass == null) {

			String entidade = (String) config.get(plcMapping, "valueObject");
			try {
				entidadeClass = (entidade == null) ? null : Class.forName(entidade);
			} catch (ClassNotFoundException e) {
				entidadeClass = null;
			}
		}

		context.setClassePrincipal(entidadeClass);

		context.setManyToOneLazyOtimiza((String)config.get(plcMapping, "manyToOneLazyOtimiza"));
		context.setUpdateOtimiza((String)config.get(plcMapping, "updateOtimiza"));
		context.setHistoricoPropsAux((String)config.get(plcMapping,"historicoPropsMonitoradas"));
		context.setHistoricoModoAux((String)config.get(plcMapping,"historicoModo"));
		context.setAprovacaoExcAux((String)config.get(plcMapping,"aprovacaoExclui"));
		context.setExcluirModoAux((String)config.get(plcMapping,"exclusaoModo"));
		context.setHistoricoPropsAux((String)config.get(plcMapping,"historicoPropsMonitoradas"));
		
		String classesLookupNavegacao = plcMapping.getClassesLookupNavegacao();
		// A bare navigation list gets the mapping's classesLookup as a prefix; for example,
		// classesLookup "A" and navigation "B" become "A->B", while values already containing "->"
		// are kept as they are.
		if(classesLookupNavegacao != null && classesLookupNavegacao.trim().length() > 0 && !classesLookupNavegacao.contains("->")){
			classesLookupNavegacao = config.get(plcMapping,"classesLookup").toString()+"->"+classesLookupNavegacao;
		}
		context.setClassesLookupNavegacao(classesLookupNavegacao);
		
		context.setApiQuerySel((String)config.get(plcMapping,"apiQuerySel"));
		
		if(plcMapping instanceof PlcActionMappingPref) {
			context.setArgPreferencia((String)config.get(plcMapping,"argPreferencia"));
		}
		
		// Recovery of many-to-one classes stays on unless the mapping says "N" in any letter case.
		if (plcMapping.getRecuperaClassesManyToOne().equalsIgnoreCase("N")) {
			context.setUsaRecuperaClasseAgregada(false);
		}
		
		// The consistency lists are copied only when the mapping declares at least one entry.
		if ((plcMapping.getConsistenciaSql() != null) && (plcMapping.getConsistenciaSql().size() > 0)) {
			context.setNaoDeveExistir((List)config.get(plcMapping,"consistenciaSql"));
			context.setNaoDeveExistirValMax((List)config.get(plcMapping,"consistenciaSqlValMax"));
		}
		
		List lstDetNomePropriedade = null;
		
		// Detail property names are read only for detail or sub-detail mappings; otherwise the
		// whole detail block is skipped.
		if (plcMapping instanceof PlcActionMappingDet || plcMapping instanceof PlcActionMappingSubDet) {
			lstDetNomePropriedade = (List)config.get(plcMapping,"detNomePropriedade");
		} 
		
		if ((lstDetNomePropriedade != null) && (lstDetNomePropriedade.size() > 0)) {

			PlcActionMappingDet plcMappingDet = (PlcActionMappingDet)plcMapping;

			List nomeProps = lstDetNomePropriedade;
			
			List nomeClasses = (List)config.get(plcMapping,"detVO");
			
			context.setNomeDetalhes(nomeClasses);
			context.setNomeDetalhesPlc(nomeProps);	

			context.setDetalhePorDemanda((Map)config.get(plcMappingDet,"detalhePorDemanda"));
			
			// Sub-detail collection, class and parent names are added only when the mapping is a
			// PlcActionMappingSubDet or a subclass of it.
			if (PlcActionMappingSubDet.class.isAssignableFrom(plcMapping.getClass())) {


				context.setSubDetalhePropNomeColecao((String)config.get(plcMapping,"subDetalhePropNomeColecao"));
				context.setSubDetalheClasse((String)config.get(plcMapping,"subDetalheVO"));
				context.setSubDetalhePai((String)config.get(plcMapping,"subDetalhePaiVO"));
			}
		}
	}			
}

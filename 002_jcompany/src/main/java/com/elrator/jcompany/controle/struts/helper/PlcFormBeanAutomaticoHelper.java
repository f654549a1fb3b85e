/*
 * Keeps metadata about automatically created form beans in one map that PlcCacheService holds
 * under the key "formBeanAutomaticoPlc". Each entry's key is the form bean name plus a suffix: the
 * configured entity suffix, "PK", "ArqAnexado", "Arg", "Comp", "ClassesLookupAgregacao", "Det",
 * "Relatorio", "multiSel", "TabFolder", "DiscInicial", "AgregadoLookupArg" or "Desc". Every
 * registra method does the same read-modify-write: fetch the map, start an empty HashMap if the
 * cache has none, add or merge its one entry, then store the whole map back. Failures are logged
 * and swallowed, so callers never get an exception. valorInicialAtributo reads a String property
 * from a DynaActionForm and does not touch the cache.
 */
package com.elrator.jcompany.controle.struts.helper;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.anotacao.PlcChavePrimaria;
import com.elrator.jcompany.comuns.helper.PlcStringHelper;
import com.elrator.jcompany.config.PlcConfigHelper;
import com.elrator.jcompany.config.comuns.PlcConfigSufixoClasse;
import com.elrator.jcompany.controle.cache.PlcCacheService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.DynaActionForm;

/*
 * Classe PlcFormBeanAutomaticoHelper
 * 
 *  <pre id="code" class="java">
 *  
 *  Informação sobre formbeans que serão criados (componentes e agregados).  
 *  
 *  Aproveita para recuperar o tipo de um campo (auxiliar para ágeis).
 *  
 *  Usa o {@link PlcCacheService}.
 *  
 *  </pre>
 *  
 */

public class PlcFormBeanAutomaticoHelper {

	/**
	 * Built eagerly when the class loads; with the private constructor, getInstance always returns
	 * this one object.
	 */
	private static PlcFormBeanAutomaticoHelper INSTANCE =
	new PlcFormBeanAutomaticoHelper();

	private PlcFormBeanAutomaticoHelper() {}

	public static PlcFormBeanAutomaticoHelper getInstance() {
		return INSTANCE;
	}

	protected static Logger log = Logger.getLogger(PlcFormBeanAutomaticoHelper.class);

	/**
	 * 
	 * Grava no jCache o nome do formBean usado
	 * @param formBeanAutomatico
	 * @param valueObject
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void registraValueObjectFormBean(final String formBeanAutomatico, final String valueObject) {
		// Declared outside the try so the InstantiationException handler can name the class in its
		// log message.
		Class classeVO = null;

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraValueObjectFormBean " + formBeanAutomatico + " com VO " + valueObject);

			if (valueObject.indexOf("{") > -1) {

				// nome contendo '{' nao e registrado.

				return;

			}

			// An unknown class name throws ClassNotFoundException. The generic catch logs it as an
			// error and nothing is stored.
			classeVO = Class.forName(valueObject);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			PlcBaseVO vo = null;

			// An abstract class or interface throws InstantiationException, which is logged at
			// info level. The cache stays unchanged because the map is only stored further down. A
			// class that is not a PlcBaseVO fails the cast and goes to the generic catch.
			vo = (PlcBaseVO) classeVO.newInstance();

			List l = null;

			// The key suffix comes from configuration. For example, with suffix "VO" and form bean
			// "clienteForm", the entry key is "clienteFormVO".
			final String sufixoPadraoEntidade = ((PlcConfigSufixoClasse)PlcConfigHelper.getInstance().get(PlcConfigSufixoClasse.class)).entidade();

			// The list holds at most one instance per VO class. Registering the same class again
			// leaves it unchanged, and a different class is appended.
			if (mForm.containsKey(formBeanAutomatico + sufixoPadraoEntidade)) {

				l = (List) mForm.get(formBeanAutomatico + sufixoPadraoEntidade);

				final Iterator i = l.iterator();

				boolean jaTem = false;

				while (i.hasNext()) {

					PlcBaseVO voExistente = (PlcBaseVO)i.next();

					// Classes are compared by fully qualified name, not by Class identity. The
					// loop keeps scanning after a match, but the result is the same.
					if (voExistente.getClass().getName().equals(vo.getClass().getName())) {

						jaTem = true;

					}

				}

				if (!jaTem) {

					l.add(vo);

				}

			} else {

				l = new ArrayList();

				l.add(vo);

			}

			mForm.put(formBeanAutomatico + sufixoPadraoEntidade, l);

			// Storing the map back is what publishes a newly created map when the cache had none.
			// Without it, the first registration would be lost.
			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (InstantiationException e) {
			//Se a classe nao pode ser instanciada (Classe abstrata ou interface), esta 
			//exceçao indica que logica da aplicacao tem descendentes e o jCompany aceita isto
			//para prosseguir.
			log.info("Classe " + classeVO + " nao pode ser instanciada. O jCompany considera que logica possui descendentes e permite prosseguir. Msg: "+e);
		} catch (Exception e) {

			log.error("Erro inesperado em registraValueObjectFormBean para " + valueObject + " erro: " + e, e);
			e.printStackTrace();

		}

	}
	
	/**
	 * 
	 * Método para registro do Class da PrimaryKey. 
	 * 
	 * @param formBeanAutomatico
	 * @param classePrimaryKey
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void registraClassePrimaryKeyFormBean(final String formBeanAutomatico,
											     final String classePrimaryKey,
											     final String nomeEntidade) {
		
		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraPrimaryFormBean " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			Object pk = null;
			
			// An explicit PK class name wins. Only when it is blank and an entity name is given is
			// the PK class read from @PlcChavePrimaria on the entity. When both are blank, the
			// else branch passes the blank value to Class.forName, which throws. The exception is
			// logged and the map is not stored.
			if(StringUtils.isBlank(classePrimaryKey) && StringUtils.isNotBlank(nomeEntidade)) {
				
				Class<PlcBaseVO> entidade = (Class<PlcBaseVO>) Class.forName(nomeEntidade);

				PlcChavePrimaria annotation = null;

				annotation = entidade.getAnnotation(PlcChavePrimaria.class);
				
				// Without the annotation, pk stays null and no PK entry is added, though the map is
				// still stored below.
				if (annotation != null) {

					pk = annotation.classe().newInstance();

				} 
				
			} else {
				
				// The PK class needs a public no-argument constructor; otherwise newInstance
				// throws and the generic catch logs it.
				pk = Class.forName(classePrimaryKey).newInstance();
			}
			
			if(pk!=null) {
			
				List l = null;
	
				if (mForm.containsKey(formBeanAutomatico + "PK")) {
	
					l = (List) mForm.get(formBeanAutomatico + "PK");
	
					final Iterator i = l.iterator();
	
					boolean jaTem = false;
	
					while (i.hasNext()) {
	
						// Existing entries are cast to PlcBaseVO, so PK classes are expected to
						// extend it. As with VOs, duplicates are detected by fully qualified class
						// name.
						PlcBaseVO voExistente = (PlcBaseVO)i.next();
	
						if (voExistente.getClass().getName().equals(pk.getClass().getName())) {
	
							jaTem = true;
	
						}
	
					}
	
					if (!jaTem) {
	
						l.add(pk);
	
					}
	
				} else {
	
					l = new ArrayList();
	
					l.add(pk);
	
				}
	
				mForm.put(formBeanAutomatico + "PK", l);
	
			}

			// Runs even when pk stayed null, so the map (perhaps newly created) is still
			// published.
			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);
			

		} catch (Exception e) {

			log.error("Erro inesperado em registraPrimaryFormBean" + e, e);
			e.printStackTrace();

		}

	}

	
	/**
	 * Marks the form bean as having an attached-file VO by storing "S". The flag is set once and
	 * later calls leave it as is.
	 */
	@SuppressWarnings("unchecked")
	public void registraValueObjectArqAnexadoFormBean(final String formBeanAutomatico) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraValueObjectArqAnexadoFormBean " + formBeanAutomatico + " com VO " );

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			if (!mForm.containsKey(formBeanAutomatico + "ArqAnexado")) {

				mForm.put(formBeanAutomatico + "ArqAnexado", "S");

			}

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraValueObjectArqAnexadoFormBean" + e, e);
			e.printStackTrace();

		}

	}

	/**
	 * Merges argument lists without removing duplicates. New arguments come first and previously
	 * stored ones follow. For example, stored [a, b] plus a call with [c] gives [c, a, b]. A null
	 * list throws in addAll and is only logged.
	 */
	@SuppressWarnings("unchecked")
	public void registraArgumentosFormBean(final String formBeanAutomatico, final List argumentos) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraArgumentosFormBean " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			// The caller's list is copied into a fresh list, so the cache never holds the caller's
			// own list object.
			final List l = new ArrayList();

			l.addAll(argumentos);

			if (mForm.containsKey(formBeanAutomatico + "Arg")) {

				final List arg = (List) mForm.get(formBeanAutomatico + "Arg");

				l.addAll(arg);

			}

			mForm.put(formBeanAutomatico + "Arg", l);

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraArgumentosFormBean" + e, e);
			e.printStackTrace();

		}

	}


	/**
	 * Replaces any earlier "Comp" entry outright instead of merging. The map is copied into a new
	 * HashMap, so later changes to the caller's map do not reach the cache.
	 */
	@SuppressWarnings("unchecked")
	public void registraComponentes(final String formBeanAutomatico, final Map<String, Class> compProps) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraComponentes " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			final Map<String, Class> auxCompProps = new HashMap<String, Class>();

			auxCompProps.putAll(compProps);

			mForm.put(formBeanAutomatico + "Comp", auxCompProps);

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraArgumentosFormBean" + e, e);
			e.printStackTrace();

		}

	}




	/**
	 * Turns a list of class names into field names prefixed with "listaSel" and stores them under
	 * "ClassesLookupAgregacao". Splitting the input string into terms is left to
	 * PlcStringHelper.separaListaTermos.
	 */
	@SuppressWarnings("unchecked")
	public void registraClassesLookupNavegacaoFormBean(final String formBeanAutomatico, final String classesLookupNavegacao) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraArgumentosFormBean " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			final PlcStringHelper plcUtil = PlcStringHelper.getInstance();

			final List lAux = plcUtil.separaListaTermos(classesLookupNavegacao);

			final Iterator i = lAux.iterator();

			final List lCampos = new ArrayList();

			while (i.hasNext()) {

				String nomeClasse = (String) i.next();

				// Drops the package part. For example, "com.app.Cidade" becomes "Cidade" and then
				// "listaSelCidade". A name without a dot gives lastIndexOf -1 + 1 = 0, so the
				// whole name is kept.
				nomeClasse = nomeClasse.substring(nomeClasse.lastIndexOf(".") + 1);

				lCampos.add("listaSel" + nomeClasse);

			}

			// As in registraArgumentosFormBean, new names go first, earlier ones are appended and
			// duplicates are not removed.
			if (mForm.containsKey(formBeanAutomatico + "ClassesLookupAgregacao")) {

				final List arg = (List) mForm.get(formBeanAutomatico + "ClassesLookupAgregacao");

				lCampos.addAll(arg);

			}

			mForm.put(formBeanAutomatico + "ClassesLookupAgregacao", lCampos);

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraArgumentosFormBean" + e, e);
			e.printStackTrace();

		}

	}

	/**
	 * Same prepend-and-append merge as the argument list, under the "Det" key. With stored [x] and
	 * a call with [y], the result is [y, x].
	 */
	@SuppressWarnings("unchecked")
	public void registraDetalhesFormBean(final String formBeanAutomatico, final List detalhes) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraDetalhesFormBean " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			final List l = new ArrayList();

			l.addAll(detalhes);

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			if (mForm.containsKey(formBeanAutomatico + "Det")) {

				final List det = (List) mForm.get(formBeanAutomatico + "Det");

				l.addAll(det);

			}

			mForm.put(formBeanAutomatico + "Det", l);

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraArgumentosFormBean" + e, e);
			e.printStackTrace();

		}

	}

	/**
	 * Stores the "S" flag under "Relatorio" only on the first call. Later calls store the map
	 * again without changing the flag.
	 */
	@SuppressWarnings("unchecked")
	public void registraRelatorioFormBean(final String formBeanAutomatico) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraRelatorioFormBean " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			if (!mForm.containsKey(formBeanAutomatico + "Relatorio")) {

				mForm.put(formBeanAutomatico + "Relatorio", "S");

			}

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraRelatorioFormBean" + e, e);
			e.printStackTrace();

		}

	}

	/**
	 * Like the report flag, stores "S" under "multiSel" once, and the first registration wins.
	 */
	@SuppressWarnings("unchecked")
	public void registraMultiSelFormBean(final String formBeanAutomatico) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraMultiSelFormBean " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			if (!mForm.containsKey(formBeanAutomatico + "multiSel")) {

				mForm.put(formBeanAutomatico + "multiSel", "S");

			}

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraMultiSelFormBean" + e, e);
			e.printStackTrace();

		}

	}

	/**
	 * Stores "S" under "TabFolder" once. The debug and error messages use other method names, but
	 * the key written is "TabFolder".
	 */
	@SuppressWarnings("unchecked")
	public void registraTabFolderFormBean(final String formBeanAutomatico) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraMultiSelTabFolder " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			if (!mForm.containsKey(formBeanAutomatico + "TabFolder")) {

				mForm.put(formBeanAutomatico + "TabFolder", "S");

			}

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraMultiSelFormBean" + e, e);
			e.printStackTrace();

		}

	}

	/**
	 * Keeps the first discriminator value registered for the form bean. A later call with a
	 * different value is ignored because the key already exists.
	 */
	@SuppressWarnings("unchecked")
	/**
	 * Registra o discriminador do objeto
	 * 
	 * @param discriminadorInicial valor do discriminador
	 *  
	 */
	public void registraDiscriminadorInicialFormBean(final String formBeanAutomatico, final String discriminadorInicial) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraDiscriminadorInicial " + discriminadorInicial);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			if (!mForm.containsKey(formBeanAutomatico + "DiscInicial")) {

				mForm.put(formBeanAutomatico + "DiscInicial", discriminadorInicial);

			}

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraMultiSelFormBean" + e, e);
			e.printStackTrace();

		}

	}

	/**
	 * 
	 * Retorna o valor de um atributo String do form dinâmico, ou vazio
	 * se o atributo não existir ou não for String.
	 * 
	 */
	public String valorInicialAtributo(final DynaActionForm form, final String nomeAtributo) {

		boolean contemAtt = false;

		final DynaProperty[] dynaProperty = form.getDynaClass().getDynaProperties();

		int i;

		// The break leaves i at the matching index, and the String check below reads the property
		// type from that index.
		for (i = 0; i < dynaProperty.length; i++) {

			if (dynaProperty[i].getName().equals(nomeAtributo)) {

				contemAtt = true;
				break;

			}

		}

		if (log.isDebugEnabled())
			log.debug("atributo=" + nomeAtributo + " encontrou=" + contemAtt);

		String valorAtributo = "";

		// The short-circuit on contemAtt matters here. When no property matched, i equals the
		// array length and dynaProperty[i] must not be read. A matching property of a non-String
		// type, for example an Integer, still yields "".
		if (contemAtt && dynaProperty[i].getType().getName().equals("java.lang.String")) {

			valorAtributo = (String) form.get(nomeAtributo + "");
			log.debug("valor atributo=" + valorAtributo);

		}

		return valorAtributo;

	}

	/**
	 * Keeps the first lookup argument registered for the form bean. Later values for the same form
	 * bean are ignored.
	 */
	@SuppressWarnings("unchecked")
	public void registraAgregadoLookupArgFormBean(final String formBeanAutomatico, final String agregadoLookupArg) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraAgregadoLookupArgFormBean " + formBeanAutomatico + " com VO " );

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			if (!mForm.containsKey(formBeanAutomatico + "AgregadoLookupArg")) {

				mForm.put(formBeanAutomatico + "AgregadoLookupArg", agregadoLookupArg);

			}

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraAgregadoLookupArgFormBean" + e, e);
			e.printStackTrace();

		}

	}
	
	/**
	 * Replaces any earlier "Desc" entry with a copy of the given map, mirroring
	 * registraComponentes. Subclass entries from earlier calls are not merged in.
	 */
	@SuppressWarnings("unchecked")
	public void registraDescendentes(final String formBeanAutomatico, final Map<String, Class> descendentes) {

		try {

			if (log.isDebugEnabled())
				log.debug("######## Entrou em registraDescendentes " + formBeanAutomatico);

			final PlcCacheService c = PlcCacheService.getInstance();

			Map mForm = (Map) c.recuperaObjeto("formBeanAutomaticoPlc");

			if (mForm == null) {

				mForm = new HashMap();

			}

			final Map<String, Class> auxCompProps = new HashMap<String, Class>();

			auxCompProps.putAll(descendentes);

			mForm.put(formBeanAutomatico + "Desc", auxCompProps);

			c.adicionaObjeto("formBeanAutomaticoPlc", mForm);

		} catch (Exception e) {

			log.error("Erro inesperado em registraArgumentosFormBean" + e, e);
			e.printStackTrace();

		}

	}

}

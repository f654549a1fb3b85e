package com.elrator.jcompany.controle.struts.service;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.controle.PlcConstantes;
import com.elrator.jcompany.controle.struts.PlcActionMapping;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.DynaActionForm;

/**
 * Transferencia entre form-beans dinamicos (DynaActionForm) e entidades (PlcBaseVO).<br>
 * 
 * Convencoes: propriedades de form e de entidade com o mesmo nome; datas em texto
 * dd/MM/yyyy (com hora opcional HH:mm[:ss]); associacoes (PlcBaseVO) trafegam pelo id;
 * colecoes de detalhes sao listas de entidades no form; uma linha de detalhe com
 * indExcPlc "S" esta marcada para exclusao; argumentos QBE sao as propriedades
 * declaradas em "arg" do mapeamento (nome + "Arg").
 */
public class PlcFormVOService {

	private static final Logger log = Logger.getLogger(PlcFormVOService.class);

	protected static final PlcConfigStrutsHelper config = PlcConfigStrutsHelper.getInstance();

	public static final String PROP_EXCLUSAO_DETALHE = "indExcPlc";

	/**
	 * Classe principal da colaboracao: com descendentes, a indicada no form/requisicao em
	 * "descendentePlc" (nome da classe ou da propriedade) ou a do objeto em edicao; sem eles, o
	 * valueObject configurado.
	 */
	public Class recuperaClassePrincipal(PlcActionMapping plcMapping, DynaActionForm form) throws PlcException {
		try {
			String valueObject = (String) config.get(plcMapping, "valueObject");
			Map<String, Class> descendentes = plcMapping.getDescendentes();
			if (descendentes != null && !descendentes.isEmpty() && form != null
					&& form.getDynaClass().getDynaProperty("descendentePlc") != null) {
				Object desc = form.get("descendentePlc");
				if (desc != null && descendentes.containsKey(desc.toString()))
					return descendentes.get(desc.toString());
			}
			return StringUtils.isBlank(valueObject) ? null : Class.forName(valueObject);
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"recuperaClassePrincipal", e}, e, log);
		}
	}

	/**
	 * Argumentos QBE a partir do form: um PlcArgVO por argumento declarado no mapeamento cujo
	 * valor foi informado e difere do valor de descarte.
	 */
	public List<PlcArgVO> transfereBeansArg(PlcActionMapping plcMapping, HttpServletRequest request, ActionForm form) throws PlcException {

		List<PlcArgVO> args = new ArrayList<PlcArgVO>();
		// lista de argumentos da pesquisa, lida pelo PlcJMonitorFilter para a estatistica
		request.setAttribute("listaArgumentos", args);
		List argPropriedade = plcMapping.getArgPropriedade();
		if (argPropriedade == null || !(form instanceof DynaActionForm))
			return args;

		DynaActionForm f = (DynaActionForm) form;
		List argOperador = plcMapping.getArgOperador();
		List argDescZero = plcMapping.getArgDescZero();
		List argFormato = plcMapping.getArgFormato();
		List argAlias = plcMapping.getArgAlias();
		List argOrIsNull = plcMapping.getArgOrIsNull();
		String idtArg = PlcConstantes.LOGICAPADRAO.CONSULTA.QBE.QBE_IDT_ARG[0];

		try {
			for (int j = 0; j < argPropriedade.size(); j++) {
				String propForm = (String) argPropriedade.get(j);
				String nome = propForm.indexOf(idtArg) > 0 ? propForm.substring(0, propForm.indexOf(idtArg)) : propForm;

				Object valor = null;
				if (f.getDynaClass().getDynaProperty(propForm) != null)
					valor = f.get(propForm);
				else if (request.getParameter(propForm) != null)
					valor = request.getParameter(propForm);
				if (valor == null || valor.toString().trim().equals(""))
					continue;
				String valorTexto = valor instanceof PlcBaseVO ? ((PlcBaseVO) valor).getId() + "" : valor.toString().trim();
				if (valorTexto.equals(elemento(argDescZero, j)))
					continue;

				PlcArgVO arg = new PlcArgVO();
				arg.setTipo("Argumento");
				arg.setNome(nome);
				arg.setValor(valorTexto);
				arg.setAlias(elemento(argAlias, j));
				arg.setOperador(traduzOperador(elemento(argOperador, j)));
				String formato = elemento(argFormato, j);
				if (!formato.equals("")) {
					arg.setFormato(formato);
					arg.setOrIsNull(elemento(argOrIsNull, j).equals("") ? "N" : "S");
				}
				args.add(arg);
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"transfereBeansArg", e}, e, log);
		}
		if (log.isDebugEnabled())
			log.debug("Argumentos QBE: " + args);
		return args;
	}

	/**
	 * Ordenacao: acrescenta aos argumentos um PlcArgVO de tipo "OrderBy" com a ordenacao
	 * complementar recebida (pesquisaAntes) ou, na falta dela, a orderBySel do mapeamento.
	 */
	public void montaOrderBy(List<PlcArgVO> args, ArrayList<?> ordenacao, PlcActionMapping plcMapping) {
		StringBuilder ob = new StringBuilder();
		if (ordenacao != null && ordenacao.size() > 0) {
			for (Object o : ordenacao) {
				if (o == null || o.toString().trim().equals(""))
					continue;
				if (ob.length() > 0)
					ob.append(", ");
				ob.append(o.toString().trim());
			}
		} else if (StringUtils.isNotBlank(plcMapping.getOrderBySel())) {
			ob.append(plcMapping.getOrderBySel().trim());
		}
		if (ob.length() == 0)
			return;
		PlcArgVO arg = new PlcArgVO();
		arg.setTipo("OrderBy");
		arg.setNome("orderBy");
		arg.setValor(ob.toString());
		args.add(arg);
	}

	/**
	 * Retira dos argumentos o PlcArgVO "OrderBy" montado por montaOrderBy e devolve a ordenacao
	 * ("" se nao houver), para ser passada a fachada em separado.
	 */
	public String recuperaOrderBy(List<PlcArgVO> args) {
		if (args == null)
			return "";
		for (Iterator<PlcArgVO> i = args.iterator(); i.hasNext();) {
			PlcArgVO arg = i.next();
			if ("OrderBy".equals(arg.getTipo())) {
				i.remove();
				return arg.getValor();
			}
		}
		return "";
	}

	/**
	 * Copia as propriedades da entidade para o form (mesmo nome), exceto as listadas em
	 * propsDesprezar (separadas por virgula) e em desprezaTransfereBeans do mapeamento.
	 */
	public void transfereBeans(PlcBaseContextVO context, PlcActionMapping plcMapping, HttpServletRequest request,
			DynaActionForm f, PlcBaseVO vo, String propsDesprezar) throws PlcException {
		if (vo == null || f == null)
			return;
		String desprezar = "," + (propsDesprezar == null ? "" : propsDesprezar) + ","
				+ (plcMapping == null || plcMapping.getDesprezaTransfereBeans() == null ? "" : plcMapping.getDesprezaTransfereBeans()) + ",";
		try {
			DynaProperty[] props = f.getDynaClass().getDynaProperties();
			for (int i = 0; i < props.length; i++) {
				String nome = props[i].getName();
				if (desprezar.indexOf("," + nome + ",") > -1 || !PropertyUtils.isReadable(vo, nome))
					continue;
				Object valor = PropertyUtils.getProperty(vo, nome);
				f.set(nome, converteParaForm(valor, props[i].getType()));
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"transfereBeans", e}, e, log);
		}
	}

	/**
	 * Monta a entidade a partir do form: parte de uma copia do objeto em edicao (sessao
	 * "objeto"+valueObject) fora do modo de inclusao, ou de uma nova instancia.
	 * @return [0] a entidade montada
	 */
	public Object[] montaVO(PlcBaseContextVO context, PlcActionMapping plcMapping, DynaActionForm f, HttpServletRequest request) throws PlcException {
		try {
			String valueObject = (String) config.get(plcMapping, "valueObject");
			Object emEdicao = request.getSession().getAttribute("objeto" + valueObject);
			String modo = contemAtributo(f, "modoPlc") && f.get("modoPlc") != null ? f.get("modoPlc").toString() : "";
			PlcBaseVO vo;
			if (emEdicao != null && !"inclusaoPlc".equals(modo))
				vo = (PlcBaseVO) BeanUtils.cloneBean(emEdicao);
			else
				vo = (PlcBaseVO) recuperaClassePrincipal(plcMapping, f).newInstance();
			transfereFormParaVO(f, vo);
			return new Object[] {vo};
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"montaVO", e}, e, log);
		}
	}

	/**
	 * Copia para a entidade as propriedades do form com o mesmo nome, convertendo texto no tipo
	 * da propriedade. Listas de detalhes vao para a colecao da entidade sem as linhas marcadas
	 * para exclusao, com a referencia ao mestre preenchida.
	 */
	public void transfereFormParaVO(DynaActionForm f, PlcBaseVO vo) throws PlcException {
		try {
			DynaProperty[] props = f.getDynaClass().getDynaProperties();
			for (int i = 0; i < props.length; i++) {
				String nome = props[i].getName();
				if ("id".equals(nome) || !PropertyUtils.isWriteable(vo, nome))
					continue;
				Class tipo = PropertyUtils.getPropertyType(vo, nome);
				Object valor = f.get(nome);
				if (valor instanceof Collection && Collection.class.isAssignableFrom(tipo)) {
					PropertyUtils.setProperty(vo, nome, montaColecaoDetalhe(vo, (Collection) valor, tipo));
				} else if (!(valor instanceof Collection)) {
					PropertyUtils.setProperty(vo, nome, converteParaVO(valor, tipo));
				}
			}
			if (contemAtributo(f, "id") && f.get("id") != null && !f.get("id").toString().trim().equals(""))
				vo.setId(new Long(f.get("id").toString().trim()));
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"transfereFormParaVO", e}, e, log);
		}
	}

	/**
	 * Remove das listas de detalhes do form as linhas marcadas para exclusao.
	 */
	public void removeDetalhesMarcados(PlcActionMapping plcMapping, DynaActionForm f) throws PlcException {
		List nomes = (List) config.get(plcMapping, "detNomePropriedade");
		if (nomes == null)
			return;
		for (Object nome : nomes) {
			if (!contemAtributo(f, nome.toString()) || !(f.get(nome.toString()) instanceof List))
				continue;
			List l = (List) f.get(nome.toString());
			for (Iterator i = l.iterator(); i.hasNext();) {
				if (marcadoExclusao(i.next()))
					i.remove();
			}
		}
	}

	/**
	 * Leva ao form as colecoes de detalhes da entidade (propriedades detNomePropriedade).
	 */
	public void complementaDetalhesForm(PlcActionMapping plcMapping, PlcBaseVO vo, DynaActionForm f, HttpServletRequest request) throws PlcException {
		List nomes = (List) config.get(plcMapping, "detNomePropriedade");
		if (nomes == null || vo == null)
			return;
		try {
			for (Object nome : nomes) {
				String n = nome.toString();
				if (!contemAtributo(f, n) || !PropertyUtils.isReadable(vo, n))
					continue;
				Object col = PropertyUtils.getProperty(vo, n);
				List l = new ArrayList();
				if (col instanceof Collection)
					l.addAll((Collection) col);
				f.set(n, l);
			}
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[] {"complementaDetalhesForm", e}, e, log);
		}
	}

	/**
	 * true se a linha de detalhe esta marcada para exclusao (indExcPlc "S" ou true).
	 */
	public boolean marcadoExclusao(Object item) {
		if (item == null)
			return false;
		try {
			if (!PropertyUtils.isReadable(item, PROP_EXCLUSAO_DETALHE))
				return false;
			Object v = PropertyUtils.getProperty(item, PROP_EXCLUSAO_DETALHE);
			return v != null && ("S".equalsIgnoreCase(v.toString()) || "true".equalsIgnoreCase(v.toString()));
		} catch (Exception e) {
			return false;
		}
	}

	public boolean contemAtributo(DynaActionForm f, String nome) {
		return f != null && f.getDynaClass().getDynaProperty(nome) != null;
	}

	protected Collection montaColecaoDetalhe(PlcBaseVO mestre, Collection itens, Class tipoColecao) throws Exception {
		Collection nova = Set.class.isAssignableFrom(tipoColecao) ? (Collection) new HashSet() : new ArrayList();
		for (Object item : itens) {
			if (item == null || marcadoExclusao(item))
				continue;
			PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(item);
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getWriteMethod() != null && pds[i].getPropertyType().isAssignableFrom(mestre.getClass())
						&& PlcBaseVO.class.isAssignableFrom(pds[i].getPropertyType())
						&& PropertyUtils.getProperty(item, pds[i].getName()) == null) {
					PropertyUtils.setProperty(item, pds[i].getName(), mestre);
				}
			}
			nova.add(item);
		}
		return nova;
	}

	protected Object converteParaForm(Object valor, Class tipoForm) {
		if (tipoForm == null || !String.class.equals(tipoForm)) {
			if (valor instanceof Collection && tipoForm != null && List.class.isAssignableFrom(tipoForm))
				return new ArrayList((Collection) valor);
			if (valor == null || tipoForm == null || tipoForm.isInstance(valor))
				return valor;
			return ConvertUtils.convert(valor.toString(), tipoForm);
		}
		if (valor == null)
			return "";
		if (valor instanceof PlcBaseVO)
			return ((PlcBaseVO) valor).getId() == null ? "" : ((PlcBaseVO) valor).getId().toString();
		if (valor instanceof Date) {
			Date d = (Date) valor;
			SimpleDateFormat sdf = new SimpleDateFormat((d.getTime() % DateUtils.MILLIS_PER_DAY) == 0 || d instanceof java.sql.Date ? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm:ss");
			return sdf.format(d);
		}
		if (valor instanceof Enum)
			return ((Enum) valor).name();
		if (valor instanceof BigDecimal)
			return ((BigDecimal) valor).toPlainString();
		return valor.toString();
	}

	protected Object converteParaVO(Object valor, Class tipo) throws Exception {
		if (valor == null)
			return tipo.isPrimitive() ? ConvertUtils.convert("0", tipo) : null;
		if (tipo.isInstance(valor))
			return valor;
		String texto = valor.toString().trim();
		if (texto.equals("") && !String.class.equals(tipo))
			return tipo.isPrimitive() ? ConvertUtils.convert("0", tipo) : null;
		if (PlcBaseVO.class.isAssignableFrom(tipo)) {
			PlcBaseVO ref = (PlcBaseVO) tipo.newInstance();
			ref.setId(new Long(texto));
			return ref;
		}
		if (Date.class.isAssignableFrom(tipo)) {
			String[] formatos = {"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"};
			for (int i = 0; i < formatos.length; i++) {
				SimpleDateFormat sdf = new SimpleDateFormat(formatos[i]);
				sdf.setLenient(false);
				try {
					Date d = sdf.parse(texto);
					if (java.sql.Date.class.equals(tipo))
						return new java.sql.Date(d.getTime());
					if (java.sql.Timestamp.class.equals(tipo))
						return new java.sql.Timestamp(d.getTime());
					return d;
				} catch (java.text.ParseException e) {
					// tenta o proximo formato
				}
			}
			throw new IllegalArgumentException("Data invalida: " + texto);
		}
		if (tipo.isEnum())
			return Enum.valueOf(tipo, texto);
		if (BigDecimal.class.equals(tipo))
			return new BigDecimal(texto.replace(",", "."));
		return ConvertUtils.convert(texto, tipo);
	}

	private String elemento(List l, int i) {
		if (l == null || l.size() <= i || l.get(i) == null)
			return "";
		return l.get(i).toString().trim();
	}

	private String traduzOperador(String op) {
		if (op.equals("menor")) return "<";
		if (op.equals("maior")) return ">";
		if (op.equals("menorOuIgual")) return "<=";
		if (op.equals("maiorOuIgual")) return ">=";
		if (op.equals("igual") || op.equals("")) return "=";
		if (op.equals("diferente")) return "<>";
		return op;
	}
}

package com.elrator.jcompany.persistencia.service;

import com.elrator.jcompany.comuns.PlcArgVO;
import com.elrator.jcompany.comuns.PlcException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Servico de consulta por exemplo (QBE), independente da API de persistencia.<br>
 * 
 * Traduz argumentos (PlcArgVO) em condicoes de consulta (HQL/JPQL) sobre o alias "obj", com
 * parametros nomeados cujos valores sao convertidos do texto informado:
 * <ul>
 * <li>caminho: alias + "." + nome (alias vazio vale "obj"; alias ja terminado no nome e usado como esta);</li>
 * <li>operador: "=", "<>", "<", ">", "<=", ">=", "like" ou nomes (IGUAL_A, DIFERENTE_DE, MAIOR_QUE,
 * MENOR_QUE, MAIOR_OU_IGUAL_A, MENOR_OU_IGUAL_A, CONTENDO, INICIANDO_COM, TERMINANDO_COM...).
 * Sem operador, texto e comparado por "iniciando com" sem diferenciar maiusculas, e os demais tipos por igualdade;</li>
 * <li>formato: STRING, LONG, INTEGER, DATE (dd/MM/yyyy [HH:mm[:ss]]), BIGDECIMAL, DOUBLE, BOOLEAN; o tipo
 * mapeado da propriedade, quando conhecido, prevalece;</li>
 * <li>orIsNull "S": aceita tambem registros com a propriedade nula.</li>
 * </ul>
 * Somente argumentos do tipo "Argumento" (ou sem tipo) e com valor participam.
 */
public class PlcQBEService {

	private static final Logger log = Logger.getLogger(PlcQBEService.class);

	public static final String ALIAS_PADRAO = "obj";

	public static final String TIPO_ARGUMENTO = "Argumento";

	public PlcQBEService() {
	}

	/**
	 * Monta a condicao (sem "where") para os argumentos, acrescentando os valores em parametros.
	 * 
	 * @param classe classe consultada
	 * @param argumentos argumentos QBE (pode ser nulo)
	 * @param parametros recebe os parametros nomeados (qbe0, qbe1...)
	 * @return condicao, ou texto vazio se nenhum argumento se aplica
	 */
	public String montaCondicao(Class classe, List<PlcArgVO> argumentos, Map<String, Object> parametros) throws PlcException {
		StringBuilder cond = new StringBuilder();
		if (argumentos == null) {
			return "";
		}
		for (PlcArgVO arg : argumentos) {
			if (arg == null || StringUtils.isBlank(arg.getNome())
					|| (arg.getTipo() != null && !TIPO_ARGUMENTO.equalsIgnoreCase(arg.getTipo()))
					|| arg.getValor() == null || "".equals(arg.getValor())) {
				continue;
			}
			String caminho = montaCaminho(arg);
			Class tipo = getTipoPropriedade(classe, caminho);
			String nomeParam = "qbe" + parametros.size();
			String operador = traduzOperador(arg.getOperador());
			boolean texto = tipo == null ? isFormatoTexto(arg.getFormato()) : String.class.equals(tipo);
			String expr;
			if (operador == null) {
				if (texto) {
					expr = "upper(" + caminho + ") like :" + nomeParam;
					parametros.put(nomeParam, arg.getValor().toUpperCase() + "%");
				} else {
					expr = caminho + " = :" + nomeParam;
					parametros.put(nomeParam, converteValor(arg, tipo));
				}
			} else if (operador.indexOf("like") >= 0) {
				// like%, %like ou %like%: o % indica onde vai o curinga
				String valor = operador.replace("like", arg.getValor());
				expr = "upper(" + caminho + ") like :" + nomeParam;
				parametros.put(nomeParam, valor.toUpperCase());
			} else {
				expr = caminho + " " + operador + " :" + nomeParam;
				parametros.put(nomeParam, converteValor(arg, tipo));
			}
			if ("S".equalsIgnoreCase(arg.getOrIsNull())) {
				expr = "(" + expr + " or " + caminho + " is null)";
			}
			if (cond.length() > 0) {
				cond.append(" and ");
			}
			cond.append(expr);
		}
		if (log.isDebugEnabled()) {
			log.debug("Condicao QBE para " + classe.getName() + ": " + cond + " " + parametros);
		}
		return cond.toString();
	}

	/**
	 * Caminho da propriedade na consulta (ex.: "obj.pai.id").
	 */
	public String montaCaminho(PlcArgVO arg) throws PlcException {
		String alias = StringUtils.isBlank(arg.getAlias()) || "null".equals(arg.getAlias()) ? ALIAS_PADRAO : arg.getAlias().trim();
		String nome = arg.getNome().trim();
		String caminho;
		if (alias.equals(nome) || alias.endsWith("." + nome)) {
			caminho = alias;
		} else if (nome.startsWith(ALIAS_PADRAO + ".")) {
			caminho = nome;
		} else {
			caminho = alias + "." + nome;
		}
		validaCaminho(caminho);
		return caminho;
	}

	/**
	 * Caminhos e ordenacoes sao inseridos no texto da consulta: aceita apenas identificadores.
	 */
	protected void validaCaminho(String caminho) throws PlcException {
		if (!caminho.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*")) {
			throw new PlcException("jcompany.erros.persistencia.argumento.invalido", new Object[]{caminho});
		}
	}

	/**
	 * Clausula de ordenacao: propriedades sem alias recebem "obj.". Aceita termos
	 * "propriedade [asc|desc]" e "upper(propriedade) [asc|desc]" separados por virgula.
	 * 
	 * @return texto sem "order by", ou vazio
	 */
	public String montaOrderBy(String orderBy) throws PlcException {
		if (StringUtils.isBlank(orderBy)) {
			return "";
		}
		String texto = orderBy.trim();
		if (texto.toLowerCase().startsWith("order by")) {
			texto = texto.substring("order by".length()).trim();
		}
		StringBuilder ret = new StringBuilder();
		for (String termo : StringUtils.split(texto, ",")) {
			String[] partes = StringUtils.split(termo.trim(), " ");
			if (partes.length == 0) {
				continue;
			}
			String prop = partes[0];
			String funcao = null;
			int abre = prop.indexOf('(');
			if (abre > 0 && prop.endsWith(")")) {
				funcao = prop.substring(0, abre);
				prop = prop.substring(abre + 1, prop.length() - 1);
				if (!funcao.matches("(?i)upper|lower")) {
					throw new PlcException("jcompany.erros.persistencia.argumento.invalido", new Object[]{termo});
				}
			}
			if (!prop.startsWith(ALIAS_PADRAO + ".") && !ALIAS_PADRAO.equals(prop)) {
				prop = ALIAS_PADRAO + "." + prop;
			}
			validaCaminho(prop);
			String direcao = "";
			if (partes.length > 1) {
				if (!partes[1].matches("(?i)asc|desc") || partes.length > 2) {
					throw new PlcException("jcompany.erros.persistencia.argumento.invalido", new Object[]{termo});
				}
				direcao = " " + partes[1].toLowerCase();
			}
			if (ret.length() > 0) {
				ret.append(", ");
			}
			ret.append(funcao != null ? funcao + "(" + prop + ")" : prop).append(direcao);
		}
		return ret.toString();
	}

	/**
	 * Traduz o operador para HQL. Nulo: operador padrao (ver classe). "like%", "%like" e "%like%"
	 * indicam as variacoes de like.
	 */
	public String traduzOperador(String operador) {
		if (StringUtils.isBlank(operador)) {
			return null;
		}
		String op = operador.trim();
		if (op.matches("=|<>|!=|<|>|<=|>=")) {
			return "!=".equals(op) ? "<>" : op;
		}
		String n = op.toUpperCase().replace(' ', '_');
		if (n.equals("IGUAL") || n.equals("IGUAL_A")) {
			return "=";
		} else if (n.startsWith("DIFERENTE")) {
			return "<>";
		} else if (n.startsWith("MAIOR_OU_IGUAL") || n.equals("MAIOROUIGUAL")) {
			return ">=";
		} else if (n.startsWith("MENOR_OU_IGUAL") || n.equals("MENOROUIGUAL")) {
			return "<=";
		} else if (n.startsWith("MAIOR")) {
			return ">";
		} else if (n.startsWith("MENOR")) {
			return "<";
		} else if (n.startsWith("INICIANDO") || n.startsWith("COMECANDO") || n.equals("LIKE")) {
			return "like%";
		} else if (n.startsWith("TERMINANDO")) {
			return "%like";
		} else if (n.startsWith("CONTENDO") || n.startsWith("CONTEM")) {
			return "%like%";
		}
		log.warn("Operador QBE desconhecido '" + operador + "': usando igualdade");
		return "=";
	}

	private boolean isFormatoTexto(String formato) {
		return StringUtils.isBlank(formato) || "STRING".equalsIgnoreCase(formato.trim());
	}

	/**
	 * Tipo Java mapeado da propriedade no caminho (a partir de "obj"). Aqui nao ha metadados:
	 * retorna nulo, e vale o formato do argumento. Servicos de cada API sobrepoem.
	 */
	protected Class getTipoPropriedade(Class classe, String caminho) {
		return null;
	}

	/**
	 * Converte o valor texto do argumento para o tipo da propriedade ou, sem ele, para o formato.
	 */
	public Object converteValor(PlcArgVO arg, Class tipo) throws PlcException {
		String valor = arg.getValor().trim();
		String formato = arg.getFormato() == null ? "" : arg.getFormato().trim().toUpperCase();
		try {
			if (tipo != null) {
				if (String.class.equals(tipo)) {
					return arg.getValor();
				} else if (Long.class.equals(tipo) || long.class.equals(tipo)) {
					return Long.valueOf(valor);
				} else if (Integer.class.equals(tipo) || int.class.equals(tipo)) {
					return Integer.valueOf(valor);
				} else if (Short.class.equals(tipo) || short.class.equals(tipo)) {
					return Short.valueOf(valor);
				} else if (BigDecimal.class.equals(tipo)) {
					return converteDecimal(valor);
				} else if (Double.class.equals(tipo) || double.class.equals(tipo)) {
					return Double.valueOf(converteDecimal(valor).doubleValue());
				} else if (Float.class.equals(tipo) || float.class.equals(tipo)) {
					return Float.valueOf(converteDecimal(valor).floatValue());
				} else if (Boolean.class.equals(tipo) || boolean.class.equals(tipo)) {
					return converteBoolean(valor);
				} else if (Date.class.isAssignableFrom(tipo)) {
					Date d = converteData(valor);
					if (java.sql.Timestamp.class.equals(tipo)) {
						return new java.sql.Timestamp(d.getTime());
					} else if (java.sql.Date.class.equals(tipo)) {
						return new java.sql.Date(d.getTime());
					}
					return d;
				} else if (tipo.isEnum()) {
					return Enum.valueOf(tipo, valor);
				} else if (Character.class.equals(tipo) || char.class.equals(tipo)) {
					return Character.valueOf(valor.charAt(0));
				}
			}
			if (formato.startsWith("LONG")) {
				return Long.valueOf(valor);
			} else if (formato.startsWith("INT")) {
				return Integer.valueOf(valor);
			} else if (formato.startsWith("BIGDECIMAL") || formato.startsWith("DECIMAL") || formato.startsWith("MOEDA")) {
				return converteDecimal(valor);
			} else if (formato.startsWith("DOUBLE")) {
				return Double.valueOf(converteDecimal(valor).doubleValue());
			} else if (formato.startsWith("DATE") || formato.startsWith("DATA")) {
				return converteData(valor);
			} else if (formato.startsWith("BOOLEAN")) {
				return converteBoolean(valor);
			}
			return arg.getValor();
		} catch (PlcException e) {
			throw e;
		} catch (Exception e) {
			throw new PlcException("jcompany.erros.persistencia.argumento.valor", new Object[]{arg.getNome(), arg.getValor()}, e, log);
		}
	}

	/**
	 * Aceita "1234.56", "1234,56" e "1.234,56".
	 */
	protected BigDecimal converteDecimal(String valor) {
		String v = valor;
		if (v.indexOf(',') >= 0) {
			v = v.replace(".", "").replace(',', '.');
		}
		return new BigDecimal(v);
	}

	protected Boolean converteBoolean(String valor) {
		String v = valor.toLowerCase();
		return Boolean.valueOf("true".equals(v) || "s".equals(v) || "sim".equals(v) || "1".equals(v) || "on".equals(v));
	}

	/**
	 * Aceita dd/MM/yyyy, dd/MM/yyyy HH:mm e dd/MM/yyyy HH:mm:ss.
	 */
	protected Date converteData(String valor) throws PlcException {
		String[] padroes = {"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"};
		for (String padrao : padroes) {
			if (valor.length() != padrao.length()) {
				continue;
			}
			SimpleDateFormat sdf = new SimpleDateFormat(padrao);
			sdf.setLenient(false);
			try {
				return sdf.parse(valor);
			} catch (ParseException e) {
				// tenta o proximo padrao
			}
		}
		throw new PlcException("jcompany.erros.persistencia.argumento.data", new Object[]{valor});
	}
}

package com.elrator.jcompany.controle.jasperreportes;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Fonte de dados do JasperReports sobre a lista de objetos recuperada pelo Hibernate.
 * <p>
 * Cada elemento da lista e uma linha do relatorio:
 * <ul>
 * <li>um objeto (entidade/VO ou Map): o campo do relatorio e a propriedade de mesmo nome,
 * aceitando caminhos aninhados ("uf.nome"); um objeto intermediario nulo resulta em valor nulo;</li>
 * <li>um Object[] (linha de consulta com projecao): o campo e a coluna da posicao do seu nome
 * no vetor de campos informado.</li>
 * </ul>
 * Valores numericos e textos sao convertidos para a classe declarada no campo do relatorio.
 */
public class PlcHibernateJasperDataSource implements JRDataSource {

	private static final Logger log = Logger.getLogger(PlcHibernateJasperDataSource.class);

	private final String[] campos;

	private final Iterator<?> iterador;

	private Object corrente;

	/**
	 * @param lista linhas do relatorio (pode ser nula: relatorio sem linhas)
	 * @param campos nomes dos campos, na ordem das colunas das linhas Object[]
	 */
	public PlcHibernateJasperDataSource(List lista, String[] campos) {
		this.campos = campos;
		this.iterador = lista != null ? lista.iterator() : null;
	}

	public boolean next() throws JRException {
		if (iterador == null || !iterador.hasNext()) {
			corrente = null;
			return false;
		}
		corrente = iterador.next();
		return true;
	}

	public Object getFieldValue(JRField campo) throws JRException {
		if (corrente == null)
			return null;
		String nome = campo.getName();
		Object valor;
		if (corrente instanceof Object[]) {
			valor = valorColuna((Object[]) corrente, nome);
		} else {
			valor = valorPropriedade(corrente, nome);
		}
		return converte(valor, campo.getValueClass());
	}

	/**
	 * Coluna de uma linha de projecao, pela posicao do nome no vetor de campos.
	 */
	private Object valorColuna(Object[] linha, String nome) throws JRException {
		if (campos != null) {
			for (int i = 0; i < campos.length; i++) {
				if (nome.equals(campos[i])) {
					return i < linha.length ? linha[i] : null;
				}
			}
		}
		throw new JRException("Campo '" + nome + "' nao consta do vetor de campos do relatorio.");
	}

	/**
	 * Propriedade (ou caminho "a.b.c") do objeto; um intermediario nulo resulta em nulo.
	 */
	private Object valorPropriedade(Object objeto, String caminho) throws JRException {
		Object atual = objeto;
		String[] partes = caminho.split("\\.");
		try {
			for (int i = 0; i < partes.length && atual != null; i++) {
				atual = PropertyUtils.getProperty(atual, partes[i]);
			}
			return atual;
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("Erro lendo o campo " + caminho + " de " + objeto.getClass().getName(), e);
			throw new JRException("Erro lendo o campo '" + caminho + "' de " + objeto.getClass().getName() + ": " + e, e);
		}
	}

	/**
	 * Ajusta o valor a classe declarada no campo: texto para String e numeros entre si
	 * (ex.: BigDecimal do banco para um campo Double).
	 */
	private Object converte(Object valor, Class<?> classe) {
		if (valor == null || classe == null || classe.isInstance(valor))
			return valor;
		if (String.class.equals(classe))
			return valor.toString();
		if (valor instanceof Number) {
			Number n = (Number) valor;
			if (Integer.class.equals(classe))
				return Integer.valueOf(n.intValue());
			if (Long.class.equals(classe))
				return Long.valueOf(n.longValue());
			if (Double.class.equals(classe))
				return Double.valueOf(n.doubleValue());
			if (Float.class.equals(classe))
				return Float.valueOf(n.floatValue());
			if (Short.class.equals(classe))
				return Short.valueOf(n.shortValue());
			if (Byte.class.equals(classe))
				return Byte.valueOf(n.byteValue());
			if (BigDecimal.class.equals(classe))
				return new BigDecimal(n.toString());
			if (BigInteger.class.equals(classe))
				return new BigDecimal(n.toString()).toBigInteger();
		}
		return valor;
	}
}

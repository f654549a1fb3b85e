package com.elrator.jcompany.dominio.valida;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * Mensagem exibida ao usuario.<br>
 * 
 * As mensagens ficam em listas da requisicao cujo nome e a cor (ex.: "msgAzulPlc").
 * Uma mensagem pode estar associada a uma propriedade (campo) do formulario.
 */
public class PlcMensagem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Cores (e nomes das listas de mensagens na requisicao).
	 */
	public enum Cor {
		/** Informacao, confirmacao. */
		msgAzulPlc,
		/** Erro. */
		msgVermelhoPlc,
		/** Advertencia. */
		msgAmareloPlc;

		/**
		 * @return a cor com este nome, ou nulo se o texto nao e uma cor
		 */
		public static Cor getCor(String nome) {
			if (nome == null) {
				return null;
			}
			for (Cor c : values()) {
				if (c.name().equals(nome)) {
					return c;
				}
			}
			return null;
		}
	}

	private String mensagem;

	private String cor;

	private String propriedade;

	public PlcMensagem(String mensagem, Cor cor) {
		this.mensagem = mensagem;
		this.cor = cor != null ? cor.name() : null;
	}

	/**
	 * @param mensagem texto da mensagem
	 * @param corOuPropriedade cor (nome da lista, ex.: "msgVermelhoPlc") ou, para mensagens
	 *            de campo, o nome da propriedade a que a mensagem se refere
	 */
	public PlcMensagem(String mensagem, String corOuPropriedade) {
		this.mensagem = mensagem;
		if (corOuPropriedade != null && (Cor.getCor(corOuPropriedade) != null
				|| (corOuPropriedade.startsWith("msg") && corOuPropriedade.endsWith("Plc")))) {
			this.cor = corOuPropriedade;
		} else {
			this.propriedade = corOuPropriedade;
		}
	}

	public String getMensagem() {
		return mensagem;
	}

	public String getCor() {
		return cor;
	}

	public String getPropriedade() {
		return propriedade;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PlcMensagem)) {
			return false;
		}
		PlcMensagem outra = (PlcMensagem) obj;
		return ObjectUtils.equals(mensagem, outra.mensagem) && ObjectUtils.equals(cor, outra.cor)
				&& ObjectUtils.equals(propriedade, outra.propriedade);
	}

	@Override
	public int hashCode() {
		int h = mensagem != null ? mensagem.hashCode() : 0;
		h = 31 * h + (cor != null ? cor.hashCode() : 0);
		return 31 * h + (propriedade != null ? propriedade.hashCode() : 0);
	}

	@Override
	public String toString() {
		return mensagem;
	}
}

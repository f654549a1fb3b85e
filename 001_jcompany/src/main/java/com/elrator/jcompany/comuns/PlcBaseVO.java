package com.elrator.jcompany.comuns;

import com.elrator.jcompany.comuns.anotacao.PlcChavePrimaria;
import com.elrator.jcompany.comuns.helper.PlcAnotacaoHelper;

import java.io.Serializable;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Ancestral de todas as entidades (Value Objects) do jCompany.<br>
 * 
 * Nao e mapeada para a persistencia: cada entidade declara seu proprio identificador
 * (campo ou getter com @Id) e pode sobrepor getId/setId. Aqui ficam o identificador
 * usado pelas classes que nao o sobrepoem, a chave natural informada pela camada de
 * controle e a igualdade por identificador.
 */
public class PlcBaseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(PlcBaseVO.class);

	private Long id;

	/**
	 * Chave natural (instancia da classe indicada em @PlcChavePrimaria) quando esta
	 * difere da propria entidade.
	 */
	private transient PlcBaseVO idNatural;

	/**
	 * Marca de exclusao ("S") da linha na gravacao tabular e nos detalhes, vinda da visao; nao e
	 * persistida.
	 */
	private transient String indExcPlc;

	public PlcBaseVO() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return identificador em formato texto, ou nulo se nao ha identificador
	 */
	public String getIdAux() {
		Long idAtual = getId();
		return idAtual == null ? null : idAtual.toString();
	}

	public PlcBaseVO getIdNatural() {
		return idNatural;
	}

	public void setIdNatural(PlcBaseVO idNatural) {
		this.idNatural = idNatural;
	}

	public String getIndExcPlc() {
		return indExcPlc;
	}

	public void setIndExcPlc(String indExcPlc) {
		this.indExcPlc = indExcPlc;
	}

	/**
	 * Chave natural efetiva: a chave natural informada ou, na falta dela, a propria
	 * entidade (que entao contem as propriedades da chave).
	 */
	public PlcBaseVO getIdNaturalDinamico() {
		return idNatural != null ? idNatural : this;
	}

	/**
	 * Compara as chaves naturais, pelas propriedades declaradas em @PlcChavePrimaria
	 * (procurada na hierarquia da classe). Sem a anotacao, compara os identificadores.
	 * 
	 * @param outro entidade a comparar
	 * @return true se as chaves sao iguais
	 */
	public boolean equalsChaveNatural(PlcBaseVO outro) throws PlcException {
		if (outro == null) {
			return false;
		}
		PlcChavePrimaria chave = PlcAnotacaoHelper.getInstance().procuraAnotacao(getClass(), PlcChavePrimaria.class);
		if (chave == null || chave.propriedades() == null || chave.propriedades().length == 0) {
			return getId() != null && getId().equals(outro.getId());
		}
		try {
			PlcBaseVO chaveEsta = getIdNaturalDinamico();
			PlcBaseVO chaveOutra = outro.getIdNaturalDinamico();
			for (String prop : chave.propriedades()) {
				Object valorEste = PropertyUtils.getProperty(chaveEsta, prop);
				Object valorOutro = PropertyUtils.getProperty(chaveOutra, prop);
				if (!valoresIguais(valorEste, valorOutro)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			throw new PlcException("jcompany.erro.generico", new Object[]{"equalsChaveNatural", e}, e, log);
		}
	}

	private boolean valoresIguais(Object a, Object b) {
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof PlcBaseVO && b instanceof PlcBaseVO) {
			Long idA = ((PlcBaseVO) a).getId();
			Long idB = ((PlcBaseVO) b).getId();
			if (idA != null || idB != null) {
				return idA != null && idA.equals(idB);
			}
		}
		if (a instanceof java.util.Date && b instanceof java.util.Date) {
			return ((java.util.Date) a).getTime() == ((java.util.Date) b).getTime();
		}
		if (a instanceof java.math.BigDecimal && b instanceof java.math.BigDecimal) {
			return ((java.math.BigDecimal) a).compareTo((java.math.BigDecimal) b) == 0;
		}
		return a.equals(b);
	}

	/**
	 * Entidades sao iguais quando da mesma hierarquia (inclusive proxies) e com o mesmo
	 * identificador. Sem identificador, vale a identidade do objeto.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PlcBaseVO)) {
			return false;
		}
		PlcBaseVO outro = (PlcBaseVO) obj;
		if (!getClass().isAssignableFrom(outro.getClass()) && !outro.getClass().isAssignableFrom(getClass())) {
			return false;
		}
		Long idEste = getId();
		return idEste != null && idEste.equals(outro.getId());
	}

	@Override
	public int hashCode() {
		Long idEste = getId();
		return idEste != null ? idEste.hashCode() : System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return getClass().getName() + "[id=" + getId() + "]";
	}
}

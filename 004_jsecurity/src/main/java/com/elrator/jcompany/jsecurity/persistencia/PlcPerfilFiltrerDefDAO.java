package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilFilterDefParamValorVO;
import com.elrator.jcompany.jsecurity.vo.PlcPerfilFilterDefVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO dos filtros (segurança vertical) associados aos perfis do jSecurity (fábrica "jsecurityPlc").
 */
public class PlcPerfilFiltrerDefDAO extends PlcBaseHibernateDAO {

	private static final String ATIVO = "S";

	/**
	 * @param nomePerfil nome do perfil (sem a sigla da aplicação)
	 * @return filtros ativos (ativo "S") dos perfis com esse nome; lista nunca nula
	 */
	@SuppressWarnings("unchecked")
	public List<PlcPerfilFilterDefVO> filtrosDoPerfil(String nomePerfil) throws PlcException {
		if (nomePerfil == null) {
			return new ArrayList<PlcPerfilFilterDefVO>();
		}
		List l = consulta(PlcPerfilFilterDefVO.class,
				"from PlcPerfilFilterDefVO pfd where pfd.perfil.nome = ? and upper(pfd.ativo) = ?",
				new Object[]{nomePerfil, ATIVO});
		return new ArrayList<PlcPerfilFilterDefVO>(l);
	}

	/**
	 * @param perfilFilterDef filtro do perfil
	 * @return valores dos parâmetros do filtro, com a definição do parâmetro carregada
	 */
	@SuppressWarnings("unchecked")
	public List<PlcPerfilFilterDefParamValorVO> filterDefParam(PlcPerfilFilterDefVO perfilFilterDef) throws PlcException {
		if (perfilFilterDef == null || perfilFilterDef.getId() == null) {
			return new ArrayList<PlcPerfilFilterDefParamValorVO>();
		}
		List l = consulta(PlcPerfilFilterDefParamValorVO.class,
				"select v from PlcPerfilFilterDefParamValorVO v join fetch v.defParam "
				+ "where v.perfilFilterDef.id = ?",
				new Object[]{perfilFilterDef.getId()});
		return new ArrayList<PlcPerfilFilterDefParamValorVO>(l);
	}

}

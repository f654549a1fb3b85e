package com.elrator.jcompany.jsecurity.persistencia;

import com.elrator.jcompany.comuns.PlcException;
import com.elrator.jcompany.jsecurity.vo.PlcAplicacaoVO;
import com.elrator.jcompany.persistencia.hibernate.PlcBaseHibernateDAO;

import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * DAO das aplicações cadastradas no jSecurity (fábrica "jsecurityPlc").
 */
public class PlcAplicacaoDAO extends PlcBaseHibernateDAO {

	private static final Logger log = Logger.getLogger(PlcAplicacaoDAO.class);

	/**
	 * Recupera a aplicação pela sigla (named query PlcAplicacaoVO.findBySigla).
	 * <br>A aplicação é devolvida desligada da sessão: o BO ajusta valores padrão nela
	 * (ex.: tipo de certificado) que não devem ser gravados.
	 * 
	 * @param sigla sigla da aplicação
	 * @return aplicação, ou null se não cadastrada
	 */
	public PlcAplicacaoVO findBySigla(final String sigla) throws PlcException {
		if (log.isDebugEnabled()) {
			log.debug("findBySigla: " + sigla);
		}
		return (PlcAplicacaoVO) executa(PlcAplicacaoVO.class, false, "findBySigla", new Operacao() {
			public Object executa(Session sessao) throws Exception {
				Query q = sessao.getNamedQuery("PlcAplicacaoVO.findBySigla");
				q.setParameter(0, sigla);
				List l = q.list();
				if (l.isEmpty()) {
					return null;
				}
				PlcAplicacaoVO app = (PlcAplicacaoVO) l.get(0);
				sessao.evict(app);
				return app;
			}
		});
	}

}

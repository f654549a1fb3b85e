/*
 * Checks PlcJpaHelper against two real configurations: the one the jsecurityPlc factory holds in
 * PlcHibernateManagerLocator, and one from a new PlcTesteManager. buildMappings runs on each
 * before the helper is queried, so the class mappings it inspects exist.
 */
package com.elrator.jcompany.persistencia.jpa.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.hibernate.ejb.Ejb3Configuration;
import org.junit.Test;

import com.elrator.jcompany.facade.PlcDocumentoTesteVO;
import com.elrator.jcompany.facade.PlcTesteManager;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoVO;
import com.elrator.jcompany.persistencia.hibernate.PlcHibernateManagerLocator;

/**
 * J16: o PlcJpaHelper sobre as configuracoes que as fabricas do programa montam.
 */
public class PlcJpaHelperTest {

	@Test
	public void sitHistoricoPlcSoEMapeadoOndeExiste() throws Exception {
		PlcJpaHelper helper = PlcJpaHelper.getInstance();
		Ejb3Configuration jsecurity = PlcHibernateManagerLocator.getInstance().getHibernateManager("jsecurityPlc").getConfiguracao();
		jsecurity.buildMappings();
		// PlcGrupoVO has no sitHistoricoPlc mapped, while PlcDocumentoTesteVO does. String is no
		// entity and is expected to give false.
		assertFalse(helper.temSitHistoricoPlcMapeado(jsecurity, PlcGrupoVO.class));
		// A new manager has its own configuration, separate from any held by the locator.
		Ejb3Configuration teste = new PlcTesteManager().getConfiguracao();
		teste.buildMappings();
		assertTrue(helper.temSitHistoricoPlcMapeado(teste, PlcDocumentoTesteVO.class));
		assertFalse(helper.temSitHistoricoPlcMapeado(teste, String.class));
		// nome is a plain column, so it is expected not to count as a many-to-one reference.
		assertFalse(helper.referenciaComManyToOne(teste.getClassMapping(PlcDocumentoTesteVO.class.getName()), "nome"));
	}
}

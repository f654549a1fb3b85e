/*
 * Checks that the controller locator, asked for an EJB facade, looks the name up through JNDI and
 * then keeps the object it found. Setup points JNDI at a stub context factory and binds the facade
 * from the facade locator under "jcompany/PlcFacade". The first test unbinds that name to show the
 * second call is served from the locator, then saves and rereads a group through the facade. A
 * name never bound yields null.
 */
package com.elrator.jcompany.controle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.comuns.PlcBaseContextVO;
import com.elrator.jcompany.comuns.facade.IPlcFacade;
import com.elrator.jcompany.facade.PlcFacadeImpl;
import com.elrator.jcompany.facade.PlcFacadeLocator;
import com.elrator.jcompany.jsecurity.vo.PlcGrupoVO;
import com.elrator.jcompany.stubs.PlcJndiStubContextFactory;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J4, caminho EJB: o facade e procurado no JNDI (substituto de stubs/ no papel do container EJB,
 * onde o facade transacional do programa foi ligado).
 */
public class PlcControleLocatorEjbTest {

	@BeforeClass
	public static void sobe() throws Exception {
		// Must be set before any InitialContext is built, including during server start, so every
		// lookup and bind goes to the stub factory.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, PlcJndiStubContextFactory.class.getName());
		PlcServidorTeste.inicia();
		new InitialContext().bind("jcompany/PlcFacade", PlcFacadeLocator.getInstance().get(PlcFacadeImpl.class));
	}

	@Test
	public void facadeEjbVemDoJndiEGravaNoBanco() throws Exception {
		PlcControleLocator locator = PlcControleLocator.getInstance();
		IPlcFacade facade = (IPlcFacade) locator.getFacade("jcompany/PlcFacade", PlcFacadeTipo.EJB);
		// The locator returns the very object bound in JNDI, not a wrapper around it.
		assertSame(new InitialContext().lookup("jcompany/PlcFacade"), facade);
		new InitialContext().unbind("jcompany/PlcFacade");
		// The name is already unbound, so getting the same instance back proves no second JNDI
		// lookup happened.
		assertSame(facade, locator.getFacade("jcompany/PlcFacade", PlcFacadeTipo.EJB));

		PlcBaseContextVO ctx = new PlcBaseContextVO();
		PlcGrupoVO grupo = new PlcGrupoVO(Long.valueOf(901), "Remotos");
		grupo.setIndBloqueado("N");
		facade.gravaObjeto(ctx, grupo, null);
		// recuperaObjeto returns an array; element 0 is the entity read back by the hand-assigned
		// id 901.
		assertEquals("Remotos", ((PlcGrupoVO) facade.recuperaObjeto(ctx, PlcGrupoVO.class, Long.valueOf(901))[0]).getNome());
	}

	@Test
	public void nomeAusenteNoJndiDevolveNulo() throws Exception {
		assertNull(PlcControleLocator.getInstance().getFacade("jcompany/Inexistente", PlcFacadeTipo.EJB));
	}
}

package com.elrator.jcompany.config;

import static org.junit.Assert.assertEquals;

import org.apache.struts.config.impl.ModuleConfigImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import com.elrator.jcompany.config.controle.colaboracao.struts.PlcConfigStrutsHelper;
import com.elrator.jcompany.controle.struts.PlcActionMapping;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioVO;
import com.elrator.jcompany.teste.PlcServidorTeste;

/**
 * J1: na subida, as anotacoes da aplicacao (pacoteConfigAplicacao) sao lidas: o caso de uso de
 * um modulo da aplicacao acha a sua agregacao.
 */
public class PlcConfigAplicacaoTest {

	@BeforeClass
	public static void sobe() throws Exception {
		PlcServidorTeste.inicia("pacoteConfigAplicacao", "com.elrator.jcompany.teste.config");
	}

	@Test
	public void casoDeUsoDoModuloDaAplicacaoVemDaSuaAnotacaoEOsDemaisDoPadrao() throws Exception {
		PlcActionMapping mapping = new PlcActionMapping();
		mapping.setPath("/usuario");
		mapping.setModuleConfig(new ModuleConfigImpl(""));
		PlcConfigStrutsHelper config = PlcConfigStrutsHelper.getInstance();
		assertEquals(PlcUsuarioVO.class.getName(), config.get(mapping, "valueObject"));
		assertEquals("crud", config.get(mapping, "logica"));
	}
}

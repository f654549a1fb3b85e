package com.elrator.jcompany.controle.service;

import com.elrator.jcompany.comuns.aop.PlcAopBaseCallback;

/**
 * Camada de serviço de controle utilizado pelas classes de jcompany no momento em que se precisa acionar
 * servicos de outras camadas da aplicação. Os service layer têm à disposição uma API para se comunicar com o service layer de jcompany
 * e portar jcompany para seu ambiente.
 */
@SuppressWarnings("unchecked")
public class PlcAopControleCallbackService extends PlcAopBaseCallback {
	
}

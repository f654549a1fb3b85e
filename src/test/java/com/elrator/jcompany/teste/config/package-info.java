/**
 * Configuracao de uma aplicacao de teste (context-param pacoteConfigAplicacao): um modulo "seg".
 */
@PlcConfigGrupoControleAplicacao(modulos = @PlcConfigModulo(sigla = "seg", nome = "Segurança", descricao = "Cadastros do jSecurity"))
package com.elrator.jcompany.teste.config;

import com.elrator.jcompany.config.controle.geral.PlcConfigGrupoControleAplicacao;
import com.elrator.jcompany.config.controle.geral.PlcConfigModulo;

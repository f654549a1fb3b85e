/**
 * Caso de uso "usuario" do modulo "seg" da aplicacao de teste.
 */
@PlcConfigGrupoAgregacao(entidade = PlcUsuarioVO.class, padrao = @PlcConfigGrupoAgregacao.PlcConfigPadrao(logica = "crud"))
package com.elrator.jcompany.teste.config.seg.usuario;

import com.elrator.jcompany.config.dominio.PlcConfigGrupoAgregacao;
import com.elrator.jcompany.jsecurity.vo.PlcUsuarioVO;

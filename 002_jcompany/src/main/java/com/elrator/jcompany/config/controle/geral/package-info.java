/**
 * Attaches eleven configuration annotations to this package without arguments, so each takes the
 * defaults declared on its elements.
 */
@PlcConfigAparencia
@PlcConfigDirEstaticoAuxiliar
@PlcConfigAjuda
@PlcConfigValidacao
@PlcConfigTeclaAtalho
@PlcConfigLogin
@PlcConfigExecucao
@PlcConfigOtimizacao
@PlcConfigImpressao
@PlcConfigComportamento
@PlcConfigModeloTecnologia
package com.elrator.jcompany.config.controle.geral;

import com.elrator.jcompany.config.comuns.PlcConfigComportamento;
import com.elrator.jcompany.config.comuns.PlcConfigModeloTecnologia;

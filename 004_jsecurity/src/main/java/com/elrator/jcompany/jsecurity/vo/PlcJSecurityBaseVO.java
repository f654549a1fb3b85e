/*
 * Common abstract base for this module's value objects, tagged with the jsecurityPlc factory name.
 */
package com.elrator.jcompany.jsecurity.vo;

import com.elrator.jcompany.comuns.PlcBaseVO;
import com.elrator.jcompany.comuns.anotacao.PlcFabrica;

@PlcFabrica(nome="jsecurityPlc")
public abstract class PlcJSecurityBaseVO extends PlcBaseVO {



}

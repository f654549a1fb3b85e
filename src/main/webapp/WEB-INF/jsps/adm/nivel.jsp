<%@ include file="topo.jspf" %>
<html><body><h1>Níveis de AOP e de monitoração de performance</h1>
<p>Nível AOP: <span id="nivelAop"><%= com.elrator.jcompany.controle.cache.PlcCacheHelper.getInstance().getNivelAop() %></span></p>
<p>Nível de performance: <span id="nivelPerformance"><%= com.elrator.jcompany.comuns.aop.PlcAopProfilingHelper.getInstance().getNivel() %></span></p>
<p>AOP: <a href="plcAopNivel.do?n=0">0</a> <a href="plcAopNivel.do?n=1">1</a> | Performance: <a href="plcPerformance.do?n=0">0</a> <a href="plcPerformance.do?n=1">1</a> <a href="plcPerformance.do?n=2">2</a></p>
</body></html>

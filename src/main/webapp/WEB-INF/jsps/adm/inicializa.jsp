<%@ include file="topo.jspf" %>
<html><body><h1>Reinicialização do Struts</h1>
<p>Configuração carregada: <span id="configStruts"><%= System.identityHashCode(application.getAttribute(org.apache.struts.Globals.MODULE_KEY)) %></span></p>
<p><a href="plcInicializa.do?evento=inicializa">Reinicializar</a></p>
</body></html>

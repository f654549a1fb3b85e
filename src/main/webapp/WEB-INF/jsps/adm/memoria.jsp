<%@ include file="topo.jspf" %>
<html><body><h1>Monitor de memória</h1>
<% Runtime r = Runtime.getRuntime(); %>
<p>Memória livre: <span id="livre"><%= r.freeMemory() / 1024 / 1024 %></span> MB de <span id="total"><%= r.totalMemory() / 1024 / 1024 %></span> MB (máximo <%= r.maxMemory() / 1024 / 1024 %> MB)</p>
<p>Heap livre (profiling): <span id="heap"><c:out value="${requestScope.resultadoHEAPPlc}"/></span></p>
<c:if test="${requestScope.exibePesquisarPlc == 'S'}"><p><a id="pesquisar" href="plcMonitoraMemoria.do?evento=pesquisa">Atualizar</a></p></c:if>
</body></html>

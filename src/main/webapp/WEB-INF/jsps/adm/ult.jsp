<%@ include file="topo.jspf" %>
<html><body><h1>Monitor de ULT</h1>
<form method="post" action="plcMonitoraULT.do">
<p>Classe: <input name="nomeClasse" value="<c:out value='${admMonitoraULTForm.map.nomeClasse}'/>"/> Id: <input name="id" value="<c:out value='${admMonitoraULTForm.map.id}'/>"/> Flush (S/N): <input name="indFlush" value="<c:out value='${admMonitoraULTForm.map.indFlush}'/>"/></p>
<p>Valor original: <span id="valorOriginal"><c:out value="${admMonitoraULTForm.map.valorOriginal}"/></span></p>
<p>Alterações: <span id="valorAlteracao1"><c:out value="${admMonitoraULTForm.map.valorAlteracao1}"/></span>, <span id="valorAlteracao2"><c:out value="${admMonitoraULTForm.map.valorAlteracao2}"/></span></p>
<p>Valor final: <span id="valorFinal"><c:out value="${admMonitoraULTForm.map.valorFinal}"/></span></p>
<c:if test="${requestScope.exibePesquisarPlc == 'S'}"><input type="submit" name="evento" value="pesquisa"/></c:if>
<c:if test="${requestScope.exibeGravarPlc == 'S'}"><input type="submit" name="evento" value="grava" id="gravar"/></c:if>
</form></body></html>

<%@ include file="topo.jspf" %>
<html><body><h1>Aviso on-line</h1>
<form method="post" action="plcAviso.do">
<p>Desde: <span id="desde"><c:out value="${admAvisoForm.map.desde}"/></span> Autor: <span id="autor"><c:out value="${admAvisoForm.map.autor}"/></span></p>
<p>Aviso: <input name="aviso" value="<c:out value='${admAvisoForm.map.aviso}'/>"/></p>
<p>Expiração (dd/MM/yyyy HH:mm:ss): <input name="expiracao" value="<c:out value='${admAvisoForm.map.expiracao}'/>"/></p>
<p>Fator crítico: <input name="fatorCritico" value="<c:out value='${admAvisoForm.map.fatorCritico}'/>"/></p>
<c:if test="${requestScope.exibeGravarPlc != 'N'}"><input type="submit" name="evento" value="grava" id="gravar"/></c:if>
</form></body></html>

<%@ include file="topo.jspf" %>
<html><body><h1>Variáveis de ambiente da empresa</h1>
<p><a href="plcPersonalizaVariaveis.do?evento=edita">Editar</a></p>
<form method="post" action="plcPersonalizaVariaveis.do">
<c:forEach var="campo" items="remetenteEmpresa,emailErro,emailFatal">
<p><c:out value="${campo}"/>: <input name="${campo}" id="${campo}" value="<c:out value='${admVariaveisForm.map[campo]}'/>"/></p></c:forEach>
<p>Servidor: <span id="nomeServidor"><c:out value="${admVariaveisForm.map.nomeServidor}"/></span></p>
<input type="submit" name="evento" value="grava"/>
</form></body></html>

<%@ include file="topo.jspf" %>
<html><body><h1>Personalização</h1>
<form method="post" action="plcPersonaliza.do">
<c:forEach var="campo" items="pele,layout,formEstilo,formAcaoExibeTexto,formAcaoEstilo,formAcaoAjax,formDestaqueCampoFocado,formAlertaAlteracao">
<p><c:out value="${campo}"/>: <input name="${campo}" id="${campo}" value="<c:out value='${admPersonalizaForm.map[campo]}'/>"/></p></c:forEach>
<input type="submit" name="evento" value="grava"/>
</form></body></html>

<%@ include file="topo.jspf" %>
<html><body><h1>Configuração do Tomcat</h1>
<form method="post" action="plcVerificaConfTomcat.do">
<c:forEach var="campo" items="memoriaTotalDisponivelArg,maxUsuarioAplicacaoArg,aplicacaoArg">
<p><c:out value="${campo}"/>: <input name="${campo}" value="<c:out value='${admConfTomcatForm.map[campo]}'/>"/></p></c:forEach>
<c:if test="${requestScope.exibePesquisarPlc == 'S'}"><input type="submit" name="evento" value="pesquisa"/></c:if>
</form>
<c:forEach var="campo" items="maxPoolPrincipalAtual,maxPoolSegurancaAtual,maxThreadAtual,catalinaOptAtual,memoriaDisponivelMomento,maxPoolPrincipalSugerido,maxPoolSegurancaSugerido,maxThreadSugerido,catalinaOptSugerido,memoriaDisponivelIdeal">
<p><c:out value="${campo}"/>: <span id="${campo}"><c:out value="${admConfTomcatForm.map[campo]}"/></span></p></c:forEach>
</body></html>

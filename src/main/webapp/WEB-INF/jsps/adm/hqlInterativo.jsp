<%@ include file="topo.jspf" %>
<%@ taglib prefix="bean" uri="http://struts.apache.org/tags-bean" %>
<html><body><h1>HQL interativo</h1>
<form method="post" action="plcHqlInterativo.do">
<p>Comando HQL: <textarea name="comandoSelecao" rows="4" cols="80"><c:out value="${admHqlInterativoForm.map.comandoSelecao}"/></textarea></p>
<input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.pesquisar"/>"/>
</form>
<pre id="resultado"><c:forEach var="l" items="${admHqlInterativoForm.map.itensPlc}"><c:out value="${l.resultadoSelecao}"/></c:forEach></pre>
</body></html>

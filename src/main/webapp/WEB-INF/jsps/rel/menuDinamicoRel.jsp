<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="html" uri="http://jakarta.apache.org/struts/tags-html" %>
<html>
<head><title>Relatório de itens de menu</title></head>
<body>
<html:errors/>
<c:forEach var="m" items="${msgVermelhoPlc}"><p class="erro"><c:out value="${m.mensagem}"/></p></c:forEach>
<c:forEach var="m" items="${msgAmareloPlc}"><p class="aviso"><c:out value="${m.mensagem}"/></p></c:forEach>
<form method="post" action="<c:url value='${pStrutsAction}.do'/>">
	Formato: <select name="relFormato"><option>pdf</option><option>xml</option><option>html</option><option>xls</option><option>csv</option></select>
	<input type="submit" name="evento" value="pesquisa"/>
</form>
<c:if test="${not empty linkDownloadArquivo}"><p><a id="linkRel" href="<c:out value='${linkDownloadArquivo}'/>">Abrir relatório</a></p></c:if>
<c:if test="${not empty pIdPlc}"><p>Navegador: <span id="navegador"><c:out value="${pIdPlc}"/></span></p></c:if>
<ul id="lookup"><c:forEach var="item" items="${listaSelPlcMenuDinamicoEntity}"><li><c:out value="${item.nome}"/></li></c:forEach></ul>
</body>
</html>

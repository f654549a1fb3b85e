<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="tiles" uri="http://struts.apache.org/tags-tiles" %>
<html>
<head><title>jCompany - jSecurity</title></head>
<body>
<p>Usuário: <span id="usuario"><c:out value="${sessionScope.USER_INFO.login}"/></span></p>
<p>Perfis: <span id="roles"><c:out value="${sessionScope.USER_INFO.roles}"/></span></p>
<p>Grupos: <span id="grupos"><c:out value="${sessionScope.USER_INFO.grupos}"/></span></p>
<c:forEach var="msg" items="${requestScope.msgVermelhoPlc}"><p class="erro"><c:out value="${msg}"/></p></c:forEach>
<tiles:insert page="/WEB-INF/jsps/jsecurity/itensMenu.jsp" controllerClass="com.elrator.jcompany.controle.tiles.PlcMenuItemController">
	<tiles:put name="titulo" value="menuJSecurity"/>
	<tiles:putList name="itensPlc">
		<tiles:add value="/plcUtil.do"/>
		<tiles:add value="/plcUtilLatin1.do"/>
		<tiles:add value="/plcUtilUtf8.do"/>
	</tiles:putList>
</tiles:insert>
</body>
</html>

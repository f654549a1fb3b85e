<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="tiles" uri="http://struts.apache.org/tags-tiles" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>jCompany</title></head>
<body>
<%@ include file="/WEB-INF/jsps/avisoOnline.jspf" %>
<p id="layout">padrao</p>
<%-- layout reduzido ou menu desligado (laysc=s) na sessao: sem menu --%>
<c:if test="${SESSION_CACHE.indLayoutReduzido != 'S' && SESSION_CACHE.indLayoutExibeMenu != 'N'}"><tiles:insert attribute="menu"/></c:if>
<tiles:insert attribute="mensagem"/>
<tiles:insert attribute="corpo"/>
</body>
</html>

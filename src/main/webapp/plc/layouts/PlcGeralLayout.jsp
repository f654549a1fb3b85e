<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="tiles" uri="http://struts.apache.org/tags-tiles" %>
<html>
<head><title>jCompany</title></head>
<body>
<%@ include file="/WEB-INF/jsps/avisoOnline.jspf" %>
<p id="layout">padrao</p>
<tiles:insert attribute="menu"/>
<tiles:insert attribute="mensagem"/>
<tiles:insert attribute="corpo"/>
</body>
</html>

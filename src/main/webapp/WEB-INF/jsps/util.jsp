<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html>
<head><title>jCompany</title></head>
<body>
<p id="util">OK</p>
<p>Codificação da requisição: <span id="encoding"><%= request.getCharacterEncoding() %></span></p>
<p>Parâmetro texto: <span id="texto"><c:out value="${param.texto}" default="" /></span></p>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<ul id="menu">
<c:forEach var="link" items="${requestScope.itensPlc}"><li><a href="${pageContext.request.contextPath}${link}"><c:out value="${link}"/></a></li>
</c:forEach></ul>

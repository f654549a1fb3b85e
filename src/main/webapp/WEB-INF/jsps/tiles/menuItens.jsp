<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="tiles" uri="http://struts.apache.org/tags-tiles" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<tiles:importAttribute name="itensPlc"/>
<ul class="itensMenu">
<c:forEach var="item" items="${itensPlc}"><li><a href="${pageContext.request.contextPath}${item.link}">${item.value}</a></li>
</c:forEach></ul>

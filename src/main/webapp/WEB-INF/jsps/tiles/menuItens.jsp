<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="tiles" uri="http://struts.apache.org/tags-tiles" %>
<%@ taglib prefix="bean" uri="http://struts.apache.org/tags-bean" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<tiles:importAttribute name="itensPlc"/>
<%-- rotulos "jcompany.m.*" sao chaves de mensagem (item de manutencao do menu dinamico) --%>
<ul class="itensMenu">
<c:forEach var="item" items="${itensPlc}"><li><a href="<c:if test="${fn:startsWith(item.link, '/')}">${pageContext.request.contextPath}</c:if>${item.link}"><c:choose><c:when test="${fn:startsWith(item.value, 'jcompany.m.')}"><bean:message bundle="jCompanyResources" key="${item.value}"/></c:when><c:otherwise>${item.value}</c:otherwise></c:choose></a></li>
</c:forEach></ul>

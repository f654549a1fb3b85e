<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="tiles" uri="http://struts.apache.org/tags-tiles" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<tiles:importAttribute name="lista" ignore="true"/>
<tiles:importAttribute name="id" ignore="true"/>
<tiles:importAttribute name="exibe" ignore="true"/>
<tiles:importAttribute name="estado" ignore="true"/>
<p id="estado-${id}"><c:out value="${estado}"/></p>
<div id="portlet-${id}"><c:if test="${exibe == 'S'}"><c:forEach var="pagina" items="${lista}"><jsp:include page="${pagina}"/></c:forEach></c:if></div>

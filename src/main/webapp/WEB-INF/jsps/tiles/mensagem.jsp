<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="tiles" uri="http://struts.apache.org/tags-tiles" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<tiles:importAttribute name="msg" ignore="true"/>
<p id="msgUniversal"><c:out value="${msg}"/></p>
<c:forEach var="m" items="${msgAzulPlc}"><p class="msgAzul"><c:out value="${m.mensagem}"/></p></c:forEach>
<c:forEach var="m" items="${msgAmareloPlc}"><p class="msgAmarelo"><c:out value="${m.mensagem}"/></p></c:forEach>
<c:forEach var="m" items="${msgVermelhoPlc}"><p class="msgVermelho"><c:out value="${m.mensagem}"/></p></c:forEach>

<%@ include file="/WEB-INF/jsps/adm/topo.jspf" %>
<%@ page import="com.elrator.jcompany.controle.adm.PlcUsuOnlineHelper" %>
<%@ page import="com.elrator.jcompany.controle.cache.PlcCacheService" %>
<% pageContext.setAttribute("usuarios", PlcCacheService.getInstance().recuperaObjeto(PlcUsuOnlineHelper.CACHE_USU_ONLINE_KEY)); %>
<html><body><h1>Usuários on-line</h1>
<ul><c:forEach var="u" items="${usuarios}"><li class="login"><c:out value="${u.value}"/></li></c:forEach></ul>
</body></html>

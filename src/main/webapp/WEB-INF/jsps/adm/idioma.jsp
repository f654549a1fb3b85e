<%@ include file="topo.jspf" %>
<html><body><h1>Idioma</h1>
<p>Locale Struts: <span id="localeStruts"><c:out value="${sessionScope['org.apache.struts.action.LOCALE']}"/></span></p>
<p>Locale JSTL: <span id="localeJstl"><c:out value="${sessionScope['javax.servlet.jsp.jstl.fmt.locale.session']}"/></span></p>
<p>Número: <span id="numero"><fmt:formatNumber value="1234.5" minFractionDigits="1"/></span></p>
<p><a href="plcIdioma.do?evento=idioma&amp;lingua=pt_BR">Português</a> <a href="plcIdioma.do?evento=idioma&amp;lingua=en_US">English</a> <a href="plcIdioma.do?evento=idioma&amp;lingua=es_ES">Español</a></p>
</body></html>

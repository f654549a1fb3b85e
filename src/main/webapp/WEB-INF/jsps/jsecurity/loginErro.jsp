<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.elrator.jcompany.controle.helper.PlcJSecurityControleHelper" %>
<%@ taglib prefix="bean" uri="http://struts.apache.org/tags-bean" %>
<%
	// Login digitado: o usuario do cabecalho BASIC recusado pelo container
	String login = null;
	String autorizacao = request.getHeader("Authorization");
	if (autorizacao != null && autorizacao.startsWith("Basic ")) {
		String credencial = new String(java.util.Base64.getDecoder().decode(autorizacao.substring(6).trim()), "UTF-8");
		int pos = credencial.indexOf(':');
		login = pos < 0 ? credencial : credencial.substring(0, pos);
	}
	boolean bloqueado = false;
	if (login != null && login.length() > 0)
		bloqueado = PlcJSecurityControleHelper.getInstance().registraTentativaLoginInvalido(request, login, null);
%>
<html>
<head><title>jCompany - login</title></head>
<body>
<p id="login"><bean:message key="jsecurity.login.invalido"/></p>
<% if (bloqueado) { %><p id="bloqueado"><bean:message key="jsecurity.login.bloqueado"/></p><% } %>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="bean" uri="http://struts.apache.org/tags-bean" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="html" uri="http://jakarta.apache.org/struts/tags-html" %>
<c:set var="f" value="${aplicacaoForm.map}"/>
<html>
<head><title>Aplicação: assistente</title></head>
<body>
<html:errors/>
<c:forEach var="m" items="${msgAzulPlc}"><p class="msgAzul"><c:out value="${m.mensagem}"/></p></c:forEach>
<c:forEach var="m" items="${msgVermelhoPlc}"><p class="msgVermelho"><c:out value="${m.mensagem}"/></p></c:forEach>
<%-- Cada botao do assistente leva em passoAssistentePlc o passo que vai abrir --%>
<form id="assistente" method="post" action="<c:url value='${pStrutsAction}.do'/>">
<input type="hidden" name="modoPlc" value="<c:out value='${f.modoPlc}'/>"/>
<c:choose>
<c:when test="${f.passoAssistentePlc == '2'}">
<input type="hidden" name="id" value="<c:out value='${f.id}'/>"/>
<input type="hidden" name="sigla" value="<c:out value='${f.sigla}'/>"/>
<bean:message key="label.nome"/>: <input name="nome" value="<c:out value='${f.nome}'/>"/>
</c:when>
<c:otherwise>
<input type="hidden" name="nome" value="<c:out value='${f.nome}'/>"/>
Id: <input name="id" value="<c:out value='${f.id}'/>"/>
<bean:message key="label.sigla"/>: <input name="sigla" value="<c:out value='${f.sigla}'/>"/>
</c:otherwise>
</c:choose>
<c:if test="${exibeAssistInicializarPlc == 'S'}"><button type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.assistenteInicializar"/>" onclick="this.form.passoAssistentePlc.value='1'">Assistente</button></c:if>
<c:if test="${exibeAssistAnteriorPlc == 'S'}"><button type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.assistenteAnterior"/>" onclick="this.form.passoAssistentePlc.value--">Anterior</button></c:if>
<c:if test="${exibeAssistProximoPlc == 'S'}"><button type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.assistenteProximo"/>" onclick="this.form.passoAssistentePlc.value++">Pr&oacute;ximo</button></c:if>
<c:if test="${exibeGravarPlc == 'S'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.gravar"/>"/></c:if>
<input type="hidden" name="passoAssistentePlc" value="<c:out value='${f.passoAssistentePlc}'/>"/>
</form>
<p id="passo"><c:out value="${f.passoAssistentePlc}"/></p>
<p id="modo"><c:out value="${f.modoPlc}"/></p>
</body>
</html>

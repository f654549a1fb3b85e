<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="bean" uri="http://struts.apache.org/tags-bean" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="f" value="${aplicacaoForm.map}"/>
<form id="pesquisa" method="post" action="${pageContext.request.contextPath}/aplicacaoSel.do">
<bean:message key="label.nome"/>: <input name="nome" value="<c:out value='${f.nome}'/>"/>
<c:if test="${exibe_jcompany_evt_pesquisar != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.pesquisar"/>"/></c:if>
</form>
<table id="lista">
<c:forEach var="a" items="${f.itensPlc}"><tr><td><a href="${pageContext.request.contextPath}/aplicacao.do?evento=y&amp;chPlc=${a.id}">${a.id}</a></td><td><c:out value="${a.sigla}"/></td><td class="nome"><c:out value="${a.nome}"/></td></tr>
</c:forEach></table>
<form id="manutencao" method="post" action="${pageContext.request.contextPath}/aplicacao.do">
<input type="hidden" name="modoPlc" value="<c:out value='${f.modoPlc}'/>"/>
<%-- campos ocultos pelo jSecurity (naoExibirComCorrelatos): MAPA_SEGURANCA[".campo"] = false --%>
<c:if test="${empty MAPA_SEGURANCA['.id']}">Id: <input name="id" value="${f.id}"/></c:if>
<c:if test="${empty MAPA_SEGURANCA['.sigla']}"><bean:message key="label.sigla"/>: <input name="sigla" value="<c:out value='${f.sigla}'/>"/></c:if>
<c:if test="${empty MAPA_SEGURANCA['.nome']}"><bean:message key="label.nome"/>: <input name="nome" value="<c:out value='${f.nome}'/>"/></c:if>
<c:if test="${exibeGravarPlc == 'S' && exibe_jcompany_evt_gravar != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.gravar"/>"/></c:if>
<c:if test="${exibeIncluirPlc == 'S' && exibe_jcompany_evt_incluir != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.incluir"/>"/></c:if>
<c:if test="${exibeExcluirPlc == 'S' && exibe_jcompany_evt_excluir != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.excluir"/>"/></c:if>
</form>
<p id="modo"><c:out value="${f.modoPlc}"/></p>

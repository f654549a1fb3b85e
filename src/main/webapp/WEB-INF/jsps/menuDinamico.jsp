<%@ include file="/WEB-INF/jsps/adm/topo.jspf" %>
<%@ taglib prefix="bean" uri="http://struts.apache.org/tags-bean" %>
<%-- Manutencao do menu dinamico (logica tabular): a linha marcada em "indExcPlc" e excluida ao gravar --%>
<html><body><h1><bean:message bundle="jCompanyResources" key="jcompany.m.menuDinamicoPlc"/></h1>
<form id="tabular" method="post" action="${pageContext.request.contextPath}/f/t/plc/menuDinamicoPlc">
<table id="itens">
<c:forEach var="m" items="${menuDinamicoForm.map.itensPlc}" varStatus="s"><tr><td>${m.id}</td>
<td><input name="itensPlc[${s.index}].nome" value="<c:out value='${m.nome}'/>"/></td>
<td><input name="itensPlc[${s.index}].url" value="<c:out value='${m.url}'/>"/></td>
<td><input type="checkbox" name="itensPlc[${s.index}].indExcPlc" value="S"/></td></tr>
</c:forEach></table>
<c:if test="${exibePesquisarPlc == 'S' && exibe_jcompany_evt_pesquisar != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.pesquisar"/>"/></c:if>
<c:if test="${exibeGravarPlc == 'S' && exibe_jcompany_evt_gravar != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.gravar"/>"/></c:if>
<c:if test="${exibeIncluirPlc == 'S' && exibe_jcompany_evt_incluir != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.incluir"/>"/></c:if>
</form></body></html>

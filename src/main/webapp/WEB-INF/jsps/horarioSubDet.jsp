<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="bean" uri="http://struts.apache.org/tags-bean" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<form id="tabular" method="post" action="${pageContext.request.contextPath}/horario.do">
<table id="itens">
<c:forEach var="h" items="${horarioForm.map.itensPlc}" varStatus="s"><tr><td>${h.id}</td>
<td><input name="itensPlc[${s.index}].descricao" value="<c:out value='${h.descricao}'/>"/></td>
<td><input type="checkbox" name="itensPlc[${s.index}].indExcPlc" value="S"/></td></tr>
</c:forEach></table>
<c:if test="${exibePesquisarPlc == 'S' && exibe_jcompany_evt_pesquisar != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.pesquisar"/>"/></c:if>
<c:if test="${exibeGravarPlc == 'S' && exibe_jcompany_evt_gravar != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.gravar"/>"/></c:if>
<c:if test="${exibeIncluirPlc == 'S' && exibe_jcompany_evt_incluir != 'N'}"><input type="submit" name="evento" value="<bean:message bundle="jCompanyResources" key="jcompany.evt.incluir"/>"/></c:if>
</form>

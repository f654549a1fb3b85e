<%@ include file="topo.jspf" %>
<html><body><h1>Informações da aplicação</h1>
<p>Aplicação: <span id="aplSigla"><c:out value="${info.aplSigla}"/></span></p>
<p>Servidor: <span id="servidor"><c:out value="${info.servidor}"/></span></p>
<p>Versão: <span id="versao"><c:out value="${info.versao}"/></span></p>
<p>Memória total/livre (KB): <span id="ramTotal"><c:out value="${info.ramTotal}"/></span> / <span id="ramLivre"><c:out value="${info.ramLivre}"/></span></p>
<p>Usuários on-line: <span id="cargaNumUsu"><c:out value="${info.cargaNumUsu}"/></span> (<c:out value="${info.cargaUrl}"/>)</p>
<p>JMS: <span id="jmsServidor"><c:out value="${info.jmsServidor}"/></span></p>
<p>E-mail: servidor <span id="emailServidor"><c:out value="${info.emailServidor}"/></span>, remetente <span id="emailRemetente"><c:out value="${info.emailRemetente}"/></span>, erro <c:out value="${info.emailError}"/>, fatal <c:out value="${info.emailFatal}"/></p>
</body></html>

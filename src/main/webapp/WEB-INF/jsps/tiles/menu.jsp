<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="tiles" uri="http://struts.apache.org/tags-tiles" %>
<div id="menu">Menu <tiles:getAsString name="menu"/>
<tiles:insert attribute="itens"/>
<tiles:insert attribute="dinamico"/>
</div>

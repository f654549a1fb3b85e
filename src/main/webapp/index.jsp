<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>jCompany</title></head>
<body>
<h1>jCompany</h1>
<p><a href="plcUtil.do">plcUtil.do</a></p>
</body>
</html>

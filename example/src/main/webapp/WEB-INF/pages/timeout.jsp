<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- 同步请求未登录或登录超时（SYNC_TIMEOUT） --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>BOH</title></head>
<body>
	<p id="timeout">01010002 登录超时，请重新登录。</p>
</body>
</html>

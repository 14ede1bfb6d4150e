<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- 同步请求的结果页面（SUCCESS、FAILURE）：登录用户（SecurityInterceptor放入会话的login.user.*）和Action的result：
     明细（DemoItem）显示编码和名称，其他结果（Result）显示代码和消息 --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>BOH</title></head>
<body>
	<p id="user">${sessionScope['login.user.id']} ${sessionScope['login.user.name']} ${sessionScope['login.user.dept.name']}</p>
	<p id="result">${result.code} ${result['class'].simpleName == 'DemoItem' ? result.name : result.message}</p>
</body>
</html>

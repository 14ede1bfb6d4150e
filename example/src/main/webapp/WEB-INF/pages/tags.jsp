<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="ice" uri="/boh-core/ice" %>
<%-- 标签示例页面DEMO002（DEMO002Action_Init的SUCCESS）：ice的每个标签都用到。
     ice:with的对象为Action的result（按guid取得的DemoItem），列权限打开（登录时column=...DemoItem.cost的用户看到***）；
     按钮、操作列只显示登录用户有控件权限（element=<id>:<value>）的；码表、菜单、帮助信息来自boh-example-data.sql。
     页面脚本（jQuery、ligerUI）不在示例中，这里只看标签生成的HTML。 --%>
<!DOCTYPE html>
<html>
<head>
	<meta charset="UTF-8">
	<title>BOH 标签示例</title>
	<ice:script src="/resource/js/ligerui.all.js" />
</head>
<body>
	<p id="banner"><ice:banner menuCode="DEMO002" /></p>
	<p id="user">${sessionScope['login.user.id']} ${sessionScope['login.user.name']}</p>

	<form id="form1">
		<ice:with name="result" ccOpen="true">
			<p id="f-code">编码 <ice:text name="code" readonly="true" /></p>
			<p id="f-price">售价 <ice:text name="price" mode="view" />
				<ice:tip id="priceTip" message="${applicationScope.inputTipCache['DEMO002.price']}" /></p>
			<p id="f-cost">成本 <ice:text name="cost" /></p>
			<p id="f-name">名称 <ice:textarea name="name" rows="2" cols="30" /></p>
			<p id="f-status">状态 <ice:select name="status" codeKey="DEMO_STATUS" width="120" /></p>
			<p id="f-statusBox">状态 <ice:box name="statusBox" property="status" type="radio" codeKey="DEMO_STATUS" /></p>
			<p id="f-createTime">登记日 <ice:date name="createTime" format="yyyy-MM-dd" width="120" /></p>
		</ice:with>

		<p id="f-item">在售商品 <ice:select name="item" collection="onSaleItems" autoPop="false" width="160" /></p>
		<p id="f-itemName">商品名称 <ice:in name="itemName" />
			<ice:autoComplete id="itemName" autoKey="demoItemName" /></p>
		<p id="f-items">多选 <ice:box name="items" type="checkbox" collection="onSaleItems" rownum="5" hasAll="true" /></p>
		<p id="f-soldDay">上市日 <ice:date name="soldDay" mode="view" value="31.12.2025" srcFormat="dd.MM.yyyy" format="yyyy-MM-dd" /></p>

		<%-- 联动：国家 -> 城市（MyLinkageSelect.method2） -> 门店（method3），经/fund/LinkageSelect.action --%>
		<p id="f-linkage">
			<ice:linkageSelect name="test1" data="C:中国,A:美国" value="C"
				className="com.bellelor.boh.core.taglib.MyLinkageSelect" onChangeMethod="method2" onChangeTarget="test2" />
			<ice:linkageSelect name="test2" data="C:长沙,N:南京" value="C"
				className="com.bellelor.boh.core.taglib.MyLinkageSelect" onChangeMethod="method3" onChangeTarget="test3" />
			<ice:select name="test3" data="P:平和堂" />
		</p>

		<p id="f-file">模板 <ice:fileUpload name="template" value="浏览" /></p>
		<p id="f-photo">图片 <ice:fileUpload name="photo" value="浏览" mode="view" viewStyleClass="file_view" /></p>
		<ice:asynFileUpload id="attachments" name="attachments" title="上传附件" maxFileNum="3" maxFileSize="10M"
			multiple="true" accept=".xls,.txt" />
	</form>

	<p id="buttons">
		<ice:button id="btnSave" text="保存" onclick="save()" />
		<ice:button id="btnDelete" text="删除" onclick="remove()" />
	</p>
	<ice:render json='{"render":[{"id":"rowEdit","text":"编辑","function":"editRow(guid)"},{"id":"rowDelete","text":"删除","function":"deleteRow(guid)"}]}' />
	<ice:elementRoleList roleIds="btnSave,btnDelete" />
</body>
</html>

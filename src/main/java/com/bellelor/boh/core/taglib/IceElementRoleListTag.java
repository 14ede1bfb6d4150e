/*
 * Emits a script declaring two global flags for each id in roleIds. isDisp<id> says whether the
 * element shows, and isSa<id> whether it needs second authentication. Values come from the
 * logged-in user's element-control map, or from Debug.isSecondAuthOpen for ids it lacks.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.Debug;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.model.LoginUser;

import java.util.Map;

import javax.servlet.jsp.JspException;

public class IceElementRoleListTag extends TagBase {

	private static final long serialVersionUID = 1L;
	/** 以","分割的roleId */
	private String roleIds;

	@Override
	public void startTag(StringBuilder htmlBuf) throws Exception {
		createInputViewElement(htmlBuf);
	}

	/**
	 * 根据权限情况, 在页面生成一下脚本语句
	 * @param sb
	 * @throws JspException
	 */
	public void createInputViewElement(StringBuilder sb)
			throws JspException {

		LoginUser loginUser = Context.currentContext().getLoginUser();
		Map<String, String> elementControlMap = loginUser.getElementControl();
		//分割标签中包含的roleId
		String[] roles = roleIds.split(",");
		sb.append("<script type=\"text/javascript\">\r\n");
		for(int i=0;i<roles.length;i++)
		{
			if (elementControlMap != null	&& elementControlMap.containsKey(roles[i])) {
				sb.append("var isDisp"+roles[i]+"=true;\r\n");
				// Only "Y" means second authentication; any other value gives false.
				if ("Y".equals(elementControlMap.get(roles[i]))) {//需要二次认证
					sb.append("var isSa"+roles[i]+"=true;\r\n");
				}else{//无需二次认证
					sb.append("var isSa"+roles[i]+"=false;\r\n");
				}
			}else{//没有权限
				//安全模块二次认证锁定时需要生成按钮,默认二次验证
				if(Debug.isSecondAuthOpen()){
					// Without an entry, second authentication on hides the element and demands
					// confirmation; off shows it freely.
					sb.append("var isDisp"+roles[i]+"=false;\r\n");
					sb.append("var isSa"+roles[i]+"=true;\r\n");
				}else{
					sb.append("var isDisp"+roles[i]+"=true;\r\n");
					sb.append("var isSa"+roles[i]+"=false;\r\n");
				}
			}
		}
		sb.append("</script>");
	}

	public String getRoleIds() {
		return roleIds;
	}

	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}

}

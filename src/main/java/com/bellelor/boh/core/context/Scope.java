package com.bellelor.boh.core.context;

/**
 * 绑定范围: request请求范围, session会话范围, application全局范围。
 */
public enum Scope {
	/**
	 * 对应javax.servlet.ServletContext
	 */
	APPLICATION,
	/**
	 * 对应javax.servlet.http.HttpSession
	 */
	SESSION,
	/**
	 * <ul>
	 * <li>com.opensymphony.xwork2.ActionContext</li>
	 * <li>javax.servlet.ServletRequest</li>
	 * </ul>
	 */
	REQUEST
}

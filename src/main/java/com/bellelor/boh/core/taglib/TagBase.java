/*
 * Base for JSP tags that build their HTML in a StringBuilder through startTag and print it in one
 * go from doStartTag, never evaluating a body. It also gives subclasses lookup helpers tied to
 * Struts2. findAttribute falls back from the JSP scopes to the request's ValueStack, and getPageID
 * derives an ID from the class of the current action.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.util.StringTransformer;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.ServletActionContext;

/**
 * 标签基类
 * <p>
 * doStartTag时由子类通过{@link #startTag(StringBuilder)}生成HTML，再输出到页面
 */
public abstract class TagBase extends TagSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * 生成标签的HTML
	 * 
	 * @param htmlBuf 输出的内容
	 * @throws Exception
	 */
	public abstract void startTag(StringBuilder htmlBuf) throws Exception;

	@Override
	public int doStartTag() throws JspException {
		StringBuilder htmlBuf = new StringBuilder();
		// The HTML is built completely before any of it is written, so a failing startTag leaves
		// no partial markup in the page.
		try {
			startTag(htmlBuf);
		} catch (JspException e) {
			// A JspException passes through unchanged; any other exception is wrapped, with the
			// tag's simple class name prepended to its message.
			throw e;
		} catch (Exception e) {
			throw new JspException(getClass().getSimpleName() + " : " + e.getMessage(), e);
		}
		try {
			pageContext.getOut().print(htmlBuf.toString());
		} catch (IOException e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}

	/**
	 * 按名称查找对象：依次从page、request、session、application范围查找，找不到时从Struts的ValueStack中查找
	 * 
	 * @param name 名称
	 * @return 找不到时返回null
	 */
	protected Object findAttribute(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		Object obj = pageContext.findAttribute(name);
		if (obj == null) {
			ValueStack stack = getValueStack();
			if (stack != null) {
				obj = stack.findValue(name);
			}
		}
		return obj;
	}

	/**
	 * 当前画面的ID（Action类名去掉"Action"后的大写形式，与行权限的画面ID一致）
	 * 
	 * @return 没有Action时返回null
	 */
	public String getPageID() {
		ActionInvocation invocation = null;
		ValueStack stack = getValueStack();
		if (stack != null) {
			// The invocation is taken from the ValueStack's context first, and from the thread's
			// ActionContext only when that yields nothing.
			invocation = (ActionInvocation) stack.getContext().get(ActionContext.ACTION_INVOCATION);
		}
		if (invocation == null && ActionContext.getContext() != null) {
			invocation = ActionContext.getContext().getActionInvocation();
		}
		if (invocation == null || invocation.getAction() == null) {
			return null;
		}
		// The simple class name is upper-cased before "ACTION" is passed to removeFrom, so both
		// sides are in upper case.
		String className = invocation.getAction().getClass().getSimpleName().toUpperCase();
		return new StringTransformer(className).removeFrom("ACTION").toString();
	}

	/**
	 * 当前请求的ValueStack，不在Struts请求中时返回null
	 */
	private ValueStack getValueStack() {
		// The ValueStack that Struts stores as a request attribute is preferred, with the
		// thread-bound ActionContext as the fallback. Outside a Struts request, either may be
		// absent.
		Object stack = pageContext.getRequest().getAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY);
		if (stack instanceof ValueStack) {
			return (ValueStack) stack;
		}
		ActionContext context = ActionContext.getContext();
		return context == null ? null : context.getValueStack();
	}
}

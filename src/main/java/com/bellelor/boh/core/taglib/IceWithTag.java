/*
 * Evaluates name on the Struts value stack, pushes the result onto a per-page stack, includes the
 * body, and pops when the tag ends, so nested tags keep their values in order. When ccOpen is
 * true, the found value is also passed through the login user's column-control rules.
 */
package com.bellelor.boh.core.taglib;

import com.opensymphony.xwork2.util.ValueStack;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.security.ColumnControl;

import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts2.views.jsp.TagUtils;

public class IceWithTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	/**
	 * Package-visible key for the page-context attribute that holds the stack.
	 */
	static final String STACK_KEY = IceWithTag.class.getName();
	private String name;
	private boolean ccOpen; // true:do columncontrol; false: not do columncontrol

	public void setName(String name) {
		this.name = name;
	}

	public void setCcOpen(boolean ccOpen) {
		this.ccOpen = ccOpen;
	}

	public int doStartTag() throws JspException {
		Stack<Object> withStack = getStack();
		ValueStack valueStack = TagUtils.getStack(pageContext);
		Object value = valueStack.findValue(name);
		withStack.push(value);
		// columnControl
		if (ccOpen) { // only open
			// With no current context, no filtering is done.
			Context context = Context.currentContext(false);
			if (null != context) {
				Map<String, List<String>> filters = context.getLoginUser().getColumnControl();
				ColumnControl columnControl = new ColumnControl(filters);
				columnControl.add(value);
				columnControl.doFiltration();
			}
		}

		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspException {
		// doStartTag always pushes, even a null value, so each end tag pops exactly one entry.
		getStack().pop();
		return EVAL_PAGE;
	}

	@SuppressWarnings("unchecked")
	private Stack<Object> getStack() {
		// The stack is created lazily and stored once per page context.
		Stack<Object> stack = (Stack<Object>) pageContext.getAttribute(STACK_KEY);
		if (stack == null) {
			stack = new Stack<Object>();
			pageContext.setAttribute(STACK_KEY, stack);
		}
		return stack;
	}
}

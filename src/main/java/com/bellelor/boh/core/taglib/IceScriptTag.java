/*
 * Writes a bodiless script element whose type defaults to text/javascript and whose src is
 * prefixed with the web application's context path when it starts with "/".
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.util.StringTransformer;
import com.bellelor.boh.core.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class IceScriptTag extends TagSupport {

	private static final long serialVersionUID = 1L;
	private static final String JS_TYPE = "text/javascript";
	private static final String TEMPLATE = "<script type=\"${type}\" src=\"${src}\"></script>";

	private String type;
	private String src;

	public void setType(String type) {
		this.type = type;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public int doStartTag() throws JspException {
		if (StringUtil.isEmpty(type)) {
			// The default is stored back into the field.
			type = JS_TYPE;
		}
		String url = src;
		// src must be set. For example, "/js/a.js" under context "/app" becomes "/app/js/a.js";
		// any other value passes through unchanged.
		if (src.startsWith("/")) {
			url = pageContext.getServletContext().getContextPath() + src;
		}
		StringTransformer st = new StringTransformer(TEMPLATE);
		st.replace("${type}", type);
		st.replace("${src}", url);
		JspWriter out = pageContext.getOut();
		try {
			out.print(st);
		} catch (IOException e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}
}

/*
 * In view mode, or when the value equals the "***" mask, the tag writes only the escaped value as
 * text. Otherwise it writes a textarea element whose body is the value or, when the value is null,
 * a bean property found by name.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.helper.HtmlHelper;
import com.bellelor.boh.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 文本域控件 ice:textarea
 */
public class IceTextAreaTag extends IceInputTagBase {

	private static final long serialVersionUID = 1L;

	@Override
	public void startTag(StringBuilder htmlBuf) throws Exception {
		// A value equal to the mask forces the read-only path in any mode.
		if (TaglibConstants.MODE_VIEW.equals(getMode()) || TaglibConstants.MODE_SECRET.equals(getValue())) {
			if(TaglibConstants.MODE_SECRET.equals(getValue())){
				setValue(TaglibConstants.MODE_SECRET);
			}
			htmlBuf.append(HtmlHelper.escape(getValue()));
		} else {
			// On the editing path, id is set to name and the value is escaped for editing before
			// it fills the element body.
			setId(getName());
			setValue(HtmlHelper.escape4edit(getValue()));
			renderTextareaElement(htmlBuf);
		}
	}

	protected String renderTextareaElement(StringBuilder htmlBuf)
			throws JspException {
		// Only the exact string "false" picks textarea01; any other isFixed value, including null,
		// picks textarea02.
		if("false".equals(this.getIsFixed())){
			setStyleClass("list_seach_textarea01");
		}else{
			setStyleClass("list_seach_textarea02");
		}
		htmlBuf.append("<textarea");
		prepareAttribute(htmlBuf, "name", getName());
		if (StringUtil.isNotEmpty(getId())) {
			prepareAttribute(htmlBuf, "id", getId());
		} else {
			prepareAttribute(htmlBuf, "id", getName());
		}
		prepareAttribute(htmlBuf, "cols", getCols());
		prepareAttribute(htmlBuf, "rows", getRows());
		htmlBuf.append(prepareEventHandlers());
		htmlBuf.append(prepareStyles());
		prepareOtherAttributes(htmlBuf);
		htmlBuf.append(">");
		htmlBuf.append(renderData());
		htmlBuf.append("</textarea>");
		// Returns the whole buffer, not just this element.
		return htmlBuf.toString();
	}

	protected String renderData() throws JspException {
		// Only a null value triggers the bean lookup; an empty string is rendered as it is.
		String data = value;
		if (data == null) {
			data = lookupProperty(name, property);
		}
		return StringUtil.safeToString(data);
	}

	/**
	 * Finds the attribute named beanName and reads property through BeanUtils, returning null when
	 * no bean is found. Reflection failures become a JspException with a message such as
	 * "getter.method:prop:bean".
	 */
	protected String lookupProperty(String beanName, String property)
			throws JspException {
		Object bean = findAttribute(beanName);
		if (bean == null) {
			return null;
		}
		try {
			return BeanUtils.getProperty(bean, property);
		} catch (IllegalAccessException e) {
			throw new JspException("getter.access" + ":" + property + ":"
					+ beanName);
		} catch (InvocationTargetException e) {
			// The message carries the getter's own exception rather than the bean name.
			Throwable t = e.getTargetException();
			throw new JspException("getter.result" + ":" + property + ":"
					+ t.toString());
		} catch (NoSuchMethodException e) {
			throw new JspException("getter.method" + ":" + property + ":"
					+ beanName);
		}
	}
}

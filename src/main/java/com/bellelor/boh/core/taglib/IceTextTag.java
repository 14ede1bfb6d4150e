/*
 * View mode writes the HTML-escaped value; every other mode uses the base class input builder.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.helper.HtmlHelper;

/**
 * 文本控件 ice:text
 */
public class IceTextTag extends IceInputTagBase {

	private static final long serialVersionUID = 1L;

	@Override
	public void startTag(StringBuilder htmlBuf) throws Exception {
		if (TaglibConstants.MODE_VIEW.equals(getMode())) {
			htmlBuf.append(HtmlHelper.escape(getValue()));
		} else {
			createInputViewElement(htmlBuf);
		}
	}
}

/*
 * Renders a date field. Edit mode writes a text input plus a script that turns it into a
 * ligerDateEditor; view mode writes the formatted date as escaped text. The value is reformatted
 * into format by StringUtil.dateToStringToStr, and an empty result falls back to the raw value. A
 * value equal to MODE_SECRET is never treated as a date and is written as is.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.util.StringUtil;

public class IceDateTag extends IceInputTagBase {

    private static final long serialVersionUID = 1L;

    private String format;
    private String width;
    private boolean showTime;
    private boolean absolute;
    private String srcFormat;
    private boolean multiSel;
    private String selectedEvent;
    private boolean editDisable;
    private boolean hideHoliday;

    @Override
    public void startTag(StringBuilder htmlBuf) throws Exception {
    	String dateStr = null;
    	// Any id the page gave is overwritten: name "a.b" gives id "a_b", so "#a_b" is not read by
    	// jQuery as an id plus a class.
    	setId(getName().replaceAll("\\.", "_"));
		// The editor is built unless mode is view or the value is the secret marker.
		if (!TaglibConstants.MODE_VIEW.equals(getMode())&&!TaglibConstants.MODE_SECRET.equals(getValue())) {
	        htmlBuf.append("<input");
	        prepareAttribute(htmlBuf, "type", "text");
	        prepareAttribute(htmlBuf, "id", getId());
	        prepareAttribute(htmlBuf, "name", getName());
	        prepareValue(htmlBuf);
	        htmlBuf.append(prepareEventHandlers());
	        prepareOtherAttributes(htmlBuf);
	        htmlBuf.append(getElementClose());
	        
	        htmlBuf.append("<script type=\"text/javascript\">");
	        htmlBuf.append("$(function () {");
	        
	        // 日期初始值
			if (StringUtil.isNotEmpty(getValue())) {
				// When srcFormat is given it tells how to read the incoming value; otherwise the
				// two-argument overload is used.
				if(StringUtil.isNotEmpty(srcFormat)){
					dateStr = StringUtil.dateToStringToStr(getValue(), format,srcFormat);
				}else{
					dateStr = StringUtil.dateToStringToStr(getValue(), format);
				}
				if (StringUtil.isNotEmpty(dateStr)) {
					// The date sits inside a JavaScript string in a script element, so it is
					// escaped for that context, not for HTML.
					htmlBuf.append("var defaultDate = \"" + escapeJs(dateStr) + "\";");
				} else {
					htmlBuf.append("var defaultDate = \"" + escapeJs(getValue()) + "\";");
				}
			}
	        
	        htmlBuf.append("$(");
	        htmlBuf.append("\"#").append(getId());
	        htmlBuf.append("\").ligerDateEditor({ format: \"");
	        // 日期格式
	        if (format != null) {
		        // The editor pattern uses hh for hours; "yyyy-MM-dd HH:mm:ss" already contains
		        // "HH:mm", so this branch gives "yyyy-MM-dd hh:mm:ss". This rewrites the field
		        // itself, after dateToStringToStr has used the original pattern.
		        if (format.indexOf("HH:mm") != -1) {
		        	format = format.replaceAll("HH:mm", "hh:mm");
				} else  if (format.indexOf("HH:mm:ss") != -1) {
					format = format.replaceAll("HH:mm:ss", "hh:mm:ss");
				}
	        	htmlBuf.append(format);
	        } else {
		        // Without a format, showTime picks which default pattern to use.
		        if (isShowTime()) {
		        	htmlBuf.append("yyyy-MM-dd hh:mm");
		        } else {
		        	htmlBuf.append("yyyy-MM-dd");
		        }
	        }
	        htmlBuf.append("\"");
	        
	        if (isShowTime()) {
	        	// 时间显示
	        	htmlBuf.append(", showTime: true");
	        }
			if (null != getValue() && !"".equals(getValue())) {
				// defaultDate is declared above only under the same non-empty value test, so the
				// two conditions must stay in step.
				htmlBuf.append(", initValue: defaultDate");
			}
	        if (isDisabled()) {
	        	// 启用禁用
		        htmlBuf.append(", disabled : true");
	        }
	        if (isMultiSel()) {
	        	// 多选模式
		        htmlBuf.append(", multiSel: true");
	        }
	        if (!StringUtil.isEmpty(selectedEvent)) {
	        	//选择日期事件
		        htmlBuf.append(",onFinished: " + selectedEvent);
	        }
	        if (isEditDisable()) {
	        	// 不允许键盘输入
		        htmlBuf.append(", editDisable: true");
	        }
	        if (isHideHoliday()) {
	        	// 隐藏节假日
		        htmlBuf.append(", hideHoliday: true");
	        }
	        if (isAbsolute()) {
	        	// 文本框位置控制
		        htmlBuf.append(", absolute : true");
	        }
	        // width and labelAlign are always sent, and the trailing "});" closes both the options
	        // object and the ready handler.
	        htmlBuf.append(", width: '");
	        htmlBuf.append(getWidth());
	        htmlBuf.append("', labelAlign: 'center' });");
	        htmlBuf.append("});");
	        htmlBuf.append("</script>");
		} else {
			// view模式
			if(!TaglibConstants.MODE_SECRET.equals(getValue())){
				// View output goes into page markup, so both the formatted and the raw value are
				// HTML-escaped.
				if (StringUtil.isNotEmpty(getValue())) {
					dateStr = StringUtil.dateToStringToStr(getValue(), format, srcFormat);
					if (StringUtil.isNotEmpty(dateStr)) {
						htmlBuf.append(escapeHtml(dateStr));
					} else {
						htmlBuf.append(escapeHtml(getValue()));
					}
				}
			}else{
				setValue(TaglibConstants.MODE_SECRET);
				htmlBuf.append(getValue());
			}
		}
    }

	private static String escapeJs(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, e.g. "<b>" becomes "&lt;b&gt;"; all
	 * other characters pass through unchanged.
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getSrcFormat() {
		return srcFormat;
	}

	public void setSrcFormat(String srcFormat) {
		this.srcFormat = srcFormat;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	
	public void setSelectedEvent(String selectedEvent) {
		this.selectedEvent = selectedEvent;
	}

	public String getSelectedEvent() {
		return selectedEvent;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	public boolean isMultiSel() {
		return multiSel;
	}

	public void setMultiSel(boolean multiSel) {
		this.multiSel = multiSel;
	}

	public boolean isEditDisable() {
		return editDisable;
	}

	public void setEditDisable(boolean editDisable) {
		this.editDisable = editDisable;
	}

	public boolean isHideHoliday() {
		return hideHoliday;
	}

	public void setHideHoliday(boolean hideHoliday) {
		this.hideHoliday = hideHoliday;
	}

}

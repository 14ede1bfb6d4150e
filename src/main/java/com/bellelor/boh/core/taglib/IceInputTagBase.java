/*
 * Base for input tags that take their value from the innermost object pushed by ice:with when the
 * page gives no value, and render either text or an HTML input element. doStartTag resolves the
 * value through lookupWithValue and readValue, lets the parent doStartTag render it, and then
 * restores the attribute value. Property paths are read with commons-beanutils, so nested paths
 * such as a.b work. A field that its owning ModelBase masks yields ModelBase.MASK_TEXT instead of
 * its real value.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.DateFormats;
import com.bellelor.boh.core.helper.HtmlHelper;
import com.bellelor.boh.core.model.ModelBase;
import com.bellelor.boh.core.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.NestedNullException;
import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ice输入控件标签基类
 * <p>
 * <ul>
 * <li>没有指定value时，从ice:with压入的对象中按property（未指定时为name）取值；</li>
 * <li>该属性被列权限屏蔽时（{@link ModelBase#isMasked(String)}），值为{@link ModelBase#MASK_TEXT}；</li>
 * <li>mode为view时显示文本，edit时生成输入框（{@link #createInputViewElement(StringBuilder)}）。</li>
 * </ul>
 */
public abstract class IceInputTagBase extends InputTagBase {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(IceInputTagBase.class);

	/** 显示模式：edit / view */
	protected String mode = TaglibConstants.MODE_EDIT;
	/** 控件类型 */
	protected String type = null;
	/** textarea是否固定大小："false"时可变 */
	protected String isFixed = null;

	/**
	 * 没有指定value时从ice:with的对象中取值，输出后恢复为标签上指定的value（标签对象会被容器重用）
	 */
	@Override
	public int doStartTag() throws JspException {
		String tagValue = getValue();
		try {
			// Only a null value triggers the lookup, so an explicit empty string from the page is
			// kept.
			if (tagValue == null) {
				String withValue = lookupWithValue();
				if (withValue != null) {
					setValue(withValue);
				}
			}
			return super.doStartTag();
		} finally {
			// Restoring in finally matters because the container may reuse this tag instance.
			// Without it, the looked-up value would pass for a page-supplied value on the next
			// use, and that use would skip its lookup.
			setValue(tagValue);
		}
	}

	/**
	 * 生成输入框（input），值被屏蔽时只显示屏蔽文字
	 * 
	 * @param htmlBuf 输出的内容
	 * @throws JspException
	 */
	protected void createInputViewElement(StringBuilder htmlBuf) throws JspException {
		if (TaglibConstants.MODE_SECRET.equals(getValue())) {
			htmlBuf.append(HtmlHelper.escape(getValue()));
			return;
		}
		htmlBuf.append("<input");
		// type falls back to text, and id falls back to name, when unset or empty.
		prepareAttribute(htmlBuf, "type", StringUtil.isEmpty(getType()) ? "text" : getType());
		prepareAttribute(htmlBuf, "name", getName());
		prepareAttribute(htmlBuf, "id", StringUtil.isEmpty(getId()) ? getName() : getId());
		prepareValue(htmlBuf);
		htmlBuf.append(prepareEventHandlers());
		htmlBuf.append(prepareStyles());
		// class is added here only when no styleClass was given, because prepareStyles has already
		// written styleClass. Disabled or readonly inputs get the view class.
		if (StringUtil.isEmpty(getStyleClass())) {
			prepareAttribute(htmlBuf, "class", (isDisabled() || isReadonly()) ? TaglibConstants.TEXT_VIEW_STYLE_CLASS
					: TaglibConstants.TEXT_STYLE_CLASS);
		}
		prepareOtherAttributes(htmlBuf);
		htmlBuf.append(getElementClose());
	}

	/**
	 * 添加value属性（转义后输出，没有值时为空）
	 * 
	 * @param htmlBuf 输出的内容
	 */
	protected void prepareValue(StringBuilder htmlBuf) {
		htmlBuf.append(" value=\"");
		htmlBuf.append(HtmlHelper.escape4edit(getValue()));
		htmlBuf.append('"');
	}

	/**
	 * 从ice:with压入的对象中取得控件的值
	 * 
	 * @return 没有ice:with、对象为null或没有该属性时返回null
	 * @throws JspException 取值出错
	 */
	private String lookupWithValue() throws JspException {
		Object bean = getWithBean();
		// property wins over name. For example, name="order.status" with no property looks up
		// "order.status" first.
		String path = StringUtil.isEmpty(getProperty()) ? getName() : getProperty();
		if (bean == null || StringUtil.isEmpty(path)) {
			return null;
		}
		try {
			return readValue(bean, path);
		} catch (NoSuchMethodException e) {
			// name带有ice:with对象名前缀（如"order.status"）时，去掉前缀再取值
			int dot = path.indexOf('.');
			// The bounds ensure both a prefix and a remainder exist: "order.status" is retried as
			// "status", while ".x" and "x." are not retried.
			if (dot > 0 && dot < path.length() - 1) {
				try {
					return readValue(bean, path.substring(dot + 1));
				} catch (NoSuchMethodException ex) {
					// 去掉前缀也没有该属性
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("{} has no property '{}'", bean.getClass().getName(), path);
			}
			return null;
		}
	}

	/**
	 * 按属性路径取值，属性被屏蔽时返回屏蔽文字
	 */
	private String readValue(Object bean, String path) throws NoSuchMethodException, JspException {
		try {
			// 属性所属的对象（嵌套属性时为上一级对象）
			int lastDot = path.lastIndexOf('.');
			// For "customer.name" the owner is bean.customer and the field is "name"; with no dot
			// the owner is the bean itself. The mask test needs the owner, which is why the path
			// is split here instead of being read in one call.
			Object owner = lastDot > 0 ? PropertyUtils.getProperty(bean, path.substring(0, lastDot)) : bean;
			String field = path.substring(lastDot + 1);
			if (owner instanceof ModelBase && ((ModelBase) owner).isMasked(field)) {
				return ModelBase.MASK_TEXT;
			}
			if (owner == null) {
				return null;
			}
			return toText(PropertyUtils.getProperty(owner, field));
		} catch (NestedNullException e) {
			return null;
		} catch (IllegalAccessException e) {
			throw new JspException("getter.access:" + path + ":" + bean.getClass().getName(), e);
		} catch (InvocationTargetException e) {
			throw new JspException("getter.result:" + path + ":" + e.getTargetException(), e.getTargetException());
		} catch (IllegalArgumentException e) {
			throw new NoSuchMethodException(e.getMessage());
		}
	}

	/**
	 * 值转换为显示用的字符串
	 */
	private static String toText(Object obj) {
		if (obj == null) {
			return null;
		}
		if (obj instanceof String) {
			return (String) obj;
		}
		if (obj instanceof BigDecimal) {
			// toPlainString avoids exponent form, so 1E+3 prints as 1000.
			return ((BigDecimal) obj).toPlainString();
		}
		if (obj instanceof Date) {
			Calendar cal = Calendar.getInstance();
			cal.setTime((Date) obj);
			// Only hours, minutes and seconds are tested. A date at exactly 00:00:00 prints with
			// the date format, and any other time prints with the time format.
			boolean dateOnly = cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0
					&& cal.get(Calendar.SECOND) == 0;
			return new SimpleDateFormat(dateOnly ? DateFormats.DATE_FORMAT : DateFormats.TIME_FORMAT)
					.format((Date) obj);
		}
		return obj.toString();
	}

	/**
	 * ice:with压入的对象（最内层）
	 */
	@SuppressWarnings("unchecked")
	private Object getWithBean() {
		Object stack = pageContext.getAttribute(IceWithTag.STACK_KEY);
		if (stack instanceof Stack && !((Stack<Object>) stack).isEmpty()) {
			return ((Stack<Object>) stack).peek();
		}
		return null;
	}

	@Override
	public void release() {
		// Resets these fields to the defaults they are declared with, so a pooled instance starts
		// clean.
		super.release();
		mode = TaglibConstants.MODE_EDIT;
		type = null;
		isFixed = null;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(String isFixed) {
		this.isFixed = isFixed;
	}
}

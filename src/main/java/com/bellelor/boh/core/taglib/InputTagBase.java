/*
 * Holds the attributes shared by input tags and turns them into HTML attribute text for
 * subclasses. Each attribute goes through prepareAttribute, which skips null values and escapes
 * the rest. prepareEventHandlers and prepareStyles return their pieces as strings.
 * prepareOtherAttributes appends straight to the element being built, checking it first so that
 * disabled or readonly is not written twice. release clears every field back to its declared
 * default.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.helper.HtmlHelper;

/**
 * 输入控件标签基类
 * <p>
 * 提供name、value、property等共通属性，以及生成HTML属性（事件、样式等）的方法
 */
public abstract class InputTagBase extends TagBase {

	private static final long serialVersionUID = 1L;

	/** 控件名称 */
	protected String name = null;
	/** 控件的值 */
	protected String value = null;
	/** 对应的Bean属性 */
	protected String property = null;

	/** 样式 */
	protected String style = null;
	/** 样式类 */
	protected String styleClass = null;
	/** 提示 */
	protected String title = null;

	/** 行数（textarea） */
	protected String rows = null;
	/** 列数（textarea） */
	protected String cols = null;
	/** 最大长度 */
	protected String maxlength = null;
	/** 宽度（字符数） */
	protected String size = null;
	/** Tab顺序 */
	protected String tabindex = null;

	/** 禁用 */
	protected boolean disabled = false;
	/** 只读 */
	protected boolean readonly = false;

	// 事件
	protected String onclick = null;
	protected String ondblclick = null;
	protected String onchange = null;
	protected String onfocus = null;
	protected String onblur = null;
	protected String onkeydown = null;
	protected String onkeyup = null;
	protected String onkeypress = null;
	protected String onmouseover = null;
	protected String onmouseout = null;

	/**
	 * 添加HTML属性：name="value"，value为null时不添加
	 * 
	 * @param htmlBuf 输出的内容
	 * @param name 属性名
	 * @param value 属性值（转义后输出）
	 */
	protected void prepareAttribute(StringBuilder htmlBuf, String name, Object value) {
		// Only null is skipped, so an empty string still produces name="". Example: name "size"
		// with value 20 appends ` size="20"`, with a leading space so the calls can follow the tag
		// name directly.
		if (value != null) {
			htmlBuf.append(' ').append(name).append("=\"");
			htmlBuf.append(HtmlHelper.escape4edit(value.toString()));
			htmlBuf.append('"');
		}
	}

	/**
	 * 生成事件属性（onclick、onchange等）
	 * 
	 * @return 事件属性的字符串，没有时返回""
	 */
	protected String prepareEventHandlers() {
		StringBuilder handlers = new StringBuilder();
		// Attributes are emitted in this fixed order, so the same settings always give the same
		// HTML.
		prepareAttribute(handlers, "onclick", getOnclick());
		prepareAttribute(handlers, "ondblclick", getOndblclick());
		prepareAttribute(handlers, "onchange", getOnchange());
		prepareAttribute(handlers, "onfocus", getOnfocus());
		prepareAttribute(handlers, "onblur", getOnblur());
		prepareAttribute(handlers, "onkeydown", getOnkeydown());
		prepareAttribute(handlers, "onkeyup", getOnkeyup());
		prepareAttribute(handlers, "onkeypress", getOnkeypress());
		prepareAttribute(handlers, "onmouseover", getOnmouseover());
		prepareAttribute(handlers, "onmouseout", getOnmouseout());
		return handlers.toString();
	}

	/**
	 * 生成样式属性（style、class、title）
	 * 
	 * @return 样式属性的字符串，没有时返回""
	 */
	protected String prepareStyles() {
		StringBuilder styles = new StringBuilder();
		prepareAttribute(styles, "style", getStyle());
		prepareAttribute(styles, "class", getStyleClass());
		prepareAttribute(styles, "title", getTitle());
		return styles.toString();
	}

	/**
	 * 添加其他属性（disabled、readonly、maxlength、size、tabindex）
	 * <p>
	 * 当前元素已输出disabled、readonly时不重复添加
	 * 
	 * @param htmlBuf 输出的内容
	 */
	protected void prepareOtherAttributes(StringBuilder htmlBuf) {
		// A subclass may already have written disabled or readonly into the current element, and
		// hasAttribute checks for that before adding it again.
		if (isDisabled() && !hasAttribute(htmlBuf, "disabled")) {
			prepareAttribute(htmlBuf, "disabled", "disabled");
		}
		if (isReadonly() && !hasAttribute(htmlBuf, "readonly")) {
			prepareAttribute(htmlBuf, "readonly", "readonly");
		}
		// maxlength, size and tabindex are added only when set, and without any duplicate check.
		prepareAttribute(htmlBuf, "maxlength", getMaxlength());
		prepareAttribute(htmlBuf, "size", getSize());
		prepareAttribute(htmlBuf, "tabindex", getTabindex());
	}

	/**
	 * 元素的结束符
	 */
	protected String getElementClose() {
		// Subclasses override this to close the element differently; createInputViewElement
		// appends it as the last piece of the input.
		return ">";
	}

	/**
	 * 正在输出的元素（最后一个'&lt;'之后）是否已有该属性
	 */
	private static boolean hasAttribute(StringBuilder htmlBuf, String attr) {
		// The search starts at the last '<', so attributes of earlier elements in the buffer don't
		// count. The leading space and the =" in the pattern keep data-disabled="…" from matching
		// disabled.
		int start = htmlBuf.lastIndexOf("<");
		return start >= 0 && htmlBuf.indexOf(" " + attr + "=\"", start) >= 0;
	}

	@Override
	public void release() {
		// Clears every field, including both booleans, so a reused tag instance keeps nothing from
		// an earlier use.
		super.release();
		name = null;
		value = null;
		property = null;
		style = null;
		styleClass = null;
		title = null;
		rows = null;
		cols = null;
		maxlength = null;
		size = null;
		tabindex = null;
		disabled = false;
		readonly = false;
		onclick = null;
		ondblclick = null;
		onchange = null;
		onfocus = null;
		onblur = null;
		onkeydown = null;
		onkeyup = null;
		onkeypress = null;
		onmouseover = null;
		onmouseout = null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * IceInputTagBase replaces this value for the duration of its doStartTag and then restores it.
	 */
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getCols() {
		return cols;
	}

	public void setCols(String cols) {
		this.cols = cols;
	}

	public String getMaxlength() {
		return maxlength;
	}

	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTabindex() {
		return tabindex;
	}

	public void setTabindex(String tabindex) {
		this.tabindex = tabindex;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getOnclick() {
		return onclick;
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getOndblclick() {
		return ondblclick;
	}

	public void setOndblclick(String ondblclick) {
		this.ondblclick = ondblclick;
	}

	public String getOnchange() {
		return onchange;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public String getOnfocus() {
		return onfocus;
	}

	public void setOnfocus(String onfocus) {
		this.onfocus = onfocus;
	}

	public String getOnblur() {
		return onblur;
	}

	public void setOnblur(String onblur) {
		this.onblur = onblur;
	}

	public String getOnkeydown() {
		return onkeydown;
	}

	public void setOnkeydown(String onkeydown) {
		this.onkeydown = onkeydown;
	}

	public String getOnkeyup() {
		return onkeyup;
	}

	public void setOnkeyup(String onkeyup) {
		this.onkeyup = onkeyup;
	}

	public String getOnkeypress() {
		return onkeypress;
	}

	public void setOnkeypress(String onkeypress) {
		this.onkeypress = onkeypress;
	}

	public String getOnmouseover() {
		return onmouseover;
	}

	public void setOnmouseover(String onmouseover) {
		this.onmouseover = onmouseover;
	}

	public String getOnmouseout() {
		return onmouseout;
	}

	public void setOnmouseout(String onmouseout) {
		this.onmouseout = onmouseout;
	}
}

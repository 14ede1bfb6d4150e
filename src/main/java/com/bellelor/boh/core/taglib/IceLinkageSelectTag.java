/*
 * Renders a JSP select tag as a ligerComboBox text input, or, in view mode, only as the
 * comma-joined names of the selected codes. The options come from one of three sources: a request
 * attribute, a system parameter key, or an inline "key:value" string. Each becomes a list of Code
 * items that every builder method reuses. Rendering runs startTag, then init (initArgment,
 * initSelectTag, initUIcomponents), then bindEvent. initArgment must run first because it sets the
 * id, hidden-field id and context path that the generated markup and scripts all embed. With
 * openType "pop" the combo's own dropdown is suppressed and a custom popup div of links or
 * checkboxes is written instead. Multiple values are joined with the two-character separator held
 * in split.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.helper.HtmlHelper;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.util.ResourceUtil;
import com.bellelor.boh.core.util.StringUtil;
import com.bellelor.boh.core.util.SystemParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Holds the tag attributes plus per-render derived state; the builder methods append HTML and
 * JavaScript to a shared StringBuilder in a fixed order.
 */
public class IceLinkageSelectTag extends IceInputTagBase {
	
	private static final long serialVersionUID = 1L;

	private String contextPath;

	private final static String TYPE_SINGLE = "single";

	private final static String TYPE_MULTI = "multi";

	private final static String OPENTYPE_POP = "pop";

	private boolean autoPop = true;
	
	// 多选值之间的分隔符: 逗号 + 字符28
	final static String split = ",\34";

	/**
	 * Derives naming from the tag name: property is overwritten with the name, the hidden value
	 * field becomes name + ".hidden", and the id is the name with dots turned into underscores.
	 * Example: name "fund.type" gives id "fund_type" and valueFieldID "fund.type.hidden". Every
	 * later builder reads these values, so this must run before them.
	 */
	public boolean initArgment() {
		request = (HttpServletRequest) pageContext.getRequest();
		setProperty(getName());
		setValueFieldID(getName()+".hidden");
		// Dots are replaced because the id is used in jQuery "#id" selectors, where an unescaped
		// dot would be read as a class selector.
		setId(getName().replaceAll("\\.", "_"));
		contextPath = pageContext.getServletContext().getContextPath();
		return true;
	}
	
	/**
	 * Set from the page context in initArgment; elsewhere it is only exposed through its getter
	 * and setter.
	 */
	private HttpServletRequest request = null;

	protected String property = null; // 响应选择事件的函数成员
	protected boolean isAll = false; //分组标签全部
	/**
	 * Comma-separated list of server method names; the generated selectedEvent pairs the i-th
	 * entry with the i-th entry of onChangeTarget.
	 */
	protected String onChangeMethod = null;// 动态关联数据集的被收集的方法
	protected String onChangeTarget = null;//关联的目标

	protected String className = null; // 当前被修改对象的所属类名
	/**
	 * Used only when enableFilter is on: if this box's hidden value is empty, the change event is
	 * fired on this element instead of on the box itself.
	 */
	protected String parentId = null;//父亲节点Id
	protected String valueFieldID = null; // 当前隐藏域的名称
	/**
	 * For multi-select this holds several codes joined by split; it takes priority over
	 * selectIndex when the initial selection is set.
	 */
	protected String value = null;//文本框内容

	/**
	 * Sources are checked in the order collection, codeKey, data (see getCodeMapList); only the
	 * first non-empty one is used.
	 */
	private String data = null;  // 格式为"key:value,key:value"
	private String collection = null;// request中"List<Code>"类型属性的名称
	private String codeKey = null; // 字符串类型

	private String type = TYPE_SINGLE; // 默认单选
	/**
	 * Only the value "pop" is tested; any other value, including null, produces the inline
	 * dropdown.
	 */
	private String openType;//弹出框的打开类型，目前有两种“弹出框类型”和“组合类型”
	/**
	 * Read only when value is null; 1-based, so 1 selects the first code.
	 */
	private int selectIndex = 0; //选择的下标,从1开始,0 表示不选

	/**
	 * When true, the input becomes editable and a keyup handler filters the dropdown rows as the
	 * user types.
	 */
	private boolean enableFilter; 
	
	/**
	 * 生成输入框标签
	 */
	public boolean initSelectTag(StringBuilder htmlBuf) throws JspException {
		// Writes the visible text input. The valueFieldID attribute written here is what the
		// filter script later reads back with attr('valuefieldid') to locate the hidden field.
		htmlBuf.append("<input");
		prepareAttribute(htmlBuf, "type", "text");
		prepareAttribute(htmlBuf, "id", getId());
		prepareAttribute(htmlBuf, "name", getName());
		if (null != valueFieldID && valueFieldID.length()>0) {
			prepareAttribute(htmlBuf, "valueFieldID", valueFieldID);
		}

		if (isDisabled()) {
			prepareAttribute(htmlBuf, "disabled", "true");
		}

		prepareValue(htmlBuf);
		
		htmlBuf.append(prepareEventHandlers());

		prepareOtherAttributes(htmlBuf);
		htmlBuf.append(getElementClose());
		return true;
	}
	
	
	/**
	 * Emits a global function <id>selectedEvent(value, text). For every non-empty method in
	 * onChangeMethod it POSTs the selection to contextPath + "/fund/LinkageSelect.action" and
	 * refills the dependent combo named in the response. Relies on contextPath and id from
	 * initArgment.
	 */
	public boolean bindEvent(StringBuilder htmlBuf){
		htmlBuf.append("<script type=\"text/javascript\">");
		htmlBuf.append("\n\tfunction "+getId()+"selectedEvent(value, text)");
		htmlBuf.append("\n\t{");
		htmlBuf.append("\n\t\tif(value==''||value==undefined||value==null){return false;}");
		htmlBuf.append("\n\t\tvar className = '"+className+"';");
		htmlBuf.append("\n\t\tvar onChangeMethod = '"+onChangeMethod+"';");
		htmlBuf.append("\n\t\tvar onChangeTarget = '"+onChangeTarget+"';");
		htmlBuf.append("\n\t\tvar property = '"+property+"';");
		htmlBuf.append("\n\t\tvar value = value;");
		htmlBuf.append("\n\t\tvar text = text;");
		htmlBuf.append("\n\t\tvar onChangeMethodArray = onChangeMethod.split(',');");
		htmlBuf.append("\n\t\tvar onChangeTargetArray = onChangeTarget.split(',');");
		htmlBuf.append("\n\t\tfor(var i=0;i<onChangeMethodArray.length;i++)");
		htmlBuf.append("\n\t\t{");
		htmlBuf.append("\n\t\tif(onChangeMethodArray[i]==='') continue;");		
		htmlBuf.append("\n\t\t\tvar url = '"+contextPath+"/fund/LinkageSelect.action';");
		htmlBuf.append("\n\t\t\t$.post(url, {className:className,property:property,value:value,text:text,onChangeMethod:onChangeMethodArray[i],onTargetMethod:onChangeTargetArray[i]},function(data) {");
		// Inline branch: the response is evaluated as an array whose last element's code is the id
		// of the combo to refill; all earlier elements become {id,text} options. Example: a
		// 3-element response gives 2 options, with the target id taken from obj[2].code.
		if(!OPENTYPE_POP.equals(openType))
		{
			htmlBuf.append("\n\t\t\t\tvar param = [];");
			htmlBuf.append("\n\t\t\t\tvar obj = eval(data);");
			htmlBuf.append("\n\t\t\t\tvar defaultCheckId;");
			htmlBuf.append("\n\t\t\t\tif(obj === null) return;");
			htmlBuf.append("\n\t\t\t\tfor(var i=0;i<obj.length-1;i++)");
			htmlBuf.append("\n\t\t\t\t{");
			// defaultCheck marks an option to preselect; if several are marked, the last one wins
			// because the index is overwritten.
			htmlBuf.append("\n\t\t\t\t\tif(obj[i].defaultCheck)");
			htmlBuf.append("\n\t\t\t\t\t{");
			htmlBuf.append("\n\t\t\t\t\t\tdefaultCheckId = i;");
			htmlBuf.append("\n\t\t\t\t\t}");
			htmlBuf.append("\n\t\t\t\t\tobj[i].code=obj[i].code.toString().escapeHtmlEncode();");
			htmlBuf.append("\n\t\t\t\t\tobj[i].code=obj[i].code.toString().escapeFrozenHtmlEncode();");
			htmlBuf.append("\n\t\t\t\t\tobj[i].codeName=obj[i].codeName.toString().escapeHtmlEncode();");
			htmlBuf.append("\n\t\t\t\t\tobj[i].codeName=obj[i].codeName.toString().escapeFrozenHtmlEncode();");
			htmlBuf.append("\n\t\t\t\t\tparam.push({ id: obj[i].code, text: obj[i].codeName });");
			htmlBuf.append("\n\t\t\t\t}");
			htmlBuf.append("\n\t\t\t\tvar manager = $('#'+obj[obj.length-1].code).ligerGetComboBoxManager();");
			htmlBuf.append("\n\t\t\t if(manager)");
			htmlBuf.append("\n\t\t\t {");
			// Clears the target's value and text before setData so a selection made under the
			// previous parent value does not survive the refresh.
			htmlBuf.append("\n\t\t\t\tmanager.valueField.val('');");
			htmlBuf.append("\n\t\t\t\tmanager.inputText.val('');");
			htmlBuf.append("\n\t\t\t\tmanager.setData(param);");
			htmlBuf.append("\n\t\t\t }");
			htmlBuf.append("\n\t\t\t if(defaultCheckId!=undefined)");
			htmlBuf.append("\n\t\t\t {");
			htmlBuf.append("\n\t\t\t\tmanager.valueField.val(obj[defaultCheckId].code);");
			htmlBuf.append("\n\t\t\t\tvar charTempMark = obj[defaultCheckId].codeName.toString().restoreHtmlEncode();");
			htmlBuf.append("\n\t\t\t\tcharTempMark = charTempMark.restoreFrozenHtmlEncode();");
			htmlBuf.append("\n\t\t\t\tmanager.inputText.val(charTempMark);");
			// For a multi-select target the default code string is split with the combo's own
			// separator, and only the matching checkbox rows are re-ticked after all are cleared.
			htmlBuf.append("\n\t\t\t\t\tif(manager.options.isMultiSelect)");
			htmlBuf.append("\n\t\t\t\t\t{");
			htmlBuf.append("\n\t\t\t\t\t\tvar targetdata = obj[defaultCheckId].code.toString().split(manager.options.split);");
			htmlBuf.append("\n\t\t\t\t\t\t$('table.l-table-checkbox :checkbox', manager.selectBox).each(function () { this.checked = false; });");
			htmlBuf.append("\n\t\t\t\t\t\tfor (var i = 0; i < targetdata.length; i++)");
			htmlBuf.append("\n\t\t\t\t\t\t{");
			htmlBuf.append("\n\t\t\t\t\t\t\t$('table.l-table-checkbox tr[value=' + targetdata[i] + '] :checkbox', manager.selectBox).each(function () { this.checked = true; });");
			htmlBuf.append("\n\t\t\t\t\t\t}");
			htmlBuf.append("\n\t\t\t\t\t}");
			htmlBuf.append("\n\t\t\t }");
			// For a single-select source, if the combo's text has become empty, the value rendered
			// by the server is restored and its text looked up again.
			htmlBuf.append("\n\t\t\t if(manager){");
			htmlBuf.append("\n\t\t\t\tif(!manager.options.isMultiSelect)");
			htmlBuf.append("\n\t\t\t\t{");
			htmlBuf.append("\n\t\t\t\t\tvar managerTemp = $('#"+getId()+"').ligerGetComboBoxManager();");
			htmlBuf.append("\n\t\t\t   \t \tif(!managerTemp.inputText.val())");
			htmlBuf.append("\n\t\t\t\t\t{");
			htmlBuf.append("\n\t\t\t\t\t\t\tmanagerTemp.valueField.val('" + HtmlHelper.escape(getValue()) + "');");
			htmlBuf.append("\n\t\t\t\t\t\t\tvar charTemp = managerTemp.findTextByValue('" + HtmlHelper.escape(getValue()) + "');");
			htmlBuf.append("\n\t\t\t\t\t\t\tcharTemp = charTemp.toString().restoreHtmlEncode();");
			htmlBuf.append("\n\t\t\t\t\t\t\tcharTemp = charTemp.restoreFrozenHtmlEncode();");
			htmlBuf.append("\n\t\t\t\t\t\t\tmanagerTemp.inputText.val(charTemp);");
			htmlBuf.append("\n\t\t\t\t\t}");
			htmlBuf.append("\n\t\t\t\t\tdelete managerTemp;");
			htmlBuf.append("\n\t\t\t\t}");
			htmlBuf.append("\n\t\t\t}");
		}
		else//弹出类型：对数据不去解析，直接重绘
		{
			// Popup branch: the array is handed whole to rebuildLinkageSeleteItemContent.
			// 'scrolldiv_' + code and 'div_' + code match the ids makeDivAndReturnDivId gives a
			// popup ("scroll" + divId, where divId is "div_" + id).
			htmlBuf.append("\n\t\t\t var obj = eval(data);");
			htmlBuf.append("\n\t\t\tif(obj){");
			//谁填充数据就要谁来更新，其他的依赖它的不用更新
			htmlBuf.append("\n\t\t\t \tvar manager = $('#'+obj[obj.length-1].code).ligerGetComboBoxManager();");
			htmlBuf.append("\n\t\t\t \tif(manager)");
			htmlBuf.append("\n\t\t\t \t{");
			htmlBuf.append("\n\t\t\t\t\tmanager.valueField.val('');");
			htmlBuf.append("\n\t\t\t\t\tmanager.inputText.val('');");
			htmlBuf.append("\n\t\t\t \t\tvar arg1 = 'scrolldiv_' + obj[obj.length-1].code;");
			htmlBuf.append("\n\t\t\t\t\tvar arg2 = obj[obj.length-1].code;");
			htmlBuf.append("\n\t\t\t \t\tvar arg4 = 'div_' + obj[obj.length-1].code;");
			htmlBuf.append("\n\t\t\t\t\trebuildLinkageSeleteItemContent(arg1,arg2,arg2,arg4,arg2,arg2,obj);");
			htmlBuf.append("\n\t\t\t\t}");
			htmlBuf.append("\n\t\t\t }");
		}
		// Closes the $.post callback, the for loop and the selectedEvent function opened above.
		htmlBuf.append("\n\t\t\t});");//结尾处理
		htmlBuf.append("\n\t\t}");
		htmlBuf.append("\n\t}");
		htmlBuf.append("\n\t</script>");
		return true;
	}

	/**
	 * 初始化标签源码
	 * @throws ClassNotFoundException
	 */
	public boolean initUIcomponents(StringBuilder htmlBuf)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException, JspException {
		// Builds the combo initialisation inside a jQuery ready handler. selectTagForData and
		// manger are declared with var inside that handler, so each tag on a page gets its own
		// copies.
		htmlBuf.append("<script type=\"text/javascript\">");
		htmlBuf.append("$(function () {");
		// 取得对应的数据
		List<Code> codeMapList = getCodeMapList();

		// 处理数据，生成数据集
		if(!OPENTYPE_POP.equals(openType))
		{
			if (codeMapList != null && codeMapList.size() > 0) 
			{
				htmlBuf.append("var ").append("selectTagFor").append("Data = [");
				// isFirst puts commas only between entries. Example: codes A/x and B/y produce
				// [{id:'A',text:'x'},{id:'B',text:'y'}].
				boolean isFirst = true;
				for (Code codeMap : codeMapList) {
					if (isFirst) {
						htmlBuf.append("{id:'").append(HtmlHelper.escape(codeMap.getCode()))
								.append("',text:'")
								.append(HtmlHelper.escape(codeMap.getCodeName()))
								.append("'}");
						isFirst = false;
					} else {
						htmlBuf.append(",{id:'")
								.append(HtmlHelper.escape(codeMap.getCode()))
								.append("',text:'")
								.append(HtmlHelper.escape(codeMap.getCodeName()))
								.append("'}");
					}
				}
				htmlBuf.append("];");
			}

		}
		htmlBuf.append("var manger").append("=$(\"#").append(getId()).append("\").ligerComboBox({");
		if (codeMapList != null && codeMapList.size() > 0 && !OPENTYPE_POP.equals(openType)) {
			htmlBuf.append("data: ").append("selectTagFor").append("Data");

		} else { // 弹出类型或者无数据
			htmlBuf.append("data: null");
		}
	
		if (null != valueFieldID && valueFieldID.length()>0) {
			htmlBuf.append(",valueFieldID: '").append(valueFieldID+"'");
		}
		// property is always set to the tag name by initArgment, so for a named inline tag
		// onSelected is wired to the generated selectedEvent.
		if(StringUtil.isNotEmpty(property)&&!OPENTYPE_POP.equals(openType))
		{
			htmlBuf.append(",onSelected: " + getId()+"selectedEvent");
		}
		if(enableFilter)
		{
			htmlBuf.append(",enableFilter: "+enableFilter);
		}
		// For popups, onBeforeOpen shows the custom div and returns false, which stops the combo
		// from opening its own list.
		if(OPENTYPE_POP.equals(getOpenType()))
		{
			if(TYPE_MULTI.equals(getType()))
			{
				htmlBuf.append(",onBeforeOpen: function(){");
				htmlBuf.append("showShieldDiv('div_"+getId()+"'); ");
				// Builds the same comma + character 28 separator as the Java split field; the two
				// must stay identical or stored values will not split back into codes.
				htmlBuf.append("var splitStr = ','+String.fromCharCode(28);");
				htmlBuf.append("var value = $('#"+getId()+"').ligerGetComboBoxManager().valueField.val(); ");
				htmlBuf.append("if(value)");
				htmlBuf.append("{");
				htmlBuf.append("\tvar needClean = document.getElementsByName('checkBox"+getName()+"');");
				htmlBuf.append("\tvar allClick = document.getElementsByName('all"+getName()+"');");
				htmlBuf.append("\tvar j = 0; ");//用来看看是否全部选中
				htmlBuf.append("\tvar arryValue = value.split(splitStr); ");
				htmlBuf.append("\tfor(var i=0;i<needClean.length;i++)");
				htmlBuf.append("\t{");
				htmlBuf.append("\t\tvar isInMarket = false;");
				htmlBuf.append("\t\tfor(var k=0;k<arryValue.length;k++)");
				htmlBuf.append("\t\t{");
				htmlBuf.append("\t\t\tif(arryValue[k]==needClean[i].id.replace(/"+getName()+"/,''))");
				htmlBuf.append("\t\t\t{");
				htmlBuf.append("\t\t\t\tisInMarket=true;");
				htmlBuf.append("\t\t\t}");
				htmlBuf.append("\t\t}");
				htmlBuf.append("\t\tif(isInMarket)");
				htmlBuf.append("\t\t{");
				htmlBuf.append("\t\t\tneedClean[i].checked='true';");
				htmlBuf.append("\t\t\tj++; ");
				htmlBuf.append("\t\t}");
				htmlBuf.append("\t\telse");
				htmlBuf.append("\t\t{");
				htmlBuf.append("\t\t\tneedClean[i].checked='';");
				htmlBuf.append("\t\t}");
				htmlBuf.append("\t}");
				htmlBuf.append("\tif(allClick)");
				htmlBuf.append("\t{");
				htmlBuf.append("\t\tif(allClick[0])");
				htmlBuf.append("\t\t{");
				htmlBuf.append("\t\t\tif(j==needClean.length)");
				htmlBuf.append("\t\t\t{");
				htmlBuf.append("\t\t\t\tallClick[0].checked='true'; ");
				htmlBuf.append("\t\t\t}");
				htmlBuf.append("\t\t\telse");
				htmlBuf.append("\t\t\t{");
				htmlBuf.append("\t\t\t\tallClick[0].checked='';");
				htmlBuf.append("\t\t\t}");
				htmlBuf.append("\t\t}");
				htmlBuf.append("\t}");
				htmlBuf.append("}");
				htmlBuf.append("return false; ");
				htmlBuf.append("}");
			}
			else
				htmlBuf.append(",onBeforeOpen: function(){showShieldDiv('div_"+getId()+"'); return false;}");
		}
		// Only the inline dropdown uses the combo's own multi-select; popup multi-select is
		// handled with the div's checkboxes.
		if(TYPE_MULTI.equals(getType())&&!OPENTYPE_POP.equals(openType))//is for not pop 
		{
			htmlBuf.append(",isMultiSelect: true");
		}
		htmlBuf.append("});");

		if(!OPENTYPE_POP.equals(openType))// not pop
		{
			// 处理对应的数据
			{
				// value wins over selectIndex. Codes not in the list are dropped first. Example:
				// value "A" + split + "Z" with codes {A,B} sets "A".
				if (null != value) 
				{
					htmlBuf
					.append("manger")
					.append("._setValue(\"")
					.append(getExistStringList(codeMapList, value))
					.append("\");");
				} else if (selectIndex>=1 && StringUtil.isNotEmpty(getCodeIdByIndex(codeMapList, selectIndex))) {
					// Reached only when value is null and selectIndex points at an existing
					// non-empty code; getCodeIdByIndex returns null otherwise.
					htmlBuf
							.append("manger")
							.append("._setValue(\"")
							.append(getCodeIdByIndex(codeMapList, selectIndex))
							.append("\");");
				}
				//用于处理组合事件
				if(enableFilter)
				{
					htmlBuf.append("\n");
					// <id>Changed records the chosen value as last-chosen, marks last-result true
					// and calls selectedEvent with the current value and its text, so typing
					// triggers the same linkage as clicking.
					htmlBuf.append("function "+getId()+"Changed() {").append("\n");
					htmlBuf.append("\t\t$('#").append(getId()).append("').data('last-chosen',")
					.append(" $('#").append(getId())
					.append("').ligerGetComboBoxManager().valueField.val());").append("\n");
					htmlBuf.append("\t\t$('#").append(getId()).append("').data('last-result', true);").append("\n");
					htmlBuf.append("\t\t"+getId()+"selectedEvent($('#").append(getId())
							.append("').ligerGetComboBoxManager().valueField.val(), $('#").append(getId())
							.append("').ligerGetComboBoxManager().findTextByValue($('#").append(getId())
							.append("').ligerGetComboBoxManager().valueField.val()));").append("\n");
					htmlBuf.append("}").append("\n");
					// Makes the input editable and, on each key, opens the list if hidden, shows
					// or hides rows by the typed text, and records an exact text match in found
					// and to_click.
					htmlBuf.append("$('#").append(getId()).append("').change("+getId()+"Changed).removeAttr('readonly').keyup(function(event) {").append("\n");
					htmlBuf.append("\tif(!$(this).parent().next().is(':visible')) {").append(" $('#").append(getId())
					.append("').ligerGetComboBoxManager()._toggleSelectBox(true); } ").append("\n");
					htmlBuf.append("\tvar found = false;").append("\n");
					htmlBuf.append("\tvar to_click = $();").append("\n");
					htmlBuf.append("\t$(this).parent().next().find('td').each(function(i, e) {").append("\n");
					htmlBuf.append("\t\tif(!$(e).text().indexOf($('#").append(getId()).append("').val()) == 0) {").append("\n");
					htmlBuf.append("\t\t\t$(e).parent().hide();").append("\n");
					htmlBuf.append("\t\t} else {").append("\n");
					htmlBuf.append("\t\t\t$(e).parent().show();").append("\n");
					htmlBuf.append("\t\t}").append("\n");
					htmlBuf.append("\t\tif($(e).text() == $('#").append(getId()).append("').val()) {").append("\n");
					htmlBuf.append("\t\t\tfound = true;").append("\n");
					htmlBuf.append("\t\t\tto_click = $(e);").append("\n");
					htmlBuf.append("\t\t}").append("\n");
					htmlBuf.append("\t});").append("\n");
					//以下代码用于调整下拉框的位置
					htmlBuf.append("\tif($('#").append(getId()).append("').parents('.l-text-wrapper').find('.l-box-select').offset().top < $('#").append(getId()).append("').parents('.l-text-wrapper').find('div:eq(0)').offset().top-$('#").append(getId()).append("').parents('.l-text-wrapper').find('.l-box-select').height()+1) {").append("\n");
					htmlBuf.append("\t\t$('#").append(getId()).append("').parents('.l-text-wrapper').find('.l-box-select').offset({top: $('#").append(getId()).append("').parents('.l-text-wrapper').find('div:eq(0)').offset().top-$('#").append(getId()).append("').parents('.l-text-wrapper').find('.l-box-select').height()+1})").append("\n");
					htmlBuf.append("\t}").append("\n");
					//end 下拉框位置调整				
					//以下代码支持组合框结果校验
					htmlBuf.append("\tif(!found) {").append("\n");
					// last-result holds whether the previous keystroke matched. change is fired
					// only when that state flips, not on every key. Losing a match clears the
					// hidden value; gaining one clicks the row and stores its value.
					htmlBuf.append("\t\tif($('#").append(getId()).append("').data('last-result')) {").append("\n");
					// The hidden field id contains dots (name + ".hidden"), so each dot is escaped
					// for the selector. Example: "fund.type.hidden" becomes "#fund\.type\.hidden".
					htmlBuf.append("\t\t\t$('#'+$('#").append(getId()).append("').attr('valuefieldid').replace(/\\./g, '\\\\.')).val('');").append("\n");
					// With a parentId set, an empty value fires change on this element; otherwise
					// change is fired on the input itself.
					if (!StringUtil.isEmpty(parentId)) {
						htmlBuf.append("\t\t\tif($('#").append(getId()).append("').ligerGetComboBoxManager().valueField.val() === '') {").append("\n");
						htmlBuf.append("\t\t\t\t$('#").append(getParentId()).append("').trigger('change');").append("\n");
						htmlBuf.append("\t\t\t} else {").append("\n");
						htmlBuf.append("\t\t\t\t$(this).trigger('change');").append("\n");
						htmlBuf.append("\t\t\t}").append("\n");
					} else {
						htmlBuf.append("\t\t\t$(this).trigger('change');").append("\n");
					}
					htmlBuf.append("\t\t}").append("\n");
					htmlBuf.append("\t\t$('#").append(getId()).append("').data('last-result', found)").append("\n");
					htmlBuf.append("\t} else {").append("\n");
					htmlBuf.append("\t\tto_click.click();").append("\n");
					htmlBuf.append("\t\t$('#'+$('#").append(getId()).append("').attr('valuefieldid').replace(/\\./g, '\\\\.')).val(to_click.attr('value'));").append("\n");
					htmlBuf.append("\t\tif(!$('#").append(getId()).append("').data('last-result')) {").append("\n");
					if (!StringUtil.isEmpty(parentId)) {
						htmlBuf.append("\t\t\tif($('#").append(getId()).append("').ligerGetComboBoxManager().valueField.val() === '') {").append("\n");
						htmlBuf.append("\t\t\t\t$('#").append(getParentId()).append("').trigger('change');").append("\n");
						htmlBuf.append("\t\t\t} else {").append("\n");
						htmlBuf.append("\t\t\t\t$(this).trigger('change');").append("\n");
						htmlBuf.append("\t\t\t}").append("\n");
					} else {
						htmlBuf.append("\t\t\t$(this).trigger('change');").append("\n");
					}
					htmlBuf.append("\t\t}").append("\n");
					htmlBuf.append("\t\t$('#").append(getId()).append("').data('last-result', found);").append("\n");
					htmlBuf.append("\t}").append("\n");
					htmlBuf.append("});").append("\n");
					//end 组合框
				}
			}
		}else if(TYPE_MULTI.equals(getType()))//弹出类型且为多选
		{
			// Popup multi-select: ticks the checkbox of each stored code, then calls multiClick to
			// copy the ticked items into the combo.
			if(StringUtil.isNotEmpty(value))//做id保存之用
			{
				String[] checkList = value.split(split);
				for(int i=0;i<checkList.length;i++)
				{
					// Only codes present in the list are ticked, because a checkbox id name + code
					// exists only for listed codes.
					if(isExistInCodeMapList(codeMapList, checkList[i]))
					{
						htmlBuf.append("document.getElementById('"+getName()+checkList[i]+"').checked='true';");
					}
				}
				htmlBuf.append("multiClick('"+getId()+"','checkBox"+getName()+"','div_"+getId()+"');");
			}
		}else//弹出类型且为单选
		{
			// Popup single-select: sets value and display name directly through
			// _changeDefaultValue; the name lookup ignores case while the existence check does
			// not.
			if(null!=value)
			{
				if(isExistInCodeMapList(codeMapList,value))
					htmlBuf.append("manger")
					.append("._changeDefaultValue('")
					.append(value)
					.append("','"+getCodeTextByCodeId(value, codeMapList)+"');");
			}
		}
		//附加功能
		if(isDisabled())
		{
			// Disabling runs after initialisation and value setting, so the preset value is still
			// shown.
			htmlBuf.append("manger._setDisabled(1);");
		}
		htmlBuf.append("})");
		htmlBuf.append("</script>");
		// The popup div follows the script. Its search box id "searchstr" + "div_" + id is the
		// "searchstrdiv_" id that gets the watermark.
		if(OPENTYPE_POP.equals(openType))//做定制的html代码生成
		{
			makeDivAndReturnDivId(htmlBuf,codeMapList,type);
			htmlBuf.append("<script type=\"text/javascript\">");
			htmlBuf.append("$('#searchstrdiv_"+getId()+"').watermark('watermark','页内搜索');");
			htmlBuf.append("</script>");
		}
		// Writes every code in list order, joined by split, into a hidden field named allKey_ +
		// name.
		htmlBuf.append("\n\t<input type='hidden' id='allKey_"+getName()+"' name='allKey_"+getName()+"' value='"+getCodeIdList(codeMapList)+"'></input>");
		return true;
	}

	 /**
	  * Writes the hidden popup div "div_" + id. It holds a close button, a search box with up and
	  * down highlight buttons, an optional select-all row, and one link or checkbox per code.
	  * Despite its name it returns nothing.
	  */
	 public void makeDivAndReturnDivId(StringBuilder htmlBuf,
			List<Code> codeMapList, String type) {
		String divId ="div_"+getId();
		htmlBuf.append("\n\t\t\t\t\t<div id='" + divId
						+ "' style='display:none;position:absolute;left:350px;top:10px; z-index:6000; width:400px ' class='fenzu_pob_box'> ");
		htmlBuf.append("\n\t\t\t\t\t<span  style='float:right;background:url("+pageContext.getServletContext().getContextPath()+"/resource/images/close_02.png) no-repeat center; cursor:pointer; width:21px; height:21px; padding-right:20px;'"
				+ " onclick=closeShieldDiv('"+divId+"')></span>");
		htmlBuf.append( "\n\t\t\t\t\t<div class='box'>");
		htmlBuf.append( "\n\t\t\t\t\t<p>");
		htmlBuf.append("\n\t<input type='text' id='searchstr" + divId
				+ "'  class='text_input01 left'></input>");
		htmlBuf.append("<img src="+pageContext.getServletContext().getContextPath()+"/resource/images/down_1.png style=cursor:pointer onclick=highlight('scroll" + divId
				+ "',false,'searchstr" + divId + "');moveByInnerSearch('"+divId+"');>");
		htmlBuf.append("<img src="+pageContext.getServletContext().getContextPath()+"/resource/images/up_1.png style=cursor:pointer onclick=highlight('scroll" + divId
				+ "',true,'searchstr" + divId + "');moveByInnerSearch('"+divId+"');>"+"</p>");
		// With isAll, multi-select gets a checkbox named "all" + name, which the onBeforeOpen
		// script reads. Single-select gets a link that passes all ids joined by split.
		if(isAll)
		{
			if(!TYPE_SINGLE.equals(type)){
				htmlBuf.append("\n\t\t\t\t\t<p style='padding-left: 25px;'>" +
						"<label id='multiAllClick' class='fenzu_name' onclick=allClick('"+getName()+"','"+getId()+"')> &nbsp<input id='multiClick"+divId+"' name='all"+getName()+"' type='checkbox' value='' class='key_text left'>全选</label>"+"</p>");
			}else{
				htmlBuf.append("\n\t\t\t\t\t<div class='fenzu_width_box'>");
				htmlBuf.append("\n\t\t\t\t\t<label class='fenzu_width left'> ");
				htmlBuf.append("\n\t\t\t\t\t <a href='#' onClick=singleClick('"+getId()+"','"+divId+"','全部','"+getCodeIdList(codeMapList)+"') class='blue' > ");
				htmlBuf.append("\n\t\t\t\t\t 全部</a></label>");
				htmlBuf.append("\n\t\t\t\t\t</div>");
			}
		}else{
			htmlBuf.append( "\n\t\t\t\t\t<p>"+"<label class='fenzu_name'>&nbsp;</label>"+"</p>");
		}
		htmlBuf.append("\n\t\t\t\t\t<p>");
		htmlBuf.append("\n\t\t\t\t\t<label class='fenzu_line'></label>" );
		htmlBuf.append("\n\t\t\t\t\t</p>");
		// codeMapList is taken as non-null here; initUIcomponents passes the result of
		// getCodeMapList, which never returns null. Lists of more than 16 items get the extra
		// fenzu_height class.
		if(codeMapList.size()>16)
			htmlBuf.append("\n\t\t\t\t\t<div id='scroll" + divId
				+ "' class='fenzu_height fenzu_width_box'>");
		else
			htmlBuf.append("\n\t\t\t\t\t<div id='scroll" + divId
				+ "' class='fenzu_width_box'>");
		// 有数据---------------------------------------------------------------------
		if (null!= codeMapList&&codeMapList.size()>0) {
			for (int i = 0; i < codeMapList.size(); i++) {
				String text = codeMapList.get(i).getCodeName();
				// Names that validateStrByLength measures at 20 or more are shortened by
				// subTwentyChar plus "..."; the full escaped name stays in the title tooltip.
				if(StringUtil.validateStrByLength(codeMapList.get(i).getCodeName())>=20)
				{
					text = StringUtil.subTwentyChar(text)+"...";
				}
				htmlBuf.append("\n\t\t\t\t\t<label class='fenzu_width left' title='"+HtmlHelper.escape(codeMapList.get(i).getCodeName())+"'>");
				
				// Single-select items are links passing the id, div id, escaped name, code and the
				// name of the selectedEvent function to singleClick.
				if (TYPE_SINGLE.equals(type)) {
					htmlBuf.append("\n\t\t\t\t\t<a href='#' onClick=singleClick('"
							+ getId()
							+ "','"
							+ divId
							+ "','"
							+ HtmlHelper.escape(codeMapList.get(i).getCodeName())
							+ "','"
							+ codeMapList.get(i).getCode()
							+ "','"+getId()+"selectedEvent') class='blue' > ");
					htmlBuf.append("\n\t\t\t\t\t"+HtmlHelper.escape(text) + "</a></label>");
				}
				else  {//只能是多选
					// Checkbox id is name + code and its value is "code,name"; unticking one calls
					// falseIsall for the div.
					htmlBuf.append("\n\t\t\t\t\t <input name='checkBox"
							+ getName()
							+ "' id='"
							+ getName()
							+ codeMapList.get(i).getCode()
							+ "' type='checkbox' value='"
							+ codeMapList.get(i).getCode()
							+ ","
							+ HtmlHelper.escape(codeMapList.get(i).getCodeName())
							+ "' onclick=if(!this.checked)falseIsall('"
							+ divId
							+ "') class='key_text'>");
					htmlBuf.append("\n\t\t\t\t\t "+HtmlHelper.escape(text) + "</label>");
				}
			}
		}else{//没数据
			if(TYPE_SINGLE.equals(type))
			{
				htmlBuf.append("\n\t\t\t\t\t <label class='fenzu_width left'>没有检索到数据</label>");
			}
			else
				htmlBuf.append("\n\t\t\t\t\t <label class='fenzu_width left'>未检索到数据</label>");
		}
		htmlBuf.append("\n\t\t\t\t\t</div>");//fenzu_width_box
			
		// Only multi-select gets confirm and close buttons; confirm calls multiClick with the
		// selectedEvent function so the linkage fires once for all ticked items.
		if(!TYPE_SINGLE.equals(type))//多选功能
		{
			htmlBuf.append("\n\t\t\t\t\t<div class='pop_box_bottom'> <a href='#' class='button_lant_pad' onClick=multiClick('"
					+ getId()
					+ "','"
					+ "checkBox"
					+ getName()
					+ "','"
					+ divId
					+ "','"+getId()+"selectedEvent')>确&nbsp;&nbsp;定</a>&nbsp;&nbsp;<a "
					+ "href='#' class='button_gray_pad' onClick=closeShieldDiv('"
					+ divId
					+ "')>关&nbsp;&nbsp;闭</a> </div>");
		}
		htmlBuf.append("\n\t\t\t\t\t</div>");//box
		htmlBuf.append("\n\t\t\t\t\t</div>");//fenzu_pob_box
	}

	/**
	 * A JspException from initSelectTag is printed and swallowed, so the combo script is still
	 * written. Exceptions from initUIcomponents, including data-source errors, propagate.
	 */
	public boolean init(StringBuilder htmlBuf) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException, JspException {
		initArgment();
		try {
			initSelectTag(htmlBuf);
		} catch (JspException e) {
			e.printStackTrace();
		}
		initUIcomponents(htmlBuf);
		return true;
	}

	/**
	 * 用于取得初始化的数据
	 * 
	 * @return
	 * @throws JspException
	 */
	@SuppressWarnings("unchecked")
	public List<Code> getCodeMapList() throws JspException {
		// Never returns null: a missing request attribute or a null lookup result becomes an empty
		// list. Only a non-List attribute makes the cast fail; element types are not checked until
		// items are used.
		List<Code> codeMapList = null;

		if (StringUtil.isNotEmpty(collection)) {// 集合
			try {
				codeMapList = (List<Code>) pageContext.getRequest()
						.getAttribute(collection);
			} catch (Exception ex) {
				throw new JspException("类型不匹配,必须为\"List <Code>\"");
			}
		} else if (StringUtil.isNotEmpty(codeKey)) {
			codeMapList = SystemParam.getCodeMapByMapKey(codeKey);
		} else if (StringUtil.isNotEmpty(data)) {
			codeMapList = convertDataToCode(data);
		} else {
			// Reached only when all three sources are empty; rendering then stops with this
			// exception.
			throw new JspException("没有配配置\"collection\"或者\"codeKey\"或者\"data\"");
		}
		if (codeMapList == null) {
			codeMapList = new ArrayList<Code>();
		}
		return codeMapList;
	}

	/**
	 * 用来解析传入的参数,规格传入的格式为"Key:Value,Key:Value"
	 * 
	 * @param data
	 * @return
	 * @throws JspException
	 */
	@SuppressWarnings("static-access")
	public List<Code> convertDataToCode(String data) throws JspException {
		// Example: "1:label.a,2:label.b" gives codes "1" and "2" with names resolved through
		// ResourceUtil.getMessageByKey. A pair with no colon throws an index error, which is
		// rewrapped as a JspException. Parts after a second colon are ignored.
		List<Code> codeMapList = new ArrayList<Code>();
		// 首先以","进行划分
		String[] pairs = data.split(",");
		// 在以":"进行划分
		try {
			for (int i = 0; i < pairs.length; i++) {
				String[] keyValue = pairs[i].split(":");
				Code code = new Code();
				code.setCode(keyValue[0]);
				code.setCodeName(ResourceUtil.getMessageByKey(keyValue[1]));
				codeMapList.add(code);
			}
			return codeMapList;
		} catch (Exception e) {
			throw new JspException(
					"用户自定义参数错误,请按照'key:value,key:value进行传递'");
		}

	}

	@Override
	public void startTag(StringBuilder htmlBuf) throws Exception {
		// View mode prints the names of codes whose code appears in value, in list order rather
		// than value order. Example: value "A" + split + "B" with A→x and B→y prints "x,y". Other
		// modes render the full widget, then its event script.
		if (TaglibConstants.MODE_VIEW.equals(getMode())) { // view模式
			// 取出关联的集合
			List<Code> codeMapList =  getCodeMapList();
			// 初始遍历添加
			StringBuilder tempBuffer = new StringBuilder();
			if (codeMapList!=null && codeMapList.size() > 0) {
				for (Code codeMap : codeMapList) {
					if (value != null && Arrays.asList(value.split(split)).contains(codeMap.getCode())) {
						tempBuffer.append(codeMap.getCodeName());
						tempBuffer.append(",");
					}
				}
			}
			// 去掉末尾的逗号
			htmlBuf.append(HtmlHelper.restore(tempBuffer.length() > 0 ? tempBuffer.substring(0,
					tempBuffer.length() - 1) : ""));
		} else { // 只解析
			init(htmlBuf);
			bindEvent(htmlBuf);
		}
	}

	/**
	 * 取出该数据集的所有Id
	 * @param codeMapList
	 * @return
	 */
	public String getCodeIdList(List<Code> codeMapList)
	{
		// Appends split after every code, then strips the trailing two characters, the length of
		// split. Example: A and B give "A" + split + "B". An empty list stays "", which the >= 2
		// test allows for.
		String allIds = "";
		for (Code codeMap : codeMapList) {
			allIds += codeMap.getCode()+split;
		}
		if(allIds.length()>=2)
			allIds = allIds.substring(0, allIds.length()-2 );		
		return allIds;
	}
	/**
	 * 用来重新拼装筛选后的字符串
	 * 
	 * @param codeMapList
	 * @param value
	 * @return
	 */
	public String getExistStringList(List<Code> codeMapList, String value) {
		// A null value is returned unchanged. Otherwise each listed code is prefixed with split
		// and the first prefix removed. If none of the codes exist, the result is "".
		if (null!= value) {
			String[] checkList = value.split(split);
			value = "";
			for (String s : checkList) {
				if (isExistInCodeMapList(codeMapList, s)) {
					value += split + s;
				}
			}
			if (value.length() != 0)
				value = value.substring(split.length(), value.length());
		}
		return value;
	}

	/**
	 * 用于判断原有的集合中是否存在指定的值
	 * 
	 * @param codeMapList
	 * @param value
	 * @return
	 */
	public boolean isExistInCodeMapList(List<Code> codeMapList, String value) {
		// Exact, case-sensitive comparison of codes; returns false for an empty list.
		for (Code code : codeMapList) {
			if (code.getCode().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 用于返回指定脚标所对应的值
	 * 
	 * @param codeMapList
	 * @param index
	 * @return
	 */
	public String getCodeIdByIndex(List<Code> codeMapList, int index) {
		// 1-based lookup. Example with three codes: index 2 gives get(1), index 5 gives null, and
		// index 0 or below gives the first code. An empty code at the chosen position also gives
		// null.
		String targetKey = null;
		if (null != codeMapList && 0 != codeMapList.size()) {
			if (index >= 1) {
				if (index <= codeMapList.size()
						&& StringUtil.isNotEmpty(codeMapList.get(index - 1)
								.getCode())) {
					targetKey = codeMapList.get(index - 1).getCode();
				}
			} else {
				if (StringUtil.isNotEmpty(codeMapList.get(0).getCode()))
					targetKey = codeMapList.get(0).getCode();
			}
		}
		return targetKey;
	}

	/**
	 * 用于根据CodeID查找对应的codeText
	 * 
	 * @param key
	 * @param codeMapList
	 * @return
	 */
	public String getCodeTextByCodeId(String key, List<Code> codeMapList) {
		// Returns "" when the key is empty or no code matches; the comparison ignores case.
		String text = "";
		if (StringUtil.isNotEmpty(key)) {
			for (Code codeMap : codeMapList) {
				if (key.equalsIgnoreCase(codeMap.getCode())) {
					text = codeMap.getCodeName();
					break;
				}
			}
		}
		return text;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getCodeKey() {
		return codeKey;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	public String getValueFieldID() {
		return valueFieldID;
	}

	public void setValueFieldID(String valueFieldID) {
		this.valueFieldID = valueFieldID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public String getProperty() {
		return property;
	}

	@Override
	public void setProperty(String property) {
		this.property = property;
	}

	public String getOnChangeMethod() {
		return onChangeMethod;
	}

	public void setOnChangeMethod(String onChangeMethod) {
		this.onChangeMethod = onChangeMethod;
	}

	public String getOnChangeTarget() {
		return onChangeTarget;
	}

	public void setOnChangeTarget(String onChangeTarget) {
		this.onChangeTarget = onChangeTarget;
	}
	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}
	
	public String getOpenType() {
		return openType;
	}

	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public boolean isAutoPop() {
		return autoPop;
	}

	public void setAutoPop(boolean autoPop) {
		this.autoPop = autoPop;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	public boolean isAll() {
		return isAll;
	}

	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}
	public boolean isEnableFilter() {
		return enableFilter;
	}

	public void setEnableFilter(boolean enableFilter) {
		this.enableFilter = enableFilter;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}

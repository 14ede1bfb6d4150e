/*
 * Renders a JSP select control, either as plain text or as a text input plus inline script that
 * builds a ligerComboBox, optionally backed by a hidden popup div of links or checkboxes. startTag
 * first loads options through getCodeMapList. That method reads a request attribute, a system code
 * key, an inline data string or the user's row permissions, and passes the result through
 * filterData for the brand filter. startTag then writes the input, a JavaScript option array, the
 * combo options, the initial value, the popup markup from makeDivAndReturnDivId and a hidden field
 * holding every code. Finally it calls cleanArguments to reset per-use attributes. Multiple values
 * travel as one string joined by the split separator, in both Java and the generated script.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.helper.HtmlHelper;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.security.SecurityConstants;
import com.bellelor.boh.core.util.ResourceUtil;
import com.bellelor.boh.core.util.StringUtil;
import com.bellelor.boh.core.util.SystemParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses IceInputTagBase's prepareAttribute, prepareEventHandlers, prepareOtherAttributes,
 * getElementClose and pageContext to write the input element and to reach the request.
 */
public class IceSelectTag extends IceInputTagBase {

	private static final long serialVersionUID = 1L;
	private static final String TYPE_SINGLE = "single";
	private static final String TYPE_MULTI = "multi";
	private static final String OPENTYPE_POP = "pop";
	private static final String FILTER_BRAND = "brand";
	private static final String DEFAULT_BLANK_VALUE = "请选择";
	private static Logger log = LoggerFactory.getLogger(IceSelectTag.class);
	/**
	 * Either single or multi. makeDivAndReturnDivId treats any value other than single as multiple
	 * choice, while startTag checks for multi explicitly.
	 */
	private String type = TYPE_SINGLE;
	private String codeKey, value;
	/**
	 * Adds an all-choice entry. startTag forces it to true for multi selects that are not popups,
	 * and cleanArguments does not reset it.
	 */
	private boolean isAll = false;
	private String filter, name, valueFieldID, valueFieldName, width,collection,data;
	private String selectedEvent;
	/**
	 * pop replaces the combo's dropdown with the popup div. startTag may set it itself when there
	 * are more than 10 options.
	 */
	private String openType;
	// 多选值之间的分隔符
	final static String split = ",\u001c";
	private String waterMark;
	private String rowDataType;
	private boolean autoPop = true;
	private String selectBoxMaxHeight;
	private boolean isEdit = false;
	private boolean isHasCheckboxAll = false;
	/**
	 * 1-based position of the option to preselect. -1 means none was given, and getCodeIdByIndex
	 * treats 0 or less as the first option.
	 */
	private int selectIndex = -1;
	private String filterDataType;
	private String filterDataValue;
	private boolean absolute;
	/**
	 * When true, the single-select all entry carries an empty id instead of every code joined.
	 */
	private boolean emptyValOfAll = true;
	/**
	 * When false, no blank or all entry is offered, and with no value and selectIndex -1 the first
	 * option is preselected.
	 */
	private boolean select = true;
	private String blankText;
	private boolean ignoreInitSelectEvent = false;
	/**
	 * Read only in the no-options branch, where it gates the isMultiSelect and onSelected options.
	 */
	private boolean linkage = false;
	private String fullSelectValue;
	/**
	 * Written to the combo only when it is exactly the string true.
	 */
	private String autoComplete;
	

	public boolean isAbsolute() {
		return absolute;
	}

	public void setAbsolute(boolean absolute) {
		this.absolute = absolute;
	}

	public String getFilterDataType() {
		return filterDataType;
	}

	public void setFilterDataType(String filterDataType) {
		this.filterDataType = filterDataType;
	}

	public String getFilterDataValue() {
		return filterDataValue;
	}

	public void setFilterDataValue(String filterDataValue) {
		this.filterDataValue = filterDataValue;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public boolean isHasCheckboxAll() {
		return isHasCheckboxAll;
	}

	public void setHasCheckboxAll(boolean isHasCheckboxAll) {
		this.isHasCheckboxAll = isHasCheckboxAll;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public String getSelectBoxMaxHeight() {
		return selectBoxMaxHeight;
	}

	public void setSelectBoxMaxHeight(String selectBoxMaxHeight) {
		this.selectBoxMaxHeight = selectBoxMaxHeight;
	}

	public boolean isAutoPop() {
		return autoPop;
	}

	public void setAutoPop(boolean autoPop) {
		this.autoPop = autoPop;
	}

	public String getRowDataType() {
		return rowDataType;
	}

	public void setRowDataType(String rowDataType) {
		this.rowDataType = rowDataType;
	}

	public String getWaterMark() {
		return waterMark;
	}

	public void setWaterMark(String waterMark) {
		this.waterMark = waterMark;
	}

	public String getValueFieldID() {
		return valueFieldID;
	}

	public String getSelectedEvent() {
		return selectedEvent;
	}

	public String getOpenType() {
		return openType;
	}
	
	public void setOpenType(String openType) {
		this.openType = openType;
	}

	public void setSelectedEvent(String selectedEvent) {
		this.selectedEvent = selectedEvent;
	}

	/**
	 * Any value set here is replaced in startTag by the name plus .hidden.
	 */
	public void setValueFieldID(String valueFieldID) {
		this.valueFieldID = valueFieldID;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
	
	/**
	 * Writes the whole tag into htmlBuf. Outside view mode it emits the input element and one
	 * jQuery ready block, so the script can reach the popup div that is appended after it. The
	 * initial value is chosen from value first, then selectIndex and select. cleanArguments runs
	 * at the end, so the attributes it resets must be set again for the next use.
	 */
	@Override
	public void startTag(StringBuilder htmlBuf) throws Exception {
		// Multi selects that are not popups always get the all entry, which yields a select-all
		// checkbox.
		if(type.equals(TYPE_MULTI) && !OPENTYPE_POP.equals(openType)){
			isAll = true; 
		}
		// The hidden field for the chosen codes is always named after the input plus .hidden,
		// overriding any valueFieldID attribute.
		setValueFieldID(getName()+".hidden");

		// A dot inside a jQuery #id selector would be read as a class selector, so the id uses
		// underscores; for example a.b becomes a_b.
		String id = getName().replaceAll("\\.", "_");
		setId(id);
		// Text-only output, either in view mode or when the value equals the MODE_SECRET constant;
		// a secret value is printed as that constant without any lookup.
		if (TaglibConstants.MODE_VIEW.equals(getMode()) || TaglibConstants.MODE_SECRET.equals(getValue())) {

			if (!TaglibConstants.MODE_SECRET.equals(getValue())) {
				List<Code> codeMapList = getCodeMapList();
				if (codeMapList != null && codeMapList.size() > 0) {
					// 多选时值为分隔符连接的多个code，显示各自的名称（逗号分隔）
					String names = "";
					// A code equal to the whole value replaces it with its name and stops the
					// loop. For multi, each code contained in the split value adds its name
					// instead: value A and C joined by the separator, with codes A Apple, B and C
					// Cherry, becomes Apple,Cherry.
					for (Code codeMap : codeMapList) {
						if (codeMap.getCode().equals(value)) {
							setValue(codeMap.getCodeName());
							break;
						}
						if (TYPE_MULTI.equals(type) && value != null && Arrays.asList(value.split(split)).contains(codeMap.getCode())) {
							names += (names.length() > 0 ? "," : "") + codeMap.getCodeName();
						}
					}
					if (names.length() > 0) {
						setValue(names);
					}
				}
			} else {
				setValue(TaglibConstants.MODE_SECRET);
			}

			// The value is a name, or the original code when nothing matched, passed through
			// HtmlHelper.restore and then escaped.
			htmlBuf.append(escapeText(HtmlHelper.restore(getValue())));
		} else {
			htmlBuf.append("<input");
			prepareAttribute(htmlBuf, "type", "text");
			prepareAttribute(htmlBuf, "id", getId());
			prepareAttribute(htmlBuf, "name", getName());
			prepareAttribute(htmlBuf, "width", getWidth());
			if (null != valueFieldID && valueFieldID.length() > 0) {
				prepareAttribute(htmlBuf, "valueFieldID", valueFieldID);
			}

			if (isDisabled()) {
				prepareAttribute(htmlBuf, "disabled", "true");
			}
			htmlBuf.append(prepareEventHandlers());
			prepareOtherAttributes(htmlBuf);
			htmlBuf.append(getElementClose());
			htmlBuf.append("<script type=\"text/javascript\">");
			htmlBuf.append("$(function () {");

			List<Code> codeMapList = getCodeMapList();
			// No options: the combo gets data null, and multi-select and onSelected are written
			// only when linkage is set.
			if (codeMapList.isEmpty()) {
				htmlBuf.append("var manger").append("=$(\"#")
						.append(getId()).append("\").ligerComboBox({");
				htmlBuf.append("data: ").append("null");
				if(!StringUtil.isEmpty(fullSelectValue)){
					htmlBuf.append(",fullSelectValue:'"+fullSelectValue+"'");
				}
				if(!StringUtil.isEmpty(autoComplete)&&autoComplete.equals("true")){
					htmlBuf.append(",autocomplete:"+autoComplete);
				}
				if (null != valueFieldID && valueFieldID.length() > 0) {
					htmlBuf.append(",valueFieldID: '").append(
							valueFieldID +"'");
				}
				if (StringUtil.isNotEmpty(width)) {
					htmlBuf.append(",width: '").append(width).append("'");
				}
				if (TYPE_MULTI.equals(getType())&&linkage) {
					htmlBuf.append(",isMultiSelect: true");
					if(isHasCheckboxAll){
						htmlBuf.append(",isHasCheckboxAll: true");
					}
				}
				if (!StringUtil.isEmpty(selectedEvent)&&linkage) {
					htmlBuf.append(",onSelected: " + selectedEvent);
				}
				htmlBuf.append("});");
				if(isDisabled()){
					htmlBuf.append("manger._setDisabled(1);");
				}
				
				htmlBuf.append("});");
				htmlBuf.append("</script>");
			} else {
				// 选项超过10个且允许自动弹出时，改用弹出方式
				if (null != codeMapList && codeMapList.size() > 10 && autoPop) {
					openType = OPENTYPE_POP;
				}
				if (codeMapList != null && codeMapList.size() > 0) {
					// Builds the script array selectTagForData of id and text objects with escaped
					// codes and names. isFirst decides whether a comma precedes each entry.
					htmlBuf.append("\n\tvar ").append("selectTagFor").append("Data = [");
					boolean isFirst = true;

					// Leading entry, only when select is true. Single with isAll gets a 全部 (all)
					// entry, any type without isAll gets the blank-text entry, and multi with
					// isAll gets none because its select-all is the isHasCheckboxAll checkbox
					// written below.
					if (select) {

						if (!TYPE_MULTI.equals(getType()) && isAll) {
							// With emptyValOfAll false the all entry's id is every code joined by
							// the separator, so picking it selects them all.
							htmlBuf.append("\n\t\t{id:'"
									+ (emptyValOfAll ? "" : HtmlHelper
											.escape(getCodeIdList(codeMapList)))
									+ "',text:'全部'}");
							isFirst = false;
						} else if (!TYPE_MULTI.equals(getType()) && !isAll) {
							htmlBuf.append("\n\t\t{id:'',text:'"
									+ getDisplayedBlankValue() + "'}");
							isFirst = false;
						} else if (TYPE_MULTI.equals(getType()) && !isAll) {
							htmlBuf.append("\n\t\t{id:'',text:'"
									+ getDisplayedBlankValue() + "'}");
							isFirst = false;
						}
					}

					for (Code codeMap : codeMapList) {

						if (isFirst) {
							htmlBuf.append("\n\t\t{id:'")
									.append(HtmlHelper.escape(codeMap.getCode()))
									.append("',text:'")
									.append(HtmlHelper.escape(codeMap
											.getCodeName())).append("'}");
							isFirst = false;
						} else {
							htmlBuf.append(",\n\t\t{id:'")
									.append(HtmlHelper.escape(codeMap.getCode()))
									.append("',text:'")
									.append(HtmlHelper.escape(codeMap
											.getCodeName())).append("'}");
						}
					}
					htmlBuf.append("];");
				}

				// The combo is kept in the script variable manger, which the later _setValue,
				// _changeDefaultValue and _setDisabled calls use.
				htmlBuf.append("\n\t\tvar manger").append("=$(\"#")
						.append(getId()).append("\").ligerComboBox({");
				if (codeMapList != null && codeMapList.size() > 0) {
					htmlBuf.append("\n\t\tdata: ").append("selectTagFor")
							.append("Data");
				} else {
					htmlBuf.append("\n\t\tdata: null");
				}
				if(!StringUtil.isEmpty(fullSelectValue)){
					htmlBuf.append(",\n\t\tfullSelectValue:'"+fullSelectValue+"'");
				}
				if(!StringUtil.isEmpty(autoComplete)&&autoComplete.equals("true")){
					htmlBuf.append(",autocomplete:"+autoComplete);
				}
				if (null != valueFieldID && valueFieldID.length() > 0) {
					htmlBuf.append(",\n\t\tvalueFieldID: '")
							.append(valueFieldID +"'");
				}

				if (null != selectBoxMaxHeight
						&& selectBoxMaxHeight.length() > 0) {
					htmlBuf.append(",\n\t\tselectBoxMaxHeight: ").append(
							selectBoxMaxHeight);
				}

				if (isEdit) {
					htmlBuf.append(",\n\t\tisEdit: ").append(isEdit + "");
				}

				if (null != valueFieldName && valueFieldName.length() > 0) {
					htmlBuf.append(",\n\t\tvalueFieldName: '").append(
							valueFieldName +"'");
				}
				// isAll together with select asks the combo for a select-all checkbox.
				if(isAll()&&isSelect()){ 
					htmlBuf.append(",\n\t\tisHasCheckboxAll: true");
				}
				if(isAbsolute()){
					htmlBuf.append(",\n\t\tabsolute: ").append(absolute +"");
				}
				// getCodeMapList never returns null, so every multi select is flagged
				// isMultiSelect here.
				if(TYPE_MULTI.equals(getType())&&codeMapList !=null){
					htmlBuf.append(",\n\t\tisMultiSelect: true");
					if(isHasCheckboxAll){
						htmlBuf.append(",\n\t\tisHasCheckboxAll: true");
					}
				}
				if (!StringUtil.isEmpty(selectedEvent)) {
					htmlBuf.append(",\n\t\tonSelected: " + selectedEvent);
				}
				// 这个方法只在非多选情况下调用
				if (!OPENTYPE_POP.equals(openType) && !TYPE_MULTI.equals(type)&&ignoreInitSelectEvent) {
					String val = "";
					if (null != value) {
						val = getExistStringList(codeMapList, value);
					} else if (selectIndex == -1 && isSelect()) {
						// Example: isAll, single, emptyValOfAll false and codes A and B give A and
						// B joined by the separator; with emptyValOfAll true the result is an
						// empty string.
						val = (isAll && ((getType().equals(TYPE_SINGLE) && !emptyValOfAll) || getType()
								.equals(TYPE_MULTI))) ? getCodeIdList(codeMapList)
								: "";
					} else if (selectIndex == -1 && !isSelect()) {
						val = getCodeIdByIndex(codeMapList, 0);
					} else if (StringUtil.isNotEmpty(getCodeIdByIndex(codeMapList, selectIndex))) {
						val = getCodeIdByIndex(codeMapList, selectIndex);
					}
					htmlBuf.append(",\n\t\tinitValue:'"+ escapeText(val)+ "'");
				}

				// In popup mode onBeforeOpen shows the div through showShieldDiv and returns
				// false.
				if (OPENTYPE_POP.equals(getOpenType())) {
					if(TYPE_MULTI.equals(getType())){
						// Before showing, the multi checkboxes are synced with the hidden value. A
						// checkbox id is the name plus the code, so stripping the name gives the
						// code to compare with each split value. j counts checked boxes, and
						// select-all is checked only when j equals the number of boxes. A blank
						// input text unchecks select-all, and a set fullSelectValue checks every
						// box and returns early.
						htmlBuf.append(",\n\t\tonBeforeOpen: function(){");
						htmlBuf.append("\n\t\t\tshowShieldDiv('div_"+getId()+"'); ");
						htmlBuf.append("\n\t\t\tvar splitStr = ','+String.fromCharCode(28);");
						htmlBuf.append("\n\t\t\tvar value = $('#"+getId()+"').ligerGetComboBoxManager().valueField.val();");
						htmlBuf.append("\n\t\t\tvar inputTxt=$('#"+getId()+"').ligerGetComboBoxManager().inputText.val();");
						htmlBuf.append("\n\t\t\tvar fullSelectValue=$('#"+getId()+"').ligerGetComboBoxManager().options.fullSelectValue;");
						htmlBuf.append("\n\t\t\tif(inputTxt=='"+getDisplayedBlankValue()+"'){");
						htmlBuf.append("\n\t\t\t\t$('#multiClickdiv_"+getId()+"').attr('checked',false);");//设置全选不选中
						htmlBuf.append("\n\t\t\t}");
						htmlBuf.append("\n\t\t\tif(fullSelectValue){");
						htmlBuf.append("\n\t\t\t\t$('#div_"+getId()+" :input[type=\"checkbox\"]').each(function(){this.checked=\"true\";});");//设置所有的复选框选中
						htmlBuf.append("\n\t\t\t\treturn false;");
						htmlBuf.append("\n\t\t\t}");
						htmlBuf.append("\n\t\t\tif(value){");
						htmlBuf.append("\n\t\t\t\tvar needClean = document.getElementsByName('checkBox"+getName()+"');");
						htmlBuf.append("\n\t\t\t\tvar allClick = document.getElementsByName('all"+getName()+"');");
						htmlBuf.append("\n\t\t\t\tvar j = 0; ");
						htmlBuf.append("\n\t\t\t\tvar arryValue = value.split(splitStr); ");
						htmlBuf.append("\n\t\t\t\tfor(var i=0;i<needClean.length;i++)");
						htmlBuf.append("\n\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\tvar isInMarket = false;");
						htmlBuf.append("\n\t\t\t\t\tfor(var k=0;k<arryValue.length;k++)");
						htmlBuf.append("\n\t\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\t\tif(arryValue[k]==needClean[i].id.replace(/"+getName()+"/,''))");
						htmlBuf.append("\n\t\t\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\t\t\tisInMarket=true;");
						htmlBuf.append("\n\t\t\t\t\t\t}");
						htmlBuf.append("\n\t\t\t\t\t}");
						htmlBuf.append("\n\t\t\t\t\tif(isInMarket)");
						htmlBuf.append("\n\t\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\t\tneedClean[i].checked='true';");
						htmlBuf.append("\n\t\t\t\t\t\tj++; ");
						htmlBuf.append("\n\t\t\t\t\t}");
						htmlBuf.append("\n\t\t\t\t\telse");
						htmlBuf.append("\n\t\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\t\tneedClean[i].checked='';");
						htmlBuf.append("\n\t\t\t\t\t}");
						htmlBuf.append("\n\t\t\t\t}");
						htmlBuf.append("\n\t\t\t\tif(allClick)");
						htmlBuf.append("\n\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\tif(allClick[0])");
						htmlBuf.append("\n\t\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\t\tif(j==needClean.length)");
						htmlBuf.append("\n\t\t\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\t\t\tallClick[0].checked='true'; ");
						htmlBuf.append("\n\t\t\t\t\t\t}");
						htmlBuf.append("\n\t\t\t\t\t\telse");
						htmlBuf.append("\n\t\t\t\t\t\t{");
						htmlBuf.append("\n\t\t\t\t\t\t\tallClick[0].checked='';");
						htmlBuf.append("\n\t\t\t\t\t\t}");	
						htmlBuf.append("\n\t\t\t\t\t}");	
						htmlBuf.append("\n\t\t\t\t}");
						htmlBuf.append("\n\t\t\t}");
						htmlBuf.append("\n\t\t\treturn false; ");
						htmlBuf.append("\n\t\t}");
					}else{
						htmlBuf.append(",onBeforeOpen: function(){showShieldDiv('div_"+ getId()+ "'); return false;}");
					}
				}
				if (StringUtil.isNotEmpty(width)) {
					htmlBuf.append(",\n\t\twidth: '").append(width).append("'");
				}
				htmlBuf.append("});\n\t");
				// 弹出（pop）方式，或非多选且忽略初始选中事件的情况下
				if (OPENTYPE_POP.equals(openType) || (TYPE_MULTI.equals(type)||ignoreInitSelectEvent)&&!TYPE_MULTI.equals(type)) {
					// Popup multi with a value: each known code's checkbox is checked. The confirm
					// handler multiClick is emitted after every split item, and select-all is
					// checked once the count reaches the number of options.
					if (TYPE_MULTI.equals(getType())){
						if(StringUtil.isNotEmpty(value)){
							String [] checkList = value.split(split);
							int chooseTotal = 0;
							for(int i=0;i<checkList.length;i++){
								if(isExistInCodeMapList(codeMapList, checkList[i])){
									htmlBuf.append("document.getElementById('" + getName()  + escapeText(checkList[i]) + "').checked='true';");
									chooseTotal ++;
								}								
								htmlBuf.append("multiClick('"+getId()+"','checkBox"+getName()+"','div_"+getId() + "',"+null+",'"+getOpenType()+"');");
								if(chooseTotal == codeMapList.size()){
									htmlBuf.append("document.getElementById('multiClickdiv_"+getId()+"').checked='true';");
								}
							}
						}else{
							// No value: the popup's second p holds the select-all or blank
							// checkbox that makeDivAndReturnDivId writes when select is true.
							// Without it, every checkbox is clicked when isAll and only the first
							// otherwise. With it, that checkbox is clicked. The confirm button is
							// clicked afterwards to apply the choice.
							htmlBuf.append("if($('#div_").append(id).append(" p:eq(1) :checkbox').length==0) {\n");
							if (isAll) {
								htmlBuf.append("\t$('#div_").append(id).append(" :checkbox').click();\n");
							} else {
								htmlBuf.append("\t$('#div_").append(id).append(" :checkbox:first').click();\n");
							}
							htmlBuf.append("} else {\n");
							htmlBuf.append("\t$('#div_").append(id).append(" p:eq(1) :checkbox').click();\n");
							htmlBuf.append("}\n");
							htmlBuf.append("$('#div_").append(id).append(" .button_lant_pad').click();\n");
						}
					} else {
						// Single: a known value sets both code and displayed name through
						// _changeDefaultValue, and an unknown value writes nothing. No value
						// clicks the first link of the first box, which is the all or blank link
						// when select is true.
						if (null != value) {
							if (isExistInCodeMapList(codeMapList, value)) {
								htmlBuf.append("manger").append("._changeDefaultValue('").append(escapeText(value)).append("','"+ escapeText(getCodeTextByCodeId(value, codeMapList)) + "');");
							}
						} else {
							htmlBuf.append("$('#div_").append(id).append(" .fenzu_width_box:eq(0) a:first').click();");
						}
					}
				} else if (null != value) {
					htmlBuf.append("manger").append("._setValue(\"")
							.append(escapeText(getExistStringList(codeMapList, value)))
							.append("\");");
				} else if (selectIndex == -1 && isSelect()) {
					htmlBuf.append("manger")
							.append("._setValue(\"")
							.append((isAll && ((getType().equals(TYPE_SINGLE) && !emptyValOfAll) || getType()
									.equals(TYPE_MULTI))) ? escapeText(getCodeIdList(codeMapList))
									: "").append("\");");
				} else if (selectIndex == -1 && !isSelect()) {
					htmlBuf.append("manger").append("._setValue(\"").append(escapeText(getCodeIdByIndex(codeMapList, 0))).append("\");");
				} else if (StringUtil.isNotEmpty(getCodeIdByIndex(codeMapList,selectIndex))) {
					htmlBuf.append("manger").append("._setValue(\"").append(escapeText(getCodeIdByIndex(codeMapList, selectIndex))).append("\");");
				}
				if(isDisabled()){
					htmlBuf.append("manger._setDisabled(1);");
				}
				htmlBuf.append("});");			
				htmlBuf.append("</script>");
				// The popup div follows the script; the ready handler above runs only once the
				// page has loaded, by which time the div exists. The search box then gets the 页内搜索
				// (in-page search) watermark.
				if (OPENTYPE_POP.equals(openType)) {
					makeDivAndReturnDivId(htmlBuf, codeMapList, type);
					htmlBuf.append("<script type=\"text/javascript\">");
					htmlBuf.append("$('#searchstrdiv_"+getId()+"').watermark('watermark','页内搜索');");
					htmlBuf.append("</script>");
				}
				
				// Hidden allKey_ field holding every code joined by the separator.
				htmlBuf.append("\n\t<input type='hidden' id='allKey_"+getName()+"' name='allKey_"+getName()+"' value='"+escapeText(getCodeIdList(codeMapList))+"'></input>");
			}
		}

		cleanArguments();
	}

	/**
	 * Resets per-use attributes to their defaults. JSP containers may pool and reuse tag handlers,
	 * so without this a later tag could inherit, for instance, the pop openType that startTag set
	 * itself. type, isAll, selectIndex, select, blankText and the other flags are not reset here.
	 */
	public void cleanArguments() {
		codeKey = null;
		value = null;
		filter = null;
		name = null;
		valueFieldID = null;
		valueFieldName = null;
		width = null;
		collection = null;
		data = null;
		selectedEvent = null;
		openType = null;
		waterMark = null;
		rowDataType = null;
		autoPop = true;
	}

	/**
	 * Parses comma-separated key:messageKey pairs and looks up each display name with
	 * ResourceUtil.getMessageByKey; a:x,b:y yields codes a and b named by messages x and y. A pair
	 * without a colon fails on keyValue[1] and is rethrown as a JspException naming the expected
	 * format. Text after a second colon is ignored.
	 */
	public List<Code> convertDataToCode(String data) throws JspException{
		List<Code> codeMapList = new ArrayList<Code>();
		String [] pairs = data.split(",");
		try {
			for(int i=0;i<pairs.length;i++){
				String [] keyValue = pairs[i].split(":");				
				Code code = new Code();
				code.setCode(keyValue[0]);
				code.setCodeName(ResourceUtil.getMessageByKey(keyValue[1]));
				codeMapList.add(code);
			}
		} catch (Exception e) {
			throw new JspException("用户自定义参数错误,请按照'key:value,key:value进行传递'");
		}
		return codeMapList;
	}
	
	/**
	 * Appends the hidden popup div div_ plus id and returns nothing; startTag's scripts reach its
	 * parts by ids derived from divId. The div holds a close button and an in-page search box
	 * whose down and up arrows call highlight and moveByInnerSearch. It continues with an optional
	 * top row, a divider, the scrolling option list and, for non-single types, confirm and close
	 * buttons.
	 */
	public void makeDivAndReturnDivId(StringBuilder htmlBuf,
			List<Code> codeMapList, String type) {
		String divId = "div_" + getId();

		htmlBuf.append("\n\t\t\t\t\t<div id='"
				+ divId
				+ "' style='display:none;position:absolute;left:350px;top:10px; z-index:6000; width:400px ' class='fenzu_pob_box'> ");
		htmlBuf
				.append("\n\t\t\t\t\t<span  style='float:right;background:url("
						+ pageContext.getServletContext().getContextPath()
						+ "/resource/images/close_02.png) no-repeat center; cursor:pointer; width:21px; height:21px; padding-right:20px;' onclick=closeShieldDiv('"
						+ divId + "')></span>");
		htmlBuf.append("\n\t\t\t\t\t<div class='box'>");
		htmlBuf.append("\n\t\t\t\t\t<p>");

		htmlBuf.append("\n\t<input type='text' id='searchstr"+divId+"' style='margin-right: 10px;' class='text_input01 left'></input>");
		htmlBuf
				.append("<img style='border: 1px solid #F96843' src="
						+ pageContext.getServletContext().getContextPath()
						+ "/resource/images/down_1.png style=cursor:pointer onclick=highlight('scroll"
						+ divId
						+ "',false,'searchstr"
						+ divId
						+ "');moveByInnerSearch('"
						+ divId
						+ "');>");
		htmlBuf
				.append("<img style='border: 1px solid #F96843' src="
						+ pageContext.getServletContext().getContextPath()
						+ "/resource/images/up_1.png style=cursor:pointer onclick=highlight('scroll"
						+ divId
						+ "',true,'searchstr"
						+ divId
						+ "');moveByInnerSearch('" + divId + "');></p>");
		// Top row, only when select is true. Multi with isAll gets a select-all checkbox (id
		// multiClick plus divId, name all plus name), and single with isAll gets a 全部 link that
		// selects every code. Without isAll, the blank text is offered as a checkbox or a link.
		if (isAll) {
			if (select && !TYPE_SINGLE.equals(type)) {
				htmlBuf
						.append("\n\t\t\t\t\t<p style='padding-left:25px;text-align:left;line-height:16px;'><label id='multiAllClick' class='fenzu_name' onclick=allClick('"
								+ getName()
								+ "','"
								+ getId()
								+ "')> &nbsp;<input id='multiClick"
								+ divId
								+ "' name='all"
								+ getName()
								+ "' type='checkbox' value='' class='key_text left'>全选</label></p>");
			} else if(select) {
				htmlBuf.append("\n\t\t\t\t\t<div class='fenzu_width_box'>");
				htmlBuf.append("\n\t\t\t\t\t<label class='fenzu_width left'> ");
				htmlBuf
						.append("\n\t\t\t\t\t <a href='#' onClick=\"singleClick('"
								+ getId()
								+ "','"
								+ divId
								+ "','全部','"
								+ escapeText(getCodeIdList(codeMapList))
								+ "')\" class='blue' > ");
				htmlBuf.append("\n\t\t\t\t\t 全部</a></label>");
				htmlBuf.append("\n\t\t\t\t\t</div>");

			}
		} else {
			if (select && !TYPE_SINGLE.equals(type)) {
				htmlBuf
						.append("\n\t\t\t\t\t<p style='padding-left: 25px;'><label id='multiAllClick' class='fenzu_name' onclick=\"pleaseChooseClick.call(this, '"
								+ getDisplayedBlankValue()
								+ "')\" style=\"float:left;line-height:16px;\"> &nbsp;<input id='multiClick"
								+ divId
								+ "' name='all"
								+ getName()
								+ "' type='checkbox' value='' class='key_text left'>"
								+ getDisplayedBlankValue() + "</label></p>");
			} else if (select) {
				htmlBuf.append("\n\t\t\t\t\t<div class='fenzu_width_box'>");
				htmlBuf.append("\n\t\t\t\t\t<label class='fenzu_width left'> ");
				htmlBuf
						.append("\n\t\t\t\t\t <a href='#' onClick=\"pleaseChooseClick.call(this, '"
								+ getDisplayedBlankValue()
								+ "')\" class='blue' > ");
				htmlBuf.append("\n\t\t\t\t\t " + getDisplayedBlankValue()
						+ "</a></label>");
				htmlBuf.append("\n\t\t\t\t\t</div>");

			}
		}

		htmlBuf.append("\n\t\t\t\t\t<p>");
		htmlBuf.append("\n\t\t\t\t\t<label class='fenzu_line'></label>");
		htmlBuf.append("\n\t\t\t\t\t</p>");

		// More than 16 options adds the fenzu_height class to the scroll list.
		if (codeMapList.size() > 16) {
			htmlBuf
					.append("\n\t\t\t\t\t<div id='scroll"
							+ divId
							+ "' class='fenzu_height fenzu_width_box'>");
		} else {
			htmlBuf.append("\n\t\t\t\t\t<div id='scroll" + divId
					+ "' class='fenzu_width_box'>");
		}

		if (null != codeMapList && codeMapList.size() > 0) {
			for (int i = 0; i < codeMapList.size(); i++) {
				String text = codeMapList.get(i).getCodeName();
				// Names measuring 20 or more by validateStrByLength are shortened with
				// subTwentyChar and get ..., while the title attribute keeps the full name.
				if (StringUtil.validateStrByLength(codeMapList.get(i)
						.getCodeName()) >= 20) {
					text = StringUtil.subTwentyChar(text) + "...";
				}
				htmlBuf
						.append("\n\t\t\t\t\t<label class='fenzu_width left' title='"
								+ HtmlHelper.escape(codeMapList.get(i)
										.getCodeName()) + "'>");
				// Single: each option is a link that calls singleClick with the input id, div id,
				// name and code.
				if (TYPE_SINGLE.equals(type)) {
					htmlBuf
							.append("\n\t\t\t\t\t<a href='#' onClick=\"singleClick('"
									+ getId()
									+ "','"
									+ divId
									+ "','"
									+ HtmlHelper.escape(codeMapList.get(i)
											.getCodeName())
									+ "','"
									+ escapeText(codeMapList.get(i).getCode())
									+ "')\" class='blue' > ");
					htmlBuf.append("\n\t\t\t\t\t"+ HtmlHelper.escape(text)
							+ "</a></label>");
				} else {
					// Multi: the checkbox id is the name plus the code, which the onBeforeOpen
					// script strips to recover the code, and the value is code,name. Unchecking
					// clears select-all through falseIsall, and checking the last unchecked box
					// turns select-all on.
					htmlBuf
							.append("\n\t\t\t\t\t <input name='checkBox"
									+ getName()
									+ "' id='"
									+ getName()
									+ escapeText(codeMapList.get(i).getCode())
									+ "' type='checkbox' value='"
									+ escapeText(codeMapList.get(i).getCode())
									+ ","
									+ HtmlHelper.escape(codeMapList.get(i)
											.getCodeName()) + "' ");
					htmlBuf
							.append(" onclick=\"if(!this.checked){falseIsall('"
									+ divId
									+ "'); }else if($('#scroll"
									+ divId
									+ " :checkbox').length == $('#scroll"
									+ divId
									+ " :checkbox:checked').length) {$('#multiClick"
									+ divId + "').attr('checked', true);}\"");
					htmlBuf.append(" class='key_text'>");
					htmlBuf.append("\n\t\t\t\t\t "
							+ HtmlHelper.escape(text) + "</label>");
				}

			}
		} else {
			if (TYPE_SINGLE.equals(type)) {
				htmlBuf
						.append("\n\t\t\t\t\t <label class='fenzu_width left'>没有检索到数据</label>");
			} else {
				htmlBuf
						.append("\n\t\t\t\t\t <label class='fenzu_width left'>未检索到数据</label>");
			}
		}

		htmlBuf.append("\n\t\t\t\t\t</div>");

		// Confirm calls multiClick with the input id, checkbox name, div id, a literal null and
		// the open type.
		if (!TYPE_SINGLE.equals(type)) {
			htmlBuf
					.append("\n\t\t\t\t\t<div class='pop_box_bottom' style='margin: 10px;'> <a href='#' class='button_lant_pad' onClick=\"multiClick('"
							+ getId()
							+ "','checkBox"
							+ getName()
							+ "','"
							+ divId
							+ "',"
							+ null
							+ ",'"
							+ getOpenType()
							+ "');\">确&nbsp;&nbsp;定</a>&nbsp;&nbsp;<a href='#' class='button_gray_pad' onClick=closeShieldDiv('"
							+ divId + "')>关&nbsp;&nbsp;闭</a> </div>");
		}

		htmlBuf.append("\n\t\t\t\t\t</div>");
		htmlBuf.append("\n\t\t\t\t\t</div>");

	}

	/**
	 * Options come from the first non-empty source: a request attribute named by collection, the
	 * system code map for codeKey, the inline data string, or the login user's row permissions
	 * when both a page ID and rowDataType are set. Every source except the inline data goes
	 * through filterData. An empty list replaces null when no source applies or filtering passes a
	 * null through.
	 */
	@SuppressWarnings("unchecked")
	public List<Code> getCodeMapList() throws JspException {
		List<Code> codeMapList = null;
		if (StringUtil.isNotEmpty(collection)) {
			List<Code> codeList = (List<Code>) pageContext.getRequest().getAttribute(collection);
			if (log.isDebugEnabled())
				log.debug("get code list : {}", codeList);
			try {
				codeMapList = filterData(codeList);
			} catch (Exception ex) {
				throw new JspException("类型不匹配,必须为\"List <Code>\"");
			}
		} else if (StringUtil.isNotEmpty(codeKey)) {
			codeMapList = filterData(SystemParam.getCodeMapByKey(codeKey));
		} else if (StringUtil.isNotEmpty(data)) {
			codeMapList = convertDataToCode(data);
		} else if (StringUtil.isNotEmpty(getPageID())
				&& StringUtil.isNotEmpty(rowDataType)) {// Row权限
			LoginUser loginUser = Context.currentContext().getLoginUser();
			codeMapList = filterData(loginUser.getRowControlByPageId(rowDataType, getPageID()));
		}
		if (codeMapList == null) {
			codeMapList = new ArrayList<Code>();
		}
		return codeMapList;
	}

	/**
	 * Only the brand filter type changes anything; otherwise the given list itself is returned.
	 * The brand comes from filterDataValue or, when that is empty, from the current brand of the
	 * LoginUser stored under AUTH_INFO_KEY in the request. Codes with a null brand are kept as
	 * shared, and the others are kept when the brand is empty or equal: brand X keeps X codes and
	 * unbranded ones but drops Y codes.
	 */
	public List<Code> filterData(List<Code> codeMapList) {
		List<Code> filtedData = new ArrayList<Code>();
		if (FILTER_BRAND.equals(getFilterDataType())) {
			String brand = getFilterDataValue();
			if (null == brand || "".equals(brand)) {
				LoginUser loginUser = (LoginUser) pageContext.getRequest().getAttribute(SecurityConstants.AUTH_INFO_KEY);
				brand = loginUser.getCurrentBrand().getBrand();
			}
			for (Code code : codeMapList) {
				// brand 为null表示该属性不可以根据品牌取值，属于公用属性
				if (null == code.getBrand() && !"".equals(code.getBrand())) {
					filtedData.add(code);
				} else if (null == brand || "".equals(brand)
						|| code.getBrand().equals(brand)) {
					filtedData.add(code);
				}
			}
			return filtedData;
		}
		return codeMapList;
	}

	/**
	 * Joins all codes with the two-character separator and trims the trailing one, so codes A and
	 * B give A, separator, B. The list must not be empty, because trimming two characters from an
	 * empty string throws; startTag calls this only after finding options.
	 */
	public String getCodeIdList(List<Code> codeMapList) {
		String allIds = "";
		for (Code codeMap : codeMapList) {
			allIds += (codeMap.getCode()+split);
		}
		allIds = allIds.substring(0, allIds.length() - 2);
		return allIds;
	}
	/**
	 * Exact, case-sensitive match against each code.
	 */
	public boolean isExistInCodeMapList(List<Code> codeMapList,String value){
		boolean isExist = false;
		for (Code code : codeMapList) {
			if(code.getCode().equals(value)) { isExist = true;break; }
		}
		return isExist;
	}
	/**
	 * Keeps only the split values that are known codes and rejoins them with the separator: A, X
	 * and B with codes A and B give A and B joined. Returns an empty string when none match, and
	 * null for null.
	 */
	public String getExistStringList(List<Code> codeMapList,String value) {
		if(null!=value){
			String [] checkList = value.split(split);
			value = "";
			for(String s:checkList){
				if(isExistInCodeMapList(codeMapList, s)){
					value +=(split+s);
				}
			}
			if(value.length()!=0){
				value = value.substring(split.length(), value.length());
			}
			
		}
		return value;
	}
	
	/**
	 * First option's code, or null when the list is empty or that code is empty.
	 */
	public String getFristCodeIdByList(List<Code> codeMapList) {
		String firstCodeId = null;
		if (null == codeMapList || 0 == codeMapList.size()) {
			
		} else if (StringUtil.isNotEmpty(codeMapList.get(0).getCode())) {
			firstCodeId = codeMapList.get(0).getCode();
		}
		return firstCodeId;
	}
	/**
	 * index is 1-based, so 2 on A, B, C gives B. 0 or less gives the first code, and an index past
	 * the end or an empty code gives null.
	 */
	public String getCodeIdByIndex(List<Code> codeMapList,int index) { 
		String codeId = null;
		if (null == codeMapList || 0 == codeMapList.size()) {
		} else if(index>=1){
			if(index<=codeMapList.size()&&StringUtil.isNotEmpty(codeMapList.get(index-1).getCode())){
				codeId = codeMapList.get(index-1).getCode() ;
			}
		}else {
			if(StringUtil.isNotEmpty(codeMapList.get(0).getCode())){
				codeId = codeMapList.get(0).getCode();
			}
		} 
		return codeId;
	}
	/**
	 * Same indexing as getCodeIdByIndex; it checks the code for emptiness but returns the name.
	 */
	public String getCodeNameByIndex(List<Code> codeMapList,int index) { 
		String codeName = null;
		if (null == codeMapList || 0 == codeMapList.size()) {
		} else if(index>=1){
			if(index<=codeMapList.size()&&StringUtil.isNotEmpty(codeMapList.get(index-1).getCode())){
				codeName = codeMapList.get(index-1).getCodeName() ;
			}
		}else {
			if(StringUtil.isNotEmpty(codeMapList.get(0).getCode())){
				codeName = codeMapList.get(0).getCodeName();
			}
		} 
		return codeName;
	}
	/**
	 * Names joined like getCodeIdList, with the same non-empty requirement.
	 */
	public String getCodeNameList(List<Code> codeMapList) {
		String allNames = ""; 
		for (Code codeMap : codeMapList) {
			allNames += (codeMap.getCodeName() + split);
		}
		allNames = allNames.substring(0, allNames.length() - 2);
		return allNames;
	}

	/**
	 * Case-insensitive lookup of a code's name; returns an empty string when the key is empty or
	 * unknown.
	 */
	public String getCodeTextByCodeId(String key, List<Code> codeMapList) {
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

	/**
	 * HTML-escapes, but passes null through, so appending a null result to a StringBuilder writes
	 * the text null.
	 */
	private static String escapeText(String text) {
		return text == null ? null : HtmlHelper.escape(text);
	}

	/**
	 * Label of the blank entry: blankText when set, otherwise 请选择 (please select).
	 */
	private String getDisplayedBlankValue() {
		if (blankText == null) {
			return DEFAULT_BLANK_VALUE;
		} else {
			return getBlankText();
		}
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	public String getCodeKey() {
		return codeKey;
	}

	public void setCodeKey(String codeKey) {
		this.codeKey = codeKey;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	public boolean isAll() {
		return isAll;
	}

	/**
	 * startTag overrides this to true for multi selects that are not popups.
	 */
	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}
	public String getValueFieldName() {
		return valueFieldName;
	}

	public void setValueFieldName(String valueFieldName) {
		this.valueFieldName = valueFieldName;
	}

	public boolean isEmptyValOfAll() {
		return emptyValOfAll;
	}

	public void setEmptyValOfAll(boolean emptyValOfAll) {
		this.emptyValOfAll = emptyValOfAll;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getBlankText() {
		return blankText;
	}

	public void setBlankText(String blankText) {
		this.blankText = blankText;
	}

	public boolean isIgnoreInitSelectEvent() {
		return ignoreInitSelectEvent;
	}

	public void setIgnoreInitSelectEvent(boolean ignoreInitSelectEvent) {
		this.ignoreInitSelectEvent = ignoreInitSelectEvent;
	}
	public boolean getLinkage(){
		return linkage;
	}
	public void setLinkage(boolean linkage){
				this.linkage = linkage;
	}
	public String getfullSelectValue() {
		return fullSelectValue;
	}
	public void setfullSelectValue(String fullSelectValue) {
		this.fullSelectValue = fullSelectValue;
	}
	public String getautoComplete() {
		return autoComplete;
	}
	public void setautoComplete(String autoComplete) {
		this.autoComplete = autoComplete;
	}
}

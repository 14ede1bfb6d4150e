/*
 * Renders a group of radio buttons or checkboxes from a list of Code entries, either inline or in
 * a table with rownum inputs per row. startTag gets the list from getCodeMapList and asks
 * shouldCheck which inputs start out checked. In checkbox mode the visible boxes are named name +
 * "_checkBox". Only a hidden input carries the tag's name, and emitted jQuery keeps it equal to a
 * comma-terminated list of checked codes. With hasAll, a select-all box is added, and its script
 * flips each box through that same sync function.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.util.StringUtil;
import com.bellelor.boh.core.util.SystemParam;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

public class IceBoxTag extends IceInputTagBase {
    private static final long serialVersionUID = 1L;
    private static final String TYPE_SINGLE = "radio";
    private static final String TYPE_MULTI = "checkbox";
    private String name;
    private String value;
    private String collection;
    private String codeKey;
    /**
     * Inputs per table row; zero or less emits no table and separates inputs with four
     * non-breaking spaces instead.
     */
    private int rownum;
    private String type;
    /**
     * Separator that shouldCheck uses to split value into selected codes, e.g. "A,C" checks codes
     * A and C.
     */
    final static String split = ",";
    private String radioDefault;
    private boolean hasAll;
    @Override
    public void startTag(StringBuilder htmlBuf) throws Exception {
        // Any other type, null included, writes nothing at all.
        if (IceBoxTag.TYPE_SINGLE.equals(this.type) || IceBoxTag.TYPE_MULTI.equals(this.type)) {
            if (rownum > 0) {
                htmlBuf.append("<table>");
            }
            List<Code> codeMapList = getCodeMapList();
            if (IceBoxTag.TYPE_MULTI.equals(this.type)) {
                // In checkbox mode this hidden field is what gets submitted under the tag's name.
                // The script below fills it on page load, so it starts with no value attribute.
                htmlBuf.append("<input type='hidden' id='checkBoxHidden_");
                htmlBuf.append(this.getName());
                htmlBuf.append("' name='");
                htmlBuf.append(this.getName());
                htmlBuf.append("'/>");
            }
            if(hasAll) {
                // The select-all box has no name, so it is never submitted; the scripts find it by
                // the id checkAll_<name>.
                htmlBuf.append("<input type='checkbox' onclick='checkOrCancel"+this.getName()+"("+codeMapList.size()+")' id='checkAll_");
                htmlBuf.append(this.getName());
                htmlBuf.append("'/>");
                htmlBuf.append("全选");
                htmlBuf.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            }
            for (int i = 0; i < codeMapList.size(); i++) {
                // With rownum 3 and 7 codes, rows open at i = 0, 3, 6 and close after i = 2, 5,
                // and at the last index 6, so the last row has one cell.
                if (rownum > 0 && i % rownum == 0) {
                    htmlBuf.append("<tr>");
                }
                if (rownum > 0) {
                    htmlBuf.append("<td>");
                }
                htmlBuf.append("<input");
                this.prepareAttribute(htmlBuf, "type", this.type);
                this.prepareAttribute(htmlBuf, "value", codeMapList.get(i).getCode());
                if (IceBoxTag.TYPE_MULTI.equals(this.type)) {
                    // The boxes get a derived name so the browser does not submit each checked box
                    // under the tag's own name alongside the hidden list.
                    this.prepareAttribute(htmlBuf, "name", this.getName() + "_checkBox");
                    this.prepareAttribute(htmlBuf, "onClick", "judgeChoose" + this.getName() + "(this,false);");
                }else {
                    this.prepareAttribute(htmlBuf, "name", this.getName());
                }
                // Checked state comes only from value or radioDefault, see shouldCheck.
                if (shouldCheck(codeMapList.get(i).getCode(), this.type, radioDefault)) {
                    this.prepareAttribute(htmlBuf, "checked", "checked");
                }
                htmlBuf.append(this.getElementClose());
                htmlBuf.append(codeMapList.get(i).getCodeName());
                if (rownum > 0) {
                    htmlBuf.append("</td>");
                } else {
                    htmlBuf.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                }
                // The i == size - 1 test closes a last row that is not full.
                if (rownum > 0 && ((i + 1) % rownum == 0 || i == codeMapList.size() - 1)) {
                    htmlBuf.append("</tr>");
                }
            }
            if (rownum > 0) {
                htmlBuf.append("</table>");
            }
            if(IceBoxTag.TYPE_MULTI.equals(this.type)) {
                htmlBuf.append("<script type=\"text/javascript\">");
                // allchooseFlag is true when called from checkOrCancel; the new state then follows
                // the select-all box, not the clicked box, and the select-all box itself is left
                // alone.
                htmlBuf.append("function judgeChoose"+this.getName()+"(_that,allchooseFlag){");
                htmlBuf.append("var flag=$(_that).is(':checked');");
                htmlBuf.append("if(allchooseFlag){");
                htmlBuf.append("var allFlag=$('#checkAll_"+this.getName()+"').is(':checked');");
                htmlBuf.append("if(allFlag){flag=true;}else{flag=false;}");
                htmlBuf.append("}");
                htmlBuf.append("var value=$(_that).val()+',';");
                htmlBuf.append("var hiddenValue=$('#checkBoxHidden_"+this.getName()+"').val();");
                htmlBuf.append("if(flag==false){");
                htmlBuf.append("if(allchooseFlag==false){");
                htmlBuf.append("$('#checkAll_"+this.getName()+"').attr('checked',false);");
                htmlBuf.append("}");
                htmlBuf.append("$(_that).attr('checked',false);");
                // A comma is put in front so that only whole entries match: "A,B,C," without "B,"
                // becomes ",A,B,C,", then ",A,C,", and after substring(1) it is "A,C,".
                htmlBuf.append("hiddenValue=(','+hiddenValue).replace(','+value,',').substring(1);");
                htmlBuf.append("$('#checkBoxHidden_"+this.getName()+"').val(hiddenValue);");
                htmlBuf.append("}else{");
                htmlBuf.append("var allValue=hiddenValue+value;");
                htmlBuf.append("$('#checkBoxHidden_"+this.getName()+"').val(allValue);");
                htmlBuf.append("$(_that).attr('checked','checked');");
                htmlBuf.append("if(allchooseFlag==false){");
                // hiddenValue is the value before this append and ends in a comma, so its split
                // length is the number of already checked codes plus one. With 3 codes and "A,B,"
                // the length is 3, so checking C marks select-all.
                htmlBuf.append("if(hiddenValue.split(',').length=="+codeMapList.size()+"){");
                htmlBuf.append("$('#checkAll_"+this.getName()+"').attr('checked','checked');");
                htmlBuf.append("}");
                htmlBuf.append("}}}");
                //页面加载时用已选中的核选框给隐藏域赋值
                htmlBuf.append("$(function () {");
                htmlBuf.append("var totalValue='';");//总值
                // The attribute selector matches the checked attribute that shouldCheck wrote on
                // the server, so only preselected boxes seed the hidden list.
                htmlBuf.append("$(\"input[name='"+this.getName()+"_checkBox'][checked='checked']\").each(function(i) {");
                htmlBuf.append("totalValue=totalValue+$(this).val()+',';");
                htmlBuf.append("});");
                htmlBuf.append("$('#checkBoxHidden_"+this.getName()+"').val(totalValue);");
                if (hasAll) {
                    //放后台显示时判断全选（totalValue以逗号结尾，split后多一个空元素）
                    htmlBuf.append("if(totalValue.split(',').length=="+(codeMapList.size()+1)+"){");
                    htmlBuf.append("$('#checkAll_"+this.getName()+"').attr('checked','checked');");
                    htmlBuf.append("}");
                }
                htmlBuf.append("});");
                if (hasAll) {
                    //全选 全不选功能
                    htmlBuf.append("function checkOrCancel"+this.getName()+"(codeLength){");
                    htmlBuf.append("var allFlag=$('#checkAll_"+this.getName()+"').is(':checked');");
                    htmlBuf.append("if(allFlag==false){");
                    htmlBuf.append("$(\"input[name='"+this.getName()+"_checkBox'][checked='checked']\").each(function(i) {");
                    htmlBuf.append("judgeChoose"+this.getName()+"(this,true);");
                    htmlBuf.append("});");
                    htmlBuf.append("}else{");
                    htmlBuf.append("$(\"input[name='"+this.getName()+"_checkBox']\").not(':checked').each(function(i) {");
                    htmlBuf.append("judgeChoose"+this.getName()+"(this,true);");
                    htmlBuf.append("});");
                    htmlBuf.append("}}");
                }
                htmlBuf.append("</script>");
            }
        }
    }
    public boolean isHasAll() {
        return hasAll;
    }
    public void setHasAll(boolean hasAll) {
        this.hasAll = hasAll;
    }
    /**
     * collection takes precedence over codeKey, and neither gives an empty list. A missing
     * attribute or a null lookup also becomes an empty list, so callers never get null. The
     * unchecked cast only checks that the attribute is a List; the catch turns a non-List into a
     * JspException, and element types are not checked here.
     */
    public List<Code> getCodeMapList() throws JspException {
        List<Code> codeMapList = null;
        if (StringUtil.isNotEmpty(this.collection)) {
            try {
                codeMapList = (List<Code>) this.pageContext.getRequest().getAttribute(this.collection);
            } catch (Exception ex) {
                throw new JspException("类型不匹配,必须为\"List <Code>\"");
            }
        } else if (StringUtil.isNotEmpty(this.codeKey)) {
            codeMapList = SystemParam.getCodeMapByKey(this.codeKey);

        } else {
            codeMapList = new ArrayList<Code>();
        }
        if (codeMapList == null) {
            codeMapList = new ArrayList<Code>();
        }
        return codeMapList;
    }
    /**
     * A non-empty value wins: radio needs an exact match, while any other type matches any
     * comma-separated entry. radioDefault applies only when value is empty and type is radio.
     * Entries are not trimmed, so value "A, B" does not check code "B".
     */
    public boolean shouldCheck(String code, String type, String radioDefault) {
        if (!StringUtil.isEmpty(this.value)) {
            if (IceBoxTag.TYPE_SINGLE.equals(type)) {
                if (code.equals(this.value))
                    return true;
            } else {
                String[] selectedCodes = this.value.split(IceBoxTag.split);
                for (String selectedCode : selectedCodes) {
                    if (selectedCode.equals(code)) {
                        return true;
                    }
                }
            }
        } else {
            if (!StringUtil.isEmpty(radioDefault) && IceBoxTag.TYPE_SINGLE.equals(type)
                    && radioDefault.equals(code)) {
                return true;
            }
        }

        return false;
    }
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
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

    public int getRownum() {
        return rownum;
    }
    public String getRadioDefault() {
        return radioDefault;
    }
    public void setRadioDefault(String radioDefault) {
        this.radioDefault = radioDefault;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

}

/*
 * Builds a script that defines the JavaScript function operationColumnRender, which returns an
 * HTML string of links, one for each item of the "render" array in the json attribute. The links
 * are filtered by the login user's element-control map. Both json and colorArray must be set
 * before startTag runs.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.Debug;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.util.ResourceUtil;
import com.bellelor.boh.core.util.StringUtil;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class IceRenderTag extends IceInputTagBase {

	private static final long serialVersionUID = 1L;
	private String json;
	private String colorArray;
	
	public String getColorArray() {
		return colorArray;
	}

	public void setColorArray(String colorArray) {
		this.colorArray = colorArray;
	}

	@Override
	public void startTag(StringBuilder htmlBuf) throws Exception {
		// json must parse to an object holding a "render" array, and each item needs "id", "text"
		// and "function" keys.
		JSONObject renderConfig = JSONObject.fromObject(json);
		JSONArray renderItems = renderConfig.getJSONArray("render");
		htmlBuf.append("<script>\n");
		htmlBuf.append("function operationColumnRender(record, rowindex, value, column)");
		htmlBuf.append("{\n");
		htmlBuf.append("	var guid = record.guid;");
		htmlBuf.append("	var innerHtml =\"");
		LoginUser loginUser = Context.currentContext().getLoginUser();
		Map<String, String> elementControlMap = loginUser.getElementControl();
		// When the map is null or empty, no links are written and the generated function returns
		// an empty string.
		if (null != elementControlMap && !elementControlMap.isEmpty()) {
			String[] colors = null ;
			if(StringUtil.isNotEmpty(colorArray)){
				colors = stringToStringArray(colorArray);
			}
			String i18nText = null;
			for (int i = 0; i < renderItems.size(); i++) {
				String id = renderItems.getJSONObject(i).getString("id");
				// Items are filtered by id only when page element control is on; otherwise every
				// item is rendered.
				if (!Debug.isPageElementOpen() || elementControlMap.containsKey(id)) {
					String text = renderItems.getJSONObject(i).getString("text");
					// text is used as a message key, and the raw text is kept if the lookup gives
					// an empty string.
					i18nText = ResourceUtil.getMessageByKey(text);
					if (!StringUtil.isEmpty(i18nText)) {
						text = i18nText;
					}
					text = text.trim();
					String function = renderItems.getJSONObject(i).getString("function");
					// Quotes are rewritten because the link sits inside a double-quoted JS
					// literal. For example, f(''+guid+'') becomes f('"+guid+"'), so guid is
					// concatenated when the function runs; a pattern at index 0 is not rewritten.
					function = function.replaceAll("\"", "'");
					if(function.indexOf("''+")>0){
						function=function.replace("''", "'\"");
						function=function.replace("+'\"", "+\"'");
					}
					// A map value of "Y", in any case, marks the item for second authentication.
					if(Debug.isSecondAuthOpen() && "Y".equalsIgnoreCase(elementControlMap.get(id))){
						function=StringUtil.secondAuthentication(function);
					}
					htmlBuf.append("&nbsp;&nbsp;");
					htmlBuf.append("<a href='#' ");
					// colors is indexed by item position, not by rendered-link count; a missing or
					// empty entry falls back to 'blue'.
					if(null != colors && i < colors.length && null != colors[i] && !"".equals(colors[i])){
						htmlBuf.append("class="+colors[i]+" onclick="+function+">"+text+"</a>");
					}else{
						htmlBuf.append("class='blue' onclick="+function+">"+text+"</a>");
					}
				}
			}
		}
		
		// Closes the string literal opened after innerHtml =.
		htmlBuf.append("\";");
		htmlBuf.append("	return innerHtml;\n}");
		htmlBuf.append("</script>");
	}
	
	public String[] stringToStringArray(String colorArgs){
		
		return colorArgs.split(",");
	}
	
	public String getJson() {
		return json;
	}

	
	public void setJson(String json) {
		this.json = json;
	}
}

/*
 * Writes an anchor styled as a button when the tag ends. It writes nothing when page-element
 * control is on and the logged-in user's element-control map has no entry for the button id. A "Y"
 * entry for the id, while second authentication is on, lets StringUtil.secondAuthentication
 * rewrite onclick before it is written. The label is text or, failing that, the message resource
 * for msgid.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.Debug;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.util.ResourceUtil;
import com.bellelor.boh.core.util.StringUtil;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class IceButtonTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    protected String style;// 样式
    protected String id;
    protected String text;
    protected String msgid;
    protected String type;
    protected String mode = TaglibConstants.MODE_EDIT;
    protected Object onclick;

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

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object getOnclick() {
        return onclick;
    }

    public void setOnclick(Object onclick) {
        this.onclick = onclick;
    }

    @Override
    public int doEndTag() throws JspException {
        try {
            LoginUser loginUser = Context.currentContext().getLoginUser();
            Map<String, String> elementControlMap = loginUser.getElementControl();
            boolean isDisplay = false;
            // Only the presence of the id counts for display; the entry's value matters only for
            // second authentication below.
            if (elementControlMap != null && elementControlMap.containsKey(id)) {
                isDisplay = true;
            }
            boolean openPageElement = Debug.isPageElementOpen();
            // When page-element control is off, the button is always rendered, whatever the map
            // holds.
            if (openPageElement && (!isDisplay)) {
                pageContext.getOut().write("");
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(" <a id=\"" + id + "\" href=\"#\"");
                // setStyle stores the default in the field, so button_gray stays on this tag
                // instance afterwards.
                if (null == style) {
                    setStyle("button_gray");
                }
                sb.append("  class=\"" + style + "\"  ");
                // 二次确认认证
                if (Debug.isSecondAuthOpen() && elementControlMap != null && "Y".equals(elementControlMap.get(id))) {
                    try {
                        // The rewritten handler replaces the onclick field itself, not just this
                        // output.
                        onclick = StringUtil.secondAuthentication(onclick);
                    } catch (Exception e) {
                        throw new JspException(e);
                    }
                }
                if (null != onclick) {
                    sb.append("  onclick=\"" + onclick.toString() + "\"  ");
                } else if ("ExportExcel".equals(text)) {
                    sb.append("  onclick=\"exportExcel();\"  ");
                }
                sb.append(" >");
                // text takes precedence over msgid.
                if (null != text) {
                    sb.append(text);
                } else {
                    sb.append(ResourceUtil.getMessageByKey(msgid));
                }
                sb.append("</a>");
                pageContext.getOut().write(sb.toString());
            }
        } catch (IOException e) {
            throw new JspException("用户自定义参数错误,安全模块二次确认规定onclick只能填写一个函数'", e);
        }
        return super.doEndTag();
    }

    public void makeButtonString() {

    }


    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}

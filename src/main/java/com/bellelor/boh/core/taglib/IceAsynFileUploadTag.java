/*
 * JSP tag that writes an inline script calling createUploader with an options object built from
 * its attributes, followed by an empty div carrying the tag's id. The context path and id are
 * always written first; each optional attribute adds its entry, preceded by a comma, only when it
 * is set, so the object literal needs no trailing comma handling. Size attributes are parsed by
 * ByteNumber into a byte count, and the original text is kept beside it as a tip entry. The tag
 * has no body output.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.util.ByteNumber;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步多文件上传组件
 */
public class IceAsynFileUploadTag extends TagSupport {

    /**
     * log
     */
    private final static Logger log = LoggerFactory.getLogger(IceAsynFileUploadTag.class);

    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 表单名称
     */
    private String name;

    /**
     * 指定上传触发按钮ID
     */
    private String trigger;

    /**
     * 按钮的文本
     */
    private String title;

    /**
     * 上传文件数
     */
    private Integer maxFileNum;

    /**
     * 最大文件尺寸
     */
    private String maxFileSize;

    /**
     * 门限
     */
    private String threshold;

    /**
     * 是否允许多选
     */
    private boolean multiple;

    /**
     * 支持的文件类型
     */
    private String accept;

    /**
     * 监听器（原样输出到脚本中）
     */
    private String listener;

    /**
     * 表单名称(可选)
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 指定上传触发按钮ID(可选)
     */
    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    /**
     * 按钮的文本
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 上传文件数
     */
    public void setMaxFileNum(int maxFileNum) {
        // Boxed into the Integer field; the option is left out when never set and also when the
        // value is zero or less.
        this.maxFileNum = maxFileNum;
    }

    /**
     * 最大文件尺寸
     */
    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    /**
     * 门限
     */
    public void setThreshold(String threshold) {
        this.threshold = threshold;
    }

    /**
     * 是否允许多选
     */
    public void setMultiple(boolean multiple) {
        // false is the default and is left out of the script; only true is written.
        this.multiple = multiple;
    }

    /**
     * 支持的文件类型
     */
    public void setAccept(String accept) {
        // Written inside single quotes, as a string value.
        this.accept = accept;
    }

    /**
     * 监听器（原样输出到脚本中）
     */
    public void setListener(String listener) {
        // Written without quotes, so the text is inserted into the script as an expression rather
        // than a string.
        this.listener = listener;
    }

    @Override
    public int doStartTag() throws JspException {

        JspWriter out = pageContext.getOut();
        String contextPath = pageContext.getServletContext().getContextPath();

        try {
            out.newLine();
            out.println("<script type=\"text/javascript\">");
            out.println("$(function(){");
            out.println("\tcreateUploader({");
            // Context path and id are always present, so every optional entry below can open with
            // a comma after the previous one.
            out.print("\t\tcontext: '");
            out.print(contextPath);
            out.println("',");
            out.print("\t\tid: '");
            // The tag's id attribute; the same value becomes the id of the div written at the end.
            out.print(id);
            out.print("'");
            if (name != null ) {
                out.println(",");
                out.print("\t\tname: '");
                out.print(name);
                out.print("'");
            }
            // trigger and title exclude each other: title is written only when no trigger is
            // given.
            if (trigger != null) {
                out.println(",");
                out.print("\t\ttrigger: '");
                out.print(trigger);
                out.print("'");
            }else if( title != null ){
                out.println(",");
                out.print("\t\ttitle: '");
                out.print(title);
                out.print("'");
            }
            if (maxFileNum != null && maxFileNum > 0) {
                out.println(",");
                out.print("\t\tmaxFileNum: ");
                out.print(maxFileNum);
            }
            if (threshold != null) {
                // ByteNumber turns the attribute text into a byte count; the count goes to
                // threshold and the raw text to thresholdTip, and both are left out when the count
                // is zero or less.
                ByteNumber byteNumber = new ByteNumber(threshold);
                long maxValue = byteNumber.getValue();
                if (maxValue > 0) {
                    out.println(",");
                    out.print("\t\tthreshold: ");
                    out.print(maxValue);
                    out.println(",");
                    out.print("\t\tthresholdTip: '");
                    out.print(threshold);
                    out.print('\'');
                }
            }
            // Same handling as threshold: byte count to maxFileSize, raw text to maxFileSizeTip,
            // both skipped when the count is zero or less.
            if (maxFileSize != null) {
                ByteNumber byteNumber = new ByteNumber(maxFileSize);
                long maxValue = byteNumber.getValue();
                if (maxValue > 0) {
                    out.println(",");
                    out.print("\t\tmaxFileSize: ");
                    out.print(maxValue);
                    out.println(",");
                    out.print("\t\tmaxFileSizeTip: '");
                    out.print(maxFileSize);
                    out.print('\'');
                }
            }
            if( multiple ){
                out.println(",");
                out.print("\t\tmultiple: ");
                out.print(multiple);
            }
            if( listener != null ){
                out.println(",");
                out.print("\t\tlistener: ");
                out.print(listener);
            }
            if(accept !=null ){
                out.println(",");
                out.print("\t\taccept: '");
                out.print(accept);
                out.print("'");
            }
            // Closes the options object right after the last entry, so no trailing comma is ever
            // written.
            out.newLine();
            out.println("\t});");
            out.println("});");
            out.println("</script>");
            out.print("<div id='");
            out.print(id);
            out.print("'></div>");
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("标签输出发生错误!", e);
            }
        }
        return SKIP_BODY;
    }

}

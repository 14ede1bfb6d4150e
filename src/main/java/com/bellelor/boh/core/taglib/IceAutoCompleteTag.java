/*
 * Writes a script that attaches autocomplete to the element with the given id, taking its data
 * from the map stored in the servlet context under "cacheContainer", looked up by autoKey.
 */
package com.bellelor.boh.core.taglib;

import com.bellelor.boh.core.util.StringUtil;

import java.util.HashMap;

/**
 * 
 * 自动提示标签<br>
 * 
 * 使用实例：
 * <pre>
 * &lt;ice:in id="testtest" autoKey="autoPageTest"&gt;
 * &lt;/ice:in&gt;
 * &lt;ice:autoComplete id="testtest" autoKey="autoPageTest"  /&gt;
 * </pre>
 */
public class IceAutoCompleteTag extends IceInputTagBase {

    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 缓存容器名
     */
    private static final String CACHE_CONTAINER_NAME = "cacheContainer";

    /**
     * id
     */
    private String id;
    
    /**
     * 自动补齐的key
     */
    private String autoKey;

    /**
     * Its own id field replaces the inherited accessors, so setId and getId work on this field.
     */
    @Override
    public String getId() {
        return id;
    }
    
    @Override
    public void startTag(StringBuilder htmlBuf) throws Exception {
        
        // Nothing is written unless both id and autoKey are non-empty.
        if (StringUtil.isNotEmpty(id) && StringUtil.isNotEmpty(autoKey)) {
            
            @SuppressWarnings("unchecked")
            HashMap<String, String> maps = (HashMap<String, String>) pageContext.getServletContext().getAttribute(
                    CACHE_CONTAINER_NAME);
            
            // No script is written when the context has no cache map or the map is empty.
            if (null != maps && !maps.isEmpty()) {
                
                htmlBuf.append("\n\t <script type=\"text/javascript\">");
                htmlBuf.append("\n\t $$(function () {");
                // The value is pasted in unquoted as a script literal; a key missing from the map
                // yields "var data1 =null;".
                htmlBuf.append("\n\t\tvar data1 ="+maps.get(autoKey)+";");
                htmlBuf.append("\n\t var option = {data: data1 };");
                htmlBuf.append(    "\n\t $('#"+id+"').autocomplete(option);");
                htmlBuf.append("\n\t });");
                htmlBuf.append("\n\t </script>");
            }
        }
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getAutoKey() {
        return autoKey;
    }
    public void setAutoKey(String autoKey) {
        this.autoKey = autoKey;
    }

}

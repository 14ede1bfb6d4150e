/*
 * Carries an outcome back to the page: a status code, a type such as WARN, a message whose "{}"
 * placeholders are filled from arguments, and a map of extra values. isSuccess ties it to
 * StatusCode.SUCCESS, and ActionBase and FileDownloadAction fill it when a call ends in a warning
 * or failure.
 */
package com.bellelor.boh.core;

import com.bellelor.boh.core.util.StringTransformer;
import com.bellelor.boh.core.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class Result
{
    public static final String SUCCESS = "success";
    public static final String WARN = "warn";
    public static final String ERROR = "error";
    public static final String MULTI = "multi";
    public static final String SINGLE = "single";

    private String code;  // 结果代码
    
    private String type; // 消息类型
    
    private String message;   // 消息内容
    
    private Map<String,Object> extra = new HashMap<String, Object>();
    
    public Result() {}
    
    public Result(String code, String message)
    {
        this();
        this.code = code;
        this.message = message;
    }
    
    public void setCode(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
    
    /**
     * A null code gives false, because equals is called on the constant.
     */
    public boolean isSuccess()
    {
       return StatusCode.SUCCESS.equals(code);
    }

    public void setMessage(String message, Object... args)
    {
        // Each argument, rendered by StringUtil.safeToString, goes to replaceFirst for the next
        // "{}" in order, and remove("{}") is then applied to what is left; for "saved {} of {}"
        // with the single argument 3, the text before remove runs is "saved 3 of {}".
        StringTransformer st  = new StringTransformer(message);
        for(int i=0; i<args.length; i++)
        {
            st.replaceFirst("{}", StringUtil.safeToString(args[i]));
        }
        st.remove("{}");
        this.message = st.toString();
    }

    public String getMessage()
    {
        return this.message;
    }

    public Map<String, Object> getExtra()
    {
        return extra;
    }
    
    public Object putExtra(String key, Object value)
    {
        Object previous = null;
        // A null key or value is ignored and null is returned, so this method never stores null
        // keys or values; getExtra(null) therefore finds nothing.
        if (key != null && value != null)
        {
            previous = this.extra.put(key, value);
        }
        return previous;
    }
    
    public boolean hasExtra(String key)
    {
        return key != null && this.extra.containsKey(key);
    }

    public Object getExtra(String key)
    {
        return this.extra.get(key);
    }
}

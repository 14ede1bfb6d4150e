/*
 * Looks up a code table by codeKey through SystemParam and exposes it as a PageResult. A null or
 * empty table becomes a failure result; otherwise it becomes a list whose total is the table's
 * size. execute always returns SUCCESS, so callers read the outcome from the result.
 */
package com.bellelor.boh.core.action;

import com.opensymphony.xwork2.ActionSupport;
import com.bellelor.boh.core.helper.PageResult;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.util.SystemParam;

import java.util.List;

/**
 * 提供码表Action
 */
public class CodeMapAction extends ActionSupport
{
    private static final long serialVersionUID = 1L;
    
    /**
     * 码表关键字
     */
    private String codeKey;
    
    /**
     * PageResult
     */
    private PageResult result;
    
    @Override
    /**
     * 查询并返回码表
     */
    public String execute()
    {
        List<Code> codeMapList = SystemParam.getCodeMapByMapKey(codeKey);
        if (null == codeMapList || codeMapList.isEmpty())
        {
            this.result = PageResult.failure("码表数据不存在或变动");
        }
        else
        {
            this.result = PageResult.list(codeMapList, codeMapList.size());
        }
        return SUCCESS;
    }
    
    /**
     * 获得PageResult结果集
     * 
     * @return
     */
    public PageResult getResult()
    {
        return result;
    }
    
    /**
     * 设置PageResult结果集
     * 
     * @param result
     */
    public void setResult(PageResult result)
    {
        this.result = result;
    }
    
    /**
     * 获取码表关键字
     * 
     * @return
     */
    public String getCodeKey()
    {
        return codeKey;
    }
    
    /**
     * 设置码表关键字
     * 
     * @param codeKey
     */
    public void setCodeKey(String codeKey)
    {
        this.codeKey = codeKey;
    }
}

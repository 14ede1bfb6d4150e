package com.bellelor.boh.core.handler;

import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;

/**
 * Service层处理器接口
 *
 */
public interface IHandler {

    /**
     * 处理接口
     * 
     * @param context
     *          上下文
     * @return 执行结果
     * @throws Exception
     */
    public PageResult execute(PageContext context) throws Exception;

}

package com.bellelor.boh.core.service;

import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.helper.PageResult;

/**
 * 服务接口
 */
public interface IService {

    /**
     * 服务入口
     *
     * @param pc 从view请求中获取的参数
     * @return 调用结果
     */
    public PageResult execute(PageContext pc) throws Exception;

}

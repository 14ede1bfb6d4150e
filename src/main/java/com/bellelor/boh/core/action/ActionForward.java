package com.bellelor.boh.core.action;

/**
 * ActionForward定义
 *
 */
public interface ActionForward
{
    /**
     * 成功返回
     */
    public static final String SUCCESS = "SUCCESS";
    
    /**
     * 失败返回
     */
    public static final String FAILURE = "FAILURE";
	
    /**
     * JSON返回
     */
	public static final String JSON = "JSON";
	
    /**
     * 同步超时
     */
	public static final String SYNC_TIMEOUT = "SYNC_TIMEOUT";
	
    /**
     * 异步超时
     */
	public static final String ASYNC_TIMEOUT = "ASYNC_TIMEOUT";
}

package com.bellelor.boh.core.enums;

/**
 * 公共定义
 */
public interface FinalDefine
{
    /** 当前线程的操作用户ID */
    public static final ThreadLocal<String> TL = new ThreadLocal<String>();
}

/*
 * IceException subtype for missing data, keeping the same code and message.
 */
package com.bellelor.boh.core;

/**
 * 数据不存在异常
 */
public class NotExistException extends IceException
{
    private static final long serialVersionUID = 1L;

    public NotExistException(String code, String message)
    {
        super(code, message);
    }
}

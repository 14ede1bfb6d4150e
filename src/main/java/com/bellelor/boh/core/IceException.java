/*
 * Unchecked business exception that carries a status code next to its message; getCode returns the
 * code as given, null included.
 */
package com.bellelor.boh.core;

/**
 * 业务异常，带状态码（见StatusCode）
 */
public class IceException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private String code; // 状态码

    public IceException(String code, String message)
    {
        super(message);
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}

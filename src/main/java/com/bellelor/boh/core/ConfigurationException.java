/*
 * Unchecked exception for configuration errors, carrying only a message.
 */
package com.bellelor.boh.core;

/**
 * 配置错误
 */
public class ConfigurationException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message)
    {
        super(message);
    }
}

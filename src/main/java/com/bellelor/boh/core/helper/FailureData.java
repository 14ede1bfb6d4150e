/*
 * Failure result carrying the FAILURE status code and error type, with a generic system-error
 * message that the message constructor replaces; getMsg and setMsg are aliases for the inherited
 * message accessors.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

/**
 * 操作失败结果
 *
 * @title FailureData
 */
public class FailureData extends Result {
    /**
     * FailureData Constructor
     */
    public FailureData() {
        super();
        setCode(StatusCode.FAILURE);
        setType(ERROR);
        setMessage("系统异常，请稍后再试，或联系技术人员处理!");
    }

    /**
     * FailureData Constructor
     * @param message String
     * @param success boolean
     */
    public FailureData(String message, boolean success) {
        this();
        setMessage(message);
    }

    public String getMsg() {
        return getMessage();
    }

    public void setMsg(String message) {
        setMessage(message);
    }
}

/*
 * Builds a warning result whose code is always FAILURE. The success flag comes only from the
 * constructor argument.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

/**
 * 警告结果
 *
 * @title WarnningData
 */
public class WarnningData extends Result {
    private boolean success;

    /**
     * WarnningData Constructor
     * @param message String
     * @param success boolean
     */
    public WarnningData(String message, boolean success) {
        super();
        // The code is FAILURE even when success is passed as true, so callers must read the flag
        // and the code separately.
        setCode(StatusCode.FAILURE);
        setType(WARN);
        setMessage(message);
        this.success = success;
    }

    public String getMsg() {
        return getMessage();
    }

    @Override
    public boolean isSuccess() {
        return success;
    }
}

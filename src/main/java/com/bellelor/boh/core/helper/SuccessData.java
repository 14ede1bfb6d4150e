/*
 * Builds a success result packet. Each constructor chains to the no-argument one, which sets the
 * code and type to SUCCESS. The richer constructors then add the guid, message, success flag and
 * the affected and updated counts.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

/**
 * 操作成功结果
 *
 * @title SuccessData
 */
public class SuccessData extends Result {
    private String guid;

    /**
     * Defaults to true, so the no-argument constructor reports success. The other constructors can
     * set false while the code stays SUCCESS.
     */
    private boolean success = true;

    private int affectCount;

    private int updateCount;

    /**
     * SuccessData Constructor
     */
    public SuccessData() {
        super();
        setCode(StatusCode.SUCCESS);
        setType(SUCCESS);
    }

    public SuccessData(String guid, String message, boolean success) {
        // Runs first so the code and type are set before the fields and message are filled in.
        this();
        this.guid = guid;
        this.success = success;
        setMessage(message);
    }

    public SuccessData(String guid, String message, boolean success, int affectCount) {
        this(guid, message, success);
        this.affectCount = affectCount;
    }

    public SuccessData(String guid, String message, boolean success, int affectCount, int updateCount) {
        this(guid, message, success, affectCount);
        this.updateCount = updateCount;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * Exposes the same message text under a second property name, msg.
     */
    public String getMsg() {
        return getMessage();
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    public int getAffectCount() {
        return affectCount;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}

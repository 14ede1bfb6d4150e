/*
 * Page-level result that wraps a payload in data, and the payload's runtime type decides how it
 * reads. SuccessData and ListPageData count as success, while FailureData and WarnningData do not.
 * The count and message accessors return 0 or an empty string for any other payload. Static
 * factories build each kind, and the handlers here return these results through success and
 * failure.
 */
package com.bellelor.boh.core.helper;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.StatusCode;

import java.util.List;

/**
 * 页面结果数据
 *
 * @title PageResult
 */
public class PageResult extends Result {
    private Object data;

    /**
     * PageResult Constructor
     * @param data Object
     */
    public PageResult(Object data) {
        super();
        setCode(StatusCode.SUCCESS);
        this.data = data;
    }

    /**
     * PageResult Constructor
     * @param guid String
     * @param msg String
     * @param data Object
     */
    public PageResult(String guid, String msg, Object data) {
        super(StatusCode.SUCCESS, msg);
        putExtra("guid", guid);
        this.data = data;
    }

    /**
     * Reads the affected count from a SuccessData payload, e.g. success(guid, msg, 1, 2) gives 1
     * here and 2 from getUpdateCount; any other payload gives 0.
     */
    public int getAffactCount() {
        if ((data != null) && data instanceof SuccessData) {
            return ((SuccessData) data).getAffectCount();
        }
        return 0;
    }

    public int getUpdateCount() {
        if ((data != null) && data instanceof SuccessData) {
            return ((SuccessData) data).getUpdateCount();
        }
        return 0;
    }

    /**
     * A list payload yields its rows rather than the ListPageData wrapper. The class argument only
     * fixes the type of the unchecked cast.
     */
    public <T> T getData(Class<T> clazz) {
        if (data instanceof ListPageData) {
            return (T) ((ListPageData) data).getRows();
        }
        return (T) data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public static PageResult list(List<?> rows, long total) {
        return new PageResult(new ListPageData(total, rows));
    }

    /**
     * Same as list with the arguments in the other order; the Long total is unboxed to long.
     */
    public static PageResult pageList(Long totalCount, List<?> rows) {
        return new PageResult(new ListPageData(totalCount, rows));
    }

    public static PageResult success(String guid, String msg) {
        return new PageResult(new SuccessData(guid, msg, true));
    }

    public static PageResult success(String guid, String msg, int affactCount) {
        return new PageResult(new SuccessData(guid, msg, true, affactCount));
    }

    public static PageResult success(String guid, String msg, int affactCount, int updateCount) {
        return new PageResult(new SuccessData(guid, msg, true, affactCount, updateCount));
    }

    public static PageResult failure(String msg) {
        return new PageResult(new FailureData(msg, false));
    }

    public static PageResult warn(String msg) {
        return new PageResult(new WarnningData(msg, true));
    }

    /**
     * A warning result, a null payload or a raw payload passed to the three-argument constructor
     * all report not successful.
     */
    @Override
    public boolean isSuccess() {
        if (data == null) {
            return false;
        } else {
            return ((data instanceof SuccessData) || (data instanceof ListPageData));
        }
    }

    @SuppressWarnings("unchecked")
    public Object getFirstObjectFromList() {
        if (data instanceof ListPageData) {
            List<?> rows = ((ListPageData) data).getRows();
            // Null or empty rows give null, and a payload that is not a list is returned as is.
            if ((rows != null) && (rows.size() > 0)) {
                return rows.get(0);
            }
            return null;
        } else {
            return data;
        }
    }

    public String getResultMsg() {
        if (data instanceof SuccessData) {
            SuccessData successData = (SuccessData) data;
            return successData.getMsg();
        } else if (data instanceof FailureData) {
            FailureData failureData = (FailureData) data;
            return failureData.getMsg();
        }
        return "";
    }

    public static String getResultMsg(PageResult pageResult) {
        if (pageResult == null) {
            return null;
        }

        if (pageResult.getData() instanceof SuccessData) {
            return "";
        } else if (pageResult.getData() instanceof FailureData) {
            return "";
        }

        return "";
    }
}

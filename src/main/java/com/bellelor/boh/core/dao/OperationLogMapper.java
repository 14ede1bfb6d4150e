package com.bellelor.boh.core.dao;

import com.bellelor.boh.core.model.OperationLog;

/**
 * 操作日志
 */
public interface OperationLogMapper extends IDao<OperationLog> {
}

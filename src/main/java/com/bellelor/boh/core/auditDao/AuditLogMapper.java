/*
 * MyBatis mapper for audit records. save takes the target table name as a parameter, so one
 * statement writes into any per-table audit log. test and create execute complete SQL text that
 * the service builds from configuration.
 */
package com.bellelor.boh.core.auditDao;

import com.bellelor.boh.core.dao.IDao;
import com.bellelor.boh.core.modelAudit.AuditLog;
import com.bellelor.boh.core.persistence.config.Audit;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

@Audit("com.bellelor.boh.core.auditDao.AuditLogMapper")
public interface AuditLogMapper extends IDao<AuditLog> {
    public List<AuditLog> queryAuditLogList(Map<String, String> map);

    public List<AuditLog> queryAuditTableList(Map<String, String> map);

    public void save(@Param(value = "table") String table, @Param(value = "log") AuditLog log);

    public void test(@Param(value = "testSql") String testSql);

    public void create(@Param(value = "ddlSql") String ddlSql);
}

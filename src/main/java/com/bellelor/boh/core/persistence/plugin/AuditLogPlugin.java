/*
 * MyBatis interceptor on Executor.update that can write an audit entry before an insert, update or
 * delete runs. It parses the bound SQL for the target table and asks the auditLogService bean
 * whether auditing is on for that table. If it is, it fills an AuditLog with the mapper name,
 * method, SQL, parameter text, current user and the context's visit time. The statement proceeds
 * after this check whether or not an entry was written.
 */
package com.bellelor.boh.core.persistence.plugin;

import com.bellelor.boh.core.audit.AuditLogService;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.helper.SpringConfigHelper;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.modelAudit.AuditLog;
import com.bellelor.boh.core.util.StringTransformer;

import java.util.Date;
import java.util.Properties;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;

@Intercepts({@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class AuditLogPlugin implements Interceptor {

	// No configuration properties are read.
	public void setProperties(Properties properties) {
	}

	public Object intercept(Invocation invocation) throws Throwable {
		Object[] args = invocation.getArgs();
		MappedStatement stmt = (MappedStatement) args[0];
		BoundSql boundSql = stmt.getBoundSql(args[1]);
		String sql = boundSql.getSql();
		SqlCommandType sqlType = stmt.getSqlCommandType();
		String table = SqlParser.getSqlParser(sql, sqlType).getTable().trim();

		// The service is looked up by bean name on every call rather than held in a field.
		AuditLogService logService = SpringConfigHelper.getBeanByName("auditLogService", AuditLogService.class);
		if (logService.isOpen(table)) {
			String id = stmt.getId();
			String resource = stmt.getResource();
			StringTransformer stResource = new StringTransformer(resource);
			// The mapper name is derived from the statement's resource and then stripped as a
			// prefix from the statement id, leaving the method name.
			String mapper = stResource.removeFrom(".").replace("/", ".").toString();
			StringTransformer st = new StringTransformer(id);
			String method = st.remove(mapper + ".").toString();

			AuditLog auditLog = new AuditLog();
			Date now = new Date();
			auditLog.setBusinessDate(now);

			// With no logged-in user, operateId stays null and the entry is still written.
			LoginUser loginUser = Context.currentContext().getLoginUser();
			String operateId = null;
			if (loginUser != null) {
				operateId = loginUser.getLoginUserId();
			}
			auditLog.setOperateId(operateId);
			auditLog.setOperateTime(Context.currentContext().getVisitTime());
			auditLog.setClassName(mapper);
			auditLog.setMethodName(method);
			auditLog.setSqlContent(sql);
			// Parameters are stored as String.valueOf text, so a null parameter object is recorded
			// as "null".
			auditLog.setParameter(String.valueOf(args[1]));
			logService.audit(table, auditLog);
		}
		return invocation.proceed();
	}

	// Plugin.wrap proxies the target only when it matches the @Intercepts signature.
	public Object plugin(Object target) {
		return Plugin.wrap(target, this);
	}
}

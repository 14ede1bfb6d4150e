/*
 * Represents one audit-log entry. It records the business date, the operator and operation time,
 * the class and method called, the SQL text and its parameters. These fields sit beside the create
 * and update fields inherited from ModelBase.
 */
package com.bellelor.boh.core.modelAudit;

import com.bellelor.boh.core.model.ModelBase;
import java.util.Date;

/**
 * 审计日志
 */
public class AuditLog extends ModelBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The business date is kept separate from operateTime, so the two dates can differ.
	 */
	private Date businessDate;
	private String operateId;
	/**
	 * Kept apart from the inherited createTime, and nothing here sets one from the other.
	 */
	private Date operateTime;
	private String className;
	private String methodName;
	/**
	 * The full SQL is stored as one string.
	 */
	private String sqlContent;
	/**
	 * The parameters are flattened into one string rather than kept as structured values.
	 */
	private String parameter;

	public Date getBusinessDate() {
		return businessDate;
	}

	public void setBusinessDate(Date businessDate) {
		this.businessDate = businessDate;
	}

	public String getOperateId() {
		return operateId;
	}

	public void setOperateId(String operateId) {
		this.operateId = operateId;
	}

	public Date getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(Date operateTime) {
		this.operateTime = operateTime;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getSqlContent() {
		return sqlContent;
	}

	public void setSqlContent(String sqlContent) {
		this.sqlContent = sqlContent;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
}

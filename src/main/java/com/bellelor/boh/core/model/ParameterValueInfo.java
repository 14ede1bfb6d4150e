/*
 * Represents one system parameter, identified by its owning app and key. Its value and encryption
 * marker are both plain strings.
 */
package com.bellelor.boh.core.model;

/**
 * 系统参数
 */
public class ParameterValueInfo extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String belongApp;
	private String parameterKey;
	private String parameterValue;
	/**
	 * A String, not a boolean. The getter getIsEncrypted gives the property name isEncrypted, and
	 * nothing here checks the value.
	 */
	private String isEncrypted;

	public String getBelongApp() {
		return belongApp;
	}

	public void setBelongApp(String belongApp) {
		this.belongApp = belongApp;
	}

	public String getParameterKey() {
		return parameterKey;
	}

	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	public String getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}

	public String getIsEncrypted() {
		return isEncrypted;
	}

	public void setIsEncrypted(String isEncrypted) {
		this.isEncrypted = isEncrypted;
	}
}

/*
 * Carries one health-check outcome entirely as strings: warning level, duty-notification flag,
 * messages for duty staff and IT, a mail subject, a client name and user data, each read and
 * written through a plain getter and setter pair with no logic between them.
 */
package com.bellelor.boh.core.model;

public class HealthInfo  {

	/**
	 * status信息
	 */
	private String warnningLevel;

	/**
	 * Notify flag is held as a String, not a boolean, so callers must agree on its text values;
	 * like every field here it starts null.
	 */
	private String isNotifyDuty;

	/**
	 * 通知Dutymanager信息
	 */
	private String notifyDutyMessage;
	/**
	 * 通信IT信息
	 */
	private String notifyITMessage;
	/**
	 * notify mail subject
	 */
	private String subject;
	/**
	 * the name of he client which the ser vice is running on
	 */
	private String clientName;
	
	/**
	 * 用户定义数据
	 */
	private String userDefineData;
	

	/**
	 * Warning level is free text here, unlike the enum in HealthMonitorResult, so no set of
	 * allowed values is enforced.
	 */
	public String getWarnningLevel() {
		return warnningLevel;
	}

	public void setWarnningLevel(String warnningLevel) {
		this.warnningLevel = warnningLevel;
	}

	public String getIsNotifyDuty() {
		return isNotifyDuty;
	}

	public void setIsNotifyDuty(String isNotifyDuty) {
		this.isNotifyDuty = isNotifyDuty;
	}
	
	public String getNotifyDutyMessage() {
		return notifyDutyMessage;
	}

	public void setNotifyDutyMessage(String notifyDutyMessage) {
		this.notifyDutyMessage = notifyDutyMessage;
	}

	public String getNotifyITMessage() {
		return notifyITMessage;
	}

	public void setNotifyITMessage(String notifyITMessage) {
		this.notifyITMessage = notifyITMessage;
	}

	public String getUserDefineData() {
		return userDefineData;
	}

	public void setUserDefineData(String userDefineData) {
		this.userDefineData = userDefineData;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

}

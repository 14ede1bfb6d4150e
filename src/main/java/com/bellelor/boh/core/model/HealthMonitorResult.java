/*
 * Holds a health-monitoring outcome in typed form: an enum warning level, a boolean
 * duty-notification flag, message texts, arbitrary user data and a list of schedule models, all
 * set and read through getters and setters with no logic between them.
 */
package com.bellelor.boh.core.model;

import java.util.ArrayList;

public class HealthMonitorResult {
	
	/**
	 * Levels are declared in rising order NONE, LOW, MID, HIGH, so ordinal() and compareTo follow
	 * that order.
	 */
	public enum WarnningLevel{NONE, LOW, MID, HIGH};
	
	/**
	 * status信息
	 */
	private WarnningLevel warnningLevel = WarnningLevel.LOW;
	
	/**
	 * A fresh result reports level LOW, not NONE, and does not ask for duty notification until
	 * setNotifyDuty(true) is called.
	 */
	private boolean isNotifyDuty = false;

	/**
	 * 通知Dutymanager信息
	 */
	private String notifyDutyMessage;
	/**
	 * 通信IT信息
	 */
	private String notifyITMessage;
	
	/**
	 * 用户定义数据
	 */
	private Object userDefineData;
	
	/**
	 * schedule信息
	 */
	private ArrayList<? extends ModelBase> schedules;

	public WarnningLevel getWarnningLevel() {
		return warnningLevel;
	}

	public void setWarnningLevel(WarnningLevel warnningLevel) {
		this.warnningLevel = warnningLevel;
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

	/**
	 * Bean-style name isNotifyDuty makes the property notifyDuty, while the field keeps its is
	 * prefix.
	 */
	public boolean isNotifyDuty() {
		return isNotifyDuty;
	}

	public void setNotifyDuty(boolean isNotifyDuty) {
		this.isNotifyDuty = isNotifyDuty;
	}

	public Object getUserDefineData() {
		return userDefineData;
	}

	public void setUserDefineData(Object userDefineData) {
		this.userDefineData = userDefineData;
	}

	/**
	 * The wildcard type lets a list of any ModelBase subtype be stored, but callers can only read
	 * elements as ModelBase and cannot add to the returned list except null.
	 */
	public ArrayList<? extends ModelBase> getSchedules() {
		return schedules;
	}

	public void setSchedules(ArrayList<? extends ModelBase> schedules) {
		this.schedules = schedules;
	}
	
}

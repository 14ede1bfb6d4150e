/*
 * Represents one user profile, adding login, agent, department, supervisor, job and personal
 * fields to ModelBase. Every setter stores its argument as given, with no validation or format
 * checks.
 */
package com.bellelor.boh.core.model;

import java.util.Date;

/**
 * 用户信息
 */
public class UserInfo extends ModelBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The login id and name are separate strings. Nothing links them to the agent or supervisor
	 * fields.
	 */
	private String loginUserId;
	private String loginUserName;
	private String loginAdId;
	/**
	 * The agent fields are an independent id and name pair, filled apart from the login fields.
	 */
	private String agentUserId;
	private String agentUserName;
	private String jdeId;
	/**
	 * The department is kept as both an id and a name, and nothing keeps the two in sync.
	 */
	private String deptId;
	private String deptName;
	/**
	 * The supervisor is stored denormalised as an id plus a name, each set on its own.
	 */
	private String supervisorId;
	private String supervisorName;
	private String jobCode;
	private String grade;
	/**
	 * Stored as given, with no format check.
	 */
	private String email;
	private String phoneNumber;
	/**
	 * A free-text String, not an enum, so any value is accepted.
	 */
	private String sex;
	/**
	 * The only date field. Its setter keeps the caller's Date object itself, so later changes to
	 * that object show here.
	 */
	private Date birthDate;
	private String nationalId;
	/**
	 * A plain String, with nothing here limiting its values.
	 */
	private String range;

	public String getLoginUserId() {
		return loginUserId;
	}

	public void setLoginUserId(String loginUserId) {
		this.loginUserId = loginUserId;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getLoginAdId() {
		return loginAdId;
	}

	public void setLoginAdId(String loginAdId) {
		this.loginAdId = loginAdId;
	}

	public String getAgentUserId() {
		return agentUserId;
	}

	public void setAgentUserId(String agentUserId) {
		this.agentUserId = agentUserId;
	}

	public String getAgentUserName() {
		return agentUserName;
	}

	public void setAgentUserName(String agentUserName) {
		this.agentUserName = agentUserName;
	}

	public String getJdeId() {
		return jdeId;
	}

	public void setJdeId(String jdeId) {
		this.jdeId = jdeId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getSupervisorId() {
		return supervisorId;
	}

	public void setSupervisorId(String supervisorId) {
		this.supervisorId = supervisorId;
	}

	public String getSupervisorName() {
		return supervisorName;
	}

	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}

	public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		// The Date reference is stored directly, so the caller and this object share one mutable
		// Date.
		this.birthDate = birthDate;
	}

	public String getNationalId() {
		return nationalId;
	}

	public void setNationalId(String nationalId) {
		this.nationalId = nationalId;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}
}

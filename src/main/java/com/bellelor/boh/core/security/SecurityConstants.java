/*
 * Holds shared keys and fixed values used by the security code: session and request attribute
 * names, a timeout key, keys for properties of the logged-in user, values used for masked data,
 * and a shared timeout Result. All fields are implicitly public static final because they are
 * declared in an interface.
 */
package com.bellelor.boh.core.security;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.packet.TimeoutResult;

import java.util.Date;

public interface SecurityConstants {
	/**
	 * session中存储权限信息的key
	 */
	String AUTH_INFO_KEY = "op.LoginUser";

	/**
	 * request中存储含数据字段的key
	 */
	String ROW_CONTROL_KEY = "op.RowControl";

	String COLUMN_DATA_MASK = "***";

	String TIMEOUT_KEY = "core_security_timeout";

	/**
	 * Boolean.FALSE is the cached instance, so comparing against it by identity also works.
	 */
	Boolean MASKED_BOOLEAN_VALUE = Boolean.FALSE;

	Date MASKED_DATE_VALUE = new Date(32503564800000L);

	String LOGIN_USER_ID = "login.user.id";

	String LOGIN_USER_NAME = "login.user.name";

	String LOGIN_USER_AD_ID = "login.user.ad.id";

	String LOGIN_AGENT_ID = "login.agent.id";

	String LOGIN_AGENT_NAME = "login.agent.name";

	String LOGIN_USER_SUPPER_USER = "login.user.supper.user";

	String LOGIN_USER_JDE_ID = "login.user.jde.id";

	String LOGIN_USER_DEPT_ID = "login.user.dept.id";

	String LOGIN_USER_DEPT_NAME = "login.user.dept.name";

	String LOGIN_USER_SUP_ID = "login.user.sup.id";

	String LOGIN_USER_SUP_NAME = "login.user.sup.name";

	String LOGIN_USER_JOBCODE = "login.user.jobcode";

	String LOGIN_USER_GRADE = "login.user.grade";

	String LOGIN_USER_EMAIL = "login.user.email";

	String LOGIN_USER_PHONE = "login.user.phone";

	String LOGIN_USER_SEX = "login.user.sex";

	String LOGIN_USER_BIRTH = "login.user.birth";

	String LOGIN_USER_NAT_ID = "login.user.nat.id";

	String LOGIN_USER_RANGE = "login.user.range";

	String LOGIN_USER_ROLE_LIST = "login.user.roleList";

	String LOGIN_USER_CTRL_COLUMN = "login.user.ctrl.column";

	String LOGIN_USER_CTRL_PAGEROW = "login.user.ctrl.pagerow";

	String LOGIN_USER_CTRL_ELEMENT = "login.user.ctrl.element";

	/**
	 * TIMEOUT is a single TimeoutResult instance, created once when Results is initialized and
	 * shared by every caller.
	 */
	interface Results {
		Result TIMEOUT = new TimeoutResult();
	}
}

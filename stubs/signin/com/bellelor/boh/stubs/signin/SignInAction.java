/*
 * Stand-in for the sign-in service: in production the single sign-on service puts the signed-in
 * LoginUser into the session under "op.LoginUser" (SecurityConstants.AUTH_INFO_KEY), where
 * SecurityInterceptor looks for it. This action does the same from the request, with no password:
 *   /boh/signin/SignIn.action?userId=U001&userName=...
 *     [&column=<model class>.<field>]...   column control: the field is masked in AJAX results
 *     [&element=<element id>:<value>]...    element control: the id is shown, value Y = second auth
 *     [&row=<key>:<code>]...                row control: queries get <key> -> 'code1','code2'
 * It is listed in web.xml's escapeUrls (/signin/*), so it passes without a signed-in user.
 * It runs inside the example web app (example/pom.xml adds stubs/signin as a source folder).
 */
package com.bellelor.boh.stubs.signin;

import com.opensymphony.xwork2.ActionContext;
import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.action.ActionForward;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.packet.FailureResult;
import com.bellelor.boh.core.packet.SuccessResult;
import com.bellelor.boh.core.security.SecurityConstants;
import com.bellelor.boh.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SignInAction implements ActionForward {

	private String userId;
	private String userName;
	private String[] column = new String[0];
	private String[] element = new String[0];
	private String[] row = new String[0];
	private Result result;

	public String execute() {
		if (StringUtil.isEmpty(userId)) {
			result = new FailureResult("userId is required");
			return JSON;
		}
		LoginUser user = new LoginUser();
		user.setLoginUserId(userId);
		user.setLoginUserName(StringUtil.isEmpty(userName) ? userId : userName);
		for (String c : column) {
			int dot = c.lastIndexOf('.');
			String model = c.substring(0, Math.max(dot, 0));
			List<String> fields = user.getColumnControl().get(model);
			if (fields == null) {
				fields = new ArrayList<String>();
				user.getColumnControl().put(model, fields);
			}
			fields.add(c.substring(dot + 1));
		}
		for (String e : element) {
			int colon = e.indexOf(':');
			user.getElementControl().put(colon < 0 ? e : e.substring(0, colon), colon < 0 ? "" : e.substring(colon + 1));
		}
		for (String r : row) {
			int colon = r.indexOf(':');
			String key = r.substring(0, colon);
			List<Code> codes = user.getRowControl().get(key);
			if (codes == null) {
				codes = new ArrayList<Code>();
				user.getRowControl().put(key, codes);
			}
			Code code = new Code();
			code.setCode(r.substring(colon + 1));
			codes.add(code);
		}
		ActionContext.getContext().getSession().put(SecurityConstants.AUTH_INFO_KEY, user);
		result = new SuccessResult("signed in as " + user.getLoginUserName());
		result.putExtra("userId", userId);
		return JSON;
	}

	public Result getResult() {
		return result;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setColumn(String[] column) {
		this.column = column;
	}

	public void setElement(String[] element) {
		this.element = element;
	}

	public void setRow(String[] row) {
		this.row = row;
	}
}

/*
 * Guards each Struts2 action call with a login check, except for request URIs listed in the
 * servlet context's escapeUrls init parameter. init reads that parameter once and splits it by
 * commas into exact entries, trailing-'*' prefix entries and invalid entries, each with the
 * context path put in front. When a LoginUser is found in the session, doAuth copies the user's
 * profile into session keys and createPermission stores row-control rules for the action. A
 * pre-result listener then filters the columns of AJAX results. On failure the session is
 * invalidated and a timeout forward is returned. A Context must already exist for the request.
 */
package com.bellelor.boh.core.security;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;
import com.opensymphony.xwork2.interceptor.PreResultListener;
import com.bellelor.boh.core.ConfigurationException;
import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.action.ActionBase;
import com.bellelor.boh.core.action.ActionForward;
import com.bellelor.boh.core.context.Context;
import com.bellelor.boh.core.context.RequestInfo;
import com.bellelor.boh.core.dao.UserInfoMapper;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.model.UserInfo;
import com.bellelor.boh.core.packet.DataListResult;
import com.bellelor.boh.core.packet.DataResult;
import com.bellelor.boh.core.reflect.MetaObject;
import com.bellelor.boh.core.util.StringTransformer;
import com.bellelor.boh.core.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.util.ServletContextAware;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 处理登录认证<br/>
 * 1.请求URI等于上下文根路径时,在其后补上"/"再匹配<br/>
 * 2.参数escapeUrls包含的URL是免登录认证的动作,参数值由逗号隔开,可精确匹配也可模糊匹配:在值尾部加*号即可<br/>
 * 3.context拦截器必须位于本拦截器之前
 * 
 */
public class SecurityInterceptor implements Interceptor, ServletContextAware {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory
			.getLogger(SecurityInterceptor.class);

	private static final String PARAMETER_ESCAPE_URLS = "escapeUrls";

	private static final String PARAMETER_SHOW_ESCAPE = "showEscape";

	private static final char PARAMETER_ESCAPE_URLS_SPLITCHAR = ',';

	private static final char FUZZINESS_CHAR = '*';

	private static final int MATCH_TYPE_INVALID = -1;

	private static final int MATCH_TYPE_ACCURATE = 0;

	private static final int MATCH_TYPE_FUZZINESS = 1;

	/**
	 * Prefix entries: context path plus the entry with its trailing '*' removed, matched with
	 * startsWith in checkEscape.
	 */
	private Set<String> fuzzinessEscapeUrlSet;

	/**
	 * Exact entries: context path plus the entry, matched by set lookup.
	 */
	private Set<String> accurateEscapeUrlSet;

	/**
	 * Entries with a '*' that is not the last character; these are only logged, never matched.
	 */
	private Set<String> invalidEscapeUrlSet;

	private String escapeUrls;

	/**
	 * Set by Boolean.parseBoolean, so a missing parameter or any value other than "true" (any
	 * case) gives false.
	 */
	private boolean showEscape;

	private String contextPath;

	private ServletContext servletContext;

	@Override
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * setServletContext must have run first, since contextPath is read from the servlet context.
	 * The sets are created before loadParameters because it fills them.
	 */
	public final void init() {
		if (log.isDebugEnabled()) {
			log.debug("interceptor security init...");
		}
		fuzzinessEscapeUrlSet = new HashSet<String>();
		accurateEscapeUrlSet = new HashSet<String>();
		invalidEscapeUrlSet = new HashSet<String>();
		contextPath = this.servletContext.getContextPath();
		loadParameters();
		if (log.isDebugEnabled()) {
			log.debug("interceptor security init finish!");
		}
	}

	public String intercept(final ActionInvocation invocation) throws Exception {
		Context context = Context.currentContext(false);
		// A null context means the context interceptor is missing or ordered after this one, so
		// the request fails with ConfigurationException instead of running unauthenticated.
		if (null == context) {
			throw new ConfigurationException(
					"interceptor context must be above of security!");
		}
		// Escaped URLs skip doAuth completely, so no LoginUser is put into the Context and no
		// column filtering is set up.
		if (checkEscape()) {
			if (showEscape) {
				doLog("ESCAPED");
			}
			return invocation.invoke();
		}
		if (doAuth(invocation)) {
			doLog("SUCCESS");
			// createPermission reads the LoginUser that doAuth has just stored in the Context, so
			// it must follow a successful doAuth.
			createPermission(invocation);
			// The listener runs after the action executes but before its result renders, so it can
			// change the action's result object in place.
			invocation
					.addPreResultListener(new PreResultListener() {
						@Override
						public void beforeResult(ActionInvocation invocation,
								String resultCode) {
							Object action = invocation.getAction();
							if (action instanceof ActionBase) {
								// Uses the Context captured from intercept, whose LoginUser was
								// set by doAuth.
								Map<String, List<String>> columnControls = context
										.getLoginUser().getColumnControl(); // 获取当前操作员的列权限
								ColumnControl columnControl = new ColumnControl(
										columnControls);
								RequestInfo ri = context
										.getRequestInfo();
								// Only AJAX responses are filtered; other requests render
								// unchanged.
								if (ri.isAjax()) {
									MetaObject<?> actionMeta = MetaObject
											.fromObject(action);
									// Reads the action's "result" property by reflection;
									// non-Result values are left alone.
									Object result = actionMeta
											.getValue("result");
									if (result instanceof Result) {
										String type = ((Result) result)
												.getType();
										if (Result.SINGLE.equals(type)) {
											DataResult dr = (DataResult) result;
											columnControl.add(dr.getData());
										} else if (Result.MULTI.equals(type)) {
											// Rows are copied into a List<Object> because getRows
											// returns List<?>, which add cannot take directly.
											DataListResult dlr = (DataListResult) result;
											List<Object> list = new ArrayList<Object>();
											List<?> rows = dlr.getRows();
											for (Object object : rows) {
												list.add(object);
											}
											columnControl.add(list);
										}
										// Runs for any Result type, even when neither SINGLE nor
										// MULTI added data.
										columnControl.doFiltration();
									}
								}
							} else {
								if (log.isWarnEnabled()) {
									log.warn("Action did not extend from ActionBase, can not do column control!");
								}
							}
						}
					});
            return invocation.invoke();
		}
		doLog("FAILURE");
		// Reached when doAuth returns false; the action is never invoked.
		return onAuthFail(invocation);
	}

	/**
	 * Returns true when the request URI matches an exact entry or starts with any prefix entry.
	 * For example, with context path "/app" the request "/app" becomes "/app/", so an entry "/"
	 * (stored as "/app/") matches. "/app/login.do;jsessionid=X" is cut to "/app/login.do". Only
	 * one of these two normalizations applies per request.
	 */
	private boolean checkEscape() {
		String requestUri = Context.currentContext().getRequestInfo()
				.getRequestUri();
		if (contextPath.equals(requestUri)) {
			// 请求上下文根路径时补上"/"
			requestUri = requestUri + "/";
		} else if (requestUri.contains(";jsessionid")) {
			requestUri = requestUri.substring(0, requestUri
					.indexOf(";jsessionid"));
		}
		boolean escape = false;
		if (accurateEscapeUrlSet.contains(requestUri)) {
			escape = true;
		} else {
			// Linear scan; stops at the first prefix that matches.
			for (String url : fuzzinessEscapeUrlSet) {
				if (requestUri.startsWith(url)) {
					escape = true;
					break;
				}
			}
		}
		return escape;
	}

	/**
	 * Empties and drops the URL sets built in init.
	 */
	public final void destroy() {
		if (log.isDebugEnabled()) {
			log.debug("interceptor security destroy...");
		}
		accurateEscapeUrlSet.clear();
		fuzzinessEscapeUrlSet.clear();
		invalidEscapeUrlSet.clear();
		accurateEscapeUrlSet = null;
		fuzzinessEscapeUrlSet = null;
		invalidEscapeUrlSet = null;
		if (log.isDebugEnabled()) {
			log.debug("interceptor security destroyed...!");
		}
	}

	@SuppressWarnings("unchecked")
	protected boolean doAuth(ActionInvocation invocation) {
		boolean pass = false;
		Map<String, Object> session = invocation.getInvocationContext()
				.getSession();
		Object authInfo = session.get(SecurityConstants.AUTH_INFO_KEY);
		if (null == authInfo) {
			if (log.isDebugEnabled()) {
				log.debug("can not find authinfo.");
			}
		} else if (authInfo instanceof LoginUser) {
			if (log.isDebugEnabled()) {
				log.debug("find authinfo:{},put to context.", authInfo);
			}
			// The LoginUser is stored in the Context before the database lookup, so later steps
			// can read it whatever the lookup returns.
			Context context = Context.currentContext();
			LoginUser loginUser = (LoginUser) authInfo;
			context.setLoginUser(loginUser);
			ApplicationContext applicationContext = context
					.getApplicationContext();
			UserInfoMapper userInfoMapper = applicationContext
					.getBean(UserInfoMapper.class);
			String userId = loginUser.getLoginUserId();
			// The user record is loaded again on every authenticated request, and its fields are
			// rebound to the session below.
			UserInfo userInfo = userInfoMapper.getByID(userId);
			if (null != userInfo) {
				context.bind2Session(
						SecurityConstants.LOGIN_USER_ID, userInfo
								.getLoginUserId());
				context
						.bind2Session(
								SecurityConstants.LOGIN_USER_NAME,
								userInfo.getLoginUserName());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_AD_ID,
						userInfo.getLoginAdId());
				context.bind2Session(
						SecurityConstants.LOGIN_AGENT_ID, userInfo
								.getAgentUserId());
				context
						.bind2Session(
								SecurityConstants.LOGIN_AGENT_NAME,
								userInfo.getAgentUserName());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_JDE_ID, userInfo
					.getJdeId());
				context
						.bind2Session(
								SecurityConstants.LOGIN_USER_DEPT_ID,
								userInfo.getDeptId());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_DEPT_NAME,
						userInfo.getDeptName());
				context
						.bind2Session(
								SecurityConstants.LOGIN_USER_SUP_ID,
								userInfo.getSupervisorId());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_SUP_NAME,
						userInfo.getSupervisorName());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_JOBCODE,
						userInfo.getJobCode());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_GRADE, userInfo
								.getGrade());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_EMAIL, userInfo
								.getEmail());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_PHONE, userInfo
								.getPhoneNumber());
				context.bind2Session(SecurityConstants.LOGIN_USER_SEX,
						userInfo.getSex());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_BIRTH, userInfo
								.getBirthDate());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_NAT_ID,
						userInfo.getNationalId());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_RANGE, userInfo
								.getRange());
				// These last five values come from the LoginUser in the session, not from the
				// freshly loaded UserInfo.
				context
						.bind2Session(
								SecurityConstants.LOGIN_USER_SUPPER_USER,
								loginUser.isSupperUser());
				context
						.bind2Session(
								SecurityConstants.LOGIN_USER_ROLE_LIST,
								loginUser.getRoleList());
				context.bind2Session(
						SecurityConstants.LOGIN_USER_CTRL_COLUMN,
						loginUser.getColumnControl());
				context
						.bind2Session(
								SecurityConstants.LOGIN_USER_CTRL_PAGEROW,
								loginUser.getPageRowControl());
				context
						.bind2Session(
								SecurityConstants.LOGIN_USER_CTRL_ELEMENT,
								loginUser.getElementControl());
			} else {
				if (log.isWarnEnabled()) {
					log.warn("load user info fail, userId={}", userId);
				}
			}
			// Authentication depends only on a LoginUser being present. A failed profile load only
			// skips the session binding.
			pass = true;
		} else {
			session.remove(SecurityConstants.AUTH_INFO_KEY);
			if (log.isWarnEnabled()) {
				log
						.warn(
								"find the key of authinfo:[{}],but the value [{}] is not LoginUser, remove it from session!!!.",
								SecurityConstants.AUTH_INFO_KEY, authInfo);
			}
		}
		return pass;
	}

	/**
	 * Only an existing session is invalidated. A session that getSession() has just created is
	 * kept, so it can be reused.
	 */
	protected String onAuthFail(ActionInvocation invocation) {
		HttpServletRequest request = ServletActionContext.getRequest();
		HttpSession session = request.getSession();
		if (!session.isNew()) {
			session.invalidate();
		}
		Context context = Context.currentContext();
		String forward = ActionForward.SYNC_TIMEOUT;
		// AJAX callers get a TIMEOUT marker in the invocation context and the asynchronous
		// forward. Other requests get the synchronous one.
		if (context.getRequestInfo().isAjax()) {
			invocation.getInvocationContext().put(
					SecurityConstants.TIMEOUT_KEY,
					SecurityConstants.Results.TIMEOUT);
			forward = ActionForward.ASYNC_TIMEOUT;
		}
		return forward;
	}

	private void loadParameters() {
		escapeUrls = servletContext.getInitParameter(PARAMETER_ESCAPE_URLS);
		showEscape = Boolean.parseBoolean(servletContext
				.getInitParameter(PARAMETER_SHOW_ESCAPE));
		// With no parameter, all sets stay empty and every request must authenticate, including
		// the login page itself.
		if (null == escapeUrls) {
			if (log.isErrorEnabled()) {
				log.error("免鉴权URL列表参数:{}未配置,所有URL请求都将会被要求鉴权,这将导致请求死循环!!!",
						PARAMETER_ESCAPE_URLS);
			}
			return;
		}
		String[] escapeUrlArr = StringUtil.split(escapeUrls,
				PARAMETER_ESCAPE_URLS_SPLITCHAR);
		for (int i = 0; i < escapeUrlArr.length; i++) {
			String escapeUrl = escapeUrlArr[i].trim();
			if (!escapeUrl.isEmpty()) {
				int type = checkUrl(escapeUrl);
				switch (type) {
				case MATCH_TYPE_FUZZINESS:
					// Drops the trailing '*' so that only the prefix is stored.
					String prefix = escapeUrl.substring(0, escapeUrl.length()
							- 1);
					fuzzinessEscapeUrlSet.add(contextPath + prefix);
					break;
				case MATCH_TYPE_ACCURATE:
					accurateEscapeUrlSet.add(contextPath + escapeUrl);
					break;
				case MATCH_TYPE_INVALID:
					invalidEscapeUrlSet.add(contextPath + escapeUrl);
					break;
				default:
					if (log.isErrorEnabled()) {
						log.error("非法类型:{},绝对不应该出现这条日志!", type);
					}
				}
			}
		}
		// Invalid entries do not count, so a list made only of them is reported the same as an
		// empty one.
		if (fuzzinessEscapeUrlSet.isEmpty() && accurateEscapeUrlSet.isEmpty()) {
			if (log.isErrorEnabled()) {
				log.error("免鉴权URL列表参数:{}已配置，但无有效值,所有URL请求都将会被要求鉴权,这将导致请求死循环!!!",
						PARAMETER_ESCAPE_URLS);
			}
		} else {
			if (log.isDebugEnabled()) {
				StringBuilder logInfo = new StringBuilder("免鉴权URL列表参数:{}已配置");
				logInfo.append("\r\n===============有效列表===============\r\n");
				// Numbering runs on from the exact entries into the prefix entries. Prefix entries
				// are printed with the '*' added back.
				int i = 0;
				for (Iterator<String> it = accurateEscapeUrlSet.iterator(); it
						.hasNext(); i++) {
					logInfo.append(i).append(':').append(it.next()).append(
							"\r\n");
				}
				for (Iterator<String> it = fuzzinessEscapeUrlSet.iterator(); it
						.hasNext(); i++) {
					logInfo.append(i).append(':').append(it.next()).append(
							FUZZINESS_CHAR).append("\r\n");
				}
				logInfo.append("===============有效列表===============");
				log.debug(logInfo.toString(), PARAMETER_ESCAPE_URLS);
			}
		}

		if (!invalidEscapeUrlSet.isEmpty()) {
			if (log.isDebugEnabled()) {
				StringBuilder logInfo = new StringBuilder("免鉴权URL列表参数:{}已配置");
				logInfo.append("\r\n===============无效列表===============\r\n");
				int i = 0;
				for (Iterator<String> it = invalidEscapeUrlSet.iterator(); it
						.hasNext(); i++) {
					logInfo.append(i).append(':').append(it.next()).append(
							"\r\n");
				}
				logInfo.append("===============免鉴权URL列表===============");
				log.debug(logInfo.toString(), PARAMETER_ESCAPE_URLS);
			}
		}

		if (log.isDebugEnabled()) {
			log.debug("{}被配置为:{}!", PARAMETER_SHOW_ESCAPE, showEscape);
		}
	}

	/**
	 * 检测是否合法
	 * 
	 * @param pattern
	 * @return <li/> {@linkplain #MATCH_TYPE_ACCURATE 0} 精确<li/>
	 *         {@linkplain #MATCH_TYPE_FUZZINESS 1} 模糊<li/>
	 *         {@linkplain #MATCH_TYPE_INVALID -1} 无效<br/>
	 */
	private int checkUrl(String pattern) {
		// Only the first '*' is checked against the last position. "abc*" is prefix, "*a*" is
		// invalid, and a lone "*" is a prefix with an empty remainder. After the context path is
		// added, that empty prefix matches every URI under the context.
		int patternType = MATCH_TYPE_ACCURATE; // 默认精确
		int starIdx = pattern.indexOf(FUZZINESS_CHAR);
		if (-1 != starIdx) {
			int correctIdx = pattern.length() - 1;
			if (starIdx == correctIdx) {
				patternType = MATCH_TYPE_FUZZINESS;
			} else {
				patternType = MATCH_TYPE_INVALID;
			}
		}
		return patternType;
	}

	/**
	 * 记录鉴权
	 * 
	 * @param authResult
	 *            结果(String):SUCCESS,ESCAPED,FAILURE
	 */
	private void doLog(String authResult) {
		// The request details are gathered only when debug logging is on, so nothing is read
		// otherwise.
		if (log.isDebugEnabled()) {
			RequestInfo requestInfo = Context.currentContext().getRequestInfo();
			String clientIp = requestInfo.getClientIp();
			String method = requestInfo.getMethod();
			String requestUrl = requestInfo.getRequestUri();
			log.debug("{}>>>REQUEST:{} {}, FROM:{}", authResult, method,
					requestUrl, clientIp);
		}
	}

	/**
	 * The page id comes from the action's simple class name, upper-cased and passed through
	 * StringTransformer.removeFrom("ACTION"). The LoginUser's row-control map for that page is
	 * stored as oper data under ROW_CONTROL_KEY for the action to read.
	 */
	private void createPermission(ActionInvocation invocation) {
		Object action = invocation.getAction();
		String className = action.getClass().getSimpleName().toUpperCase();
		StringTransformer st = new StringTransformer(className);
		String pageId = st.removeFrom("ACTION").toString();
		Context context = Context.currentContext();
		Map<String, List<String>> rowControl = context.getLoginUser()
				.getRowControlByPageId(pageId);
		context.putOperData(SecurityConstants.ROW_CONTROL_KEY, rowControl);
	}
}

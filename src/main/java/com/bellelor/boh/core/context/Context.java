/*
 * Holds one thread's operation state: the servlet scopes from ScopeHolder, the login user, the
 * Spring context, request parameters and two maps. bizData holds derived query values and operData
 * holds side data. currentContext hands out the thread's instance and lazily creates a
 * PageContext; build must run before parameter or store lookups, because those read params and
 * request. push makes a child context that becomes current and remembers its parent, and pop
 * destroys the child and restores the parent.
 */
package com.bellelor.boh.core.context;

import com.bellelor.boh.core.Result;
import com.bellelor.boh.core.helper.PageContext;
import com.bellelor.boh.core.model.Code;
import com.bellelor.boh.core.model.LoginUser;
import com.bellelor.boh.core.security.SecurityConstants;
import com.bellelor.boh.core.util.SqlUtil;
import com.bellelor.boh.core.util.StringTransformer;
import com.bellelor.boh.core.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 封装operation处理过程中的上下文信息，如request, session, application等.
 */
public class Context extends ScopeHolder {

	private static final Logger log = LoggerFactory.getLogger(Context.class);

	private static final ThreadLocal<Context> holder = new ThreadLocal<Context>();

	public static final String ACTION_VISIT_TIME_KEY = "op.action.visit.time";

	protected transient Map<String, Object> bizData;

	protected transient Map<String, Object> operData; // 额外参数存放，与业务无关

	protected LoginUser loginUser;
	private ApplicationContext applicationContext;

	private transient Result result;
	private transient Map<String, String[]> params;
	private String contextPath;
	private String basePath;
	private String dsName;


	protected Context() {
		super();
		this.bizData = new HashMap<String, Object>();
		this.operData = new HashMap<String, Object>();
	}

	public final static Context currentContext() {
		return currentContext(true);
	}

	public final static Context currentContext(boolean autoCreate) {
		Context context = null;
		synchronized (holder) {
			context = holder.get();
			// With autoCreate false, a thread that has no context gets null rather than a new one.
			if (context == null  && autoCreate) {
				context = new PageContext();
				holder.set(context);
				if (log.isDebugEnabled()) {
					log.debug("create context instance.");
				}
			}
		}
		return context;
	}

	@Override
	final void build(HttpServletRequest request) {
		super.build(request);
		String contextPath = request.getContextPath();
		setContextPath(contextPath);
		String basePath = request.getServletContext().getRealPath("/");
		setBasePath(basePath);
		this.params = request.getParameterMap();
		if (log.isDebugEnabled()) {
			log.debug("build context information. contextPath={},basePath={}", contextPath, basePath);
		}
	}

	final void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public final String getContextPath() {
		return contextPath;
	}

	final void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public final String getBasePath() {
		return basePath;
	}

	final void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * Removes the thread's current context and releases this instance's state. The stack becomes
	 * null, so the instance must not be pushed or popped afterwards.
	 */
	final void destory() {
		holder.remove();
		this.contextStack.clear();
		this.contextStack = null;
		this.result = null;
		this.bizData = null;
		this.loginUser = null;
	}

	public final Result getResult() {
		return result;
	}

	/**
	 * @return 返回基于本Context为parent new一个新context并进入Stack.
	 */
	public final synchronized Context push() {
		// The child starts with empty bizData and operData and rereads the same request through
		// build. Only the Spring context, the paths and the login user are copied from the parent.
		Context context = new Context();

		// 设置request,session,applicationContext
		context.build(request);
		context.setApplicationContext(applicationContext);
		context.setContextPath(contextPath);
		context.setBasePath(basePath);
		context.setLoginUser(this.loginUser);

		context.contextStack.push(this);
		holder.set(context);
		return context;
	}

	public final synchronized Context pop() {
		Context previous = this;
		// A context with no parent has an empty stack, so previous stays this and nothing is
		// destroyed or replaced.
		if (!contextStack.isEmpty()) {
			previous = contextStack.pop();
		}
		if (previous != this) {
			destory();
			holder.set(previous);
		}
		return previous;
	}

	public final ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public final Object getBean(String id) {
		return applicationContext.getBean(id);
	}

	public final <T> T getBean(String id, Class<T> clazz) {
		return applicationContext.getBean(id, clazz);
	}

	public final void format4in(String param) {
		String value = getParameter(param);
		if (StringUtil.isNotEmpty(value)) {
			// The result is stored under the parameter's own name; an absent or empty parameter
			// leaves bizData unchanged.
			bizData.put(param, SqlUtil.format4in(value, SqlConst.DEFAULT_IN_SPLIT_STR));
		}
	}

	public final void leftLike(String param) {
		String value = getParameter(param);
		if (StringUtil.isNotEmpty(value)) {
			StringTransformer st = new StringTransformer(value);
			like(st).addPrefix(SqlConst.SQL_LIKE_MASK_CHAR);
			bizData.put(param, st.toString());
		}
	}

	public final void rightLike(String key) {
		String value = getParameter(key);
		if (StringUtil.isNotEmpty(value)) {
			StringTransformer st = new StringTransformer(value);
			like(st).addSuffix(SqlConst.SQL_LIKE_MASK_CHAR);
			bizData.put(key, st.toString());
		}
	}

	public final void like(String param) {
		String value = getParameter(param);
		if (StringUtil.isNotEmpty(value)) {
			StringTransformer st = new StringTransformer(value);
			like(st).warp(SqlConst.SQL_LIKE_MASK_CHAR);
			bizData.put(param, st.toString());
		}
	}

	/**
	 * Slashes are doubled first, so the escape slashes added next are not doubled again. Then '%',
	 * '_', '[' and ']' each get a leading slash, so a_b% becomes a/_b/%, which is literal only
	 * where '/' is the LIKE escape character. Callers add the real wildcard after escaping.
	 */
	private StringTransformer like(StringTransformer st) {
		st.replace("/", "//").replace(SqlConst.SQL_LIKE_MASK_CHAR, "/" + SqlConst.SQL_LIKE_MASK_CHAR).replace("_", "/_")
		.replace("[", "/[").replace("]", "/]");
		return st;
	}

	public final void setLoginUser(LoginUser loginUser) {
		this.loginUser = loginUser;
	}

	public final LoginUser getLoginUser() {
		if (loginUser == null) {
			// Falls back to the object bound under the auth key, found through getBindObject's
			// scope order, and caches it. getCurrentBrand and hasAuthed read the field directly,
			// so they see null until this method or setLoginUser has run.
			loginUser = (LoginUser) getBindObject(SecurityConstants.AUTH_INFO_KEY);
		}
		return loginUser;
	}

	public final Code getCurrentBrand() {
		Code brand = null;
		if (loginUser != null) {
			brand = loginUser.getCurrentBrand();
		}
		return brand;
	}

	public final String getParameter(String name) {
		// params is set by build. The first value is returned trimmed; a missing name, an empty
		// array or an empty first value gives null.
		String[] value = params.get(name);
		String result = null;
		if (value != null && value.length > 0 && StringUtil.isNotEmpty(value[0])) {
			result = StringUtil.safeTrim(value[0]);
		}
		return result;
	}

	public final String[] getParameterValues(String name) {
		return params.get(name);
	}

	public final Set<String> getParameterNames() {
		return params.keySet();
	}

	public boolean hasExport() {
		return getParameter(ParamKeys.EXPORT) != null;
	}

	public boolean hasAuthed() {
		return loginUser != null;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getDsName() {
		return this.dsName;
	}

	public Map<String, Object> getBizData() {
		return bizData;
	}

	public Object getOperData(String key) {
		return operData.get(key);
	}

	public Object putOperData(String key, Object value) {
		return operData.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Context [contextPath=");
		builder.append(contextPath);
		builder.append(", basePath=");
		builder.append(basePath);
		builder.append(", getRequestInfo()=");
		builder.append(getRequestInfo());
		builder.append("]");
		return builder.toString();
	}

	public void saveVisitTime() {
		// The time is kept in operData, so a pushed child context has no visit time until it saves
		// its own.
		operData.put(ACTION_VISIT_TIME_KEY, Calendar.getInstance().getTime());
	}

	public Date getVisitTime() {
		return (Date) operData.get(ACTION_VISIT_TIME_KEY);
	}

	public String getStoreCode() {
		// getDeclaredMethod sees only methods declared on the store object's own class, not
		// inherited ones. A missing attribute or a missing method gives RSC; a null result or any
		// other failure, such as an inaccessible method, gives Unknown.
		Object store = request.getServletContext().getAttribute("boh2g.store.info");
		if (store == null) {
			return "RSC";
		}
		try {
			Object ret = store.getClass().getDeclaredMethod("getCode").invoke(store);
			if (ret == null) {
				return "Unknown";
			}
			return ret.toString();
		} catch (NoSuchMethodException e) {
			return "RSC";
		} catch (Exception e) {
			return "Unknown";
		}

	}

	public String getBrandCode() {
		Object store = request.getServletContext().getAttribute("boh2g.store.info");
		if (store == null) {
			// Without a store object the code comes from the login user field, and is 999 when the
			// user, the brand or the code is missing. With a store object, a null result or any
			// failure also gives 999.
			if (this.getCurrentBrand() == null) {
				return "999";
			} else {
				String brandCode = this.getCurrentBrand().getBrandCode();
				if (brandCode == null) {
					return "999";
				} else {
					return brandCode;
				}
			}
		}
		try {
			Object ret = store.getClass().getDeclaredMethod("getBrandCode").invoke(store);
			if (ret == null) {
				return "999";
			}
			return ret.toString();
		} catch (Exception e) {
			return "999";
		}
	}

}

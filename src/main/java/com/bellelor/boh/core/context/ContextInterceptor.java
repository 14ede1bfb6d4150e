package com.bellelor.boh.core.context;

import com.bellelor.boh.core.action.ActionForward;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ContextInterceptor implements Interceptor {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(ContextInterceptor.class);

	public void init() {
		if (log.isDebugEnabled()) {
			log.debug("interceptor context init...");
		}

		if (log.isDebugEnabled()) {
			log.debug("interceptor context init finish!");
		}
	}

	public String intercept(ActionInvocation invocation) throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		// A context left on this thread by an earlier request is destroyed before a fresh one is
		// built.
		Context context = Context.currentContext(false);
		if(context != null){
			context.destory();
		}
		context = Context.currentContext();
		context.build(request);
		// 设置ApplicationContext
		try {
			ApplicationContext applicationContext = WebApplicationContextUtils
					.getWebApplicationContext(ServletActionContext.getServletContext());
			context.setApplicationContext(applicationContext);
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("Spring ApplicationContext does not exist!", e);
			}
		}

		// Fallback result if the action throws: JSON for ajax requests, FAILURE otherwise.
		String resultCode = null;
		if (context.getRequestInfo().isAjax()) {
			resultCode = ActionForward.JSON;
		} else {
			resultCode = ActionForward.FAILURE;
		}

		try {
			resultCode = invocation.invoke();
		} catch (Exception e) {
			// Only non-ajax requests rethrow. Ajax failures are logged and answered with the JSON
			// fallback.
			if (!context.getRequestInfo().isAjax()) {
				throw e;
			}
			if (log.isErrorEnabled()) {
				log.error("ajax request failed, answering with the action's result", e);
			}
		}
		if (log.isDebugEnabled()) {
			Object action = invocation.getAction();
			String method = invocation.getProxy().getMethod();
			log.debug("execute {}.{} success, resultCode={}", new Object[] { action.getClass().getName(), method,
					resultCode });
		}

		return resultCode;
	}

	public void destroy() {
		if (log.isDebugEnabled()) {
			log.debug("interceptor context destroy...");
		}

		if (log.isDebugEnabled()) {
			log.debug("interceptor context destroyed!");
		}
	}

}

/*
 * Gives Context access to one request's three servlet scopes. build captures the request, its
 * session and servlet context, and records a RequestInfo; bind and unbind then write to or remove
 * from a chosen scope. getBindObject searches the Struts ActionContext, then request, session and
 * application, and returns the first non-null value.
 */
package com.bellelor.boh.core.context;

import com.opensymphony.xwork2.ActionContext;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Stack;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

abstract class ScopeHolder {

	private static final String AJAX_FLAG = "X-Requested-With";
	private static final String XHR = "XMLHttpRequest";

	/**
	 * Holds parent contexts for Context.push and pop; each pushed context stores only its direct
	 * parent.
	 */
	protected Stack<Context> contextStack = new Stack<Context>();
	// Member Runtime Variant Object
	protected HttpServletRequest request;
	protected HttpSession session;
	protected ServletContext application;

	protected RequestInfo requestInfo;

	void build(HttpServletRequest request) {
		this.request = request;
		// getSession() creates a session when the request has none, so building a context always
		// leaves one behind.
		this.session = request.getSession();
		this.application = request.getServletContext();
		// 构建RequestInfo
		buildRequestInfo();
	}

	public final void bind(String name, Object value) {
		bind(name, value, Scope.REQUEST);
	}

	public final void bind(String name, Object value, Scope scope) {
		switch (scope) {
		case REQUEST:
			bind2Request(name, value);
			break;
		case SESSION:
			bind2Session(name, value);
			break;
		case APPLICATION:
			bind2Application(name, value);
			break;
		default:
			bind2Request(name, value);
			break;
		}
	}

	public final void bind2Request(String name, Object value) {
		request.setAttribute(name, value);
	}

	public final void bind2Session(String name, Object value) {
		session.setAttribute(name, value);
	}

	public final void bind2Application(String name, Object value) {
		application.setAttribute(name, value);
	}

	/**
	 * Removes the name from all three scopes, not only the scope it was bound to.
	 */
	public final void unbind(String name) {
		unbindFromRequest(name);
		unbindFromSession(name);
		unbindFromApplication(name);
	}

	public final void unbind(String name, Scope scope) {
		switch (scope) {
		case REQUEST:
			unbindFromRequest(name);
			break;
		case SESSION:
			unbindFromSession(name);
			break;
		case APPLICATION:
			unbindFromApplication(name);
			break;
		default:
			unbindFromRequest(name);
		}
	}

	public final void unbindFromRequest(String name) {
		request.removeAttribute(name);
	}

	public final void unbindFromSession(String name) {
		session.removeAttribute(name);
	}

	public final void unbindFromApplication(String name) {
		application.removeAttribute(name);
	}

	/**
	 * Unlike the bind methods, these reads check for null, so lookups work even before build. The
	 * cast is unchecked, so a wrong T fails only at the caller.
	 */
	public final <T> T getBindObject(String name) {
		Object value = null;

		ActionContext actionContext = ActionContext.getContext();
		if (actionContext != null) {
			value = actionContext.get(name);
		}

		if (value == null) {
			value = request == null ? null : request.getAttribute(name);
		}

		if (value == null) {
			value = session == null ? null : session.getAttribute(name);
		}

		if (value == null) {
			value = application == null ? null : application.getAttribute(name);
		}

		return (T) value;
	}

	// setter, getter
	protected void setRequestInfo(RequestInfo requestInfo) {
		this.requestInfo = requestInfo;
	}

	public RequestInfo getRequestInfo() {
		return requestInfo;
	}

	private void buildRequestInfo() {
		this.requestInfo = new RequestInfo();

		String method = request.getMethod();
		requestInfo.setMethod(method);
		String requestUri = request.getRequestURI();
		requestInfo.setRequestUri(requestUri);
		// Counts as AJAX only when the header equals XMLHttpRequest exactly, case included.
		boolean ajax = XHR.equals(request.getHeader(AJAX_FLAG));
		requestInfo.setAjax(ajax);

		String clientIp = getClientIp(request);
		requestInfo.setClientIp(clientIp);
		String[] ipSegments = clientIp.split("\\.");
		if (ipSegments.length == 4) {
			try {
				requestInfo.setClientHostname(InetAddress.getByName(clientIp).getHostName());
			} catch (UnknownHostException e) {
			}
		}

		String sessionId = request.getSession().getId();
		requestInfo.setSessionId(sessionId);
	}

	private String getClientIp(ServletRequest request) {
		return request.getRemoteAddr();
	}

}

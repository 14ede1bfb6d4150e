/*
 * Read-only snapshot of the request's method, AJAX flag, client address, host name, session id and
 * URI. The constructor and setters are package-private, so ScopeHolder fills it when a context is
 * built and outside code can only read it.
 */
package com.bellelor.boh.core.context;

public class RequestInfo {

	private String method;
	private boolean ajax;
	private String clientIp;
	/**
	 * Stays null unless the client address has four dot-separated parts and the reverse lookup
	 * succeeds.
	 */
	private String clientHostname;
	private String sessionId;
	private String requestUri;

	RequestInfo() {

	}

	void setMethod(String method) {
		this.method = method;
	}

	void setAjax(boolean ajax) {
		this.ajax = ajax;
	}

	void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}


	void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	void setRequestUri(String requestUri) {
		this.requestUri = requestUri;
	}


	public String getMethod() {
		return method;
	}

	public boolean isAjax() {
		return ajax;
	}

	public String getClientIp() {
		return clientIp;
	}


	public String getSessionId() {
		return sessionId;
	}

	public String getRequestUri() {
		return requestUri;
	}

	public String getClientHostname() {
		return clientHostname;
	}

	void setClientHostname(String clientHostname) {
		this.clientHostname = clientHostname;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RequestInfo [method=");
		builder.append(method);
		builder.append(", ajax=");
		builder.append(ajax);
		builder.append(", clientIp=");
		builder.append(clientIp);
		builder.append(", sessionId=");
		builder.append(sessionId);
		builder.append(", requestUri=");
		builder.append(requestUri);
		builder.append("]");
		return builder.toString();
	}

}

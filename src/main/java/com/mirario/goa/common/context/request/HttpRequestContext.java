/*
 * Keeps the current request's client IP and user agent per thread, as set by
 * HttpRequestContextFilter. The getters return placeholder strings when nothing is set.
 */
package com.mirario.goa.common.context.request;

public class HttpRequestContext {
	/**
	 * Inheritable, so a thread created while a value is set starts with its parent's value.
	 */
	private static ThreadLocal<HttpRequest> request = new InheritableThreadLocal<>();
	
	private HttpRequestContext() {
	}
	
	public static HttpRequest getRequest() {
		return request.get();
	}
	
	public static void setRequest(HttpRequest value) {
		request.set(value);
	}
	
	public static String getClientIp() {
		HttpRequest r = request.get();
		if (r == null) {
			return "unknow.ip";
		}
		return r.getClientIp();
	}
	
	public static String getUserAgent() {
		HttpRequest r = request.get();
		if (r == null) {
			return "unknow.agent";
		}
		return r.getUserAgent();
	}
	
}

package com.mirario.goa.common.context.request;

import java.io.Serializable;

/**
 * Client data of the current request: the peer address and the user agent header.
 */
public class HttpRequest implements Serializable {

	private static final long serialVersionUID = -4739640611382710452L;

	/**
	 * A plain holder with no checks, so either value may be null or any text.
	 */
	private String clientIp;

	private String userAgent;

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}

package com.mirario.goa.common.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求工具类
 */
public class RequestUtils {

	/**
	 * Checked in this order; the first header that is non-blank and not "unknown" wins.
	 */
	private static final String[] IP_HEADERS = { "X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP",
			"WL-Proxy-Client-IP" };

	/**
	 * The client address: the first address of the proxy headers when present, else the peer
	 * address.
	 */
	public static String getRemoteHost(HttpServletRequest request) {
		for (String header : IP_HEADERS) {
			String ip = request.getHeader(header);
			if (ip != null && !ip.trim().isEmpty() && !"unknown".equalsIgnoreCase(ip.trim())) {
				// The leftmost entry is taken: "a, b, c" gives "a".
				return ip.split(",")[0].trim();
			}
		}
		String ip = request.getRemoteAddr();
		// The IPv6 loopback in this full form is reported as 127.0.0.1.
		return "0:0:0:0:0:0:0:1".equals(ip) ? "127.0.0.1" : ip;
	}

	public static String getUserAgent(HttpServletRequest request) {
		return request.getHeader("User-Agent");
	}

	/**
	 * The requested URL with its query string, if any.
	 */
	public static String getUrl(HttpServletRequest request) {
		// getRequestURL builds a new buffer on each call, so appending to it leaves the request
		// unchanged.
		StringBuffer url = request.getRequestURL();
		String query = request.getQueryString();
		if (query != null && !query.isEmpty()) {
			url.append('?').append(query);
		}
		return url.toString();
	}
}

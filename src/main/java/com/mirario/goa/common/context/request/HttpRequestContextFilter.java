/*
 * Servlet filter that records the remote address and User-Agent header of each request in
 * HttpRequestContext for the current thread, then always passes the request down the chain.
 */
package com.mirario.goa.common.context.request;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class HttpRequestContextFilter implements Filter {
	
	public static final String USER_AGENT_HEADER = "user-agent";

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
	}

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) servletRequest;
		try {
			String clientIp = request.getRemoteAddr();
			String userAgent = request.getHeader(USER_AGENT_HEADER);
			
			HttpRequest r = new HttpRequest();
			r.setClientIp(clientIp);
			r.setUserAgent(userAgent);
			// The value is not cleared after the chain returns, so the thread keeps it until its
			// next request sets a new one.
			HttpRequestContext.setRequest(r);
		} catch (Exception e) {
			// On any failure the context is set to null, so the getters return their placeholders
			// instead of data from an earlier request on this thread.
			HttpRequestContext.setRequest(null);
		}

		// The chain runs whether or not the context could be filled.
		filterChain.doFilter(servletRequest, servletResponse);
	}

	@Override
	public void destroy() {
	}
}

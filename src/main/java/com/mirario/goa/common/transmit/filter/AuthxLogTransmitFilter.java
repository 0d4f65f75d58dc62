/*
 * Servlet filter that restores an AuthxLog sent by an upstream service: it reads the X-Authx-Log
 * header, Base64-decodes it to UTF-8 JSON, parses it into an AuthxLog and stores that in
 * AuthxLogContext before passing the request on. On each request the context is set, either to the
 * parsed value or to null, so a pooled thread does not keep the previous request's log. The
 * commons-codec decodeBase64 call accepts both URL-safe and standard Base64 input.
 */
package com.mirario.goa.common.transmit.filter;

import com.alibaba.fastjson.JSON;
import com.mirario.goa.common.transmit.log.AuthxLog;
import com.mirario.goa.common.transmit.log.AuthxLogContext;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthxLogTransmitFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(AuthxLogTransmitFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        // The cast assumes an HTTP servlet container; a non-HTTP request would raise
        // ClassCastException here.
        HttpServletRequest request = (HttpServletRequest) servletRequest;

        String headerValue = request.getHeader(AuthxLogContext.KEY_AUTHX_LOG_IN_HTTP_HEADER);

        log.debug("Header {} is: {}", AuthxLogContext.KEY_AUTHX_LOG_IN_HTTP_HEADER, headerValue);

        // isBlank treats null, empty and whitespace-only values alike, which covers the empty
        // header that the Feign interceptor sends when it has no log.
        if (!StringUtils.isBlank(headerValue)) {

            try {

                // header先解码再json转换
                String jsonAuthxLog = new String(Base64.decodeBase64(headerValue), "UTF-8");

                log.debug("jsonAuthxLog is: {}", jsonAuthxLog);

                AuthxLog authxLog = JSON.parseObject(jsonAuthxLog, AuthxLog.class);

                log.debug("AuthxLog is: {}", authxLog);

                // 设置本地线程变量
                AuthxLogContext.setAuthxLog(authxLog);

                log.debug("AuthxLog get from header: ok");

            } catch (Exception e) {
                log.warn("RequestIdentity get from header: error", e);
                // 清空本地线程变量
                AuthxLogContext.setAuthxLog(null);
            }

        } else {
            // 清空本地线程变量
            AuthxLogContext.setAuthxLog(null);
        }

        // The chain runs after the context is set, so handlers and Feign calls on this thread can
        // read it; the value stays until the next request on the thread overwrites it.
        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {

    }

}

/*
 * Runs before the rest of the chain on each request and puts the caller's user into UserContext.
 * The header named by UserContext.KEY_USER_IN_HTTP_HEADER is Base64-decoded into UTF-8 JSON and
 * parsed into a User. Every path sets the context, either to the parsed user or to null, so a
 * reused thread does not keep the user of an earlier request.
 */
package com.mirario.goa.common.transmit.filter;

import com.alibaba.fastjson.JSON;
import com.mirario.goa.common.transmit.user.User;
import com.mirario.goa.common.transmit.user.UserContext;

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

public class SimpleUserTransmitFilter implements Filter {

    private static final Logger log = LoggerFactory.getLogger(SimpleUserTransmitFilter.class);

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) servletRequest;

        String headerValue = request.getHeader(UserContext.KEY_USER_IN_HTTP_HEADER);

        log.debug("Header {} is: {}", UserContext.KEY_USER_IN_HTTP_HEADER, headerValue);

        if (!StringUtils.isBlank(headerValue)) {
            try {
                // header先解码再json转换
                String jsonUser = new String(Base64.decodeBase64(headerValue), "UTF-8");
                User user = JSON.parseObject(jsonUser, User.class);

                log.debug("User is: {}", user);

                // 设置本地线程变量
                UserContext.setUser(user);
            } catch (Exception e) {
                // A header that is not valid Base64 JSON for User is logged and treated like a
                // missing one, and the request still goes on.
                log.warn("User get from header: error", e);
                // 清空本地线程变量
                UserContext.setUser(null);
            }
        } else {
            // 清空本地线程变量
            UserContext.setUser(null);
        }

        // The filter never rejects a request, so code behind it must handle a null user itself.
        filterChain.doFilter(servletRequest, servletResponse);
    }

    @Override
    public void destroy() {

    }

}

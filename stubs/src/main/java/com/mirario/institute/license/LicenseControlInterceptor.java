// Stand-in for the maker's licence check; no licence can be had here, so it always refuses.
package com.mirario.institute.license;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.HttpStatus;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Refuses, with 403, every request whose handler or its controller carries LicenseControlSwitch.
 */
public class LicenseControlInterceptor implements HandlerInterceptor {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (handler instanceof HandlerMethod) {
            HandlerMethod method = (HandlerMethod) handler;
            if (AnnotatedElementUtils.hasAnnotation(method.getMethod(), LicenseControlSwitch.class)
                    || AnnotatedElementUtils.hasAnnotation(method.getBeanType(), LicenseControlSwitch.class)) {
                response.sendError(HttpStatus.FORBIDDEN.value(), "not licensed");
                return false;
            }
        }
        return true;
    }
}

/*
 * Registered as a Spring component so that the Feign client's fallbackFactory can resolve it. Each
 * create call returns a new anonymous client bound to the failure cause it was given.
 */
package com.mirario.goa.account.remote.authxlog.feign.fallback;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.remote.authxlog.feign.AuthenticationLogRemoteFeignClient;

import feign.hystrix.FallbackFactory;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AuthenticationLogRemoteFallbackFactory implements FallbackFactory<AuthenticationLogRemoteFeignClient> {
    @Override
    public AuthenticationLogRemoteFeignClient create(final Throwable cause) {
        // A failed call yields an empty object, read as a reply without data.
        return new AuthenticationLogRemoteFeignClient() {
            @Override
            public JSONObject selectPageList(Map<String, Object> params) {
                // The null check guards the print; the trace goes to standard error rather than
                // through a logger.
                if (null != cause) {
                    cause.printStackTrace();
                }
                return new JSONObject();
            }
        };
    }
}

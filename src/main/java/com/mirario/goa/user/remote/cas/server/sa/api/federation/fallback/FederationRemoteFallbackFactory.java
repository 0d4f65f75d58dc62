/*
 * Builds the fallback for failed FederationRemoteFeignClient calls: its query prints the failure
 * cause's stack trace and returns an empty JSONObject, so callers get no records instead of an
 * exception.
 */
package com.mirario.goa.user.remote.cas.server.sa.api.federation.fallback;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.user.remote.cas.server.sa.api.federation.FederationRemoteFeignClient;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class FederationRemoteFallbackFactory implements FallbackFactory<FederationRemoteFeignClient> {

    public FederationRemoteFallbackFactory() {
    }

    @Override
    public FederationRemoteFeignClient create(final Throwable cause) {
        return new FederationRemoteFeignClient() {
            @Override
            public JSONObject query(String federatorId, String type) {
                if(cause!=null) cause.printStackTrace();

                return new JSONObject();
            }
        };
    }

}

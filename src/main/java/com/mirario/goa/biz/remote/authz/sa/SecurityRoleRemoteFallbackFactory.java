/*
 * Provides the fallback used when a SecurityRoleRemoteFeignClient call fails. create wraps the
 * failure cause in an anonymous client whose four methods print the stack trace when a cause
 * exists and return an empty JSONObject. Callers receive an empty object instead of an exception,
 * whatever arguments they passed.
 */
package com.mirario.goa.biz.remote.authz.sa;

import com.alibaba.fastjson.JSONObject;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

/**
 * The RemoteFallbackFactory for feign.
 */
@Component
public class SecurityRoleRemoteFallbackFactory implements FallbackFactory<SecurityRoleRemoteFeignClient> {

	@Override
	public SecurityRoleRemoteFeignClient create(Throwable cause) {
		return new SecurityRoleRemoteFeignClient() {

			// The argument is named username here but fills the accountId path value in the
			// client; the fallback ignores it anyway.
			@Override
			public JSONObject rolesOfAccount(String username) {
				if (cause != null) {
					cause.printStackTrace();
				}
				return new JSONObject();
			}

			@Override
			public JSONObject rolesOfApplicationAccount(String applicationId, String username) {
				if (cause != null) {
					cause.printStackTrace();
				}
				return new JSONObject();
			}
			
			@Override
			public JSONObject loadApplicationRoleAccountIds(String applicationId, String rolecode) {
				if (cause != null) {
					cause.printStackTrace();
				}
				return new JSONObject();
			}

            @Override
            public JSONObject loadApplicationRoleGroupIds(String applicationId, String rolecode) {
                if (cause != null) {
                    cause.printStackTrace();
                }
                return new JSONObject();
            }
		};
	}
}

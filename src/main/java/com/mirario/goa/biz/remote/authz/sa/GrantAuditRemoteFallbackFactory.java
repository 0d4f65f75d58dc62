/*
 * Supplies the fallback GrantAuditRemoteFeignClient that Feign's Hystrix integration uses when a
 * grant-audit call fails. create receives the failure cause and returns an anonymous client. Each
 * of its methods prints that cause's stack trace and returns an empty JSONObject, so callers get
 * an empty result instead of an exception.
 */
package com.mirario.goa.biz.remote.authz.sa;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.PageApiRequest;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

/**
 * The RemoteFallbackFactory for feign.
 */
@Component
public class GrantAuditRemoteFallbackFactory implements FallbackFactory<GrantAuditRemoteFeignClient> {

	/**
	 * Called with the failure that triggered the fallback; cause may be null, hence the null check
	 * in every method.
	 */
	@Override
	public GrantAuditRemoteFeignClient create(Throwable cause) {
		return new GrantAuditRemoteFeignClient() {

			@Override
			public JSONObject auditRoleGrantedAccountRoles(PageApiRequest pageApiRequest) {
				if (cause != null) {
					cause.printStackTrace();
				}
				// Callers cannot tell this empty object from a successful response that has no
				// fields unless they check for the keys they expect.
				return new JSONObject();
			}

			@Override
			public JSONObject auditRolegroupGrantedAccountRolegroups(PageApiRequest pageApiRequest) {
				if (cause != null) {
					cause.printStackTrace();
				}
				return new JSONObject();
			}

			@Override
			public JSONObject auditRoleGrantedGroupRoles(PageApiRequest pageApiRequest) {
				if (cause != null) {
					cause.printStackTrace();
				}
				return new JSONObject();
			}

			@Override
			public JSONObject auditRolegroupGrantedGroupRolegroups(PageApiRequest pageApiRequest) {
				if (cause != null) {
					cause.printStackTrace();
				}
				return new JSONObject();
			}

			@Override
			public JSONObject auditManGrantedAccountRoles(PageApiRequest pagePostApiRequest) {

				if (cause != null) {
					cause.printStackTrace();
				}
				return new JSONObject();
			}

		};
	}

}

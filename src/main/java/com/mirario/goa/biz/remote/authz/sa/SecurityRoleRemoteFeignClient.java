/*
 * Declares Feign calls to the user-authorization-service security-role endpoints. Each call is a
 * GET whose arguments fill path segments, and each returns the JSON response as it is. Failures go
 * to SecurityRoleRemoteFallbackFactory, and HTTP traffic goes through the Client from
 * UserAuthzSaApiFeignClientConfiguration.
 */
package com.mirario.goa.biz.remote.authz.sa;

import com.alibaba.fastjson.JSONObject;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(name = "security-role-remote-feign",
		url = "${user-authorization-service.server.url}/v1/security/roles", configuration = {
				UserAuthzSaApiFeignClientConfiguration.class},
		fallbackFactory = SecurityRoleRemoteFallbackFactory.class)
public interface SecurityRoleRemoteFeignClient {

	// Path variables are expanded into the URL; for example, accountId "a1" requests the base URL
	// followed by /v1/security/roles/accountId/a1.
	@RequestMapping(method = RequestMethod.GET, path = "/accountId/{accountId}")
	JSONObject rolesOfAccount(@PathVariable("accountId") String accountId);

	@RequestMapping(method = RequestMethod.GET, path = "/applicationId/{applicationId}/accountId/{accountId}")
	JSONObject rolesOfApplicationAccount(@PathVariable("applicationId") String applicationId,
			@PathVariable("accountId") String accountId);

	// The application id and role code together select a role within an application; this method
	// asks for the account ids holding that role, and the next asks for the group ids.
	@RequestMapping(method = RequestMethod.GET, path = "/applicationId/{applicationId}/rolecode/{rolecode}/accountIds")
	JSONObject loadApplicationRoleAccountIds(@PathVariable("applicationId") String applicationId, @PathVariable("rolecode") String rolecode);

    @RequestMapping(method = RequestMethod.GET, path = "/applicationId/{applicationId}/rolecode/{rolecode}/groupIds")
    JSONObject loadApplicationRoleGroupIds(@PathVariable("applicationId") String applicationId, @PathVariable("rolecode") String rolecode);
}

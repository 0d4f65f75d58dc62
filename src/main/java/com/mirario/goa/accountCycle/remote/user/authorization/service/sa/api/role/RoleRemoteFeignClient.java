/*
 * Declares the Feign client for roles, with a lookup by id and a list query at the base path. It
 * uses the shared HTTP client configuration, returns a raw JSONObject for RoleService to map, and
 * falls back to RoleRemoteFallbackFactory when a call fails.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.role;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.configuration.UserAuthzSaApiFeignClientConfiguration;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.role.fallback.RoleRemoteFallbackFactory;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.RoleQueryRequest;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The base URL is the server.url property plus /v1/admin/roles.
 */
@FeignClient(value = "role-remote-feign-common", url = "${user-authorization-service.server.url}/v1/admin/roles", configuration = {UserAuthzSaApiFeignClientConfiguration.class}, fallbackFactory = RoleRemoteFallbackFactory.class)
public interface RoleRemoteFeignClient {

  // The id fills the path segment, so get("7") requests .../v1/admin/roles/7.
  @RequestMapping(value = "/{id}", method = {RequestMethod.GET}, consumes = "application/json", produces = "application/json")
  JSONObject get(@PathVariable(name = "id") String id);

  @RequestMapping(method = RequestMethod.GET, consumes = "application/json", produces = "application/json")
  JSONObject selectPageList(RoleQueryRequest request);

}

/*
 * Declares the Feign client for role groups in the same shape as the role client: fetch one by id
 * under /v1/admin/rolegroups, or list with a query object. Calls go through the shared HTTP client
 * configuration, RolegroupService maps the JSONObject replies, and RolegroupRemoteFallbackFactory
 * answers failures.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.rolegroup;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.configuration.UserAuthzSaApiFeignClientConfiguration;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.rolegroup.fallback.RolegroupRemoteFallbackFactory;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.RolegroupQueryRequest;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@FeignClient(value = "rolegroup-remote-feign-common", url = "${user-authorization-service.server.url}/v1/admin/rolegroups", configuration = {UserAuthzSaApiFeignClientConfiguration.class}, fallbackFactory = RolegroupRemoteFallbackFactory.class)
public interface RolegroupRemoteFeignClient {

  // The id fills the path segment, so get("12") requests .../v1/admin/rolegroups/12.
  @RequestMapping(value = "/{id}", method = {RequestMethod.GET}, consumes = "application/json", produces = "application/json")
  JSONObject get(@PathVariable(name = "id") String id);

  // No value is given, so this list query targets the bare base URL.
  @RequestMapping(method = RequestMethod.GET, consumes = "application/json", produces = "application/json")
  JSONObject selectPageList(RolegroupQueryRequest request);

}

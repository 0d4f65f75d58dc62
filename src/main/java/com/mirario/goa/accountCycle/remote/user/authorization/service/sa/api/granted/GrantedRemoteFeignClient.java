/*
 * Declares the Feign client for role-account grants, with one read call and one write call on the
 * same resource. Calls use the HTTP client from UserAuthzSaApiFeignClientConfiguration. Replies
 * come back as a raw JSONObject for GrantedService to handle, and failed calls are answered by
 * GrantedRemoteFallbackFactory.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.granted;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.configuration.UserAuthzSaApiFeignClientConfiguration;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.granted.fallback.GrantedRemoteFallbackFactory;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsGetRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsPostRequest;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The base URL is the server.url property plus /v1/admin/granted, so both methods below resolve to
 * that base followed by /grantedRoleAccounts.
 */
@FeignClient(value = "granted-remote-feign-common", url = "${user-authorization-service.server.url}/v1/admin/granted", configuration = {UserAuthzSaApiFeignClientConfiguration.class}, fallbackFactory = GrantedRemoteFallbackFactory.class)
public interface GrantedRemoteFeignClient {

  @RequestMapping(value = "/grantedRoleAccounts", method = {RequestMethod.GET}, consumes = "application/json", produces = "application/json")
  JSONObject getGrantedRoleAccounts(@RequestParam(name = "operateAccount") String operateAccount, GrantedRoleAccountsGetRequest request);

  // This call uses the same path as the GET above and differs only in HTTP method; operateAccount
  // goes in the query string, while the request object is serialized as the JSON body.
  @RequestMapping(value = "/grantedRoleAccounts", method = {RequestMethod.POST}, consumes = "application/json", produces = "application/json")
  JSONObject postGrantedRoleAccounts(@RequestParam(name = "operateAccount") String operateAccount, @RequestBody GrantedRoleAccountsPostRequest request);
}

/*
 * Wraps GrantedRemoteFeignClient for the rest of the program. Each method forwards the operating
 * account and request unchanged, logs the JSON reply at debug level, and returns it. The read call
 * converts the reply into GrantedRoleAccountsGetResponse through fastjson, while the write call
 * hands back the raw JSONObject. Neither method catches exceptions, so anything the client throws
 * reaches the caller.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.granted.GrantedRemoteFeignClient;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsGetRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsPostRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.GrantedRoleAccountsGetResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GrantedService {

  private static final Logger log = LoggerFactory.getLogger(GrantedService.class);

  @Autowired
  private GrantedRemoteFeignClient grantedRemoteFeignClient;

  public GrantedRoleAccountsGetResponse getGrantedRoleAccounts(String operateAccount, GrantedRoleAccountsGetRequest request) {
    JSONObject response = grantedRemoteFeignClient.getGrantedRoleAccounts(operateAccount, request);
    log.debug(response.toJSONString());
    // Fields are matched by name to the reply's keys; when the fallback answered, the result holds
    // no server data.
    return response.toJavaObject(GrantedRoleAccountsGetResponse.class);
  }

  public JSONObject postGrantedRoleAccounts(String operateAccount, GrantedRoleAccountsPostRequest request) {
    JSONObject response = grantedRemoteFeignClient.postGrantedRoleAccounts(operateAccount, request);
    log.debug(response.toJSONString());
    return response;
  }

}

/*
 * Wraps RoleRemoteFeignClient, logs each JSON reply at debug level, and maps the reply into a role
 * response type through fastjson.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.role.RoleRemoteFeignClient;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.RoleQueryRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.RoleLoadResponse;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.RoleQueryResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleService {

  private static final Logger log = LoggerFactory.getLogger(RoleService.class);

  @Autowired
  private RoleRemoteFeignClient roleRemoteFeignClient;

  public RoleLoadResponse get(String id) {
    // This empty object is always either replaced by the client's reply or abandoned by an early
    // return, so it is never converted.
    JSONObject response = new JSONObject();
    try {
      response = roleRemoteFeignClient.get(id);
      if (response == null){
        return null;
      }
    }catch (Exception e){
      // Any exception from the call is swallowed and turned into a null result, the same outcome
      // as a null reply, with nothing logged.
      return null;
    }

    log.debug(response.toJSONString());
    return response.toJavaObject(RoleLoadResponse.class);
  }

  public RoleQueryResponse selectPageList(RoleQueryRequest request) {
    // Unlike get, this method has no try block, so exceptions from the client reach the caller.
    JSONObject response = roleRemoteFeignClient.selectPageList(request);
    log.debug(response.toJSONString());
    return response.toJavaObject(RoleQueryResponse.class);
  }
}

/*
 * Wraps RolegroupRemoteFeignClient the same way RoleService wraps roles: the client's JSON reply
 * is logged at debug level and mapped into a role group response type through fastjson.
 */
package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.rolegroup.RolegroupRemoteFeignClient;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.RolegroupQueryRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.RolegroupLoadResponse;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.response.RolegroupQueryResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RolegroupService {

  private static final Logger log = LoggerFactory.getLogger(RolegroupService.class);

  @Autowired
  private RolegroupRemoteFeignClient rolegroupRemoteFeignClient;

  public RolegroupLoadResponse get(String id) {
    // This empty object is replaced by the client's reply before use; the empty value itself is
    // never converted.
    JSONObject response = new JSONObject();
    try {
      response = rolegroupRemoteFeignClient.get(id);
      if (response == null){
        return null;
      }
    }catch (Exception e){
      // Any exception from the remote call is swallowed and reported as null, so callers cannot
      // tell a failure from a null reply.
      return null;
    }

    log.debug(response.toJSONString());
    return response.toJavaObject(RolegroupLoadResponse.class);
  }

  public RolegroupQueryResponse selectPageList(RolegroupQueryRequest request) {
    // Exceptions from the client are not caught here and propagate to the caller.
    JSONObject response = rolegroupRemoteFeignClient.selectPageList(request);
    log.debug(response.toJSONString());
    return response.toJavaObject(RolegroupQueryResponse.class);
  }
}

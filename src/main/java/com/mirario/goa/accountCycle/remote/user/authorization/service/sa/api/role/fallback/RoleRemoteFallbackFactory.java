package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.role.fallback;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.role.RoleRemoteFeignClient;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.RoleQueryRequest;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class RoleRemoteFallbackFactory implements FallbackFactory<RoleRemoteFeignClient> {
    @Override
    public RoleRemoteFeignClient create(final Throwable cause) {
        return new RoleRemoteFeignClient() {
          @Override
          public JSONObject get(String id) {
            if (null != cause) {
              cause.printStackTrace();
            }
            // RoleService.get receives a non-null empty object here, so it converts it instead of
            // taking its null branch.
            return new JSONObject();
          }

          @Override
          public JSONObject selectPageList(RoleQueryRequest request) {
            if (null != cause) {
              cause.printStackTrace();
            }
            return new JSONObject();
          }
        };
    }
}

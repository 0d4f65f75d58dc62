package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.rolegroup.fallback;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.rolegroup.RolegroupRemoteFeignClient;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.RolegroupQueryRequest;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class RolegroupRemoteFallbackFactory implements FallbackFactory<RolegroupRemoteFeignClient> {
    @Override
    public RolegroupRemoteFeignClient create(final Throwable cause) {
        return new RolegroupRemoteFeignClient() {
          @Override
          public JSONObject get(String id) {
            if (null != cause) {
              cause.printStackTrace();
            }
            return new JSONObject();
          }

          @Override
          public JSONObject selectPageList(RolegroupQueryRequest request) {
            if (null != cause) {
              cause.printStackTrace();
            }
            // RolegroupService.selectPageList maps this into a RolegroupQueryResponse that holds
            // nothing from the server.
            return new JSONObject();
          }
        };
    }
}

package com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.granted.fallback;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.granted.GrantedRemoteFeignClient;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsGetRequest;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsPostRequest;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class GrantedRemoteFallbackFactory implements FallbackFactory<GrantedRemoteFeignClient> {
    @Override
    public GrantedRemoteFeignClient create(final Throwable cause) {
        return new GrantedRemoteFeignClient() {
          @Override
          public JSONObject getGrantedRoleAccounts(String operateAccount, GrantedRoleAccountsGetRequest request) {
            if (null != cause) {
              cause.printStackTrace();
            }
            // GrantedService turns this into a GrantedRoleAccountsGetResponse that carries nothing
            // from the server, so an outage looks like an empty answer.
            return new JSONObject();
          }

          @Override
          public JSONObject postGrantedRoleAccounts(String operateAccount, GrantedRoleAccountsPostRequest request) {
            if (null != cause) {
              cause.printStackTrace();
            }
            return new JSONObject();
          }
        };
    }
}

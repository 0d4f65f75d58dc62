package com.mirario.goa.account.remote.authxlog.feign;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.remote.authxlog.configuration.AuthxLogApiFeignClientConfiguration;
import com.mirario.goa.account.remote.authxlog.feign.fallback.AuthenticationLogRemoteFallbackFactory;

import java.util.Map;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Authentication (sign-in) log list of the authx-log server, under ${authx-log.server.url}.
 */
@FeignClient(
        configuration = AuthxLogApiFeignClientConfiguration.class,
        name = "authentication-log-remote-feign",
        url = "${authx-log.server.url}/v1/admin/authenticationLogs",
        fallbackFactory = AuthenticationLogRemoteFallbackFactory.class
)
public interface AuthenticationLogRemoteFeignClient {

    /**
     * GET with the paging request as query parameters: loadAll, pageIndex, pageSize,
     * mapBean[key]=value and orderBy[key]=ASC|DESC.
     */
    @GetMapping(produces = {MediaType.APPLICATION_JSON_VALUE})
    JSONObject selectPageList(@RequestParam Map<String, Object> params);

}

/*
 * Declares a Feign client that GETs federation records from the admin federations endpoint under
 * the configured cas-server-sa-api URL and returns the raw JSON body. When a call fails,
 * FederationRemoteFallbackFactory supplies the result instead.
 */
package com.mirario.goa.user.remote.cas.server.sa.api.federation;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.user.remote.cas.server.sa.api.configuration.CasServerSaApiFeignClientConfiguration;
import com.mirario.goa.user.remote.cas.server.sa.api.federation.fallback.FederationRemoteFallbackFactory;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(
        value = "federation-remote-feign-client",
        configuration = {CasServerSaApiFeignClientConfiguration.class},
        fallbackFactory = FederationRemoteFallbackFactory.class,
        url = "${cas-server-sa-api.server.url}/v1/admin/federations"
)
public interface FederationRemoteFeignClient {
    // The query string is fixed to the first page, at most 99 records, non-deleted only, so
    // records beyond 99 are never fetched. federatorId is sent as mapBean[userNo] and type as
    // mapBean[federatedType].
    @RequestMapping(value = "?pageIndex=0&pageSize=99&mapBean[deleted]=false", method = RequestMethod.GET)
    JSONObject query(@RequestParam(name = "mapBean[userNo]") String federatorId, @RequestParam(name = "mapBean[federatedType]") String type);
}

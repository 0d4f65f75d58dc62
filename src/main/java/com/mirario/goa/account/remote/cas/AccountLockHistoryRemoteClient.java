/*
 * Spring component that asks a remote admin service to unlock an account by its name and returns
 * the parsed JSON reply. When no server URL is configured, or the call fails, it returns null.
 */
package com.mirario.goa.account.remote.cas;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AccountLockHistoryRemoteClient {

    private static final Logger log = LoggerFactory.getLogger(AccountLockHistoryRemoteClient.class);

    /**
     * With the empty default, Spring injects "" when the property is absent, overwriting the
     * localhost initializer; that value only survives when the class is built outside Spring.
     */
    @Value("${cas-server-sa-api.server.url:}")
    private String casSaServerUrl = "http://localhost:8081";

    public JSONObject unlockByAccountName(String accountName){
        // A blank URL turns the call into a no-op, so an unconfigured deployment never sends a
        // request.
        if (StringUtils.isBlank(casSaServerUrl)) {
            return null;
        }
        JSONObject jsonObject = null;
        String url = casSaServerUrl + "/v1/admin/accountLockHistories/accountName/" + accountName + "/unlock";
        Map<String, Object> parameters = new HashMap<>();
        Map<String, Object> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        try {
            // Sends a GET with an empty parameter map and only an Accept header asking for JSON.
            HttpResponse httpResponse = HttpUtil.execute(url, "GET", null, null, parameters, headers, null);
            String response = HttpUtil.parseHttpResponse(httpResponse);
            log.debug(response);
            jsonObject = JSONObject.parseObject(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers get null for a blank URL, a failed call or a null parse result alike, so they
        // cannot tell these apart.
        if (jsonObject == null) {
            return null;
        }
        log.debug(jsonObject.toJSONString());
        return jsonObject;
    }

}

/*
 * Calls the federation admin endpoints of the service at casSaServerUrl over HTTP. The two load
 * methods put the federated type plus either a federated id or a user number into a GET path, and
 * return the parsed JSON or null on failure. proxyBatchQuery first checks its inputs, then POSTs a
 * FederationBatchQuery serialized by fastjson. It hands back the body text without parsing it.
 */
package com.mirario.goa.poa.remote.federation;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Deprecated
@Component
public class FederationRemoteClient {
  private static final Logger log = LoggerFactory.getLogger(FederationRemoteClient.class);
  
  /**
   * As with the injected URL elsewhere, the property wins when it is set, and the initializer only
   * matters outside Spring.
   */
  @Value("${cas-server-sa-api.server.url:http://localhost:8081}")
  private String casSaServerUrl = "http://localhost:8081";
  
  public JSONObject loadByFederatedTypeId(String federatedType, String federatedId) {
    JSONObject jsonObject = null;
    
    // For example, type "x" and id "7" give base +
    // "/v1/admin/federations/federatedType/x/federatedId/7"; neither segment is encoded.
    String url = casSaServerUrl + "/v1/admin/federations/federatedType/" + federatedType + "/federatedId/" + federatedId;
    Map<String, Object> parameters = new HashMap<>();
    Map<String, Object> headers = new HashMap<>();
    headers.put("Accept", "application/json");
    
    try {
      HttpResponse httpResponse = HttpUtil.execute(url, "GET", null, null, parameters, headers, null);
      String response = HttpUtil.parseHttpResponse(httpResponse);
      log.debug(response);
      jsonObject = JSONObject.parseObject(response);
    }
    catch (Exception e) {
      // Failures are only printed, so a null return covers both request and parse errors.
      e.printStackTrace();
    }
    
    if(jsonObject == null) {
      return null;
    }
    
    log.debug(jsonObject.toJSONString());
    return jsonObject;
  }
  
  public JSONObject loadByFederatedTypeUser(String federatedType, String userNo) {
    JSONObject jsonObject = null;
    
    // Same path as loadByFederatedTypeId except that the last pair is "userNo/{userNo}", so
    // records are looked up by user number.
    String url = casSaServerUrl + "/v1/admin/federations/federatedType/" + federatedType + "/userNo/" + userNo;
    Map<String, Object> parameters = new HashMap<>();
    Map<String, Object> headers = new HashMap<>();
    headers.put("Accept", "application/json");
    
    try {
      HttpResponse httpResponse = HttpUtil.execute(url, "GET", null, null, parameters, headers, null);
      String response = HttpUtil.parseHttpResponse(httpResponse);
      log.debug(response);
      jsonObject = JSONObject.parseObject(response);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    if(jsonObject == null) {
      return null;
    }
    
    log.debug(jsonObject.toJSONString());
    return jsonObject;
  }

  /**
   * Request body for proxyBatchQuery; fastjson builds the posted JSON from its bean getters.
   */
  public static class FederationBatchQuery {
    private List<String> accountIds;
    private List<String> accountNames;

    /**
     * True only when both lists are null or empty. A single non-empty list is enough to pass the
     * check in proxyBatchQuery.
     */
    public boolean isEmpty() {
      return CollectionUtils.isEmpty(accountIds) && CollectionUtils.isEmpty(accountNames);
    }

    public void setAccountIds(List<String> accountIds) {
      this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
      return accountIds;
    }

    public void setAccountNames(List<String> accountNames) {
      this.accountNames = accountNames;
    }

    public List<String> getAccountNames() {
      return accountNames;
    }
  }

  /**
   * 代理调用cas-server-sa的batchQuery接口
   *
   * 注意: 原样返回cas-server-sa接口的响应, 不提供转化
   */
  public String proxyBatchQuery(String federatedType, FederationBatchQuery query) {
    // A null, empty or whitespace-only type is refused before any request, since it would leave an
    // empty path segment.
    if (StringUtils.isBlank(federatedType)) {
      throw new GoaBaseException("federatedType is null");
    }

    // query must be non-null because it is dereferenced here, and at least one of its lists must
    // hold entries.
    if (query.isEmpty()) {
      throw new GoaBaseException("query is null");
    }

    String url = casSaServerUrl + "/v1/admin/federations/federatedType/" + federatedType + "/batchQuery";
    Map<String, Object> parameters = new HashMap<>();
    Map<String, Object> headers = new HashMap<>();
    headers.put("Accept", "application/json");
    headers.put("Content-Type", "application/json");

    try {
      HttpResponse httpResponse = HttpUtil.execute(url, "POST", null, null, parameters, headers, JSONObject.toJSONString(query));
      String response = HttpUtil.parseHttpResponse(httpResponse);
      log.debug(response);
      return response;
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Reached only after a caught exception. Bad arguments are thrown as GoaBaseException, but
    // request failures come back as null.
    return null;
  }
}

/*
 * Sends JSON to a remote file API and reads records back by id, returning each reply parsed as a
 * fastjson object. create POSTs the caller's JSON text to the configured base URL, and get sends a
 * GET to that URL with the id appended. Both return null instead of throwing when the call or
 * parsing fails.
 */
package com.mirario.goa.poa.remote.agent.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class FileRemoteAgentClient {
  private static final Logger log = LoggerFactory.getLogger(FileRemoteAgentClient.class);
  
  /**
   * Spring injects the property, or this default when it is unset. The initializer holds the same
   * URL and only applies if the class is built outside Spring.
   */
  @Value("${tpas.file.api.url:http://localhost:8090/api/v1/tpas/file/db}")
  private String tpasFileApiUrl = "http://localhost:8090/api/v1/tpas/file/db";
  
  /**
   * 
   * @param jsonFile
   * @return
   */
  public JSONObject create(String jsonFile) {
    JSONObject jsonObject = null;
    
    Map<String, Object> parameters = new HashMap<>();
    Map<String, Object> headers = new HashMap<>();
    // Content-Type marks the jsonFile body as JSON; get leaves it out because it sends no body.
    headers.put("Accept", "application/json");
    headers.put("Content-Type", "application/json");
    
    try {
      HttpResponse httpResponse = HttpUtil.execute(tpasFileApiUrl, "POST", null, null, parameters, headers, jsonFile);
      String response = HttpUtil.parseHttpResponse(httpResponse);
      log.debug(response);
      jsonObject = JSONObject.parseObject(response);
    }
    catch (Exception e) {
      // Every exception from the request, body reading or parsing ends here, so callers see only a
      // null result and must check for it.
      e.printStackTrace();
    }
    
    if(jsonObject == null) {
      return null;
    }
    
    log.debug(jsonObject.toJSONString());
    return jsonObject;
  }
  
  public JSONObject get(String id) {
    JSONObject jsonObject = null;
    
    // For example, id "42" yields the base URL followed by "/42"; the id is joined as-is, with no
    // encoding.
    String url = tpasFileApiUrl + "/" + id;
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
  
}

/*
 * Sends an SMS request to a remote HTTP SMS API and returns its parsed JSON reply. sendSms builds
 * a JSON body, POSTs it through HttpUtil to the configured base URL plus "/send", and parses the
 * response with fastjson. Any exception is printed and becomes a null result. SmsSenderUtil wraps
 * this client and decides success from the returned fields.
 */
package com.mirario.goa.common.communicator.service;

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
public class SmsRemoteAgentClient {
	private static final Logger log = LoggerFactory.getLogger(SmsRemoteAgentClient.class);

	public static void main(String[] args) {
		SmsRemoteAgentClient client = new SmsRemoteAgentClient();

		client.sendSms("a", "b", "c");
	}

	/**
	 * The base URL comes from tpas.sms.api.url with a local fallback. The initializer also serves
	 * instances made with new, as in main.
	 */
	@Value("${tpas.sms.api.url:http://localhost:8090/api/v1/tpas/sms/console}")
	private String tpasSmsApiUrl = "http://localhost:8090/api/v1/tpas/sms/console";

	public JSONObject sendSms(String from, String to, String message) {
		JSONObject jsonObject = null;

		String url = tpasSmsApiUrl + "/send";

		Map<String, Object> parameters = new HashMap<String, Object>();
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("Content-Type", "application/json;charset=UTF-8");

		Map<String, Object> body = new HashMap<String, Object>();
		// SmsSenderUtil passes its subject argument here, so "from" carries that subject.
		body.put("from", from);
		body.put("to", to);
		body.put("message", message);
		String entity = JSONObject.toJSONString(body);
		try {
			HttpResponse httpResponse = HttpUtil.execute(url, "POST", null, null, parameters, headers, entity);
			String response = HttpUtil.parseHttpResponse(httpResponse);
			log.debug(response);
			jsonObject = JSONObject.parseObject(response);
		} catch (Exception e) {
			// Errors are swallowed here and the method returns null.
			e.printStackTrace();
		}

		if (jsonObject == null) {
			return null;
		}

		log.debug(JSONObject.toJSONString(jsonObject));
		return jsonObject;
	}
}

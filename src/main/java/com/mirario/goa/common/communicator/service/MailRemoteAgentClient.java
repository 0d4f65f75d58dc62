/*
 * Sends a mail request to a remote HTTP mail API and returns its parsed JSON reply. sendMail
 * builds a JSON body, POSTs it through HttpUtil to the configured base URL plus "/send", and
 * parses the response text with fastjson. Any exception is printed and becomes a null result.
 * EmailSenderUtil wraps this client and decides success from the returned fields.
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
public class MailRemoteAgentClient {
	private static final Logger log = LoggerFactory.getLogger(MailRemoteAgentClient.class);

	public static void main(String[] args) {
		MailRemoteAgentClient client = new MailRemoteAgentClient();

		client.sendMail("a", "b", "c");
	}

	/**
	 * The base URL comes from tpas.mail.api.url, falling back to a local console endpoint. The
	 * field initializer also covers instances built with new, as in main, where no injection takes
	 * place.
	 */
	@Value("${tpas.mail.api.url:http://localhost:8090/api/v1/tpas/mail/console}")
	private String tpasMailApiUrl = "http://localhost:8090/api/v1/tpas/mail/console";

	public JSONObject sendMail(String subject, String to, String message) {
		JSONObject jsonObject = null;

		String url = tpasMailApiUrl + "/send";

		// No query parameters are sent; this map stays empty and only the JSON body carries data.
		Map<String, Object> parameters = new HashMap<String, Object>();
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("Content-Type", "application/json;charset=UTF-8");

		Map<String, Object> body = new HashMap<String, Object>();
		// The subject argument is sent under the "from" key.
		body.put("from", subject);
		body.put("to", to);
		body.put("message", message);
		String entity = JSONObject.toJSONString(body);
		try {
			HttpResponse httpResponse = HttpUtil.execute(url, "POST", null, null, parameters, headers, entity);
			String response = HttpUtil.parseHttpResponse(httpResponse);
			log.debug(response);
			jsonObject = JSONObject.parseObject(response);
		} catch (Exception e) {
			// Failures are not rethrown, so the caller sees null instead of an exception.
			e.printStackTrace();
		}

		if (jsonObject == null) {
			return null;
		}

		log.debug(JSONObject.toJSONString(jsonObject));
		return jsonObject;
	}
}

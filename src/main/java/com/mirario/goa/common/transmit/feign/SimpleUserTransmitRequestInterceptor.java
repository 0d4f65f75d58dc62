/*
 * Feign interceptor that turns the current thread's User into JSON, encodes its UTF-8 bytes as
 * URL-safe Base64 and sends the result in the UserContext user header on each outgoing call.
 */
package com.mirario.goa.common.transmit.feign;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.transmit.user.User;
import com.mirario.goa.common.transmit.user.UserContext;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleUserTransmitRequestInterceptor implements RequestInterceptor {
	
	private static final Logger log = LoggerFactory.getLogger(SimpleUserTransmitRequestInterceptor.class);

	@Override
	public void apply(RequestTemplate template) {
		
		// 本地线程变量
		User user = UserContext.getUser();
		// Unlike the AuthxLog interceptor, nothing is set when there is no user, so the call goes
		// out without this header.
		if (null != user) {
			// User转换为json
			try {
				// json先编码再设置
				String jsonUser = JSONObject.toJSONString(user);
				String headerValue = Base64.encodeBase64URLSafeString(jsonUser.getBytes("UTF-8"));
				
				// 设置header
				template.header(UserContext.KEY_USER_IN_HTTP_HEADER, headerValue);
				log.debug("User set to feign header: ok");
			} catch(Exception e) {
				// Any failure is only logged, and the request continues without the user header.
				log.warn("User set to feign header: error", e);
			}
		}
		
	}
	
}

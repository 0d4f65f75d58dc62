/*
 * Feign interceptor that serializes the current thread's AuthxLog to JSON, encodes its UTF-8 bytes
 * as URL-safe Base64 and sets the result as the X-Authx-Log header. AuthxLogTransmitFilter on the
 * receiving service reverses these steps.
 */
package com.mirario.goa.common.transmit.feign;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.transmit.log.AuthxLog;
import com.mirario.goa.common.transmit.log.AuthxLogContext;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthxLogTransmitRequestInterceptor implements RequestInterceptor {
	
	private static final Logger log = LoggerFactory.getLogger(AuthxLogTransmitRequestInterceptor.class);

	@Override
	public void apply(RequestTemplate template) {
		
		// 本地线程变量
		AuthxLog authxLog = AuthxLogContext.getAuthxLog();
		if (null != authxLog) {
			// AuthxLog转换为json
			try {
				// json先编码再设置
				String jsonAuthxLog = JSONObject.toJSONString(authxLog);
				log.debug(jsonAuthxLog);
				// URL-safe Base64 without padding limits the value to letters, digits, '-' and
				// '_', so JSON quotes and non-ASCII text survive as a header.
				String headerValue = Base64.encodeBase64URLSafeString(jsonAuthxLog.getBytes("UTF-8"));
				
				// 设置header
				template.header(AuthxLogContext.KEY_AUTHX_LOG_IN_HTTP_HEADER, headerValue);
				log.debug("AuthxLog set to feign header: ok");
			} catch(Exception e) {
				// A serialization or encoding failure is only logged; the call still proceeds,
				// without the header.
				log.warn("AuthxLog set to feign header: error", e);
			}
		} else {
			// 设置空的header
			template.header(AuthxLogContext.KEY_AUTHX_LOG_IN_HTTP_HEADER, "");
		}
		
	}
	
}

/*
 * Static facade that sends SMS through the injected SmsRemoteAgentClient and reduces its JSON
 * reply to a boolean. The setter fills the static client field, so Spring must create this
 * component before sendSms is used.
 */
package com.mirario.goa.common.communicator.utils;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.communicator.service.SmsRemoteAgentClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 发送短信
 */
@Component
public class SmsSenderUtil {

	private static SmsRemoteAgentClient smsRemote;

	@Autowired
	private void setSmsRemote(SmsRemoteAgentClient smsRemote) {
		SmsSenderUtil.smsRemote = smsRemote;
	}

	/**
	 * 发送短信
	 *
	 * @param subject    短信主题
	 * @param content    短信内容
	 * @param toMobile  短信地址
	 */
	public static boolean sendSms(String subject, String content, String toMobile) {
		try {
			// The subject is passed as the client's "from" value and the mobile number as "to".
			JSONObject jsonResult = smsRemote.sendSms(subject,toMobile,content);
			if (jsonResult == null) {
				return false;
			}
			// Success needs "code" equal to 0 and data.statusCode equal to 0. A missing "data"
			// object throws and is caught as false.
			if (!jsonResult.containsKey("code") || (jsonResult.getIntValue("code") != 0)) {
				return false;
			}
			JSONObject data = jsonResult.getJSONObject("data");
			if (data.getIntValue("statusCode") != 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

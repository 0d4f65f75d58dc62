/*
 * Static facade that sends mail through the injected MailRemoteAgentClient and reduces its JSON
 * reply to a boolean. Spring must create this component before sendEmail is called, because the
 * setter is what fills the static client field.
 */
package com.mirario.goa.common.communicator.utils;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.communicator.service.MailRemoteAgentClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 发送邮件
 */
@Component
public class EmailSenderUtil {

	private static MailRemoteAgentClient mailRemote;

	@Autowired
	private void setMailRemote(MailRemoteAgentClient mailRemote) {
		EmailSenderUtil.mailRemote = mailRemote;
	}

	/**
	 * 发送邮件
	 *
	 * @param subject    邮件主题
	 * @param content    邮件内容
	 * @param toAddress  收件人邮箱地址
	 */
	public static boolean sendEmail(String subject, String content, String toAddress) {
		try {
			// The client's argument order is subject, address, content, which differs from this
			// method's order.
			JSONObject jsonResult = mailRemote.sendMail(subject,toAddress,content);
			if (jsonResult == null) {
				return false;
			}
			// Success needs "code" present and equal to 0, and then data.statusCode equal to 0. A
			// missing "data" object makes the next call throw, and the catch below turns that into
			// false.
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

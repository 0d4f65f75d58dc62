package com.mirario.goa.common.rabbitmq.consumer.event;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.UserSaEvent;

/**
 * An event for a user whose password changed, received over RabbitMQ. The parsed jsonString
 * becomes the base event's payload.
 */
public class UserPasswordUpdatedMQEvent extends UserSaEvent {
	private static final long serialVersionUID = -2296410577843170962L;

	private String userId;

	/**
	 * userId and the payload come from separate message fields, so they are not checked against
	 * each other.
	 */
	public UserPasswordUpdatedMQEvent(String userId, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}

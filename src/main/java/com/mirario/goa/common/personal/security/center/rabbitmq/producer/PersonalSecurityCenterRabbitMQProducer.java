/*
 * Publishes JSON payloads as strings to the personal security center broker through the qualified
 * template. The status change method fixes the exchange and routing key, so callers pass only the
 * body.
 */
package com.mirario.goa.common.personal.security.center.rabbitmq.producer;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.personal.security.center.constants.ExchangeConstants;
import com.mirario.goa.common.personal.security.center.constants.QueueConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PersonalSecurityCenterRabbitMQProducer {

	private static final Logger log = LoggerFactory.getLogger(PersonalSecurityCenterRabbitMQProducer.class);

	/**
	 * The qualifier selects the template from the connection configuration. The instance must come
	 * from Spring for this field to be set.
	 */
	@Autowired
	@Qualifier("personalSecurityCenterRabbitTemplate")
	private RabbitTemplate personalSecurityCenterRabbitTemplate;

	public void send(String exchange, String routingKey, JSONObject json) {
		// A String payload goes through the template's default converter and is sent as text
		// bytes.
		personalSecurityCenterRabbitTemplate.convertAndSend(exchange, routingKey, json.toJSONString());
		// Logged at trace level only after convertAndSend returns, so a failed send is not logged
		// here.
		log.trace("send message [{}]: {}", routingKey, json.toJSONString());
	}

	public void sendAccountAppealAuditStatusChange(JSONObject json) {
		send(ExchangeConstants.PERSONAL_SECURITY_CENTER_DIRECT_EXCHANGE_NAME, 
				QueueConstants.ACCOUNT_APPEAL_AUDIT_STATUS_CHANGE_ROUTING_KEY, json);
	}

}

/*
 * Publishes JSON messages to RabbitMQ through the RabbitTemplate injected as commonRabbitTemplate.
 * The general send method turns a message into a JSON string and passes it to the template with an
 * exchange and a routing key. Each named method pairs user.sa.direct.exchange with one fixed
 * routing key, so callers choose a key by choosing a method. Every key starts with user-sa-.
 * Entity keys end in insert, update or delete, and keys for links between entities end in add or
 * del.
 */
package com.mirario.goa.common.rabbitmq.producer;

import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class CommonRabbitMQProducer {
	private static final Logger log = LoggerFactory.getLogger(CommonRabbitMQProducer.class);

	/**
	 * Injected into the field by qualifier, so the context must provide a RabbitTemplate under the
	 * name commonRabbitTemplate.
	 */
	@Autowired
	@Qualifier("commonRabbitTemplate")
	private RabbitTemplate commonRabbitTemplate;

	/**
	 * The message goes out as its JSON string rather than as the object, so the template's
	 * converter sees a String body. A null message throws before anything is sent. The trace line
	 * runs only after convertAndSend returns, so a failed send leaves no trace entry. The message
	 * is serialized a second time just for that log.
	 */
	public void send(String exchange, String routingKey, JSONObject message) {
		commonRabbitTemplate.convertAndSend(exchange, routingKey, message.toJSONString());
		log.trace("send message [{}]: {}", routingKey, message.toJSONString());
	}

	public void sendUserSaUserPasswordUpdate(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-user-password-update", message);
	}

	public void sendUserSaAccountInsert(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-insert", message);
	}

	public void sendUserSaAccountUpdate(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-update", message);
	}

	public void sendUserSaAccountDelete(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-delete", message);
	}

	public void sendUserSaOrganizationInsert(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-organization-insert", message);
	}

	public void sendUserSaOrganizationUpdate(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-organization-update", message);
	}

	public void sendUserSaOrganizationDelete(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-organization-delete", message);
	}

	public void sendUserSaGroupInsert(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-group-insert", message);
	}

	public void sendUserSaGroupUpdate(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-group-update", message);
	}

	public void sendUserSaGroupDelete(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-group-delete", message);
	}

	public void sendUserSaLabelInsert(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-label-insert", message);
	}

	public void sendUserSaLabelUpdate(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-label-update", message);
	}

	public void sendUserSaLabelDelete(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-label-delete", message);
	}

	public void sendUserSaUserscopeInsert(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-userscope-insert", message);
	}

	public void sendUserSaUserscopeUpdate(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-userscope-update", message);
	}

	public void sendUserSaUserscopeDelete(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-userscope-delete", message);
	}

	/**
	 * Link keys come in add/del pairs; for the account-group pair, the listener picks one by the
	 * event's relate type.
	 */
	public void sendUserSaAccountOrganizationAdd(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-organization-add", message);
	}

	public void sendUserSaAccountOrganizationDel(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-organization-del", message);
	}

	public void sendUserSaAccountGroupAdd(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-group-add", message);
	}

	public void sendUserSaAccountGroupDel(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-group-del", message);
	}

	public void sendUserSaAccountLabelAdd(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-label-add", message);
	}

	public void sendUserSaAccountLabelDel(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-account-label-del", message);
	}

	/**
	 * Called by the group-organization-account add handler with a groupOrganizationAccountId field
	 * beside the payload.
	 */
	public void sendUserSaGroupOrganizationAccountAdd(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-group-organization-account-add", message);
	}

	public void sendUserSaGroupOrganizationAccountDel(JSONObject message) {
		send("user.sa.direct.exchange", "user-sa-group-organization-account-del", message);
	}

}

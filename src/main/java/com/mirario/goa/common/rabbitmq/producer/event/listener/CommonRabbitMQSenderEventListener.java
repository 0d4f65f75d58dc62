/*
 * Forwards Spring application events about user passwords, accounts, organizations, groups and
 * their links to RabbitMQ through CommonRabbitMQProducer. Each handler runs asynchronously and
 * reads the entity id and JSON payload from its event. It wraps them in a new message under the
 * id's name and "json", then calls the producer method whose routing key matches the event. Every
 * handler keeps the same order: skip if there is no producer, build, debug-log, send. Any
 * exception is swallowed by printing its stack trace, so a failed send never reaches the publisher
 * and is not retried here.
 */
package com.mirario.goa.common.rabbitmq.producer.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.AccountDeletedEvent;
import com.mirario.goa.common.event.AccountGroupRelatedEvent;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.GroupDeletedEvent;
import com.mirario.goa.common.event.GroupInsertedEvent;
import com.mirario.goa.common.event.GroupOrganizationAccountAddEvent;
import com.mirario.goa.common.event.GroupOrganizationAccountDelEvent;
import com.mirario.goa.common.event.GroupUpdatedEvent;
import com.mirario.goa.common.event.OrganizationDeletedEvent;
import com.mirario.goa.common.event.OrganizationInsertedEvent;
import com.mirario.goa.common.event.OrganizationUpdatedEvent;
import com.mirario.goa.common.event.UserPasswordUpdatedEvent;
import com.mirario.goa.common.rabbitmq.producer.CommonRabbitMQProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;

public class CommonRabbitMQSenderEventListener {
	private static final Logger log = LoggerFactory.getLogger(CommonRabbitMQSenderEventListener.class);

	/**
	 * Shared by every handler; all publishing goes through this one producer and so through its
	 * commonRabbitTemplate.
	 */
	@Autowired
	private CommonRabbitMQProducer commonRabbitMQProducer;

	/**
	 * Runs on the executor bean named eventListenerExecutor, so the publishing thread does not
	 * wait for the send. The relative order of messages from two events is then up to that
	 * executor.
	 */
	@Async("eventListenerExecutor")
	@EventListener
	public void handleUserPasswordUpdatedEvent(UserPasswordUpdatedEvent event) {
		// Returns without sending when no producer was injected, for example for an instance built
		// by hand outside the container.
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String userId = event.getUserId();
			JSONObject json = event.getJson();
			// The payload is serialized here only for the debug log. A null payload throws at this
			// call, inside the try, so the event is dropped and nothing is sent.
			log.debug("handleUserPasswordUpdatedEvent: {}", json.toJSONString());
			// Example: userId "u1" with payload {"a":1} becomes {"userId":"u1","json":{"a":1}} and
			// is published with key user-sa-user-password-update.
			JSONObject message = new JSONObject();
			message.put("userId", userId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaUserPasswordUpdate(message);
		} catch (Exception e) {
			// Goes to standard error rather than the slf4j log. Because the method is async and
			// void, the publisher hears nothing of the failure either way.
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleAccountInsertedEvent(AccountInsertedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String accountId = event.getAccountId();
			JSONObject json = event.getJson();
			log.debug("handleAccountInsertedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			message.put("accountId", accountId);
			message.put("json", json);
			// The insert, update and delete account handlers build identical messages keyed by
			// accountId; only this producer call, and so the routing key, differs.
			commonRabbitMQProducer.sendUserSaAccountInsert(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleAccountUpdatedEvent(AccountUpdatedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String accountId = event.getAccountId();
			JSONObject json = event.getJson();
			log.debug("handleAccountUpdatedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			message.put("accountId", accountId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaAccountUpdate(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleAccountDeletedEvent(AccountDeletedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String accountId = event.getAccountId();
			JSONObject json = event.getJson();
			log.debug("handleAccountDeletedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			message.put("accountId", accountId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaAccountDelete(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleOrganizationInsertedEvent(OrganizationInsertedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String organizationId = event.getOrganizationId();
			JSONObject json = event.getJson();
			log.debug("handleOrganizationInsertedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			// All three organization handlers put the id under organizationId, so consumers of
			// their routing keys read it from that field.
			message.put("organizationId", organizationId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaOrganizationInsert(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleOrganizationUpdatedEvent(OrganizationUpdatedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String organizationId = event.getOrganizationId();
			JSONObject json = event.getJson();
			log.debug("handleOrganizationUpdatedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			message.put("organizationId", organizationId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaOrganizationUpdate(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleOrganizationDeletedEvent(OrganizationDeletedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String organizationId = event.getOrganizationId();
			JSONObject json = event.getJson();
			log.debug("handleOrganizationDeletedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			message.put("organizationId", organizationId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaOrganizationDelete(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleGroupInsertedEvent(GroupInsertedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String groupId = event.getGroupId();
			JSONObject json = event.getJson();
			log.debug("handleGroupInsertedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			// The group handlers use groupId as the id field, alongside the payload under "json".
			message.put("groupId", groupId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaGroupInsert(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleGroupUpdatedEvent(GroupUpdatedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String groupId = event.getGroupId();
			JSONObject json = event.getJson();
			log.debug("handleGroupUpdatedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			message.put("groupId", groupId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaGroupUpdate(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleGroupDeletedEvent(GroupDeletedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String groupId = event.getGroupId();
			JSONObject json = event.getJson();
			log.debug("handleGroupDeletedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			message.put("groupId", groupId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaGroupDelete(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleAccountGroupRelatedEvent(AccountGroupRelatedEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String accountId = event.getAccountId();
			String groupId = event.getGroupId();
			JSONObject json = event.getJson();
			log.debug("handleAccountGroupRelatedEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			// Unlike the single-entity handlers, this message carries both ids:
			// {"accountId":...,"groupId":...,"json":...}.
			message.put("accountId", accountId);
			message.put("groupId", groupId);
			message.put("json", json);
			// The relate type picks the routing key, "user-sa-account-group-add" or "-del".
			if (AccountGroupRelatedEvent.RELATE_TYPE_ADD.equals(event.getRelateType())) {
				commonRabbitMQProducer.sendUserSaAccountGroupAdd(message);
			} else {
				// Reached for "del" and also for a null or any other relate type, so anything but
				// the add constant is published as a removal.
				commonRabbitMQProducer.sendUserSaAccountGroupDel(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleGroupOrganizationAccountAddEvent(GroupOrganizationAccountAddEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String groupOrganizationAccountId = event.getGroupOrganizationAccountId();
			JSONObject json = event.getJson();
			log.debug("handleGroupOrganizationAccountAddEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			// This link is identified by one id, groupOrganizationAccountId, unlike the
			// account-group handler, which sends two ids.
			message.put("groupOrganizationAccountId", groupOrganizationAccountId);
			message.put("json", json);
			commonRabbitMQProducer.sendUserSaGroupOrganizationAccountAdd(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Async("eventListenerExecutor")
	@EventListener
	public void handleGroupOrganizationAccountDelEvent(GroupOrganizationAccountDelEvent event) {
		if (commonRabbitMQProducer == null) {
			return;
		}

		try {
			String groupOrganizationAccountId = event.getGroupOrganizationAccountId();
			JSONObject json = event.getJson();
			log.debug("handleGroupOrganizationAccountDelEvent: {}", json.toJSONString());
			JSONObject message = new JSONObject();
			message.put("groupOrganizationAccountId", groupOrganizationAccountId);
			message.put("json", json);
			// Publishes with routing key user-sa-group-organization-account-del; the add handler
			// above differs only in this call.
			commonRabbitMQProducer.sendUserSaGroupOrganizationAccountDel(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Publishes GroupOrganizationAccount add and delete events as fastjson JSON strings through the
 * jobsRabbitTemplate. Each send method publishes twice: once to the shared direct exchange with a
 * routing key for that operation, and once to a fanout exchange for that operation. Each publish
 * has its own try block, so a failure on the first still lets the second run. Exceptions are
 * printed and not rethrown, so callers never see a send failure.
 */
package com.mirario.goa.post.rabbitmq.sender;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.post.domain.GroupOrganizationAccount;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class GroupOrganizationAccountUserSvc2JobsRabbitSender {

	private static final Logger log = LoggerFactory.getLogger(GroupOrganizationAccountUserSvc2JobsRabbitSender.class);

	/**
	 * Filled by Spring only when the instance is a bean, as the configuration class arranges; both
	 * send methods return quietly if it is still null.
	 */
	@Autowired
	@Qualifier("jobsRabbitTemplate")
	private RabbitTemplate jobsRabbitTemplate;

	public void sendGroupOrganizationAccountUserSvc2JobsAdd(GroupOrganizationAccount data) {
		// 发送
		if(null == jobsRabbitTemplate) {
			return;
		}

		log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

		//发送文本消息("[exchange]", "[routing_key]", 消息);，发送该queue上的消息也可以使用convertSendAndReceive
		//convertAndSend：将Java对象转换为消息发送到匹配Key的交换机中Exchange，和消息队列Queue
		try {
			// The direct exchange delivers only to queues bound with this exact routing key.
			this.jobsRabbitTemplate.convertAndSend(
					"jobs.direct.exchange", "group-organization-account-userSvc-2-jobs-add", JSONObject.toJSONString(data));

		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			// A fanout exchange ignores the routing key, so the empty string sends the message to
			// every queue bound to it.
			this.jobsRabbitTemplate.convertAndSend(
					"jobs.fanout.exchange.group-organization-account-userSvc-2-jobs-add", "", JSONObject.toJSONString(data));

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Works the same way as the add method, using "-del" routing key and fanout exchange names.
	 */
	public void sendGroupOrganizationAccountUserSvc2JobsDel(GroupOrganizationAccount data) {
		// 发送
		if(null == jobsRabbitTemplate) {
			return;
		}

		log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

		//发送文本消息("[exchange]", "[routing_key]", 消息);，发送该queue上的消息也可以使用convertSendAndReceive
		//convertAndSend：将Java对象转换为消息发送到匹配Key的交换机中Exchange，和消息队列Queue
		try {
			this.jobsRabbitTemplate.convertAndSend(
					"jobs.direct.exchange", "group-organization-account-userSvc-2-jobs-del", JSONObject.toJSONString(data));

		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			this.jobsRabbitTemplate.convertAndSend(
					"jobs.fanout.exchange.group-organization-account-userSvc-2-jobs-del", "", JSONObject.toJSONString(data));

		}catch (Exception e){
			e.printStackTrace();
		}
	}
}

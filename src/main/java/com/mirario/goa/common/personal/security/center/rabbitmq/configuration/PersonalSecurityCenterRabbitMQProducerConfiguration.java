/*
 * Describes the topology for appeal audit status messages and builds the producer, under the same
 * conditions as the connection configuration. There is one durable direct exchange and one durable
 * queue. A binding delivers messages sent with the status change routing key to that queue. These
 * beans only describe the topology. The broker objects are created by the RabbitAdmin when it
 * connects.
 */
package com.mirario.goa.common.personal.security.center.rabbitmq.configuration;

import com.rabbitmq.client.Channel;
import com.mirario.goa.common.personal.security.center.constants.ExchangeConstants;
import com.mirario.goa.common.personal.security.center.constants.QueueConstants;
import com.mirario.goa.common.personal.security.center.rabbitmq.producer.PersonalSecurityCenterRabbitMQProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 消息生产者配置
 */
@ConditionalOnClass({RabbitTemplate.class, Channel.class})
@ConditionalOnProperty(name = "personal-security-center.enabled", havingValue = "true", matchIfMissing = false)
@Configuration(value = "personalSecurityCenterRabbitMQProducerConfiguration")
public class PersonalSecurityCenterRabbitMQProducerConfiguration {

	private static final Logger log = LoggerFactory.getLogger(PersonalSecurityCenterRabbitMQProducerConfiguration.class);

	/**
	 * 创建个人中心消息队列交换机
	 * @return
	 */
	@Bean(name = "personalSecurityCenterDirectExchange")
	public DirectExchange personalSecurityCenterDirectExchange() {
		// The single-argument constructor makes the exchange durable and not auto-deleted.
		return new DirectExchange(ExchangeConstants.PERSONAL_SECURITY_CENTER_DIRECT_EXCHANGE_NAME);
	}
	
	/**
	 * 创建账号申诉审核状态改变队列
	 * @return
	 */
	@Bean
	public Queue accountAppealAuditStatusChangeQueue() {
		// The single-argument constructor makes the queue durable, non-exclusive and not
		// auto-deleted.
		return new Queue(QueueConstants.ACCOUNT_APPEAL_AUDIT_STATUS_CHANGE_QUEUE_NAME);
	}

	/**
	 * 消息队列绑定到交换机
	 * 
	 * @param queue
	 * @param directExchange
	 * @param routingKey
	 * @return
	 */
	private Binding bindingQueueToDirectExchange(Queue queue, DirectExchange directExchange, String routingKey) {
		// A direct exchange delivers a message only to queues whose binding key equals the
		// message's routing key exactly. Here that is "account-appeal-audit-status-change".
		return BindingBuilder.bind(queue).to(directExchange).with(routingKey);
	}

	/**
	 * 创建账号申诉审核状态改变绑定关系
	 * @param accountAppealAuditStatusChangeQueue
	 * @param personalSecurityCenterDirectExchange
	 * @return
	 */
	@Bean
	public Binding accountAppealAuditStatusChangeBinding(
			Queue accountAppealAuditStatusChangeQueue, 
			@Qualifier("personalSecurityCenterDirectExchange") DirectExchange personalSecurityCenterDirectExchange
	) {
		// Routing key and queue name share one value, but only the routing key constant takes part
		// in routing.
		return bindingQueueToDirectExchange(
				accountAppealAuditStatusChangeQueue,
				personalSecurityCenterDirectExchange, 
				QueueConstants.ACCOUNT_APPEAL_AUDIT_STATUS_CHANGE_ROUTING_KEY
		);
	}

	/**
	 * 生产者
	 * @return
	 */
	@Bean
	public PersonalSecurityCenterRabbitMQProducer personalSecurityCenterRabbitMQProducer() {
		// Built with new, yet its autowired template field is still injected, because Spring
		// processes the object returned from a @Bean method.
		PersonalSecurityCenterRabbitMQProducer personalSecurityCenterRabbitMQProducer = new PersonalSecurityCenterRabbitMQProducer();
		
		log.info("PersonalSecurityCenterRabbitMQProducerConfiguration.personalSecurityCenterRabbitMQProducer is {}", personalSecurityCenterRabbitMQProducer);
		
		return personalSecurityCenterRabbitMQProducer;
	}

}

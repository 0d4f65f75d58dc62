/*
 * Registers the producer and its sender event listener, and through @Import pulls in the exchange,
 * the queues and their bindings. As a result the whole publishing setup appears or disappears
 * together under the class-level conditions. Each bean is built with its no-argument constructor
 * and logged once when created.
 */
package com.mirario.goa.common.rabbitmq.configuration;

import com.rabbitmq.client.Channel;
import com.mirario.goa.common.rabbitmq.producer.CommonRabbitMQProducer;
import com.mirario.goa.common.rabbitmq.producer.event.listener.CommonRabbitMQSenderEventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Off unless common.rabbitmq.producer.enabled is exactly "true"; a missing property leaves the
 * producer beans, the exchange and its queues unregistered.
 */
@Configuration(value = "commonRabbitMQProducerConfiguration")
@ConditionalOnClass({ RabbitTemplate.class, Channel.class })
@ConditionalOnProperty(value = "common.rabbitmq.producer.enabled", havingValue = "true", matchIfMissing = false)
@Import(value = { CommonRabbitMQExchangeConfiguration.class, CommonRabbitMQQueueConfiguration.class })
public class CommonRabbitMQProducerConfiguration {
	
	private static final Logger log = LoggerFactory.getLogger(CommonRabbitMQProducerConfiguration.class);

	// Because the class is a full @Configuration, this method is proxied, and every injection
	// point receives the same producer instance.
	@Bean
	public CommonRabbitMQProducer commonRabbitMQProducer() {
		CommonRabbitMQProducer commonRabbitMQProducer = new CommonRabbitMQProducer();
		log.info("CommonRabbitMQProducerConfiguration.commonRabbitMQProducer is {}", commonRabbitMQProducer);
		return commonRabbitMQProducer;
	}

	// Registered under the same conditions as the producer, so neither bean exists without the
	// other.
	@Bean
	public CommonRabbitMQSenderEventListener commonRabbitMQSenderEventListener() {
		CommonRabbitMQSenderEventListener commonRabbitMQSenderEventListener = new CommonRabbitMQSenderEventListener();
		log.info("CommonRabbitMQProducerConfiguration.commonRabbitMQSenderEventListener is {}", commonRabbitMQSenderEventListener);
		return commonRabbitMQSenderEventListener;
	}

}

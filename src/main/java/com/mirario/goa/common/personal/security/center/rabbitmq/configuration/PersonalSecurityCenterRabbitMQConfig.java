/*
 * Builds a dedicated RabbitMQ connection for the personal security center. It is active only when
 * the AMQP classes are on the classpath and personal-security-center.enabled is exactly "true".
 * The connection factory reads host, credentials and publisher options from
 * personal-security-center.rabbitmq.* properties. The template and the admin both take this
 * factory by qualifier, so they reach this broker and not whichever connection factory would
 * otherwise be chosen by type. The producer then sends through the template, and the admin
 * declares topology on the same broker.
 */
package com.mirario.goa.common.personal.security.center.rabbitmq.configuration;

import com.rabbitmq.client.Channel;

import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@ConditionalOnClass({RabbitTemplate.class, Channel.class})
@ConditionalOnProperty(name = "personal-security-center.enabled", havingValue = "true", matchIfMissing = false)
@Configuration
public class PersonalSecurityCenterRabbitMQConfig {

	// Defaults are virtual host "/" with publisher confirms and returns off. Host, username and
	// password default to empty strings.
	@Bean(name = "personalSecurityCenterConnectionFactory")
	public CachingConnectionFactory personalSecurityCenterConnectionFactory(
			@Value("${personal-security-center.rabbitmq.host:}") String host,
			@Value("${personal-security-center.rabbitmq.port:}") int port,
			@Value("${personal-security-center.rabbitmq.username:}") String username,
			@Value("${personal-security-center.rabbitmq.password:}") String password,
			@Value("${personal-security-center.rabbitmq.virtual-host:/}") String virtualHost,
			@Value("${personal-security-center.rabbitmq.publisher-confirms:false}") Boolean publisherConfirms,
			@Value("${personal-security-center.rabbitmq.publisher-returns:false}") Boolean publisherReturns) {
		CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
		connectionFactory.setHost(host);
		connectionFactory.setPort(port);
		connectionFactory.setUsername(username);
		connectionFactory.setPassword(password);
		connectionFactory.setVirtualHost(virtualHost);
		// Confirms make the broker acknowledge each publish, which drives the template's confirm
		// callback. Returns, together with mandatory on the template, hand unroutable messages to
		// the return callback.
		connectionFactory.setPublisherConfirms(publisherConfirms); // 支持发布确认
		connectionFactory.setPublisherReturns(publisherReturns); // 支持发布返回
		return connectionFactory;
	}

	@Bean(name = "personalSecurityCenterRabbitTemplate")
	public RabbitTemplate personalSecurityCenterRabbitTemplate(@Qualifier("personalSecurityCenterConnectionFactory") ConnectionFactory connectionFactory,
			@Value("${personal-security-center.rabbitmq.template.mandatory:false}") Boolean mandatory) {
		RabbitTemplate personalSecurityCenterRabbitTemplate = new RabbitTemplate(connectionFactory);
		// 设置消息在传递的时候，如果mandatory为true则回调ReturnCallBack接口，
		// 如果为false，则直接丢弃消息
		personalSecurityCenterRabbitTemplate.setMandatory(mandatory);
		personalSecurityCenterRabbitTemplate.setConfirmCallback((correlationData, ack, s) -> {
			// 消息发送回调
		});
		personalSecurityCenterRabbitTemplate.setReturnCallback((message, code, s, exchange, routingKey) -> {
			// 路由到队列失败回调
		});
		return personalSecurityCenterRabbitTemplate;
	}
	
	@Bean(name = "personalSecurityCenterRabbitAdmin")
	public RabbitAdmin personalSecurityCenterRabbitAdmin(@Qualifier("personalSecurityCenterConnectionFactory") ConnectionFactory connectionFactory) {
		RabbitAdmin rabbitAdmin = new RabbitAdmin(connectionFactory);
		// Auto-startup makes the admin declare the context's exchanges, queues and bindings when
		// this connection is first opened. The exchange, queue and binding beans of the producer
		// configuration are declared this way.
		rabbitAdmin.setAutoStartup(true);
		return rabbitAdmin;
	}

}

/*
 * Sets up a second, separate RabbitMQ connection for job messaging. It is active only when
 * jobs.rabbitmq.enabled is "true" and the AMQP classes are present. Every infrastructure bean
 * takes jobsConnectionFactory by qualifier, so the template, admin and listener containers here
 * use the jobs broker. Besides the template and admin, it builds a listener container factory for
 * consumers. It also declares one direct exchange and a set of fanout exchanges. Each fanout
 * exchange name pairs an entity with an operation such as save, delete or password sync. All of
 * them are created on the broker by an auto-started admin.
 */
package com.mirario.goa.common.rabbitmq.jobs.configuration;

import com.rabbitmq.client.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerContainerFactory;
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

@Configuration
@ConditionalOnClass({RabbitTemplate.class, Channel.class})
@ConditionalOnProperty(name = "jobs.rabbitmq.enabled", havingValue = "true", matchIfMissing = false)
public class JobsRabbitMQConfiguration {

	private static final Logger log = LoggerFactory.getLogger(JobsRabbitMQConfiguration.class);

	// Follows the same property pattern as the personal security center factory, plus a connection
	// timeout in milliseconds that defaults to 1500.
	@Bean(name = "jobsConnectionFactory")
	public CachingConnectionFactory jobsConnectionFactory(
			@Value("${jobs.rabbitmq.host:}") String host,
			@Value("${jobs.rabbitmq.port:}") int port,
			@Value("${jobs.rabbitmq.username:}") String username,
			@Value("${jobs.rabbitmq.password:}") String password,
			@Value("${jobs.rabbitmq.virtual-host:/}") String virtualHost,
			@Value("${jobs.rabbitmq.connection-timeout:1500}") int connectionTimeout,
			@Value("${jobs.rabbitmq.publisher-confirms:false}") Boolean publisherConfirms,
			@Value("${jobs.rabbitmq.publisher-returns:false}") Boolean publisherReturns
	) {
		// A factory of its own keeps this connection and its channel cache apart from the other
		// broker's.
		CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
		connectionFactory.setHost(host);
		connectionFactory.setPort(port);
		connectionFactory.setUsername(username);
		connectionFactory.setPassword(password);
		connectionFactory.setVirtualHost(virtualHost);
		connectionFactory.setConnectionTimeout(connectionTimeout);
		// Confirms make the broker acknowledge each publish, which drives the template's confirm
		// callback. Returns, together with mandatory on the template, hand unroutable messages to
		// the return callback.
		connectionFactory.setPublisherConfirms(publisherConfirms); // 支持发布确认
		connectionFactory.setPublisherReturns(publisherReturns); // 支持发布返回
		return connectionFactory;
	}

	@Bean(name = "jobsRabbitTemplate")
	public RabbitTemplate jobsRabbitTemplate(@Qualifier("jobsConnectionFactory") ConnectionFactory connectionFactory,
			@Value("${jobs.rabbitmq.template.mandatory:false}") Boolean mandatory) {
		RabbitTemplate jobsRabbitTemplate = new RabbitTemplate(connectionFactory);
		// 设置消息在传递的时候，如果mandatory为true则回调ReturnCallBack接口，
		// 如果为false，则直接丢弃消息
		jobsRabbitTemplate.setMandatory(mandatory);
		jobsRabbitTemplate.setConfirmCallback((correlationData, ack, s) -> {
			// 消息发送回调
		});
		jobsRabbitTemplate.setReturnCallback((message, code, s, exchange, routingKey) -> {
			// 路由到队列失败回调
		});
		return jobsRabbitTemplate;
	}

	@Bean(name = "jobsRabbitAdmin")
	public RabbitAdmin jobsRabbitAdmin(@Qualifier("jobsConnectionFactory") ConnectionFactory connectionFactory) {
		// With auto-startup, the admin declares the context's exchanges, queues and bindings on
		// the jobs broker when its connection first opens. This includes declarables not
		// restricted to other admins.
		RabbitAdmin rabbitAdmin = new RabbitAdmin(connectionFactory);
		rabbitAdmin.setAutoStartup(true);
		return rabbitAdmin;
	}

	// Listeners choose this factory by naming it as their container factory. The default
	// acknowledge mode is manual, so each listener must ack or nack every delivery itself through
	// the channel.
	@Bean(name = "jobsContainerFactory")
	public SimpleRabbitListenerContainerFactory jobsContainerFactory(
			@Qualifier("jobsConnectionFactory") ConnectionFactory connectionFactory,
			@Value("${jobs.rabbitmq.listener.simple.acknowledge-mode:manual}") String acknowledge,
			@Value("${jobs.rabbitmq.listener.simple.prefetch:}") Integer prefetch
	) {
		SimpleRabbitListenerContainerFactory factory = new SimpleRabbitListenerContainerFactory();
		factory.setConnectionFactory(connectionFactory);
		// The property is upper-cased and matched to the enum. For example, "manual" becomes
		// MANUAL and "auto" becomes AUTO. Any other text throws IllegalArgumentException while the
		// context starts.
		factory.setAcknowledgeMode(AcknowledgeMode.valueOf(acknowledge.toUpperCase()));
		// Caps how many unacknowledged messages the broker pushes to each consumer at a time.
		factory.setPrefetchCount(prefetch);
		return factory;
	}

	// Jobs-Binding
	@Bean("jobsDirectExchange")
	public DirectExchange jobsDirectExchange() {
		// Durable by default, and routes by exact routing-key match.
		return new DirectExchange("jobs.direct.exchange");
	}

	@Bean("jobsFanoutExchangeAccountUserSvc2JobsSave")
	public FanoutExchange jobsFanoutExchangeAccountUserSvc2JobsSave() {
		// A fanout exchange ignores the routing key and copies each message to every queue bound
		// to it.
		return new FanoutExchange("jobs.fanout.exchange.account-userSvc-2-jobs-save");
	}

	@Bean("jobsFanoutExchangeAccountUserSvc2JobsDelete")
	public FanoutExchange jobsFanoutExchangeAccountUserSvc2JobsDelete() {
		return new FanoutExchange("jobs.fanout.exchange.account-userSvc-2-jobs-delete");
	}

	@Bean("jobsFanoutExchangeAccountUserSvc2JobsResetPassword")
	public FanoutExchange jobsFanoutExchangeAccountUserSvc2JobsResetPassword() {
		return new FanoutExchange("jobs.fanout.exchange.account-userSvc-2-jobs-reset-password");
	}

	@Bean("jobsFanoutExchangeAccountUserSvc2JobsSyncPassword")
	public FanoutExchange jobsFanoutExchangeAccountUserSvc2JobsSyncPassword() {
		return new FanoutExchange("jobs.fanout.exchange.account-userSvc-2-jobs-sync-password");
	}

	@Bean("jobsFanoutExchangeAccountUserSvc2JobsSyncSafety")
	public FanoutExchange jobsFanoutExchangeAccountUserSvc2JobsSyncSafety() {
		return new FanoutExchange("jobs.fanout.exchange.account-userSvc-2-jobs-sync-safety");
	}

	// The remaining fanout exchanges follow the same pattern, one exchange per entity and
	// operation. Each bean name mirrors its exchange name in camel case.
	@Bean("jobsFanoutExchangeOrganizationUserSvc2JobsSave")
	public FanoutExchange jobsFanoutExchangeOrganizationUserSvc2JobsSave() {
		return new FanoutExchange("jobs.fanout.exchange.organization-userSvc-2-jobs-save");
	}

	@Bean("jobsFanoutExchangeOrganizationUserSvc2JobsDelete")
	public FanoutExchange jobsFanoutExchangeOrganizationUserSvc2JobsDelete() {
		return new FanoutExchange("jobs.fanout.exchange.organization-userSvc-2-jobs-delete");
	}

	@Bean("jobsFanoutExchangeGroupUserSvc2JobsSave")
	public FanoutExchange jobsFanoutExchangeGroupUserSvc2JobsSave() {
		return new FanoutExchange("jobs.fanout.exchange.group-userSvc-2-jobs-save");
	}

	@Bean("jobsFanoutExchangeGroupUserSvc2JobsDelete")
	public FanoutExchange jobsFanoutExchangeGroupUserSvc2JobsDelete() {
		return new FanoutExchange("jobs.fanout.exchange.group-userSvc-2-jobs-delete");
	}

	@Bean("jobsFanoutExchangeAccountGroupUserSvc2JobsAdd")
	public FanoutExchange jobsFanoutExchangeAccountGroupUserSvc2JobsAdd() {
		return new FanoutExchange("jobs.fanout.exchange.account-group-userSvc-2-jobs-add");
	}

	@Bean("jobsFanoutExchangeAccountGroupUserSvc2JobsDel")
	public FanoutExchange jobsFanoutExchangeAccountGroupUserSvc2JobsDel() {
		return new FanoutExchange("jobs.fanout.exchange.account-group-userSvc-2-jobs-del");
	}

	@Bean("jobsFanoutExchangeIdentityTypeUserSvc2JobsSave")
	public FanoutExchange jobsFanoutExchangeIdentityTypeUserSvc2JobsSave() {
		return new FanoutExchange("jobs.fanout.exchange.identityType-userSvc-2-jobs-save");
	}

	@Bean("jobsFanoutExchangeIdentityTypeUserSvc2JobsDelete")
	public FanoutExchange jobsFanoutExchangeIdentityTypeUserSvc2JobsDelete() {
		return new FanoutExchange("jobs.fanout.exchange.identityType-userSvc-2-jobs-delete");
	}

	@Bean("jobsFanoutExchangeGroupOrganizationAccountUserSvc2JobsAdd")
	public FanoutExchange jobsFanoutExchangeGroupOrganizationAccountUserSvc2JobsAdd() {
		return new FanoutExchange("jobs.fanout.exchange.group-organization-account-userSvc-2-jobs-add");
	}

	@Bean("jobsFanoutExchangeGroupOrganizationAccountUserSvc2JobsDel")
	public FanoutExchange jobsFanoutExchangeGroupOrganizationAccountUserSvc2JobsDel() {
		return new FanoutExchange("jobs.fanout.exchange.group-organization-account-userSvc-2-jobs-del");
	}

}

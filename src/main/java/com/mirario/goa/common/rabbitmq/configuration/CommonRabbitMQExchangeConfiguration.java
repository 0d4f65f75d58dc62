/*
 * Defines the direct exchange the queue bindings attach to, registered through the producer
 * configuration's @Import.
 */
package com.mirario.goa.common.rabbitmq.configuration;

import org.springframework.amqp.core.DirectExchange;
import org.springframework.context.annotation.Bean;

public class CommonRabbitMQExchangeConfiguration {

	@Bean(name = "userSaDirectExchange")
	public DirectExchange userSaDirectExchange() {
		return new DirectExchange("user.sa.direct.exchange");
	}

}

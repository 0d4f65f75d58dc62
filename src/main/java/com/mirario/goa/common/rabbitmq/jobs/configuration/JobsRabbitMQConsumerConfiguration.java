/*
 * Creates the task-execute queue, binds it to the jobs direct exchange under the task-execute
 * routing key, and registers the consumer that listens on it. All of this happens only when the
 * RabbitMQ client classes are on the classpath and jobs.rabbitmq.enabled is true.
 */
package com.mirario.goa.common.rabbitmq.jobs.configuration;

import com.rabbitmq.client.Channel;
import com.mirario.goa.common.rabbitmq.jobs.consumer.JobsRabbitMQConsumer;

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
 * Because matchIfMissing is false, leaving the property unset or setting any value other than true
 * disables every bean in this class.
 */
@ConditionalOnClass({RabbitTemplate.class, Channel.class})
@ConditionalOnProperty(name = "jobs.rabbitmq.enabled", havingValue = "true", matchIfMissing = false)
@Configuration("jobsRabbitMQConsumerConfiguration")
public class JobsRabbitMQConsumerConfiguration {

    private static final Logger log = LoggerFactory.getLogger(JobsRabbitMQConsumerConfiguration.class);

    @Bean
    public Queue taskExecuteQueue() {
        // A Queue built from just a name is durable, not exclusive and not auto-deleted in Spring
        // AMQP.
        return new Queue("task-execute");
    }

    // The routing key given here must equal the key publishers send with on the exchange, or their
    // messages never reach the queue.
    private Binding bindingQueueToDirectExchange(
            Queue queue, DirectExchange directExchange, String routingKey) {
        return BindingBuilder
                .bind(queue)
                .to(directExchange)
                .with(routingKey);
    }

    // The exchange must be a bean named jobsDirectExchange, and the qualifier keeps Spring from
    // injecting some other DirectExchange.
    @Bean
    public Binding taskExecuteBinding(Queue taskExecuteQueue,
                                @Qualifier("jobsDirectExchange") DirectExchange jobsDirectExchange) {
        return bindingQueueToDirectExchange(
                taskExecuteQueue,
                jobsDirectExchange,
                "task-execute"
        );
    }

    @Bean
    public JobsRabbitMQConsumer jobsRabbitMQConsumer() {
        // It is created with new, but because it is returned from a bean method, Spring still
        // injects its autowired publisher and registers its listener.
        JobsRabbitMQConsumer jobsRabbitMQConsumer = new JobsRabbitMQConsumer();
        log.info("JobsRabbitMQConsumerConfiguration.jobsRabbitMQConsumer is {}", jobsRabbitMQConsumer);
        return jobsRabbitMQConsumer;
    }

}

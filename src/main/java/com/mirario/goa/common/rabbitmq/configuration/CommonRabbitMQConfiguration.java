/*
 * Builds one caching RabbitMQ connection factory from Spring Boot's RabbitProperties and shares
 * it, by qualifier, with a RabbitTemplate for sending, a RabbitAdmin for broker declarations and a
 * listener container factory for consumers. The connection factory is marked primary, so code that
 * injects a ConnectionFactory by type alone also receives it. A nested configuration turns on
 * @RabbitListener processing only when no annotation processor bean is registered yet. All of it
 * loads only when both the Spring AMQP template and the RabbitMQ client Channel are on the
 * classpath.
 */
package com.mirario.goa.common.rabbitmq.configuration;

import com.rabbitmq.client.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.rabbit.annotation.EnableRabbit;
import org.springframework.amqp.rabbit.config.RabbitListenerConfigUtils;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerContainerFactory;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.amqp.RabbitProperties;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
@ConditionalOnClass({RabbitTemplate.class, Channel.class})
@EnableConfigurationProperties(RabbitProperties.class)
public class CommonRabbitMQConfiguration {
    
    private static final Logger log = LoggerFactory.getLogger(CommonRabbitMQConfiguration.class);
    
    // Copies each setting onto a new CachingConnectionFactory; the timeout is in milliseconds, and
    // the caller passes zero when none is configured.
    private ConnectionFactory rabbitConnectionFactory(String host, int port,
                                                String username, String password,
                                                String virtualHost, int connectionTimeout) {
        CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
        connectionFactory.setHost(host);
        connectionFactory.setPort(port);
        connectionFactory.setUsername(username);
        connectionFactory.setPassword(password);
        connectionFactory.setVirtualHost(virtualHost);
        connectionFactory.setConnectionTimeout(connectionTimeout);
        return connectionFactory;
    }

    @Primary
    @Bean("commonRabbitConnectionFactory")
    public ConnectionFactory commonRabbitConnectionFactory(RabbitProperties properties) {
        log.info("CommonRabbitMQConfiguration.commonRabbitConnectionFactory");
        // A null connection timeout becomes 0; otherwise the Duration is converted and narrowed to
        // int, so 30s gives 30000.
        return rabbitConnectionFactory(
                properties.determineHost(),
                properties.determinePort(),
                properties.determineUsername(),
                properties.determinePassword(),
                properties.determineVirtualHost(),
                properties.getConnectionTimeout() == null ? 0 : (int) properties.getConnectionTimeout().toMillis()
        );
    }

    @Bean("commonRabbitTemplate")
    public RabbitTemplate commonRabbitTemplate(@Qualifier("commonRabbitConnectionFactory") ConnectionFactory connectionFactory) {
        log.info("CommonRabbitMQConfiguration.commonRabbitTemplate");
        return new RabbitTemplate(connectionFactory);
    }

    @Bean(name = "commonRabbitAdmin")
    public RabbitAdmin commonRabbitAdmin(@Qualifier("commonRabbitConnectionFactory") ConnectionFactory connectionFactory) {
        RabbitAdmin rabbitAdmin = new RabbitAdmin(connectionFactory);
        // With auto-startup on, the admin declares the exchange, queue and binding beans of the
        // context on the broker once a connection is opened.
        rabbitAdmin.setAutoStartup(true);
        return rabbitAdmin;
    }

    @Bean(name = "commonRabbitContainerFactory")
    public SimpleRabbitListenerContainerFactory commonRabbitContainerFactory( @Qualifier("commonRabbitConnectionFactory") ConnectionFactory connectionFactory,
                                    @Value("${spring.rabbitmq.listener.simple.acknowledge-mode:manual}") String acknowledge,
                                    @Value("${spring.rabbitmq.listener.simple.prefetch:}") Integer prefetch) {
        SimpleRabbitListenerContainerFactory factory = new SimpleRabbitListenerContainerFactory();
        factory.setConnectionFactory(connectionFactory);
        // Acknowledge mode defaults to manual; the value is upper-cased for the enum lookup, so
        // "auto" becomes AUTO, and a name that matches no constant throws at startup.
        factory.setAcknowledgeMode(AcknowledgeMode.valueOf(acknowledge.toUpperCase()));
        // The empty default prefetch binds as null and is passed on unchanged.
        factory.setPrefetchCount(prefetch);
        return factory;
    }

    // Skipped when the listener annotation processor bean already exists, so @EnableRabbit is not
    // applied a second time.
    @Configuration
    @EnableRabbit
    @ConditionalOnMissingBean(name = RabbitListenerConfigUtils.RABBIT_LISTENER_ANNOTATION_PROCESSOR_BEAN_NAME)
    protected static class EnableRabbitConfiguration {
    }
}

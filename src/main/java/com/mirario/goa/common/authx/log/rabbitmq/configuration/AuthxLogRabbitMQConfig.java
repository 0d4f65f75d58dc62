/*
 * Builds a separate RabbitMQ connection for audit-log traffic. It is active only when the RabbitMQ
 * classes are on the classpath and authx-log.enabled is exactly "true". The template and the admin
 * both take this connection factory by qualifier, so every broker setting for log traffic comes
 * from the authx-log.rabbitmq.* properties. The admin declares the log topology on the broker, and
 * the log producer sends through the template.
 */
package com.mirario.goa.common.authx.log.rabbitmq.configuration;

import com.rabbitmq.client.Channel;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.connection.CorrelationData;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@ConditionalOnClass({RabbitTemplate.class, Channel.class})
@ConditionalOnProperty(name = "authx-log.enabled", havingValue = "true", matchIfMissing = false)
@Configuration
public class AuthxLogRabbitMQConfig {


    /**
     * 消息server配置
     */
    @Bean(name = "authxLogConnectionFactory")
    public CachingConnectionFactory authxLogConnectionFactory(
            @Value("${authx-log.rabbitmq.host:}") String host,
            @Value("${authx-log.rabbitmq.port:}") int port,
            @Value("${authx-log.rabbitmq.username:}") String username,
            @Value("${authx-log.rabbitmq.password:}") String password,
            @Value("${authx-log.rabbitmq.virtual-host:/}") String virtualHost,
            @Value("${authx-log.rabbitmq.connection-timeout:1500}") int connectionTimeout, // default: 1500ms
            @Value("${authx-log.rabbitmq.publisher-confirms:false}") Boolean publisherConfirms,
            @Value("${authx-log.rabbitmq.publisher-returns:false}") Boolean publisherReturns) {
        // The virtual host falls back to "/" and the timeout to 1500 milliseconds when their
        // properties are absent. Host, username and password default to empty, so they have to be
        // set in the properties.
        CachingConnectionFactory connectionFactory = new CachingConnectionFactory();
        connectionFactory.setHost(host);
        connectionFactory.setPort(port);
        connectionFactory.setUsername(username);
        connectionFactory.setPassword(password);
        connectionFactory.setVirtualHost(virtualHost);
        connectionFactory.setConnectionTimeout(connectionTimeout);

        // 启用发布确认方式
        connectionFactory.setPublisherConfirms(publisherConfirms);
        // 启用发布回送方式
        connectionFactory.setPublisherReturns(publisherReturns);
        return connectionFactory;
    }


    @Bean(name = "authxLogRabbitTemplate")
    public RabbitTemplate authxLogRabbitTemplate(
            @Qualifier("authxLogConnectionFactory") ConnectionFactory connectionFactory,
            @Value("${authx-log.rabbitmq.template.mandatory:false}") Boolean mandatory) {
        // The template takes the log connection factory by qualifier, so its sends use that
        // connection only. Mandatory matters only when publisher returns are enabled on the
        // factory: then a message that matches no queue is handed back to the return callback
        // instead of being dropped by the broker.
        RabbitTemplate authxLogRabbitTemplate = new RabbitTemplate(connectionFactory);
        // return  =true,当路由失败返回
        authxLogRabbitTemplate.setMandatory(mandatory);

        // 设置消息confirm回调方法
        authxLogRabbitTemplate.setConfirmCallback((CorrelationData correlationData, boolean ack, String cause) -> {
        });

        // 设置消息return回调方法
        authxLogRabbitTemplate.setReturnCallback((Message message, int replyCode, String replyText, String exchange, String routingKey) -> {
        });

        return authxLogRabbitTemplate;
    }

    @Bean(name = "authxLogRabbitAdmin")
    public RabbitAdmin authxLogRabbitAdmin(@Qualifier("authxLogConnectionFactory") ConnectionFactory connectionFactory) {
        // With auto-startup on, the admin watches the log connection. When that connection opens,
        // it declares the context's Exchange, Queue and Binding beans on the broker, such as those
        // of the producer configuration. Without it, those objects are not created on the broker
        // automatically.
        RabbitAdmin rabbitAdmin = new RabbitAdmin(connectionFactory);
        rabbitAdmin.setAutoStartup(true);
        return rabbitAdmin;
    }
}

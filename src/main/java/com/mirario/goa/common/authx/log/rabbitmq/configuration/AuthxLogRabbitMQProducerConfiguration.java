/*
 * Defines the broker topology for audit-log messages: one direct exchange and six queues, each
 * bound to the exchange with a routing key equal to its own name, plus the producer bean that
 * publishes to them. A direct exchange delivers a message only to queues whose binding key equals
 * the routing key exactly, so each producer method reaches one queue. These beans are only
 * definitions; the RabbitAdmin in the connection configuration creates them on the broker when the
 * log connection opens.
 */
package com.mirario.goa.common.authx.log.rabbitmq.configuration;

import com.rabbitmq.client.Channel;
import com.mirario.goa.common.authx.log.rabbitmq.producer.AuthxLogRabbitMQProducer;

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

@ConditionalOnClass({RabbitTemplate.class, Channel.class})
@ConditionalOnProperty(name = "authx-log.enabled", havingValue = "true", matchIfMissing = false)
@Configuration("authxLogRabbitMQConsumerConfiguration")
public class AuthxLogRabbitMQProducerConfiguration {

    private static final Logger log = LoggerFactory.getLogger(AuthxLogRabbitMQProducerConfiguration.class);


    @Bean(name = "authxLogDirectExchange")
    public DirectExchange authxLogDirectExchange() {
        // The single-argument constructor makes a durable exchange that is not auto-deleted, so it
        // survives broker restarts. Its name has to match the exchange string hard-coded in the
        // producer.
        return new DirectExchange("authx.log.direct.exchange");
    }




    @Bean
    public Queue  adminOperateLogCreateQueue(){
        // A Queue built from a name alone is durable, non-exclusive and not auto-deleted. The bean
        // method name matters, because the binding methods receive their queues by parameter name.
        return new Queue( "admin-operate-log-create");
    }

    @Bean
    public Queue  adminOperateDetailLogCreateQueue(){
        return new Queue("admin-operate-detail-log-create");
    }

    @Bean
    public Queue  personalOperateDetailLogCreateQueue(){
        return new Queue("personal-operate-detail-log-create");
    }

    @Bean
    public Queue  applyCallDetailLogCreateQueue(){
        return new Queue("apply-call-detail-log-create");
    }

    @Bean
    public Queue  applyCallLogCreateQueue(){
        return new Queue("apply-call-log-create");
    }

    @Bean
    public Queue  sysOperateLogCreateQueue(){
        return new Queue("sys-operate-log-create");
    }







    // Returns a Binding that is not registered by itself; it becomes part of the topology only
    // because each caller is a bean.
    private Binding bindingQueueToDirectExchange(Queue queue, DirectExchange directExchange, String routingKey){
        return BindingBuilder.bind(queue).to(directExchange).with(routingKey);
    }

    @Bean
    public Binding adminOperateLogCreateBinding(Queue adminOperateLogCreateQueue,
                                               @Qualifier("authxLogDirectExchange") DirectExchange authxLogDirectExchange){
        // Six Queue beans exist, so Spring resolves this parameter by matching its name to a bean
        // name, and renaming either side fails startup with an ambiguity error. The routing key
        // must equal the one used by sendAdminOperateLogCreate in the producer.
        return bindingQueueToDirectExchange(adminOperateLogCreateQueue, authxLogDirectExchange, "admin-operate-log-create");
    }

    @Bean
    public Binding adminOperateDetailLogCreateBinding(Queue adminOperateDetailLogCreateQueue,
                                                 @Qualifier("authxLogDirectExchange") DirectExchange authxLogDirectExchange){
        return bindingQueueToDirectExchange(adminOperateDetailLogCreateQueue, authxLogDirectExchange, "admin-operate-detail-log-create");
    }

    @Bean
    public Binding personalOperateDetailLogCreateBinding(Queue personalOperateDetailLogCreateQueue,
                                                      @Qualifier("authxLogDirectExchange") DirectExchange authxLogDirectExchange){
        return bindingQueueToDirectExchange(personalOperateDetailLogCreateQueue, authxLogDirectExchange, "personal-operate-detail-log-create");
    }


    @Bean
    public Binding applyCallDetailLogCreateBinding(Queue applyCallDetailLogCreateQueue,
                                                         @Qualifier("authxLogDirectExchange") DirectExchange authxLogDirectExchange){
        return bindingQueueToDirectExchange(applyCallDetailLogCreateQueue, authxLogDirectExchange, "apply-call-detail-log-create");
    }

    @Bean
    public Binding applyCallLogCreateBinding(Queue applyCallLogCreateQueue,
                                                         @Qualifier("authxLogDirectExchange") DirectExchange authxLogDirectExchange){
        return bindingQueueToDirectExchange(applyCallLogCreateQueue, authxLogDirectExchange, "apply-call-log-create");
    }

    @Bean
    public Binding sysOperateLogCreateBinding(Queue sysOperateLogCreateQueue,
                                                         @Qualifier("authxLogDirectExchange") DirectExchange authxLogDirectExchange){
        return bindingQueueToDirectExchange(sysOperateLogCreateQueue, authxLogDirectExchange, "sys-operate-log-create");
    }




    @Bean
    public AuthxLogRabbitMQProducer authxLogRabbitMQProducer() {
        // The producer gets its template through field injection after this method returns, so it
        // has to be created as a bean here rather than with new elsewhere.
        AuthxLogRabbitMQProducer authxLogRabbitMQProducer = new AuthxLogRabbitMQProducer();
        log.info("AuthxLogRabbitMQProducerConfiguration.authxLogRabbitMQProducer is {}", authxLogRabbitMQProducer);
        return authxLogRabbitMQProducer;
    }
}

/*
 * Forwards appeal audit status events to RabbitMQ. The event's JSON string is wrapped under a
 * "json" key and passed to the producer. The producer bean exists only when the personal security
 * center configuration is enabled, so otherwise each event is dropped.
 */
package com.mirario.goa.common.personal.security.center.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.personal.security.center.event.AccountAppealAuditStatusChangeEvent;
import com.mirario.goa.common.personal.security.center.rabbitmq.producer.PersonalSecurityCenterRabbitMQProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class PersonalSecurityCenterRabbitMQSenderEventListener {

    private static final Logger log = LoggerFactory.getLogger(PersonalSecurityCenterRabbitMQSenderEventListener.class);

    /**
     * Not required, so this listener still loads when the producer bean is absent.
     */
    @Autowired(required = false)
    private PersonalSecurityCenterRabbitMQProducer personalSecurityCenterRabbitMQProducer;

    /**
     * Runs on the named executor, so the thread that published the event does not wait for the
     * broker.
     */
    @Async("eventListenerExecutor")
    @EventListener
    public void handleAccountAppealAuditStatusChangeEvent(AccountAppealAuditStatusChangeEvent event) {
        if (personalSecurityCenterRabbitMQProducer == null) {
            return;
        }
        
        try {
            String jsonString = event.getJsonString();
            log.info("handleAccountAppealAuditStatusChangeEvent: {}", jsonString);

            // Consumers receive an object whose json field holds the original text as an escaped
            // string, not as a nested object.
            JSONObject body = new JSONObject();
            // use custom structure
            body.put("json", jsonString);

            personalSecurityCenterRabbitMQProducer.sendAccountAppealAuditStatusChange(body);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}

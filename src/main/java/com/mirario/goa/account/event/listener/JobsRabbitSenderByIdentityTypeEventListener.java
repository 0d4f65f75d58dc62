/*
 * Forwards identity-type inserts, updates and deletes to the jobs queue, each on the
 * jobsSendEventListenerExecutor pool as soon as the event is published. Every handler parses the
 * event JSON into an IdentityTypeMQ and sends it with no further lookup; inserts and updates share
 * the save send.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.rabbitmq.dto.IdentityTypeMQ;
import com.mirario.goa.account.rabbitmq.sender.IdentityTypeUserSvc2JobsRabbitSender;
import com.mirario.goa.common.event.IdentityTypeDeletedEvent;
import com.mirario.goa.common.event.IdentityTypeInsertedEvent;
import com.mirario.goa.common.event.IdentityTypeUpdatedEvent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class JobsRabbitSenderByIdentityTypeEventListener {

    /**
     * Optional: when the bean is absent, all three handlers return before parsing anything.
     */
    @Autowired(required = false)
    private IdentityTypeUserSvc2JobsRabbitSender identityTypeUserSvc2JobsRabbitSender;

    @Async("jobsSendEventListenerExecutor")
    @EventListener
    public void handleIdentityTypeInsertedEvent(IdentityTypeInsertedEvent event) {
        if (identityTypeUserSvc2JobsRabbitSender == null) {
            return;
        }

        try {
            JSONObject json = event.getJson();
            IdentityTypeMQ identityTypeMQ = json.toJavaObject(IdentityTypeMQ.class);
            
            // Inserts go through the save send, so an insert and an update produce the same kind
            // of message.
            identityTypeUserSvc2JobsRabbitSender.sendIdentityTypeUserSvc2JobsSave(identityTypeMQ);
        } catch (Exception ex) {
            // Failures are printed and dropped; the event is not republished.
            ex.printStackTrace();
        }
    }

    @Async("jobsSendEventListenerExecutor")
    @EventListener
    public void handleIdentityTypeUpdatedEvent(IdentityTypeUpdatedEvent event) {
        if (identityTypeUserSvc2JobsRabbitSender == null) {
            return;
        }

        try {
            JSONObject json = event.getJson();
            IdentityTypeMQ identityTypeMQ = json.toJavaObject(IdentityTypeMQ.class);
            
            identityTypeUserSvc2JobsRabbitSender.sendIdentityTypeUserSvc2JobsSave(identityTypeMQ);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Async("jobsSendEventListenerExecutor")
    @EventListener
    public void handleIdentityTypeDeletedEvent(IdentityTypeDeletedEvent event) {
        if (identityTypeUserSvc2JobsRabbitSender == null) {
            return;
        }

        try {
            JSONObject json = event.getJson();
            IdentityTypeMQ identityTypeMQ = json.toJavaObject(IdentityTypeMQ.class);
            
            // Only deletes use the delete send; the payload is the same IdentityTypeMQ built from
            // the event JSON.
            identityTypeUserSvc2JobsRabbitSender.sendIdentityTypeUserSvc2JobsDelete(identityTypeMQ);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

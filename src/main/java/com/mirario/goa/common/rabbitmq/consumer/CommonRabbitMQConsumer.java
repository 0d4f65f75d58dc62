/*
 * Each listener decodes the body as UTF-8 JSON through parse, publishes one Spring application
 * event built from its fields, and then acknowledges the delivery itself through ack. The
 * acknowledgement follows every outcome: a RuntimeException from parsing, from a missing routing
 * key or from publishing is logged with the delivery tag and the message is still acked, so the
 * broker does not redeliver it.
 */
package com.mirario.goa.common.rabbitmq.consumer;

import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;
import com.mirario.goa.common.rabbitmq.consumer.event.AccountGroupRelatedMQEvent;
import com.mirario.goa.common.rabbitmq.consumer.event.UserPasswordUpdatedMQEvent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.support.AmqpHeaders;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.messaging.handler.annotation.Header;

/**
 * Turns the user-sa password update and account-group messages, as CommonRabbitMQSenderEventListener
 * sends them, back into their MQ events. Imported by the goa server only, so no other program takes
 * its messages.
 */
public class CommonRabbitMQConsumer {

    private static final Logger log = LoggerFactory.getLogger(CommonRabbitMQConsumer.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    @RabbitListener(queues = "user-sa-user-password-update", containerFactory = "commonRabbitContainerFactory")
    public void receiveUserPasswordUpdate(Message message, Channel channel,
                         @Header(AmqpHeaders.DELIVERY_TAG) long deliveryTag) {
        try {
            JSONObject jsonObject = parse(message, deliveryTag);
            // A null parse result publishes nothing but still reaches the ack below.
            if (jsonObject != null) {
                applicationEventPublisher.publishEvent(
                        new UserPasswordUpdatedMQEvent(jsonObject.getString("userId"), jsonObject.getString("json")));
            }
        } catch (RuntimeException e) {
            log.error("failed to handle message [{}]", deliveryTag, e);
        }
        // The ack sits outside the try, so exactly one ack follows each delivery.
        ack(channel, deliveryTag);
    }

    // The relate type is the last word of the routing key: "add" or "del".
    @RabbitListener(queues = {"user-sa-account-group-add", "user-sa-account-group-del"}, containerFactory = "commonRabbitContainerFactory")
    public void receiveAccountGroup(Message message, Channel channel,
                         @Header(AmqpHeaders.DELIVERY_TAG) long deliveryTag) {
        try {
            JSONObject jsonObject = parse(message, deliveryTag);
            if (jsonObject != null) {
                // For example, a key ending in -del gives the relate type del. A key without '-'
                // makes lastIndexOf return -1, so the whole key becomes the type. A null key
                // throws NullPointerException, which the catch logs.
                String routingKey = message.getMessageProperties().getReceivedRoutingKey();
                applicationEventPublisher.publishEvent(
                        new AccountGroupRelatedMQEvent(jsonObject.getString("accountId"), jsonObject.getString("groupId"),
                                routingKey.substring(routingKey.lastIndexOf('-') + 1), jsonObject.getString("json")));
            }
        } catch (RuntimeException e) {
            log.error("failed to handle message [{}]", deliveryTag, e);
        }
        ack(channel, deliveryTag);
    }

    private JSONObject parse(Message message, long deliveryTag) {
        // The body is decoded as UTF-8 whatever the message's encoding property says.
        String jsonString = new String(message.getBody(), StandardCharsets.UTF_8);
        log.trace("receive message [{}]: {}", deliveryTag, jsonString);
        // Text that is not JSON makes fastjson throw a runtime exception, which the calling
        // listener catches.
        return JSONObject.parseObject(jsonString);
    }

    private void ack(Channel channel, long deliveryTag) {
        try {
            // multiple=false acknowledges only this delivery, not earlier unacknowledged ones on
            // the channel.
            channel.basicAck(deliveryTag, false);
        } catch (IOException e) {
            // A failed ack is only printed to standard error; it is not logged or rethrown.
            e.printStackTrace();
        }
    }

}

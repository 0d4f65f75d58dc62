/*
 * Publishes audit-log records as JSON text to the log exchange through the dedicated log template.
 * Each typed method fixes the exchange and a routing key equal to one queue name, and all of them
 * go through send.
 */
package com.mirario.goa.common.authx.log.rabbitmq.producer;

import com.alibaba.fastjson.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AuthxLogRabbitMQProducer {

    private static final Logger log = LoggerFactory.getLogger(AuthxLogRabbitMQProducer.class);

    /**
     * Spring injects this field, so an instance built with new outside the container keeps it
     * null, and every send then throws.
     */
    @Autowired
    @Qualifier("authxLogRabbitTemplate")
    private RabbitTemplate authxLogRabbitTemplate;

    public void send(String exchange, String routingKey, JSONObject json) {
        // The JSON is serialized to a String, which the template's converter sends as a text body.
        // A null json throws before anything is sent.
        this.authxLogRabbitTemplate.convertAndSend(exchange, routingKey, json.toJSONString());
        log.trace("send message [{}]: {}", routingKey, json.toJSONString());
    }


    public void sendPersonalOperateDetailLogCreate(JSONObject json) {
        this.send("authx.log.direct.exchange", "personal-operate-detail-log-create", json);
    }

    public void sendAdminOperateLogCreate(JSONObject json) {
        this.send("authx.log.direct.exchange", "admin-operate-log-create", json);
    }


    public void sendAdminOperateDetailLogCreate(JSONObject json) {
        this.send("authx.log.direct.exchange", "admin-operate-detail-log-create", json);
    }


    public void sendApplyCallLogCreate(JSONObject json) {
        this.send("authx.log.direct.exchange", "apply-call-log-create", json);
    }


    public void sendApplyCallDetailLogCreate(JSONObject json) {
        this.send("authx.log.direct.exchange", "apply-call-detail-log-create", json);
    }


    public void sendSysOperateLogCreate(JSONObject json) {
        this.send("authx.log.direct.exchange", "sys-operate-log-create", json);
    }




}

/*
 * Publishes identity type save and delete events, each an IdentityTypeMQ serialized by fastjson.
 * Each method returns at once when there is no template, then logs the payload with the operation
 * name at debug. It then sends to jobs.direct.exchange under identityType-userSvc-2-jobs-save or
 * identityType-userSvc-2-jobs-delete. Last, it sends again to the fanout exchange whose name ends
 * in that key. Each send has its own try block, so the fanout send still runs if the direct one
 * fails.
 */
package com.mirario.goa.account.rabbitmq.sender;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.rabbitmq.dto.IdentityTypeMQ;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class IdentityTypeUserSvc2JobsRabbitSender {

    private static final Logger log = LoggerFactory.getLogger(IdentityTypeUserSvc2JobsRabbitSender.class);

    /**
     * This stays null when the object is built with new outside the container, and in that case
     * both methods do nothing.
     */
    @Autowired
    @Qualifier("jobsRabbitTemplate")
    private RabbitTemplate jobsRabbitTemplate;

    public void sendIdentityTypeUserSvc2JobsSave(IdentityTypeMQ data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        log.debug("send data [{}] to jobs, identityType save.", JSONObject.toJSONString(data));

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "identityType-userSvc-2-jobs-save", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.identityType-userSvc-2-jobs-save", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendIdentityTypeUserSvc2JobsDelete(IdentityTypeMQ data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        log.debug("send data [{}] to jobs, identityType delete.", JSONObject.toJSONString(data));

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "identityType-userSvc-2-jobs-delete", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.identityType-userSvc-2-jobs-delete", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

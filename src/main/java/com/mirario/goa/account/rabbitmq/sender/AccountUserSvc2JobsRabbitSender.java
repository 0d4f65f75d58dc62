/*
 * Publishes account save, delete and reset-password events, each carrying an AccountMQ serialized
 * to JSON by fastjson. Every method follows the same order. It returns early when no template is
 * injected, then logs the payload at debug. It then sends to jobs.direct.exchange with the
 * operation's routing key, and finally to the matching jobs.fanout.exchange exchange with an empty
 * routing key. The two sends are independent, and a broker error on either is printed and not
 * rethrown.
 */
package com.mirario.goa.account.rabbitmq.sender;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.rabbitmq.dto.AccountMQ;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AccountUserSvc2JobsRabbitSender {

    private static final Logger log = LoggerFactory.getLogger(AccountUserSvc2JobsRabbitSender.class);

    @Autowired
    @Qualifier("jobsRabbitTemplate")
    private RabbitTemplate jobsRabbitTemplate;


    /**
     * A save, for example, goes out with routing key account-userSvc-2-jobs-save and also to the
     * exchange jobs.fanout.exchange.account-userSvc-2-jobs-save. Consumers bound either way
     * receive it.
     */
    public void sendAccountUserSvc2JobsSave(AccountMQ data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-userSvc-2-jobs-save", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.account-userSvc-2-jobs-save", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete sends the full serialized AccountMQ, not only an identifier, so consumers get every
     * field the caller filled in.
     */
    public void sendAccountUserSvc2JobsDelete(AccountMQ data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-userSvc-2-jobs-delete", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.account-userSvc-2-jobs-delete", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This goes out under the reset-password keys, and the payload is the whole AccountMQ as the
     * caller passed it.
     */
    public void sendAccountUserSvc2JobsResetPassword(AccountMQ data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-userSvc-2-jobs-reset-password", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.account-userSvc-2-jobs-reset-password", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}

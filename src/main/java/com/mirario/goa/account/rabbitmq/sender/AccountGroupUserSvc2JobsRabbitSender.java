/*
 * Publishes AccountGroup add and delete events to the jobs broker as fastjson strings. Each method
 * sends the same payload twice. The first send goes to jobs.direct.exchange with an operation
 * routing key. The second goes to a fanout exchange named after that key, with an empty routing
 * key, which a fanout exchange ignores. The two sends sit in separate try blocks, so a failure of
 * the first does not stop the second, and an exception from either is printed, not rethrown.
 */
package com.mirario.goa.account.rabbitmq.sender;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.AccountGroup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 将AccountGroup同步到Jobs
 */
public class AccountGroupUserSvc2JobsRabbitSender {

    private static final Logger log = LoggerFactory.getLogger(AccountGroupUserSvc2JobsRabbitSender.class);

    /**
     * The container injects this field. When the object is made with new outside the container,
     * the field stays null and each send method returns without doing anything.
     */
    @Autowired
    @Qualifier("jobsRabbitTemplate")
    private RabbitTemplate jobsRabbitTemplate;

    public void sendAccountGroupUserSvc2JobsAdd(AccountGroup data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-group-userSvc-2-jobs-add", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.account-group-userSvc-2-jobs-add", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void sendAccountGroupUserSvc2JobsDel(AccountGroup data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-group-userSvc-2-jobs-del", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.account-group-userSvc-2-jobs-del", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

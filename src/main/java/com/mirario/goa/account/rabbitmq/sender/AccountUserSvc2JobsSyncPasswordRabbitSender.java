/*
 * Sends an account together with a password to the jobs broker as one JSON object with the keys
 * account and password. The object is built once and serialized for each of the two sends. The
 * first send goes to jobs.direct.exchange with the sync-password routing key, and the second goes
 * to the matching fanout exchange.
 */
package com.mirario.goa.account.rabbitmq.sender;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AccountUserSvc2JobsSyncPasswordRabbitSender {

    private static final Logger log = LoggerFactory.getLogger(AccountUserSvc2JobsSyncPasswordRabbitSender.class);

    @Autowired
    @Qualifier("jobsRabbitTemplate")
    private RabbitTemplate jobsRabbitTemplate;

    public void sendAccountUserSvc2JobsSyncPassword(Account account, String password) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        // The account is nested as an object, not as a string, so the message reads like
        // {"account":{...},"password":"..."}.
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("password", password);

        // the password is kept out of the log
        log.debug("send password of account [{}] to jobs", JSONObject.toJSONString(account));

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-userSvc-2-jobs-sync-password", json.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.account-userSvc-2-jobs-sync-password", "", json.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

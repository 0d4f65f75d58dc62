/*
 * Sends an account with its secure phone and secure email to the jobs broker as one JSON object
 * keyed account, securePhone and secureEmail. The same object string goes first to
 * jobs.direct.exchange under the sync-safety routing key, then to the matching fanout exchange.
 * Each send is in its own try block.
 */
package com.mirario.goa.account.rabbitmq.sender;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AccountUserSvc2JobsSyncSafetyRabbitSender {

    private static final Logger log = LoggerFactory.getLogger(AccountUserSvc2JobsSyncSafetyRabbitSender.class);

    @Autowired
    @Qualifier("jobsRabbitTemplate")
    private RabbitTemplate jobsRabbitTemplate;

    public void sendAccountUserSvc2JobsSyncSafety(Account account, String securePhone, String secureEmail) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        // A null phone or email is still put into the map. Fastjson leaves null values out of its
        // output by default, so that key is then absent from the message.
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("securePhone", securePhone);
        json.put("secureEmail", secureEmail);

        log.debug("send data [{}] to jobs", json.toJSONString());

        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-userSvc-2-jobs-sync-safety", json.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.account-userSvc-2-jobs-sync-safety", "", json.toJSONString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

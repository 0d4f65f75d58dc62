/*
 * Publishes account save, delete and reset-password events under the openldap routing keys, and
 * the class is marked deprecated. Unlike the jobs senders, each method sends only to
 * jobs.direct.exchange, with no fanout copy and no debug log. The whole Account is serialized with
 * fastjson. A missing template makes each call return silently, and a send failure is printed but
 * not rethrown.
 */
package com.mirario.goa.account.rabbitmq.sender;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@Deprecated
public class AccountUserSvc2OpenldapRabbitSender {

    /**
     * This is the same jobsRabbitTemplate the jobs senders use, so the openldap messages share the
     * jobs direct exchange.
     */
    @Autowired
    @Qualifier("jobsRabbitTemplate")
    private RabbitTemplate jobsRabbitTemplate;

    public void sendAccountUserSvc2OpenldapSave(Account data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-userSvc-2-openldap-save", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAccountUserSvc2OpenldapDelete(Account data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-userSvc-2-openldap-delete", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendAccountUserSvc2OpenldapResetPassword(Account data) {
        if (jobsRabbitTemplate == null) {
            return;
        }
        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "account-userSvc-2-openldap-reset-password", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

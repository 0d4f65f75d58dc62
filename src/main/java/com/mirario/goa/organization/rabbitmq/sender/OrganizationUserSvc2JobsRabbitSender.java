/*
 * Publishes an Organization as a JSON string to RabbitMQ through the jobs template, with one
 * method for saves and one for deletes. Each method sends the same payload twice: once to the
 * shared direct exchange with an operation-specific routing key, and once to a dedicated fanout
 * exchange with an empty key. The two sends sit in separate try blocks, so a failure on the direct
 * exchange does not stop the fanout send.
 */
package com.mirario.goa.organization.rabbitmq.sender;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.organization.domain.Organization;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class OrganizationUserSvc2JobsRabbitSender {
    private static final Logger log = LoggerFactory.getLogger(OrganizationUserSvc2JobsRabbitSender.class);
    /**
     * Filled only when an instance is a Spring bean, as in the jobs sender configuration; a plain
     * new instance keeps this null, and then both send methods return without sending.
     */
    @Autowired
    @Qualifier("jobsRabbitTemplate")
    private RabbitTemplate jobsRabbitTemplate;

    public void sendOrganizationUserSvc2JobsSave(Organization data) {
        if(jobsRabbitTemplate == null) {
            return;
        }

        log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

        //Direct交换机: exchange向queue发消息需要按照路由规则, "jobs.direct.exchange"指定exchange名称; "organization-userSvc-2-jobs-save"指定routingKey, 会根据routingKey找到对应的queue
        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "organization-userSvc-2-jobs-save", JSONObject.toJSONString(data));
        } catch (Exception e) {
            // Errors are printed and not rethrown, so callers such as the organization event
            // listener never see a send failure.
            e.printStackTrace();
        }

        //Fanout交换机: 指定exchange"jobs.fanout.exchange.organization-userSvc-2-jobs-save", 向fanout绑定的所有queue发消息, 无需指定路由routingKey
        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.organization-userSvc-2-jobs-save", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the save path but uses the delete routing key and the delete fanout exchange; a
     * delete still carries the full organization JSON.
     */
    public void sendOrganizationUserSvc2JobsDelete(Organization data) {
        if(jobsRabbitTemplate == null) {
            return;
        }

        log.debug("send data [{}] to jobs", JSONObject.toJSONString(data));

        //Direct交换机: exchange向queue发消息需要按照路由规则, "jobs.direct.exchange"指定exchange名称; "organization-userSvc-2-jobs-delete"指定routingKey, 会根据routingKey找到对应的queue
        try {
            jobsRabbitTemplate.convertAndSend("jobs.direct.exchange", "organization-userSvc-2-jobs-delete", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Fanout交换机: 指定exchange"jobs.fanout.exchange.organization-userSvc-2-jobs-delete", 向fanout绑定的所有queue发消息, 无需指定路由routingKey
        try {
            jobsRabbitTemplate.convertAndSend("jobs.fanout.exchange.organization-userSvc-2-jobs-delete", "", JSONObject.toJSONString(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Consumes task-execute messages by decoding each body as UTF-8 JSON and reading the task id,
 * record id, batch number and taskContent from its nested json object. It then publishes one
 * Spring event, chosen by keywords found in taskContent. Each delivery is acknowledged after
 * handling, whether or not parsing or publishing succeeded.
 */
package com.mirario.goa.common.rabbitmq.jobs.consumer;

import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;
import com.mirario.goa.common.rabbitmq.jobs.event.AccountCycleTaskExecuteEvent;
import com.mirario.goa.common.rabbitmq.jobs.event.GroupApiTaskExecuteEvent;
import com.mirario.goa.common.rabbitmq.jobs.event.LabelCategoryTaskExecuteEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.support.AmqpHeaders;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.messaging.handler.annotation.Header;

public class JobsRabbitMQConsumer {

    private static final Logger log = LoggerFactory.getLogger(JobsRabbitMQConsumer.class);

    @Autowired
    private ApplicationEventPublisher applicationEventPublisher;

    /**
     * The delivery tag header identifies this exact message for the basicAck at the end of the
     * method.
     */
    @RabbitListener(queues = "task-execute", containerFactory = "jobsContainerFactory")
    public void receiveTaskExecute(Message message, Channel channel,
                         @Header(AmqpHeaders.DELIVERY_TAG) long deliveryTag) {

        String jsonString = null;
        try {
            jsonString = new String(message.getBody(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        log.trace("receive message [{}]: {}", deliveryTag, jsonString);
        try {
            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            // When the body parses to null, nothing is published, but the message is still
            // acknowledged.
            if (jsonObject != null) {
                // The payload must contain a "json" object; if it is missing, the field reads below
                // throw NullPointerException, which is logged below before the ack.
                JSONObject json = jsonObject.getJSONObject("json");
                log.info("task-execute : {}", json);
                // String.valueOf turns a missing field into the text "null", so the events receive
                // that string rather than a null reference.
                String taskId = String.valueOf(json.get("taskId"));
                String taskRecordId = String.valueOf(json.get("taskRecordId"));
                String batchNo = String.valueOf(json.get("batchNo"));
                String taskContent = String.valueOf(json.get("taskContent"));
                JSONObject jsonObjectTaskContent = JSONObject.parseObject(taskContent);
                // taskContent is itself a JSON string, and groupId or labelCategoryId read from it
                // is null when that key is absent.
                Map<String, String> map = JSONObject.toJavaObject(jsonObjectTaskContent, Map.class);
                String groupId = map.get("groupId");
                String labelCategoryId = map.get("labelCategoryId");
                // 群组动态管理任务
                if (taskContent.contains("groupAccountsRelate") || taskContent.contains("groupOrganizationAccountsRelate")) {
                    applicationEventPublisher.publishEvent(
                            new GroupApiTaskExecuteEvent(
                                    taskId, taskRecordId, batchNo, groupId
                            )
                    );
                }
                // 群组周期任务
                else if (taskContent.contains("accountCycle")) {
                    applicationEventPublisher.publishEvent(
                            new AccountCycleTaskExecuteEvent(
                                    taskId, taskRecordId, batchNo, groupId
                            )
                    );
                }
                // 标签库刷新任务
                else if (taskContent.contains("labelCategoryRefresh")) {
                    applicationEventPublisher.publishEvent(
                            new LabelCategoryTaskExecuteEvent(
                                    taskId, taskRecordId, batchNo, labelCategoryId
                            )
                    );
                }
            }
        } catch (RuntimeException e) {
            log.error("failed to handle message [{}]", deliveryTag, e);
        }

        try {
            // With multiple set to false, only this delivery is acknowledged, and a message that
            // failed handling is removed from the queue rather than redelivered.
            channel.basicAck(deliveryTag, false);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}

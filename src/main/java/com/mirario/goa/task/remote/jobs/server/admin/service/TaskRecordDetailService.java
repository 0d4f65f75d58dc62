/*
 * Turns the remote response for creating a task record detail into a TaskRecordDetail. It calls
 * the Feign client, returns null when the call yields null (as the fallback does), logs the raw
 * JSON at debug level, and unwraps the data object only when code is 0.
 */
package com.mirario.goa.task.remote.jobs.server.admin.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.model.TaskRecordDetailModel;
import com.mirario.goa.task.remote.jobs.server.admin.domain.TaskRecordDetail;
import com.mirario.goa.task.remote.jobs.server.admin.feign.TaskRecordDetailRemoteFeignClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskRecordDetailService {

    private static final Logger log = LoggerFactory.getLogger(TaskRecordDetailService.class);

    @Autowired(required = false)
    private TaskRecordDetailRemoteFeignClient feignClient;


    public TaskRecordDetail create(TaskRecordDetailModel model) {

        JSONObject jsonObject = feignClient.create(model);
        if (jsonObject == null) {
            return null;
        }
        log.debug(jsonObject.toJSONString());

        // getIntValue gives 0 when code is absent, so a reply with no code counts as success,
        // while a reply such as {"code":1} returns null.
        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {

            JSONObject jsonData = jsonObject.getJSONObject("data");

            return jsonData.toJavaObject(TaskRecordDetail.class);
        }
        return null;
    }

}

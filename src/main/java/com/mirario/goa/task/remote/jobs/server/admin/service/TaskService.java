/*
 * Wraps the task Feign client for registering tasks, enabling or disabling them, and running them.
 * Each method calls the remote service, returns null when the call yields null (as the fallback
 * does), and logs the raw reply at debug level. registered unwraps the data object into a Task
 * only when code is 0, while editEnable and execute map the whole reply onto SuccessResponseModel
 * without checking code.
 */
package com.mirario.goa.task.remote.jobs.server.admin.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.task.remote.jobs.server.admin.domain.Task;
import com.mirario.goa.task.remote.jobs.server.admin.feign.TaskRemoteFeignClient;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskService {

    private static final Logger log = LoggerFactory.getLogger(TaskService.class);

    @Autowired(required = false)
    private TaskRemoteFeignClient feignClient;


    public Task registered(TaskModel model) {

        JSONObject jsonObject = feignClient.registered(model);
        if (jsonObject == null) {
            return null;
        }
        log.debug(jsonObject.toJSONString());

        // A missing code reads as 0 through getIntValue and so counts as success, while any other
        // value returns null.
        if (jsonObject != null && jsonObject.getIntValue("code") == 0) {

            JSONObject jsonData = jsonObject.getJSONObject("data");

            return jsonData.toJavaObject(Task.class);
        }
        return null;
    }

    public SuccessResponseModel editEnable(String id, Boolean enable) {

        JSONObject jsonObject = feignClient.editEnable(id, enable);
        if (jsonObject == null) {
            return null;
        }
        log.debug(jsonObject.toJSONString());

        return jsonObject.toJavaObject(SuccessResponseModel.class);
	}

    public SuccessResponseModel execute(String id) {

        JSONObject jsonObject = feignClient.execute(id);
        if (jsonObject == null) {
            return null;
        }
        log.debug(jsonObject.toJSONString());

        return jsonObject.toJavaObject(SuccessResponseModel.class);
    }

}

/*
 * Forwards task record updates to the remote admin service and maps the whole JSON reply onto
 * SuccessResponseModel. A null reply, as produced by the Hystrix fallback, becomes a null result.
 */
package com.mirario.goa.task.remote.jobs.server.admin.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.task.remote.jobs.server.admin.feign.TaskRecordRemoteFeignClient;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskRecordModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskRecordService {

    private static final Logger log = LoggerFactory.getLogger(TaskRecordService.class);

    @Autowired(required = false)
    private TaskRecordRemoteFeignClient feignClient;



    public SuccessResponseModel update(String id, TaskRecordModel model) {

        JSONObject jsonObject = feignClient.update(id, model);
        if (jsonObject == null) {
            return null;
        }
        log.debug(jsonObject.toJSONString());

        // The code field is not checked here, so a reply carrying a non-zero code is still
        // converted and returned as a model.
        return jsonObject.toJavaObject(SuccessResponseModel.class);
    }

}

/*
 * Hystrix fallback for the task record Feign client: on a failed remote call, update returns null,
 * which TaskRecordService passes back to its caller as a null response.
 */
package com.mirario.goa.task.remote.jobs.server.admin.feign.fallback;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.task.remote.jobs.server.admin.feign.TaskRecordRemoteFeignClient;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskRecordModel;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class TaskRecordRemoteFallbackFactory implements FallbackFactory<TaskRecordRemoteFeignClient> {
    @Override
    public TaskRecordRemoteFeignClient create(Throwable throwable) {

        return new TaskRecordRemoteFeignClient() {

            @Override
            public JSONObject update(String taskRecordId, TaskRecordModel model) {
                return null;
            }
        };
    }
}

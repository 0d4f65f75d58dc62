/*
 * Supplies the Hystrix fallback for the task record detail Feign client: when a remote call fails,
 * the returned stub answers create with null, and TaskRecordDetailService turns that null into a
 * null result.
 */
package com.mirario.goa.task.remote.jobs.server.admin.feign.fallback;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.model.TaskRecordDetailModel;
import com.mirario.goa.task.remote.jobs.server.admin.feign.TaskRecordDetailRemoteFeignClient;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class TaskRecordDetailRemoteFallbackFactory implements FallbackFactory<TaskRecordDetailRemoteFeignClient> {
    @Override
    public TaskRecordDetailRemoteFeignClient create(Throwable throwable) {

        return new TaskRecordDetailRemoteFeignClient() {

            @Override
            public JSONObject create(TaskRecordDetailModel model) {
                return null;
            }
        };
    }
}

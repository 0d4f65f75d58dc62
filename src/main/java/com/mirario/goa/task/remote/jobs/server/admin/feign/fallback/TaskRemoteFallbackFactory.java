/*
 * Hystrix fallback for the task Feign client: when a remote call fails, registered, editEnable and
 * execute each return null. TaskService then returns null in turn, without logging or parsing.
 */
package com.mirario.goa.task.remote.jobs.server.admin.feign.fallback;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.task.remote.jobs.server.admin.feign.TaskRemoteFeignClient;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskModel;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class TaskRemoteFallbackFactory implements FallbackFactory<TaskRemoteFeignClient> {
    @Override
    public TaskRemoteFeignClient create(Throwable throwable) {

        return new TaskRemoteFeignClient() {

            @Override
            public JSONObject registered(TaskModel model) {
                return null;
            }

            @Override
            public JSONObject editEnable(String id, Boolean enable) {
                return null;
            }

            @Override
            public JSONObject execute(String id) {
                return null;
            }


        };
    }
}

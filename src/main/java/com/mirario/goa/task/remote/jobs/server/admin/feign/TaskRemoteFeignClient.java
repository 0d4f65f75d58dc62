/*
 * Feign client for task calls on the jobs-server admin API under /api/v1/biz/task: registering a
 * task, switching its enabled flag and triggering a run. Each call returns the JSON reply as a
 * JSONObject. The client uses the shared admin client configuration, and TaskRemoteFallbackFactory
 * handles failed calls.
 */
package com.mirario.goa.task.remote.jobs.server.admin.feign;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.task.remote.jobs.server.admin.configuration.JobsServerAdminApiFeignClientConfiguration;
import com.mirario.goa.task.remote.jobs.server.admin.feign.fallback.TaskRemoteFallbackFactory;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskModel;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(
        configuration = JobsServerAdminApiFeignClientConfiguration.class,
        name = "task-remote-feign",
        url = "${jobs-server-admin-api.server.url}/api/v1/biz/task",
        fallbackFactory = TaskRemoteFallbackFactory.class
)
public interface TaskRemoteFeignClient {

    /**
     * Registration posts the whole TaskModel to the base path, with no id in the URL.
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE})
    JSONObject registered(@RequestBody TaskModel param);

    /**
     * The id goes in the path and the flag alone is the JSON body, e.g. PUT .../task/enable/7 with
     * body false.
     */
    @PutMapping(path = "/enable/{id}", consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE})
    JSONObject editEnable(@PathVariable("id") String id, @RequestBody Boolean enable);

    /**
     * A GET with only the id in the path and no request body; the consumes value still declares
     * JSON as the content type.
     */
    @GetMapping(path = "/execute/{id}", consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE})
    JSONObject execute(@PathVariable("id") String id);
}

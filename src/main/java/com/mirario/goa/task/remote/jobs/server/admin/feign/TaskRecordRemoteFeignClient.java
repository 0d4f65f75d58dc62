/*
 * Feign client that updates one task record on the jobs-server admin API by sending a PUT to
 * taskRecord/{id} with a JSON TaskRecordModel body, returning the reply as a JSONObject. It uses
 * the shared admin client configuration and TaskRecordRemoteFallbackFactory for failed calls.
 */
package com.mirario.goa.task.remote.jobs.server.admin.feign;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.task.remote.jobs.server.admin.configuration.JobsServerAdminApiFeignClientConfiguration;
import com.mirario.goa.task.remote.jobs.server.admin.feign.fallback.TaskRecordRemoteFallbackFactory;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskRecordModel;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(
        configuration = JobsServerAdminApiFeignClientConfiguration.class,
        name = "task-record-remote-feign",
        url = "${jobs-server-admin-api.server.url}/api/v1/biz/taskRecord",
        fallbackFactory = TaskRecordRemoteFallbackFactory.class
)
public interface TaskRecordRemoteFeignClient {

    /**
     * The id fills the path template, e.g. id 42 gives PUT .../api/v1/biz/taskRecord/42, while the
     * model's fields form the JSON body.
     */
    @PutMapping(path = "/{id}", consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE})
    JSONObject update(@PathVariable("id") String id, @RequestBody TaskRecordModel param);

}

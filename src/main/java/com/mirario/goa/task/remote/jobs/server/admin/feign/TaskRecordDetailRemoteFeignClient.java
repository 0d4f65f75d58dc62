/*
 * Feign client that posts a task-record detail as JSON to the taskRecordDetail path under the
 * jobs-server admin base URL and returns the reply as a JSONObject. It shares the admin HTTP
 * client configuration, with TaskRecordDetailRemoteFallbackFactory serving failed calls.
 */
package com.mirario.goa.task.remote.jobs.server.admin.feign;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.model.TaskRecordDetailModel;
import com.mirario.goa.task.remote.jobs.server.admin.configuration.JobsServerAdminApiFeignClientConfiguration;
import com.mirario.goa.task.remote.jobs.server.admin.feign.fallback.TaskRecordDetailRemoteFallbackFactory;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(
        configuration = JobsServerAdminApiFeignClientConfiguration.class,
        name = "task-record-detail-remote-feign",
        url = "${jobs-server-admin-api.server.url}/api/v1/biz/taskRecordDetail",
        fallbackFactory = TaskRecordDetailRemoteFallbackFactory.class
)
public interface TaskRecordDetailRemoteFeignClient {

    /**
     * No path is given, so the POST targets the client's base url itself, with the model
     * serialised as the request body.
     */
    @PostMapping(consumes = {MediaType.APPLICATION_JSON_VALUE}, produces = {MediaType.APPLICATION_JSON_VALUE})
    JSONObject create(@RequestBody TaskRecordDetailModel param);

}

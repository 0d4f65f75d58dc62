/*
 * Serves one GET endpoint that runs the task linked to a user group. The group id is used to find
 * its GroupTask record, which must exist and be enabled. Its task id is then passed to
 * TaskService.execute, and the SuccessResponseModel that comes back is returned unchanged.
 * Failures throw plain RuntimeException with a message key instead of GoaValidateException.
 */
package com.mirario.goa.group.api.v1;

import com.mirario.goa.common.model.SuccessResponseModel;
import com.mirario.goa.group.domain.GroupTask;
import com.mirario.goa.group.repo.GroupTaskRepository;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskService;
import com.mirario.institute.license.LicenseControlSwitch;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户组任务关系
 */
@LicenseControlSwitch(funcs = {"B-02-14-apiImport", "B-02-15-apiImport"})
@Api(value = "用户组任务操作", tags = {"用户组任务的操作接口"})
@RestController
@RequestMapping(path = "/api/v1/base/groupTask")
public class GroupTaskAPI {

    // Maps a group id to its GroupTask link record.
    @Autowired
    private GroupTaskRepository groupTaskRepository;

    @Autowired
    private TaskService taskService;

    // A GET request triggers the run, so each call to /api/v1/base/groupTask/execute/{groupId}
    // executes the task again.
    @GetMapping(path = "/execute/{groupId}", produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据用户组ID执行任务", notes = "根据用户组ID执行任务")
    @ResponseBody
    public SuccessResponseModel execute(@PathVariable(value = "groupId") String groupId) {

        if (StringUtils.isBlank(groupId)) {
            throw new RuntimeException("exception.group-task.execute.groupId.must.not.empty");
        }

        // The second argument is passed as true; a null result means no task is linked to this
        // group.
        GroupTask groupTask = groupTaskRepository.selectByGroupId(groupId, true);
        if (groupTask == null) {
            throw new RuntimeException("exception.group-task.execute.task.not.exist");
        }
        // A linked but disabled task is refused, so the record must both exist and be enabled
        // before anything runs.
        if (!groupTask.getEnable()) {
            throw new RuntimeException("exception.group-task.execute.task.disable");
        }

        // Only the task id leaves this method; the result of the run is whatever TaskService
        // reports.
        return taskService.execute((groupTask.getTaskId()));
    }

}

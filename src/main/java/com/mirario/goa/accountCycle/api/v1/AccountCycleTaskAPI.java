/*
 * Runs an account cycle's scheduled task on demand. The endpoint checks the id, loads both the
 * cycle and its task record, and requires both to exist and the cycle to be enabled. It then hands
 * the stored task id to TaskService and returns that service's response unchanged. Any failed
 * check throws a RuntimeException whose message is a key rather than readable text.
 */
package com.mirario.goa.accountCycle.api.v1;

import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.accountCycle.domain.AccountCycleTask;
import com.mirario.goa.accountCycle.repo.AccountCycleRepository;
import com.mirario.goa.accountCycle.repo.AccountCycleTaskRepository;
import com.mirario.goa.common.model.SuccessResponseModel;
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

@LicenseControlSwitch(funcs = {"B-02-22"})
@Api(value = "账号周期任务的操作接口", tags = {"账号周期任务的操作接口"})
@RestController
@RequestMapping(value = "/api/v1/base/accountCycleTask")
public class AccountCycleTaskAPI {

    @Autowired
    private AccountCycleTaskRepository accountCycleTaskRepository;

    @Autowired
    private AccountCycleRepository accountCycleRepository;

    // Comes from the task scheduling module; this controller only uses it to trigger an existing
    // task by its id.
    @Autowired
    private TaskService taskService;

    // This is a GET even though it starts a task run.
    @GetMapping(
            path = "/execute/{accountCycleId}"
            , produces = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.OK)
    @ApiOperation(value = "根据账号周期ID执行任务", notes = "根据账号周期ID执行任务")
    @ResponseBody
    public SuccessResponseModel execute(@PathVariable("accountCycleId")String accountCycleId) {

        // Null, empty and whitespace-only ids are rejected before any lookup.
        if (StringUtils.isBlank(accountCycleId)){
            throw new RuntimeException("exception.accountCycle-task.execute.accountCycleId.must.not.empty");
        }

        //获取账号周期
        AccountCycle accountCycle = accountCycleRepository.selectById(accountCycleId);
        //获取账号周期任务
        AccountCycleTask accountCycleTask = accountCycleTaskRepository.selectByAccountCycleId(accountCycleId);

        // A cycle without a task record and a task record without a cycle are treated alike, as a
        // missing task.
        if (accountCycle == null || accountCycleTask == null){
            throw new RuntimeException("exception.accountCycle-task.execute.task.not.exist");
        }

        // A disabled cycle cannot be run manually, even when its task record exists.
        if (! accountCycle.getEnable()){
            throw new RuntimeException("exception.accountCycle-task.execute.task.disable");
        }

        // The task id stored on the AccountCycleTask record is used here, not the account cycle
        // id.
        return taskService.execute(accountCycleTask.getTaskId());

    }

}

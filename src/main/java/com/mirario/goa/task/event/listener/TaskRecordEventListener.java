/*
 * Receives task-record progress and completion events from the Spring application context and
 * writes them back through the task-record services. A progress event updates the record's status,
 * progress and counts, then creates the detail it carries, if any. A completion event updates only
 * the status. Both handlers catch every exception and print its stack trace, so a failed remote
 * update does not reach the code that published the event.
 */
package com.mirario.goa.task.event.listener;

import com.mirario.goa.common.event.TaskRecordCompleteEvent;
import com.mirario.goa.common.event.TaskRecordProcessEvent;
import com.mirario.goa.common.model.TaskRecordDetailModel;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskRecordModel;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskRecordDetailService;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskRecordService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * @description 任务记录事件监听器
 */
@Component
public class TaskRecordEventListener {
    private static final Logger log = LoggerFactory.getLogger(TaskRecordEventListener.class);

    @Autowired
    private TaskRecordService taskRecordService;

    @Autowired
    private TaskRecordDetailService taskRecordDetailService;

    @EventListener
    public void handleExportLogProcessEvent(TaskRecordProcessEvent event) {
        try {
            // A fresh model holding only the five progress values is sent for the record id taken
            // from the event.
            TaskRecordModel taskRecordModel = new TaskRecordModel();
            taskRecordModel.setDealStatus(event.getDealStatus());
            taskRecordModel.setProgress(event.getProgress());
            taskRecordModel.setTotalCount(event.getTotalCount());
            taskRecordModel.setCurrentCount(event.getCurrentCount());
            taskRecordModel.setFailureCount(event.getFailureCount());
            taskRecordService.update(event.getTaskRecordId(), taskRecordModel);

            TaskRecordDetailModel taskRecordDetailModel = event.getTaskRecordDetailModel();
            // The detail is optional. It is created only after the update returns, so an update
            // that throws skips the detail as well.
            if(taskRecordDetailModel != null) {
                taskRecordDetailService.create(taskRecordDetailModel);
            }
        } catch (Exception ex) {
            // ignore
            ex.printStackTrace();
        }
    }

    @EventListener
    public void handleExportLogCompleteEvent(TaskRecordCompleteEvent event) {
        try {
            // Completion carries only the final status, so progress and counts are not sent by
            // this handler.
            TaskRecordModel taskRecordModel = new TaskRecordModel();
            taskRecordModel.setDealStatus(event.getDealStatus());
            taskRecordService.update(event.getTaskRecordId(), taskRecordModel);
        } catch (Exception ex) {
            // ignore
            ex.printStackTrace();
        }
    }

}

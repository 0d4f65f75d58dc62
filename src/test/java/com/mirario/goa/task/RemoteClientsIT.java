/*
 * Checks the goa server's clients for the jobs server and the messaging agent. The first test
 * registers a task, listens for the execution event carrying its own random group id, and waits up
 * to twenty seconds for it. The second shows that a disabled task is refused. The third checks
 * that SMS and mail sending succeed only for a usable address.
 */
package com.mirario.goa.task;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;

import com.mirario.goa.common.communicator.utils.EmailSenderUtil;
import com.mirario.goa.common.communicator.utils.SmsSenderUtil;
import com.mirario.goa.common.rabbitmq.jobs.event.GroupApiTaskExecuteEvent;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.task.remote.jobs.server.admin.domain.Task;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskModel;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskService;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.testng.annotations.Test;

/**
 * The jobs server and tpas agent clients of the goa server, answered by the stand-in.
 */
public class RemoteClientsIT extends GoaServerTestBase {

    @Autowired
    private TaskService taskService;

    @Test
    public void aRegisteredTaskRunsAndItsRunComesBackOnTheJobsQueue() throws Exception {
        String groupId = UUID.randomUUID().toString();
        TaskModel model = new TaskModel();
        // Quartz-style cron for 01:00 every day; the run checked here comes from execute below,
        // not from the schedule.
        model.setRefreshFrequency("0 0 1 * * ?");
        model.setContent("{\"groupId\":\"" + groupId + "\",\"taskType\":\"groupAccountsRelate\"}");
        Task task = taskService.registered(model);
        assertNotNull(task.getId());
        assertTrue(task.getEnable());

        // The listener is added before execute so an event that arrives quickly is not missed;
        // events for other groups are ignored because the random group id must match.
        CompletableFuture<GroupApiTaskExecuteEvent> received = new CompletableFuture<>();
        ((ConfigurableApplicationContext) applicationContext).addApplicationListener(
                (ApplicationListener<GroupApiTaskExecuteEvent>) event -> {
                    if (groupId.equals(event.getGroupId())) {
                        received.complete(event);
                    }
                });
        assertNotNull(taskService.execute(task.getId()).getSuccess());
        // get blocks for at most 20 seconds and throws TimeoutException if no matching event
        // arrives, which fails the test.
        assertEquals(received.get(20, TimeUnit.SECONDS).getTaskId(), task.getId());
    }

    @Test
    public void aDisabledTaskDoesNotRun() {
        TaskModel model = new TaskModel();
        model.setContent("{}");
        Task task = taskService.registered(model);
        taskService.editEnable(task.getId(), false);
        // Any RuntimeException from execute counts as a refusal; the test does not pin the
        // exception type.
        boolean ran;
        try {
            taskService.execute(task.getId());
            ran = true;
        } catch (RuntimeException refused) {
            ran = false;
        }
        assertFalse(ran);
    }

    @Test
    public void smsAndMailGoThroughTheAgentOnlyToAnAddress() {
        assertTrue(SmsSenderUtil.sendSms("title", "content", "13800000000"));
        // A blank number and a mail value that is not an address both return false instead of
        // being sent.
        assertFalse(SmsSenderUtil.sendSms("title", "content", " "));
        assertTrue(EmailSenderUtil.sendEmail("title", "content", "someone@example.org"));
        assertFalse(EmailSenderUtil.sendEmail("title", "content", "no-address"));
    }
}

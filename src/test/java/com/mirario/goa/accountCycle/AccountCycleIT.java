/*
 * Exercises the account cycle API against a running context and checks each result through
 * AccountCycleAPI and by querying the cycle, rule and task tables directly with JdbcTemplate. Each
 * test builds its own group and cycle through the base class helpers, using random ids so tests
 * never see each other's rows. taskIdOf follows a cycle to its row in TB_B_ACCOUNT_CYCLE_TASK, so
 * the update, disable and delete tests can compare that task id or run the task through
 * TaskService.
 */
package com.mirario.goa.accountCycle;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.expectThrows;

import com.mirario.goa.accountCycle.api.v1.AccountCycleTaskAPI;
import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.accountCycle.dto.AccountCycleAndRuleModel;
import com.mirario.goa.accountCycle.dto.AccountCycleRuleModel;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.testng.annotations.Test;

/**
 * The account cycle rule jobs: create, load, update, page, enable and delete, each cycle with its
 * task on the jobs server (the stand-in).
 */
public class AccountCycleIT extends AccountCycleTestBase {

    @Autowired
    private TaskService taskService;

    /**
     * queryForObject throws when there is no matching row or more than one, so every call also
     * asserts that the cycle has exactly one task link.
     */
    private String taskIdOf(String cycleId) {
        return jdbc.queryForObject("select TASK_ID from TB_B_ACCOUNT_CYCLE_TASK where ACCOUNT_CYCLE_ID = ?", String.class, cycleId);
    }

    @Test
    public void createdCycleLoadsWithItsRulesInOrderAndOneTask() {
        // The two rules are passed as alternating way and content pairs; cycle never sets a sort,
        // so the sort of 2 checked below is assigned by create from the list order.
        String id = newCycle(cycle(newGroup(), "0 0 1 * * ?", "sms",
                "CHANGE_ACCOUNT_STATE", "{\"state\":\"WRITTENOFF\"}",
                "ADJUST_ROLE", "{\"addRoleId\":\"r1\"}"));
        AccountCycleAndRuleModel loaded = api().get(id).getData();
        assertEquals(loaded.getDealFrequency(), "0 0 1 * * ?");
        assertEquals(loaded.getEnable(), Boolean.TRUE);
        List<AccountCycleRuleModel> rules = loaded.getAccountCycleRuleModels();
        assertEquals(rules.size(), 2);
        assertEquals(rules.get(0).getDealWay(), "CHANGE_ACCOUNT_STATE");
        assertEquals(rules.get(0).getDealContent().getString("state"), "WRITTENOFF");
        assertEquals(rules.get(1).getSort(), Integer.valueOf(2));
        assertEquals(rules.get(1).getDealContent().getString("addRoleId"), "r1");
        // Creating the cycle must have written exactly one task link row.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_CYCLE_TASK where ACCOUNT_CYCLE_ID = ?", Integer.class, id), Integer.valueOf(1));
    }

    @Test
    public void aGroupHoldsOnlyOneCycle() {
        String groupId = newGroup();
        // A second create for the same group must fail with GoaValidateException, and the row
        // count shows the refused create wrote nothing.
        newCycle(cycle(groupId, "auto", null, "CHANGE_ACCOUNT_STATE", "{\"state\":\"WRITTENOFF\"}"));
        expectThrows(GoaValidateException.class, () -> api().create(cycle(groupId, "auto", null)));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_CYCLE where GROUP_ID = ?", Integer.class, groupId), Integer.valueOf(1));
    }

    @Test
    public void updateReplacesTheRulesAndKeepsTheTask() {
        String groupId = newGroup();
        String id = newCycle(cycle(groupId, "auto", null, "CHANGE_ACCOUNT_STATE", "{\"state\":\"WRITTENOFF\"}"));
        String taskId = taskIdOf(id);
        // Same group but a new name, frequency, message type and a single different rule, so the
        // asserts show the old rule was replaced rather than appended.
        AccountCycleAndRuleModel model = cycle(groupId, "0 0 2 * * ?", "email", "ADJUST_ACCOUNT_EXPIRYDATE", "{\"type\":\"lengthen\",\"month\":\"1\"}");
        api().update(id, model);
        AccountCycleAndRuleModel loaded = api().get(id).getData();
        assertEquals(loaded.getName(), model.getName());
        assertEquals(loaded.getMessageType(), "email");
        assertEquals(loaded.getAccountCycleRuleModels().size(), 1);
        assertEquals(loaded.getAccountCycleRuleModels().get(0).getDealWay(), "ADJUST_ACCOUNT_EXPIRYDATE");
        // An unchanged task id shows the update kept the existing task link instead of making a
        // new one.
        assertEquals(taskIdOf(id), taskId);
    }

    @Test
    public void pageListFindsTheCycleByKeyword() {
        AccountCycleAndRuleModel model = cycle(newGroup(), "auto", null);
        String id = newCycle(model);
        PageApiRequest request = new PageApiRequest();
        request.setPageSize(10);
        Map<String, Object> mapBean = new HashMap<>();
        // The keyword is the cycle's random name ("acyc-" plus 12 hex characters), so exactly one
        // item can match.
        mapBean.put("keyword", model.getName());
        request.setMapBean(mapBean);
        List<AccountCycle> items = api().list(request).getData().getItems();
        assertEquals(items.size(), 1);
        assertEquals(items.get(0).getId(), id);
    }

    @Test
    public void disablingTheCycleDisablesItsTask() {
        String id = newCycle(cycle(newGroup(), "auto", null));
        Map<String, Object> body = new HashMap<>();
        body.put("id", id);
        body.put("enable", false);
        // enable answers with a message key in getSuccess instead of throwing.
        assertEquals(api().enable(body).getSuccess(), "info.accountCycle-enable.update.success");
        assertFalse(accountCycleRepository.selectById(id).getEnable());
        // Once disabled, a run through AccountCycleTaskAPI is refused with the disabled-task key,
        // and running the linked task directly through TaskService throws as well.
        RuntimeException refused = expectThrows(RuntimeException.class, () -> applicationContext.getBean(AccountCycleTaskAPI.class).execute(id));
        assertEquals(refused.getMessage(), "exception.accountCycle-task.execute.task.disable");
        expectThrows(RuntimeException.class, () -> taskService.execute(taskIdOf(id)));

        // The same body with an unknown id gives the fail key rather than an exception.
        body.put("id", "it-" + rnd());
        assertEquals(api().enable(body).getSuccess(), "info.accountCycle-enable.update.fail");
    }

    @Test
    public void deleteRemovesTheCycleItsRulesAndItsTaskLink() {
        String id = newCycle(cycle(newGroup(), "auto", null, "CHANGE_ACCOUNT_STATE", "{\"state\":\"WRITTENOFF\"}"));
        // The task id is read before the delete because the link row is removed along with the
        // cycle.
        String taskId = taskIdOf(id);
        api().delete(id);
        assertNull(accountCycleRepository.selectById(id));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_CYCLE_RULE where ACCOUNT_CYCLE_ID = ?", Integer.class, id), Integer.valueOf(0));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_CYCLE_TASK where ACCOUNT_CYCLE_ID = ?", Integer.class, id), Integer.valueOf(0));
        // The task can no longer be run, and get on the deleted id fails validation.
        expectThrows(RuntimeException.class, () -> taskService.execute(taskId));
        expectThrows(GoaValidateException.class, () -> api().get(id));
    }
}

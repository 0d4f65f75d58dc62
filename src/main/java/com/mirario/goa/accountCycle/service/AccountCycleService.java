/*
 * Reads an account cycle together with its ordered rules, creates or updates a cycle while
 * replacing all of its rules, and enables, deletes and reorders cycles. Writes that affect the
 * cycle's schedule also register or toggle its jobs server task through TaskService, found through
 * an AccountCycleTask link row. The shared lookup getAccountCycle rejects a blank id and a missing
 * or deleted cycle.
 */
package com.mirario.goa.accountCycle.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.accountCycle.domain.AccountCycleRule;
import com.mirario.goa.accountCycle.domain.AccountCycleTask;
import com.mirario.goa.accountCycle.dto.AccountCycleAndRuleModel;
import com.mirario.goa.accountCycle.dto.AccountCycleRuleModel;
import com.mirario.goa.accountCycle.repo.AccountCycleRepository;
import com.mirario.goa.accountCycle.repo.AccountCycleRuleRepository;
import com.mirario.goa.accountCycle.repo.AccountCycleTaskRepository;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.task.remote.jobs.server.admin.domain.Task;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskModel;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps an account cycle, its rules and its task on the jobs server together. The task content
 * carries the cycle's group and the task type "accountCycle", by which the jobs consumer raises
 * the AccountCycleTaskExecuteEvent.
 */
@Service
public class AccountCycleService {

    @Autowired
    private AccountCycleRepository accountCycleRepository;

    @Autowired
    private AccountCycleRuleRepository accountCycleRuleRepository;

    @Autowired
    private AccountCycleTaskRepository accountCycleTaskRepository;

    @Autowired
    private TaskService taskService;

    /**
     * Throws through getAccountCycle when the id is blank or the cycle is missing or deleted.
     * Otherwise it copies the cycle's fields into the model.
     */
    public AccountCycleAndRuleModel get(String id) {
        AccountCycle accountCycle = getAccountCycle(id);

        AccountCycleAndRuleModel model = new AccountCycleAndRuleModel();
        model.setId(accountCycle.getId());
        model.setName(accountCycle.getName());
        model.setDescription(accountCycle.getDescription());
        model.setGroupId(accountCycle.getGroupId());
        model.setDealFrequency(accountCycle.getDealFrequency());
        model.setMessageType(accountCycle.getMessageType());
        model.setMessageContent(accountCycle.getMessageContent());
        model.setEnable(accountCycle.getEnable());
        model.setSort(accountCycle.getSort());

        // Rules are selected by accountCycleId with sort ascending, the same numbering that
        // createOrUpdateAccountCycleAndRules writes.
        Map<String, Object> mapBean = new HashMap<>();
        mapBean.put("accountCycleId", accountCycle.getId());
        Map<String, String> orderBy = new HashMap<>();
        orderBy.put("sort", "asc");
        List<AccountCycleRuleModel> ruleModels = new ArrayList<>();
        for (AccountCycleRule rule : accountCycleRuleRepository.selectList(mapBean, orderBy)) {
            AccountCycleRuleModel ruleModel = new AccountCycleRuleModel();
            ruleModel.setId(rule.getId());
            ruleModel.setAccountCycleId(rule.getAccountCycleId());
            ruleModel.setDealWay(rule.getDealWay());
            // dealContent is stored as a JSON string and parsed back into a JSONObject here.
            // createOrUpdateAccountCycleAndRules writes it with toJSONString.
            ruleModel.setDealContent(JSONObject.parseObject(rule.getDealContent()));
            ruleModel.setSort(rule.getSort());
            ruleModels.add(ruleModel);
        }
        model.setAccountCycleRuleModels(ruleModels);
        return model;
    }

    /**
     * A null id creates the cycle, any other id updates that cycle. A group has at most one cycle.
     * The rules are replaced by the model's; a rule without sort keeps its place in the list.
     */
    @Transactional
    public void createOrUpdateAccountCycleAndRules(String id, AccountCycleAndRuleModel model) {
        // A group may belong only to this cycle. On create the id is null, so any existing cycle
        // of the group fails the equals check and throws. On update, only a cycle with another id
        // throws.
        AccountCycle exist = accountCycleRepository.selectByGroupId(model.getGroupId());
        if (exist != null && !exist.getId().equals(id)) {
            throw new GoaValidateException("该人员范围已存在账号周期");
        }

        // An update loads the stored cycle first, so a missing id throws before anything is
        // written.
        AccountCycle accountCycle = StringUtils.isBlank(id) ? new AccountCycle() : getAccountCycle(id);
        accountCycle.setName(model.getName());
        accountCycle.setDescription(model.getDescription());
        accountCycle.setGroupId(model.getGroupId());
        accountCycle.setDealFrequency(model.getDealFrequency());
        accountCycle.setMessageType(model.getMessageType());
        accountCycle.setMessageContent(model.getMessageContent());
        // Enable and sort change only when the model sets them; on update a null keeps the stored
        // value.
        if (model.getEnable() != null) {
            accountCycle.setEnable(model.getEnable());
        }
        if (model.getSort() != null) {
            accountCycle.setSort(model.getSort());
        }

        if (StringUtils.isBlank(id)) {
            // A new cycle without sort goes to the top.
            if (accountCycle.getSort() == null) {
                // Called with both arguments null because the new cycle has no id yet. sortTopping
                // makes the same call with its own id.
                accountCycleRepository.updateSort(null, null);
                accountCycle.setSort(1);
            }
            // The returned entity is kept because its id is needed for the rules and the task link
            // below.
            accountCycle = accountCycleRepository.insert(accountCycle);
        } else {
            accountCycle = accountCycleRepository.update(accountCycle);
        }

        // Rules are replaced, not merged, and a null list leaves the cycle without rules. Example:
        // rule sorts [null, 5, null] are stored as 1, 5 and 3, because a missing sort takes its
        // index plus one.
        accountCycleRuleRepository.deleteByAccountCycleId(accountCycle.getId());
        List<AccountCycleRuleModel> ruleModels = model.getAccountCycleRuleModels();
        if (ruleModels != null) {
            for (int i = 0; i < ruleModels.size(); i++) {
                AccountCycleRuleModel ruleModel = ruleModels.get(i);
                AccountCycleRule rule = new AccountCycleRule();
                rule.setAccountCycleId(accountCycle.getId());
                rule.setDealWay(ruleModel.getDealWay());
                rule.setDealContent(ruleModel.getDealContent() == null ? null : ruleModel.getDealContent().toJSONString());
                rule.setSort(ruleModel.getSort() == null ? i + 1 : ruleModel.getSort());
                accountCycleRuleRepository.insert(rule);
            }
        }

        registerTask(accountCycle);
    }

    /**
     * Returns false when no cycle has the id. The cycle's task is enabled or disabled with it.
     */
    @Transactional
    public boolean editEnable(String id, Boolean enable) {
        // A blank id or a null enable is rejected with a validation error, while an unknown id
        // only returns false.
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        if (enable == null) {
            throw new GoaValidateException("是否启用不能为空");
        }
        AccountCycle accountCycle = accountCycleRepository.selectById(id);
        if (accountCycle == null) {
            return false;
        }
        accountCycle.setEnable(enable);
        accountCycleRepository.update(accountCycle);

        // The jobs server task is toggled only when a link row exists. A cycle that was never
        // registered just has its flag changed.
        AccountCycleTask accountCycleTask = accountCycleTaskRepository.selectByAccountCycleId(id);
        if (accountCycleTask != null) {
            taskService.editEnable(accountCycleTask.getTaskId(), enable);
        }
        return true;
    }

    /**
     * Removes the cycle, its rules and its task link, and disables its task; the deal logs stay.
     */
    @Transactional
    public void deleteByKey(String id) {
        // Throws for a blank, missing or deleted id before anything is removed.
        AccountCycle accountCycle = getAccountCycle(id);
        AccountCycleTask accountCycleTask = accountCycleTaskRepository.selectByAccountCycleId(id);
        // The task is disabled before its link row goes, since the link is the only place here
        // that holds the task id. The task itself is only disabled here, not deleted.
        if (accountCycleTask != null) {
            taskService.editEnable(accountCycleTask.getTaskId(), false);
            accountCycleTaskRepository.delete(accountCycleTask.getId());
        }
        accountCycleRuleRepository.deleteByAccountCycleId(id);
        accountCycleRepository.delete(accountCycle.getId());
    }

    @Transactional
    public void deleteByKeys(String[] ids) {
        // deleteByKey is called on this same instance, so each call runs inside this method's
        // transaction. The first id that fails throws and ends the loop.
        for (String id : ids) {
            deleteByKey(id);
        }
    }

    /**
     * Places the cycle right after prevSort and moves the cycles after it down by one; a blank
     * prevSort moves it to the top.
     */
    @Transactional
    public void sort(String prevSort, String id) {
        if (StringUtils.isBlank(prevSort)) {
            sortTopping(id);
            return;
        }
        AccountCycle accountCycle = getAccountCycle(id);
        // Example: prevSort "3" gives this cycle sort 4, then updateSort gets the id and "3" for
        // the cycles after it. A non-numeric prevSort throws NumberFormatException from
        // Integer.valueOf.
        accountCycle.setSort(Integer.valueOf(prevSort.trim()) + 1);
        accountCycleRepository.update(accountCycle);
        accountCycleRepository.updateSort(id, prevSort.trim());
    }

    /**
     * Gives the cycle sort 1 and moves every other cycle down by one.
     */
    @Transactional
    public void sortTopping(String id) {
        AccountCycle accountCycle = getAccountCycle(id);
        accountCycle.setSort(1);
        accountCycleRepository.update(accountCycle);
        accountCycleRepository.updateSort(id, null);
    }

    private AccountCycle getAccountCycle(String id) {
        if (StringUtils.isBlank(id)) {
            throw new GoaValidateException("id不能为空");
        }
        AccountCycle accountCycle = accountCycleRepository.selectById(id);
        // A row flagged as deleted counts as missing, so every caller gets the same error for both
        // cases.
        if (accountCycle == null || accountCycle.isDeleted()) {
            throw new GoaValidateException("账号周期不存在");
        }
        return accountCycle;
    }

    /**
     * Registers the cycle's task on the jobs server, or updates it when the cycle already has one,
     * and sets the task's enable to the cycle's.
     */
    private void registerTask(AccountCycle accountCycle) {
        // The link row decides between an update and a first registration. When it exists, its
        // task id goes into the model; without it, registered gets no id.
        AccountCycleTask accountCycleTask = accountCycleTaskRepository.selectByAccountCycleId(accountCycle.getId());

        TaskModel model = new TaskModel();
        // The content and the frequency are rebuilt on every save, so a changed groupId or
        // dealFrequency reaches the jobs server.
        Map<String, String> content = new HashMap<>();
        content.put("groupId", accountCycle.getGroupId());
        content.put("taskType", "accountCycle");
        model.setRefreshFrequency(accountCycle.getDealFrequency());
        model.setContent(JSONObject.toJSONString(content));
        if (accountCycleTask != null) {
            model.setId(accountCycleTask.getTaskId());
        }

        Task task = taskService.registered(model);
        // A null task aborts with a validation error before any link row is written.
        if (task == null) {
            throw new GoaValidateException("账号周期任务注册失败");
        }
        // The link is inserted only on the first registration; later saves leave the existing row
        // unchanged.
        if (accountCycleTask == null) {
            accountCycleTask = new AccountCycleTask();
            accountCycleTask.setAccountCycleId(accountCycle.getId());
            accountCycleTask.setTaskId(task.getId());
            accountCycleTaskRepository.insert(accountCycleTask);
        }
        // Runs on every save, so a cycle saved as disabled also leaves its task disabled.
        taskService.editEnable(task.getId(), accountCycle.getEnable());
    }
}

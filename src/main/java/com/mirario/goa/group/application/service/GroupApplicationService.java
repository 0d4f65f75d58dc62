/*
 * Coordinates group writes with account links and a scheduled refresh task. Each write goes
 * through GroupService first, then AccountGroupService relates accounts to the saved group's id.
 * For groups whose account source is 1, a task is registered with TaskService and tied to the
 * group by a GroupTask row. Create and update reject a code already held by another group before
 * anything is written. Update and removal look up the group's GroupTask and, when the group no
 * longer qualifies, disable both the task and the link instead of deleting them, while batch
 * deletion sends each usable id through single removal.
 */
package com.mirario.goa.group.application.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.dto.GroupAccountModel;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.domain.GroupTask;
import com.mirario.goa.group.repo.GroupTaskRepository;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.task.remote.jobs.server.admin.domain.Task;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskModel;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupApplicationService {

	@Autowired
	private GroupService groupService;
	@Autowired
	private AccountGroupService accountGroupService;

	@Autowired
	private TaskService taskService;

	@Autowired
	private GroupTaskRepository groupTaskRepository;

	/**
	 * Under javax.transaction.Transactional, a runtime exception from any step, including the
	 * duplicate-code check, marks the whole create for rollback, so a group is not left without
	 * its links or task.
	 */
	@Transactional
	public Group createGroup(Group group, GroupAccountModel groupAccountModel) {
		// Codes must be unique, so any existing group with this code aborts the create before the
		// insert.
		Group existGroup = groupService.selectByCode(group.getCode());
		if (existGroup != null) {
			throw new RuntimeException("exception.create.domain.code.is.exist");
		}
		Group ret = groupService.insert(group);
		// The id is read from the returned entity, so the account links and task content use the
		// value held after insert.
		String groupId = ret.getId();
		String[] addAccountIds = groupAccountModel.getAddAccountIds();
		String[] addOrganizationIds = groupAccountModel.getAddOrganizationIds();
		// Only the add arrays are passed; the other two slots are null because a new group has no
		// links to remove.
		accountGroupService.relateGroupAccounts(groupId, addAccountIds, null, addOrganizationIds, null);

		// 接口模式的话, 更变定时任务管理
		if (ret.getAccountSource() == 1) {
			// The task content is serialized as a JSON object with the keys groupId, taskType
			// (always groupAccountsRelate) and apiUrl, while the refresh frequency travels on the
			// model itself.
			TaskModel model = new TaskModel();
			Map<String, String> content = new HashMap<>();

			content.put("groupId", ret.getId());
			content.put("taskType", "groupAccountsRelate");
			content.put("apiUrl", ret.getApiUrl());
			model.setRefreshFrequency(ret.getRefreshFrequency());
			model.setContent(JSONObject.toJSONString(content));

			// No id is set on the model here, and the id of the returned task is what the new link
			// row stores.
			Task task = taskService.registered(model);

			GroupTask groupTask = new GroupTask();
			groupTask.setGroupId(ret.getId());
			groupTask.setTaskId(task.getId());
			groupTask.setEnable(true);
			groupTaskRepository.insert(groupTask);
		}

		return ret;
	}

	/**
	 * Same transaction rule as create; the task handling below is driven by the state and account
	 * source of the entity returned by update, not of the request.
	 */
	@Transactional
	public Group updateGroup(Group group, GroupAccountModel groupAccount) {
		Group existGroup = groupService.selectByCode(group.getCode());
		// The check passes when the only holder of the code is this same group, e.g. updating
		// group g1 while keeping code X succeeds, but it fails if group g2 already holds X.
		if (existGroup != null && !existGroup.getId().equals(group.getId())) {
			throw new RuntimeException("exception.update.domain.code.is.exist");
		}
		Group ret = groupService.update(group);
		String groupId = ret.getId();
		String[] addAccountIds = groupAccount.getAddAccountIds();
		String[] delAccountIds = groupAccount.getDelAccountIds();
		// Account additions and removals are both passed, with the remaining slots null.
		accountGroupService.relateGroupAccounts(groupId, addAccountIds, delAccountIds, null, null);

		// 定时任务部分, 当用户状态为可用且为接口模式时 以下
		if (ret.getState() == 1) {
			
			// 计划任务之前是否存在
			if (ret.getAccountSource() == 1) {
				// Whether a link is found decides between passing the linked task id on the model
				// and writing a new link after registration.
				GroupTask groupTask = groupTaskRepository.selectByGroupId(ret.getId(), true);
				
				TaskModel model = new TaskModel();
				Map<String, String> content = new HashMap<>();

				content.put("groupId", ret.getId());
				content.put("taskType", "groupAccountsRelate");
				content.put("apiUrl", ret.getApiUrl());
				model.setRefreshFrequency(ret.getRefreshFrequency());
				model.setContent(JSONObject.toJSONString(content));

				// The model carries the linked task id only when a link exists; otherwise it goes
				// out without one, as in create.
				if (groupTask != null) {
					model.setId(groupTask.getTaskId());
				}

				Task task = taskService.registered(model);

				// 之前未设置定时任务
				if (groupTask == null) {
					groupTask = new GroupTask();
					groupTask.setGroupId(ret.getId());
					groupTask.setTaskId(task.getId());
					groupTask.setEnable(true);
					groupTaskRepository.insert(groupTask);
				}
			}
			// 非接口模式, 将之前的定时任务取消
			else {
				// When the account source is not 1, a linked task is disabled and the link marked
				// disabled; the row itself is kept.
				GroupTask groupTask = groupTaskRepository.selectByGroupId(ret.getId(), true);
				if (groupTask != null) {
					taskService.editEnable(groupTask.getTaskId(), false);// 修改任务状态
					groupTask.setEnable(false);// 停用任务关联
					groupTaskRepository.update(groupTask);
				}
			}
			
			
		} else {
			// When the state is not 1, a linked task is disabled whatever the account source.
			GroupTask groupTask = groupTaskRepository.selectByGroupId(ret.getId(), true);
			if (groupTask != null) {
				taskService.editEnable(groupTask.getTaskId(), false);// 修改任务状态
				groupTask.setEnable(false);// 停用任务关联
				groupTaskRepository.update(groupTask);
			}
		}

		// 定时任务部分 以上

		return ret;
	}

	/**
	 * Throws for an unknown id; after the group is removed, its task is disabled only when the
	 * account source is 1.
	 */
	@SuppressWarnings({ "deprecation" })
	public void removeById(String id) {
		Group t = groupService.selectById(id);
		if (t == null) {
			throw new RuntimeException("exception.delete.domain.not.exist");
		}

		groupService.removeById(id);

		// The null check must come first because comparing a null Integer with 1 would unbox it
		// and throw.
		if (t.getAccountSource() != null && t.getAccountSource() == 1) {
			GroupTask groupTask = groupTaskRepository.selectByGroupId(id, true);
			if (groupTask != null) {
				taskService.editEnable(groupTask.getTaskId(), false);// 修改任务状态
				groupTask.setEnable(false);// 停用任务关联
				groupTaskRepository.update(groupTask);
			}
		}
	}

	/**
	 * A null or empty list returns at once; null or empty ids and ids with no group are skipped,
	 * so removeById's not-exist exception never fires for them. Example: for ["a", "", null, "b"]
	 * with only b existing, only b is removed.
	 */
	public void batchDelete(List<String> ids) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		for (String id : ids) {
			if (id == null || id.length() == 0) {
				continue;
			}
			Group tmp = groupService.selectById(id);
			if (tmp == null) {
				continue;
			}

			removeById(id);

		}

	}

}

/*
 * Coordinates the multi-step write paths for a group. The group row goes through GroupService,
 * followed by its mangroup rules, organization rules, organization accounts, a scheduled task
 * linked through GroupTask, and its labels. Create and update each run in one transaction, call
 * these steps in that order, and use the id from the returned group for every later step. Update
 * disables an existing task link when the group's state or accountSource is not 1, and delete
 * disables it for an accountSource-1 group; neither removes the task. Batch delete loops over
 * removeById after skipping ids that are blank or not found.
 */
package com.mirario.goa.post.application.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.domain.GroupTask;
import com.mirario.goa.group.dto.GroupLabelModel;
import com.mirario.goa.group.repo.GroupTaskRepository;
import com.mirario.goa.group.service.GroupLabelService;
import com.mirario.goa.group.service.GroupService;
import com.mirario.goa.post.dto.GroupMangroupRulesModel;
import com.mirario.goa.post.dto.GroupOrganizationAccountsModel;
import com.mirario.goa.post.dto.GroupOrganizationRulesModel;
import com.mirario.goa.post.service.GroupMangroupRuleService;
import com.mirario.goa.post.service.GroupOrganizationAccountService;
import com.mirario.goa.post.service.GroupOrganizationRuleService;
import com.mirario.goa.task.remote.jobs.server.admin.domain.Task;
import com.mirario.goa.task.remote.jobs.server.admin.model.TaskModel;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PostApplicationService {

    @Autowired
    private GroupService groupService;

    @Autowired
    private GroupMangroupRuleService groupMangroupRuleService;

    @Autowired
    private GroupOrganizationRuleService groupOrganizatonRuleService;

    @Autowired
    private GroupOrganizationAccountService groupOrganizatonAccountService;

    @Autowired
    private TaskService taskService;

    @Autowired
    private GroupTaskRepository groupTaskRepository;

    @Autowired
    private GroupLabelService groupLabelService;


    /**
     * Transactional makes the group insert and all relation, task and label writes commit
     * together; a runtime exception in any step rolls back the whole create.
     */
    @Transactional
    public Group createGroup(Group group, GroupMangroupRulesModel groupMangroupRuleModel,GroupOrganizationRulesModel groupOrganizationRuleModel,GroupOrganizationAccountsModel groupOrganizationAccountModel,String [] labelIds){
        // Later steps use the id from the returned group, not from the input object, so it is
        // whatever the insert assigned.
        Group ret =  groupService.insert(group);
        String groupId =  ret.getId();
        if(groupMangroupRuleModel != null){
            List<GroupMangroupRulesModel.MangroupRule> mangroupRules =  groupMangroupRuleModel.getMangroupRules();
            // When no explicit rules are sent, rules are built from the shorthand fields in fixed
            // precedence: includeAll, then includeMangroupIds, then excludeMangroupIds, and later
            // fields are ignored once an earlier one applies. E.g. includeAll null,
            // includeMangroupIds [a,b] and excludeMangroupIds [c] give two rules, a and b, each
            // with includeSelf true, and c is dropped.
            if(mangroupRules == null || mangroupRules.size() == 0){
                mangroupRules =  new ArrayList<>();
                Boolean includeAll =  groupMangroupRuleModel.getIncludeAll();
                // A null includeAll is treated as false.
                if(Boolean.TRUE.equals(includeAll)){
                    GroupMangroupRulesModel.MangroupRule mangroupRuleAll  = new GroupMangroupRulesModel.MangroupRule();
                    mangroupRuleAll.setIncludeAll(true);
                    mangroupRules.add(mangroupRuleAll);
                }else{
                    List<String>  includeMangroupIds = groupMangroupRuleModel.getIncludeMangroupIds();
                    if(includeMangroupIds != null && includeMangroupIds.size() > 0){
                        for(String  canManGroupId:includeMangroupIds){
                            GroupMangroupRulesModel.MangroupRule mangroupRule = new GroupMangroupRulesModel.MangroupRule();
                            mangroupRule.setCanManGroupId(canManGroupId);
                            mangroupRule.setIncludeSelf(true);
                            mangroupRules.add(mangroupRule);
                        }
                    }else{
                        // Reached only when includeAll is not true and the include list is null or
                        // empty; if this list is empty too, the rule list stays empty.
                        List<String> excludeMangroupIds = groupMangroupRuleModel.getExcludeMangroupIds();
                        if(excludeMangroupIds != null && excludeMangroupIds.size() > 0){
                            for(String  canManGroupId:excludeMangroupIds){
                                GroupMangroupRulesModel.MangroupRule mangroupRule = new GroupMangroupRulesModel.MangroupRule();
                                mangroupRule.setCanManGroupId(canManGroupId);
                                mangroupRule.setExcludeSelf(true);
                                mangroupRules.add(mangroupRule);
                            }
                        }
                    }
                }
            }
            // Called with the explicit or built list even when it ends up empty.
            groupMangroupRuleService.relateGroupMangroupRules(groupId,mangroupRules);
        }
        if (groupOrganizationRuleModel != null) {
            List<GroupOrganizationRulesModel.OrganizationRule> organizationRules =groupOrganizationRuleModel.getOrganizationRules();
            // Organization rules are passed with no shorthand expansion or null check; a null list
            // goes to the service as is.
            groupOrganizatonRuleService.relateGroupOrganizationRules(groupId,organizationRules);
        }
        if (groupOrganizationAccountModel != null) {
            List<GroupOrganizationAccountsModel.OrganizationAccount> organizationAccounts =groupOrganizationAccountModel.getOrganizationAccounts();
            groupOrganizatonAccountService.relateGroupOrganizationAccounts(groupId,organizationAccounts);
        }
        
        // Only account source 1 gets a task. Its content is a fastjson-serialized JSON object of
        // groupId, taskType and apiUrl, and it takes the group's refreshFrequency.
        if(ret.getAccountSource()==1){
        	TaskModel model = new TaskModel();
        	Map<String,String> content = new HashMap<String,String>();
        	content.put("groupId", ret.getId());
        	content.put("taskType", "groupOrganizationAccountsRelate");
        	content.put("apiUrl", ret.getApiUrl());
           	
        	model.setRefreshFrequency(ret.getRefreshFrequency());
        	
        	model.setContent(JSONObject.toJSONString(content));
        	// The registered task's id is linked back to the group by a new, enabled GroupTask
        	// row; this branch looks for no existing link first.
        	Task task = taskService.registered(model);
        	
        	GroupTask groupTask = new GroupTask();
            groupTask.setGroupId(ret.getId());
            groupTask.setTaskId(task.getId());
            groupTask.setEnable(true);
        	groupTaskRepository.insert(groupTask);
        }
        // Labels are attached through a batch model holding just this group's id.
        groupLabelService.createBatchGroupLabel(new GroupLabelModel(new String[] {ret.getId()}, labelIds));
        return ret; 
    }

    /**
     * Same transactional step order as createGroup, but the mangroup rules are passed without the
     * shorthand expansion that create performs.
     */
    @Transactional
    public Group updateGroup(Group group, GroupMangroupRulesModel groupMangroupRuleModel,GroupOrganizationRulesModel groupOrganizationRuleModel,GroupOrganizationAccountsModel groupOrganizationAccountModel,String [] labelIds){
        Group ret =  groupService.update(group);
        // Checked on the input group, not the returned one; a data-center group returns right
        // after the row update, skipping rule, account, task and label changes.
        if(group.getIsDataCenter() != null && group.getIsDataCenter()){
            return ret;
        }
        String groupId = ret.getId();
        if(groupMangroupRuleModel != null){
            List<GroupMangroupRulesModel.MangroupRule> mangroupRules =  groupMangroupRuleModel.getMangroupRules();
            groupMangroupRuleService.relateGroupMangroupRules(groupId,mangroupRules);
        }
        if (groupOrganizationRuleModel != null) {
            List<GroupOrganizationRulesModel.OrganizationRule> organizationRules =groupOrganizationRuleModel.getOrganizationRules();
            groupOrganizatonRuleService.relateGroupOrganizationRules(groupId,organizationRules);
        }
        if (groupOrganizationAccountModel != null) {
            List<GroupOrganizationAccountsModel.OrganizationAccount> organizationAccounts =groupOrganizationAccountModel.getOrganizationAccounts();
            groupOrganizatonAccountService.relateGroupOrganizationAccounts(groupId,organizationAccounts);
        }

        // Task handling is register-or-disable: state 1 with account source 1 registers the task,
        // and every other combination disables an existing link. E.g. state 1 with source 2, and
        // state 0 with source 1, both disable.
        if (ret.getState()==1) {
            if(ret.getAccountSource()==1){
                //有任务
                GroupTask groupTask =  groupTaskRepository.selectByGroupId(ret.getId(), true);
                TaskModel model = new TaskModel();
                Map<String,String> content = new HashMap<String,String>();
                content.put("groupId", ret.getId());
                content.put("taskType", "groupOrganizationAccountsRelate");
                content.put("apiUrl", ret.getApiUrl());
                model.setRefreshFrequency(ret.getRefreshFrequency());
                model.setContent(JSONObject.toJSONString(content));
                // With an existing link, the registration is given the linked task's id and no new
                // GroupTask row is written; a row is inserted only when none was found.
                if (groupTask != null) {
                    model.setId(groupTask.getTaskId());
                }
                Task task = taskService.registered(model);
                if (groupTask == null) {
                    groupTask = new GroupTask();
                    groupTask.setGroupId(ret.getId());
                    groupTask.setTaskId(task.getId());
                    groupTask.setEnable(true);
                    groupTaskRepository.insert(groupTask);
                }
            }else{
                //无任务
                GroupTask groupTask =  groupTaskRepository.selectByGroupId(ret.getId(),true);
                if(groupTask != null){
                    // Disabling sets both the task and the link row to not enabled, so the two
                    // flags stay in step; nothing is deleted.
                    taskService.editEnable(groupTask.getTaskId(),false);
                    groupTask.setEnable(false);
                    groupTaskRepository.update(groupTask);
                }

            }
        } else {
            //无任务
            GroupTask groupTask =  groupTaskRepository.selectByGroupId(ret.getId(),true);
            if(groupTask != null){
                taskService.editEnable(groupTask.getTaskId(),false);
                groupTask.setEnable(false);
                groupTaskRepository.update(groupTask);
            }
        }
        // Labels use updateBatch here rather than the createBatchGroupLabel used on create.
        groupLabelService.updateBatch(new GroupLabelModel(new String[] {ret.getId()}, labelIds));
        return ret; 
    }
    
    
	/**
	 * The group is read before removal because its accountSource is needed afterwards; a missing
	 * id throws a RuntimeException whose message is a key.
	 */
	public void removeById(String id) {
		Group group = groupService.selectById(id);
        if (group == null) {
            throw new RuntimeException("exception.delete.domain.not.exist");  
        }
		groupService.removeById(id);
        // A task link is only disabled here, in the task service and in the GroupTask row, and is
        // never deleted.
        if(group.getAccountSource()==1){
        	//有任务
        	GroupTask groupTask =  groupTaskRepository.selectByGroupId(id,true);
        	if(groupTask != null){
        		taskService.editEnable(groupTask.getTaskId(),false);
        		groupTask.setEnable(false);
        		groupTaskRepository.update(groupTask);
        	}
        	
        }
	}

	/**
	 * Tolerant of bad input, unlike removeById: a null or empty list returns at once, and null,
	 * empty or unknown ids are skipped rather than thrown on. E.g. [a, "", null, x] with x absent
	 * removes only a.
	 */
	public void batchDelete(List<String> ids) {
        if (ids == null || ids.isEmpty()) return;
        
        for (String id : ids) {
            if (id == null || id.length() == 0) continue;
            
            Group tmp = groupService.selectById(id);
            // The same lookup runs again inside removeById; skipping here keeps its not-found
            // exception from ending the loop.
            if (tmp == null) continue;
            
            removeById(id);
        }
		
	}
}

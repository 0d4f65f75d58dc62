/*
 * Starts the scheduled task of each enabled "auto" account cycle belonging to the group named in
 * an incoming event. The handler looks up the group, loads that group's cycles with deal frequency
 * "auto", and fetches the task linked to each cycle. It then passes the task id to
 * TaskService.execute. It runs asynchronously on a named executor, so the publisher of the event
 * does not wait for it.
 */
package com.mirario.goa.accountCycle.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.accountCycle.domain.AccountCycleTask;
import com.mirario.goa.accountCycle.repo.AccountCycleRepository;
import com.mirario.goa.accountCycle.repo.AccountCycleTaskRepository;
import com.mirario.goa.common.rabbitmq.jobs.event.AccountCycleTaskAutoExecuteEvent;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.task.remote.jobs.server.admin.service.TaskService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AccountCycleTaskAutoExecuteEventListener {
	private static final Logger log = LoggerFactory.getLogger(AccountCycleTaskAutoExecuteEventListener.class);

	@Autowired
	private GroupRepository groupRepository;

	@Autowired
	private AccountCycleRepository accountCycleRepository;
	
	@Autowired
	private AccountCycleTaskRepository accountCycleTaskRepository;

	@Autowired
	private TaskService taskService;

	/**
	 * Runs on the executor bean "accountCycleEventListenerExecutor"; an exception thrown here does
	 * not reach the code that published the event.
	 */
	@Async("accountCycleEventListenerExecutor")
	@EventListener
	public void handleAccountCycleTaskAutoExecute(AccountCycleTaskAutoExecuteEvent event) {
	    
		String groupId = event.getGroupId();
		
		// A missing group is only logged at debug level and handling ends quietly, unlike the
		// execute listener, which throws in the same case.
		Group group = groupRepository.selectById(groupId);
		if(group == null) {
			log.debug("人员范围不存在,groupId:{}", groupId);
			return;
		}
		
		log.debug("AccountCycleTaskAutoExecuteEventListener.handleAccountCycleTaskAutoExecute, {groupId: {}", groupId);
		// Both keys act as filters, so only cycles of this group whose frequency is "auto" are
		// returned; null is passed where the execute listener passes a sort map.
		Map<String, Object> mapBean = new HashMap<>();
		mapBean.put("groupId", groupId);
		mapBean.put("dealFrequency", "auto");
		List<AccountCycle> accountCycles = accountCycleRepository.selectList(mapBean, null);
		// A cycle without a task, or a disabled cycle, is skipped and the loop goes on with the
		// cycles listed after it.
		if(accountCycles != null && accountCycles.size() > 0) {
			for(AccountCycle accountCycle : accountCycles) {
				AccountCycleTask accountCycleTask = accountCycleTaskRepository.selectByAccountCycleId(accountCycle.getId());
				if(accountCycle == null || accountCycleTask == null) {
					log.debug("任务不存在,groupId:{},accountCycleTask：{}", groupId,  JSONObject.toJSONString(accountCycleTask));
					continue;
				}
				
				if(accountCycle.getEnable() == false) {
					log.debug("任务禁用,groupId:{},accountCycleTask：{}", groupId,  JSONObject.toJSONString(accountCycleTask));
					continue;
				}
				
				// Each enabled cycle triggers its own task execution; an exception here leaves the
				// loop, so cycles after it are not started.
				this.taskService.execute(accountCycleTask.getTaskId());
			}
		}
	}
}

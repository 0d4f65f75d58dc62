/*
 * Runs one account-cycle task for a group and reports its progress through task-record events. The
 * handler checks the group and publishes an initial process event. It then calls dealAccountCycle
 * and publishes a completion event with status "2", or "3" if anything throws. dealAccountCycle
 * validates the task, the cycle and its enabled flag, and loads the cycle's rules sorted by sort.
 * It pages through the group's members 1000 at a time, applies every rule to each account through
 * AccountCycleRuleService, and publishes progress after each account. At the end it notifies the
 * accounts collected in a set that every rule call shares.
 */
package com.mirario.goa.accountCycle.event.listener;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.accountCycle.domain.AccountCycle;
import com.mirario.goa.accountCycle.domain.AccountCycleRule;
import com.mirario.goa.accountCycle.domain.AccountCycleTask;
import com.mirario.goa.accountCycle.repo.AccountCycleRepository;
import com.mirario.goa.accountCycle.repo.AccountCycleRuleRepository;
import com.mirario.goa.accountCycle.repo.AccountCycleTaskRepository;
import com.mirario.goa.accountCycle.service.AccountCycleRuleService;
import com.mirario.goa.common.enums.DealWay;
import com.mirario.goa.common.event.TaskRecordCompleteEvent;
import com.mirario.goa.common.event.TaskRecordProcessEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.common.rabbitmq.jobs.event.AccountCycleTaskExecuteEvent;
import com.mirario.goa.common.utils.MapBeanUtils;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.repo.GroupRepository;
import com.mirario.goa.post.service.GroupOrganizationAccountService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AccountCycleTaskExecuteEventListener {
	private static final Logger log = LoggerFactory.getLogger(AccountCycleTaskExecuteEventListener.class);

	@Autowired
	private ApplicationEventPublisher applicationEventPublisher;

	@Autowired
	private GroupRepository groupRepository;
	
	@Autowired
	private AccountGroupService accountGroupService;
	
	@Autowired
	private GroupOrganizationAccountService groupOrganizationAccountService;
	
	@Autowired
	private AccountRepository accountRepository;

	@Autowired
	private AccountCycleRepository accountCycleRepository;
	
	@Autowired
	private AccountCycleRuleRepository accountCycleRuleRepository;
	
	@Autowired
	private AccountCycleRuleService accountCycleRuleService;
	
	@Autowired
	private AccountCycleTaskRepository accountCycleTaskRepository;

	/**
	 * The group check runs before the try block, so a missing group throws out of this async
	 * method and no completion event is published for the record.
	 */
	@Async("accountCycleEventListenerExecutor")
	@EventListener
	public void handleAccountCycleTaskExecute(AccountCycleTaskExecuteEvent event) {
		String taskId = event.getTaskId();
	    String taskRecordId = event.getTaskRecordId();
	    String batchNo = event.getBatchNo();
	    String groupId = event.getGroupId();
	    
	    Group accountCycleGroup = groupRepository.selectById(groupId);
		if(accountCycleGroup == null) {
			throw new GoaValidateException("人员范围不存在");
		}

		log.debug("AccountCycleTaskExecuteEventListener.handleAccountCycleTaskExecute, {taskId: {}, taskRecordId: {}, batchNo: {}, groupId: {}", taskId, taskRecordId, batchNo, groupId);
		try {
			sleep(500);
			{
				// Status "1" with counts of -1 and progress 1 marks the record as started before
				// any totals are known.
				String dealStatus = "1";
				int totalCount = -1;
				int currentCount = -1;
				int failureCount = -1;
				int progress = 1;
				applicationEventPublisher.publishEvent(new TaskRecordProcessEvent(taskRecordId, dealStatus, progress, totalCount, currentCount, failureCount, null));
			}
			
			dealAccountCycle(accountCycleGroup,taskId,taskRecordId,batchNo);
			
			sleep(500);
            {
                // Status "2" is published only when dealAccountCycle returned normally.
                String dealStatus = "2";
                applicationEventPublisher.publishEvent(new TaskRecordCompleteEvent(taskId,taskRecordId,dealStatus));
            }
        } catch (Exception e) {
        	// Any exception, including the validation errors from dealAccountCycle, is turned into
        	// a completion event with status "3" instead of being rethrown.
        	e.printStackTrace();
        	sleep(500);
        	
        	String dealStatusFailure = "3";
            applicationEventPublisher.publishEvent(new TaskRecordCompleteEvent(taskId,taskRecordId,dealStatusFailure));
        }
	}
	
	/**
	 * Throws GoaValidateException when the task or cycle is missing or the cycle is disabled,
	 * before any account is read; the handler maps that to status "3".
	 */
	private void dealAccountCycle(Group accountCycleGroup,String taskId,String taskRecordId,String batchNo) {
		
		//账号周期任务数据进行校验
		AccountCycleTask accountCycleTask = accountCycleTaskRepository.selectByTaskId(taskId);
		if(accountCycleTask == null) {
			throw new GoaValidateException("账号周期任务不存在");
		}
		
		AccountCycle accountCycle = accountCycleRepository.selectById(accountCycleTask.getAccountCycleId());
		if(accountCycle == null) {
			throw new GoaValidateException("账号周期任务不存在");
		}
		
		if(accountCycle.getEnable() == false) {
			throw new GoaValidateException("账号周期任务未启用");
		}
		
		//获取动态规则
		Map<String, Object> mapBean = new HashMap<>();
		mapBean.put("accountCycleId", accountCycle.getId());
		
		Map<String, String> orderBy = new HashMap<>();
		orderBy.put("sort", "asc");
		
		// The same sorted list is applied to every account, so for each account the rules run in
		// ascending sort order.
		List<AccountCycleRule> accountCycleRules = accountCycleRuleRepository.selectList(mapBean, orderBy);
		
		// Declared outside the loop; if the group type is neither "1" nor "2", it stays null and
		// the loop ends on its first pass without touching any account.
		PageModel<Map> pageModel = null;
		int pageIndex = 0;
		// Example: with 2500 members and a reported page size of 1000, pages 0, 1 and 2 return
		// 1000, 1000 and 500 items, and the short third page ends the loop.
		int pageSize = 1000;
		
		// Collected across all pages by the rule service calls; because it is a set, an account is
		// notified at most once even if several rules add it.
		Set<String> needSendMessageAccountIds = new HashSet<>();
		while(true) {
			//获取需要变更的数据
			if("1".equals(accountCycleGroup.getType())) {
				// Type "1" reads members through the account-group service and type "2" through
				// the group-organization-account service, both filtered by group id.
				Map<String, Object> querys = new HashMap<>();
				querys.put("groupId", accountCycleGroup.getId());
				pageModel = this.accountGroupService.getAccountGroupPage(querys, false, pageIndex, pageSize);
			} else if("2".equals(accountCycleGroup.getType())) {
				Map<String, Object> querys = new HashMap<>();
				querys.put("groupId", accountCycleGroup.getId());
				pageModel = this.groupOrganizationAccountService.getGroupOrganizationAccountPage(querys, false, pageIndex, pageSize);
			}

			// An empty page also ends the loop, which covers totals that are exact multiples of
			// the page size; with 2000 members, page 2 comes back empty.
			if(pageModel == null || pageModel.getItems() == null || pageModel.getItems().size() <= 0) {
				break;
			}
			
			// The HashSet drops repeated account ids within a page and does not keep page order,
			// so accounts are processed in hash order.
			Set<String> accountIds = new HashSet<>();
			List<Map> items = pageModel.getItems();
			if(items != null) {
				for(Map item : pageModel.getItems()) {
					String accountId = MapBeanUtils.getString(item, "accountId");
					accountIds.add(accountId);
				}
			}
			
			if(accountIds != null && accountIds.size() > 0) {
				int i = 0;
				for(String accountId : accountIds) {
					// Accounts that cannot be found are skipped without a progress event and
					// without advancing i.
					Account account = this.accountRepository.find(Account.class, accountId);
					if(account == null) {
						continue;
					}
					
					//动态规则处理周期数据
					for(int k = 0; k < accountCycleRules.size(); k++){					    
					    AccountCycleRule accountCycleRule = accountCycleRules.get(k);
					    if(DealWay.CHANGE_IDENTITY.name().equals(accountCycleRule.getDealWay())){
					        //变更身份
					        this.accountCycleRuleService.changeIdentity(account, accountCycle, accountCycleGroup, accountCycleRule, batchNo, needSendMessageAccountIds);

					    } else if(DealWay.CHANGE_ORGANIZATION.name().equals(accountCycleRule.getDealWay())) {
					        //变更组织机构
					        this.accountCycleRuleService.changeOrganization(account, accountCycle, accountCycleGroup, accountCycleRule, batchNo, needSendMessageAccountIds);

					    } else if(DealWay.CHANGE_ACCOUNT_STATE.name().equals(accountCycleRule.getDealWay())) {
					        //变更账号状态
					        this.accountCycleRuleService.changeAccountState(account, accountCycle, accountCycleGroup, accountCycleRule, batchNo, needSendMessageAccountIds);

					    } else if(DealWay.ADJUST_GROUP.name().equals(accountCycleRule.getDealWay())) {
					        //调整用户组
					        this.accountCycleRuleService.adjustGroup(account, accountCycle, accountCycleGroup, accountCycleRule, batchNo, needSendMessageAccountIds);

					    } else if(DealWay.ADJUST_ROLE.name().equals(accountCycleRule.getDealWay())) {
					        //调整角色
					        this.accountCycleRuleService.adjustRole(account, accountCycle, accountCycleGroup, accountCycleRule, batchNo, needSendMessageAccountIds);

					    } else if(DealWay.ADJUST_ROLEGROUP.name().equals(accountCycleRule.getDealWay())) {
					        //调整角色组
					        this.accountCycleRuleService.adjustRolegroup(account, accountCycle, accountCycleGroup, accountCycleRule, batchNo, needSendMessageAccountIds);

					    } else if(DealWay.ADJUST_ACCOUNT_EXPIRYDATE.name().equals(accountCycleRule.getDealWay())) {
					        //调整账号有效期
					        this.accountCycleRuleService.adjustAccountExpirydate(account, accountCycle, accountCycleGroup, accountCycleRule, batchNo, needSendMessageAccountIds);

					    }
					}
					
					
					//任务进度修改
					{
						String dealStatus = "1";
						int totalCount = pageModel.getTotalCount();
						// Example: pageIndex 1, page size 1000 and i 4 give 1005; with totalCount
						// 2500, progress is 1005/2500*100 = 40.2, truncated to 40.
						int currentCount = pageIndex * pageModel.getPageSize() + i + 1;
						int failureCount = 0;
						int progress = (int) (((double) currentCount / (double) totalCount) * 100);
						applicationEventPublisher.publishEvent(new TaskRecordProcessEvent(taskRecordId, dealStatus, progress, totalCount, currentCount, failureCount, null));
					}
					i++;
					// Adds 200 ms per processed account, so a full page of 1000 accounts spends
					// about 200 seconds sleeping.
					sleep(200);
				}
			}
			
			// A page shorter than the page size is taken as the last one, which saves one extra
			// query.
			if(items.size() < pageModel.getPageSize()) {
				break;
			}
			pageIndex++;
		}
		
		// Notifications go out only after every page is processed, and only when the cycle has a
		// non-blank message type.
		String messageType = accountCycle.getMessageType();
		if(StringUtils.isNotBlank(messageType)) {
			//发送通知
			for(String accountId : needSendMessageAccountIds) {
				this.accountCycleRuleService.sendMessage(accountCycle, accountId);
			}
		}
	}
	
	/**
	 * On interruption it prints the stack trace and returns early instead of throwing, so the
	 * caller carries on.
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Records account state transitions into freeze and write-off log tables, running asynchronously
 * after the publishing transaction commits, or at once when there is no transaction, because
 * fallbackExecution is true. The event's old state is compared with the current state name of the
 * account it carries, and nothing is written when they match. A move to FREEZE inserts a freeze
 * log filled from the account and its freeze record. A move to WRITTENOFF inserts a write-off log
 * and, when leaving FREEZE, updates the existing freeze log's state. A move to NORMAL marks the
 * freeze log as unfrozen. Every exception is caught and printed, so a logging failure never
 * reaches the code that published the event.
 */
package com.mirario.goa.account.event.listener;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.account.domain.AccountFreezeLog;
import com.mirario.goa.account.domain.AccountWrittenoffLog;
import com.mirario.goa.account.event.AccountStateChangeEvent;
import com.mirario.goa.account.repo.AccountFreezeLogRepository;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.account.repo.AccountWrittenoffLogRepository;
import com.mirario.goa.common.enums.AccountState;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class AccountStateChangeEventListener {
	
	private static final Logger log = LoggerFactory.getLogger(AccountStateChangeEventListener.class);
	
	@Autowired
	private AccountFreezeLogRepository accountFreezeLogRepository;
	@Autowired
	private AccountWrittenoffLogRepository accountWrittenoffLogRepository;
	@Autowired
	private AccountFreezeRepository accountFreezeRepository;
	
	/**
	 * 账号状态变更事件，异步执行，事务提交后执行
	 * @param event
	 */
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleAccountStateChangeEvent(AccountStateChangeEvent event) {
		try {
			Account account = event.getAccount();
			String oldState = event.getOldState();// 变更前账号状态
			// The new state comes from the account object carried by the event, not from a fresh
			// database read.
			String newState = account.getState().name();// 变更后账号状态
			String operationType = event.getOperationType();// 操作类型
			log.debug("AccountStateChangeEventListener handleAccountStateChangeEvent: account:{},oldState:{},newState:{}", account.getAccountName(), oldState, newState);
			// A null oldState throws here; the outer catch prints it and nothing is logged.
			if (!oldState.equals(newState)) {
				if (AccountState.FREEZE.name().equals(newState)) {
					// 记录账号冻结日志
					AccountFreezeLog accountFreezeLog = new AccountFreezeLog();
					// Requires the account's user, identity type and organization to be non-null;
					// otherwise the exception skips the insert.
					accountFreezeLog.setUserId(account.getUser().getId());
					accountFreezeLog.setAccountId(account.getId());
					accountFreezeLog.setUserName(account.getUserName());
					accountFreezeLog.setAccountName(account.getAccountName());
					accountFreezeLog.setAccountState(account.getState());
					accountFreezeLog.setIdentityTypeCode(account.getIdentityType().getCode());
					accountFreezeLog.setIdentityTypeName(account.getIdentityType().getName());
					accountFreezeLog.setOrganizationCode(account.getOrganization().getCode());
					accountFreezeLog.setOrganizationName(account.getOrganization().getName());
					accountFreezeLog.setFreezeType(operationType);
					accountFreezeLog.setFreezed(true);// 是否冻结中（解冻之后，该字段修改为false）
					// Only the first record returned is used, so which freeze is copied depends on
					// the repository query's order; a null or empty result leaves reason and both
					// times unset.
					List<AccountFreeze> accountFreeze =  this.accountFreezeRepository.findAccountFreeze(account.getId());
					if(accountFreeze!=null && accountFreeze.size()>0){
						accountFreezeLog.setFreezeReason(accountFreeze.get(0).getReason());
						accountFreezeLog.setFreezeTime(accountFreeze.get(0).getFreezeStartTime());
						accountFreezeLog.setUnFreezeTime(accountFreeze.get(0).getFreezeEndTime());
					}
					this.accountFreezeLogRepository.insert(accountFreezeLog);
				} else if (AccountState.WRITTENOFF.name().equals(newState)) {
					// 记录账号注销日志
					AccountWrittenoffLog accountWrittenoffLog = new AccountWrittenoffLog();
					accountWrittenoffLog.setUserId(account.getUser().getId());
					accountWrittenoffLog.setAccountId(account.getId());
					accountWrittenoffLog.setUserName(account.getUserName());
					accountWrittenoffLog.setAccountName(account.getAccountName());
					accountWrittenoffLog.setAccountState(account.getState());
					accountWrittenoffLog.setIdentityTypeCode(account.getIdentityType().getCode());
					accountWrittenoffLog.setIdentityTypeName(account.getIdentityType().getName());
					accountWrittenoffLog.setOrganizationCode(account.getOrganization().getCode());
					accountWrittenoffLog.setOrganizationName(account.getOrganization().getName());
					// The account's last edit time is taken as the write-off time.
					accountWrittenoffLog.setWrittenoffTime(account.getEditTime());
					accountWrittenoffLog.setWrittenoffType(operationType);
					this.accountWrittenoffLogRepository.insert(accountWrittenoffLog);
					// Runs only for the FREEZE to WRITTENOFF transition, so the freeze log stops
					// showing a frozen state.
					if (AccountState.FREEZE.name().equals(oldState)) {// 冻结/解冻日志同步修改
						// If the repository finds no freeze log for the account, the update is
						// skipped.
						AccountFreezeLog accountFreezeLog = this.accountFreezeLogRepository.selectFreezeByAccountId(account.getId());
						if(accountFreezeLog!=null){
							accountFreezeLog.setAccountState(account.getState());
							this.accountFreezeLogRepository.update(accountFreezeLog);
						}
					}
				} else if (AccountState.NORMAL.name().equals(newState)) {
					// 冻结/解冻日志同步修改
					AccountFreezeLog accountFreezeLog = this.accountFreezeLogRepository.selectFreezeByAccountId(account.getId());
					if(accountFreezeLog!=null){
						accountFreezeLog.setAccountState(account.getState());
						// The account's edit time replaces the planned end time copied from the
						// freeze record when the log was created, for example on a FREEZE to
						// NORMAL change.
						accountFreezeLog.setUnFreezeTime(account.getEditTime());
						accountFreezeLog.setFreezed(false);// 是否冻结中（解冻之后，该字段修改为false）
						this.accountFreezeLogRepository.update(accountFreezeLog);
					}
				}
			}
		} catch (Exception ex) {
			// Swallowing here keeps failures on the executor thread; the account change itself has
			// already committed.
			ex.printStackTrace();
		}
	}
	
}

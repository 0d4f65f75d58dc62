/*
 * Records account lock state changes after the publishing transaction commits, or straight away
 * when no transaction is active. When the event carries a lock model, it inserts a new locked
 * AccountLockLog built from that model; without one, it marks the account's current lock record as
 * unlocked. It runs on the eventListenerExecutor and catches any Exception, so a failed write only
 * prints a stack trace.
 */
package com.mirario.goa.account.event.listener;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountLockLog;
import com.mirario.goa.account.dto.AccountLockLogModel;
import com.mirario.goa.account.event.AccountLockedChangeEvent;
import com.mirario.goa.account.repo.AccountLockLogRepository;
import com.mirario.goa.common.utils.DateUtils;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class AccountLockedChangeEventListener {
	private static final Logger log = LoggerFactory.getLogger(AccountLockedChangeEventListener.class);
	
	@Autowired
	private AccountLockLogRepository accountLockLogRepository;
	
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleAccountLockedChangeEvent(AccountLockedChangeEvent event) {
		try {
			Account account = event.getAccount();
			
			AccountLockLogModel accountLockLogModel = event.getAccountLockLogModel();
			
			// The locked flag in this log line only shows whether a lock model was supplied.
			log.debug("AccountLockedChangeEventListener handleAccountLockedChangeEvent: account:{},locked:{}", account.getAccountName(), (accountLockLogModel != null));
			
			if (accountLockLogModel != null) {
				AccountLockLog accountLockLog = new AccountLockLog();
				accountLockLog.setUserId(account.getUser().getId());
				accountLockLog.setAccountId(account.getId());
				accountLockLog.setUserName(account.getUserName());
				accountLockLog.setAccountName(account.getAccountName());
				accountLockLog.setLockAccountType(accountLockLogModel.getLockAccountType());
				accountLockLog.setLockReason(accountLockLogModel.getLockReason());
				// Lock and unlock times arrive as strings in yyyy-MM-dd'T'HH:mm:ss form. Each is
				// parsed, reformatted with a space in place of the T, and parsed back into a Date.
				accountLockLog.setLockTime(DateUtils.parseDate(DateUtils.formatDate(DateUtils.getDateFromString(accountLockLogModel.getLockTime(), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
				accountLockLog.setUnlockTime(DateUtils.parseDate(DateUtils.formatDate(DateUtils.getDateFromString(accountLockLogModel.getUnlockTime(), "yyyy-MM-dd'T'HH:mm:ss"),
						"yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
				accountLockLog.setLocked(true);

				accountLockLogRepository.insert(accountLockLog);				
			} else {
				// Unlocking touches only the record that selectLockByAccountId returns; when it
				// returns null nothing is written. The unlock time is the moment this listener
				// runs.
				AccountLockLog accountLockLog = accountLockLogRepository.selectLockByAccountId(account.getId());
				if (accountLockLog != null) {
					accountLockLog.setLocked(false);
					accountLockLog.setUnlockTime(new Date());
					accountLockLogRepository.update(accountLockLog);
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

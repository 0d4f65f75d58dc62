/*
 * Spring application event carrying an account whose lock state changed, plus the lock log model;
 * the account serves both as event source and as a typed final field, so listeners read it without
 * casting.
 */
package com.mirario.goa.account.event;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.dto.AccountLockLogModel;

import org.springframework.context.ApplicationEvent;

public class AccountLockedChangeEvent extends ApplicationEvent {

	private static final long serialVersionUID = 417961182852272775L;
	
	/** 账户锁变更的账户信息 */
	private final Account account;
	
	/** 账户锁定日志信息 */
	private final AccountLockLogModel accountLockLogModel;
	
	/**
	 * 构造方法
	 * @param account 用户账户信息，同时作为事件的源
	 * @param accountLockLogModel 账户锁定日志信息
	 */
	public AccountLockedChangeEvent(Account account, AccountLockLogModel accountLockLogModel) {
		// The source must not be null, since the EventObject constructor rejects a null source
		// with IllegalArgumentException.
		super(account);
		this.account = account;
		this.accountLockLogModel = accountLockLogModel;
	}

	/**
	 * 获取用户账户信息
	 * @return 用户账户信息
	 */
	public Account getAccount() {
		return account;
	}
	
	/**
	 * 获取账户锁定日志信息
	 * @return accountLockLogModel
	 */
	public AccountLockLogModel getAccountLockLogModel() {
		return accountLockLogModel;
	}
	
}

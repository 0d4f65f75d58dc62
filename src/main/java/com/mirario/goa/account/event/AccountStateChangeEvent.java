package com.mirario.goa.account.event;

import com.mirario.goa.account.domain.Account;

import org.springframework.context.ApplicationEvent;

/**
 * Spring event for an account state change; carries the state before the change so listeners can
 * compare it with the account's current state.
 */
public class AccountStateChangeEvent extends ApplicationEvent {
	
	private static final long serialVersionUID = -6552424383851666623L;

	/** 账号状态变更的账户信息 */
	private final Account account;
	
	/** 操作前账号状态信息 */
	private final String oldState;
	
	/** 操作类型 */
	private final String operationType;
	
	/**
	 * 构造方法
	 * @param account 用户账户信息，同时作为事件的源
	 * @param oldState 操作前账号状态信息
	 * @param operationType 操作类型
	 */
	public AccountStateChangeEvent(Account account, String oldState, String operationType) {
		// ApplicationEvent rejects a null source, so account must not be null.
		super(account);
		this.account = account;
		this.oldState = oldState;
		this.operationType = operationType;
	}

	/**
	 * 获取用户账户信息
	 * @return 用户账户信息
	 */
	public Account getAccount() {
		return account;
	}
	
	/**
	 * 获取操作前账号状态信息
	 * @return the oldState
	 */
	public String getOldState() {
		return oldState;
	}

	/**
	 * 获取操作类型
	 * @return the operationType
	 */
	public String getOperationType() {
		return operationType;
	}

}

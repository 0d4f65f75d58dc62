/*
 * Holds the queue name and routing key for appeal audit status changes. Both have the same value,
 * and the binding pairs them on the direct exchange.
 */
package com.mirario.goa.common.personal.security.center.constants;

public class QueueConstants {
	/**
	 * 常量：账号申诉审核状态改变队列名字
	 */
	public static final String ACCOUNT_APPEAL_AUDIT_STATUS_CHANGE_QUEUE_NAME = "account-appeal-audit-status-change";
	
	/**
	 * 常量：账号申诉审核状态改变路由值
	 */
	public static final String ACCOUNT_APPEAL_AUDIT_STATUS_CHANGE_ROUTING_KEY = "account-appeal-audit-status-change";

}

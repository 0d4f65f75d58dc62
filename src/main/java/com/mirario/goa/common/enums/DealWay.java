/*
 * Seven account-cycle handling ways, with no fields or methods beyond the enum's own.
 */
package com.mirario.goa.common.enums;

/**
 * 账号周期处理方式，以常量名存于处理规则
 */
public enum DealWay {

	CHANGE_IDENTITY,
	CHANGE_ORGANIZATION,
	CHANGE_ACCOUNT_STATE,
	ADJUST_GROUP,
	ADJUST_ROLE,
	ADJUST_ROLEGROUP,
	ADJUST_ACCOUNT_EXPIRYDATE
}

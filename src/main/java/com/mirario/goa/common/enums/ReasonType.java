package com.mirario.goa.common.enums;

/**
 * 账号冻结类型 [BACKLIST:黑名单 FREEZE:冻结 OTHER:其他]，以常量名存库
 */
public enum ReasonType {

	/**
	 * These are stored by name, so BACKLIST must keep this spelling for existing rows to read
	 * back.
	 */
	BACKLIST,
	FREEZE,
	OTHER
}

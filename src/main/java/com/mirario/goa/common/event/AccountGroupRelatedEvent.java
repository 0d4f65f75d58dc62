/*
 * Reports an account being linked to or unlinked from a group, with relateType giving the
 * direction and the JSON text parsed into the event source.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class AccountGroupRelatedEvent extends UserSaEvent {
	private static final long serialVersionUID = 5484786914036874514L;
	
	/**
	 * The constructor stores relateType as given and does not check it against these two values.
	 */
	public static final String RELATE_TYPE_ADD = "add";
	public static final String RELATE_TYPE_DEL = "del";
	
	private String accountId;
	private String groupId;
	private String relateType;

	public AccountGroupRelatedEvent(String accountId, String groupId, String relateType, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.accountId = accountId;
		this.groupId = groupId;
		this.relateType = relateType;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getGroupId() {
		return groupId;
	}
	
	public String getRelateType() {
		return relateType;
	}
}

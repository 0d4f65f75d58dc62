/*
 * Reports a change in the link between an account, a group and an organization, carrying all three
 * ids, the relate type and the parsed JSON.
 */
package com.mirario.goa.common.event;

import com.alibaba.fastjson.JSONObject;

public class GroupOrganizationAccountRelatedEvent extends UserSaEvent {
	private static final long serialVersionUID = 3722834022683657121L;
	
	/**
	 * These values match those in AccountGroupRelatedEvent, and the constructor stores relateType
	 * without checking it against them.
	 */
	public static final String RELATE_TYPE_ADD = "add";
	public static final String RELATE_TYPE_DEL = "del";
	
	private String accountId;
	private String groupId;
	private String organizationId;
	private String relateType;

	public GroupOrganizationAccountRelatedEvent(String accountId, String groupId, String organizationId, String relateType, String jsonString) {
		super(JSONObject.parseObject(jsonString));
		this.accountId = accountId;
		this.groupId = groupId;
		this.organizationId = organizationId;
		this.relateType = relateType;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getGroupId() {
		return groupId;
	}
	
	public String getOrganizationId() {
		return organizationId;
	}
	
	public String getRelateType() {
		return relateType;
	}
}

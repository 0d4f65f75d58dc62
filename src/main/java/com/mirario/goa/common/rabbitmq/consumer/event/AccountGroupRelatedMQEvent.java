/*
 * Holds one change to an account's group membership: an account id, a group id and a relate type
 * meant to be "add" or "del", on top of a JSON payload the superclass gets parsed from the given
 * string.
 */
package com.mirario.goa.common.rabbitmq.consumer.event;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.UserSaEvent;

public class AccountGroupRelatedMQEvent extends UserSaEvent {
	private static final long serialVersionUID = 5484786914036874514L;

	public static final String RELATE_TYPE_ADD = "add";
	public static final String RELATE_TYPE_DEL = "del";

	private String accountId;
	private String groupId;
	private String relateType;

	/**
	 * relateType is stored as given and not checked against the two constants; malformed
	 * jsonString makes parseObject throw before any field is set.
	 */
	public AccountGroupRelatedMQEvent(String accountId, String groupId, String relateType, String jsonString) {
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

/*
 * Signals an organization rule update for one group; the group id is the only payload and also the
 * event source.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class GroupOrganizationRuleUpdatedEvent extends ApplicationEvent {
	private static final long serialVersionUID = -2320774352565185303L;
	
	private String groupId;
	
	public GroupOrganizationRuleUpdatedEvent(String groupId) {
		super(groupId);
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}

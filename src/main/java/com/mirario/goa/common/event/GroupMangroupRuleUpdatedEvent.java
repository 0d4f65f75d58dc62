/*
 * Signals a Mangroup rule update for one group; the group id is both the only payload and the
 * event source.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class GroupMangroupRuleUpdatedEvent extends ApplicationEvent {
	private static final long serialVersionUID = -3627340050313425279L;
	
	private String groupId;
	
	public GroupMangroupRuleUpdatedEvent(String groupId) {
		super(groupId);
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}

/*
 * Signals an update that affects one group, identified only by its id; the class is marked
 * deprecated, so any use of it draws compiler warnings.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

@Deprecated
public class GroupOrganizationAccountUpdatedEvent extends ApplicationEvent {
	private static final long serialVersionUID = 6276623917829232893L;
	
	private String groupId;
	
	public GroupOrganizationAccountUpdatedEvent(String groupId) {
		super(groupId);
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}

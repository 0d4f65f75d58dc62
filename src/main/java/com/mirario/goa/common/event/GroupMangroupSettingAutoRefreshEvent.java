/*
 * Carries no data beyond an arbitrary non-null source object, so the arrival of the event is the
 * whole message.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class GroupMangroupSettingAutoRefreshEvent extends ApplicationEvent {
	private static final long serialVersionUID = -167863392400917567L;

	public GroupMangroupSettingAutoRefreshEvent(Object source) {
		super(source);
	}
	
}

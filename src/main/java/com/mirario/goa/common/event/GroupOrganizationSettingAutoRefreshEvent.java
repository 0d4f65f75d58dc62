/*
 * A bare trigger event that holds only the non-null source passed in and no other data.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class GroupOrganizationSettingAutoRefreshEvent extends ApplicationEvent {
	private static final long serialVersionUID = 7440511248686732648L;

	public GroupOrganizationSettingAutoRefreshEvent(Object source) {
		super(source);
	}
	
}

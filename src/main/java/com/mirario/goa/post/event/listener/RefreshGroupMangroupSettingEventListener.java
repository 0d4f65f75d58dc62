/*
 * Recomputes mangroup settings through GroupMangroupSettingService in response to group and rule
 * events, each handler on the eventListenerExecutor pool with exceptions only printed.
 * Auto-refresh, group insert and group update rebuild all settings, while a rule update rebuilds
 * only the event's group. A group delete rebuilds all settings and then deletes that group's
 * settings.
 */
package com.mirario.goa.post.event.listener;

import com.mirario.goa.common.event.GroupDeletedEvent;
import com.mirario.goa.common.event.GroupInsertedEvent;
import com.mirario.goa.common.event.GroupMangroupRuleUpdatedEvent;
import com.mirario.goa.common.event.GroupMangroupSettingAutoRefreshEvent;
import com.mirario.goa.common.event.GroupUpdatedEvent;
import com.mirario.goa.post.service.GroupMangroupSettingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class RefreshGroupMangroupSettingEventListener {
	private static final Logger log = LoggerFactory.getLogger(RefreshGroupMangroupSettingEventListener.class);
	
	@Autowired
	private GroupMangroupSettingService groupMangroupSettingService;

	@Async("eventListenerExecutor")
    @EventListener
	public void handleGroupMangroupSettingAutoRefreshEvent(GroupMangroupSettingAutoRefreshEvent event) {
		try {
			groupMangroupSettingService.renewGroupMangroupSetting();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * fallbackExecution = true lets the handler run when the event is published outside a
	 * transaction. Inside one it waits for the default after-commit phase, so the renewal sees the
	 * committed rule change.
	 */
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleGroupMangroupRuleUpdatedEvent(GroupMangroupRuleUpdatedEvent event) {
    	try {
    		String groupId = event.getGroupId();
        	
    		groupMangroupSettingService.renewGroupMangroupSettingByGroupId(groupId);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleGroupInsertedEvent(GroupInsertedEvent event) {
		try {
        	groupMangroupSettingService.renewGroupMangroupSetting();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleGroupUpdatedEvent(GroupUpdatedEvent event) {
		try {
        	groupMangroupSettingService.renewGroupMangroupSetting();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleGroupDeletedEvent(GroupDeletedEvent event) {
		// The full renewal runs before the group's own settings are deleted, and the delete is
		// skipped if the renewal throws.
		try {
        	groupMangroupSettingService.renewGroupMangroupSetting();
        	
        	String groupId = event.getGroupId();
        	groupMangroupSettingService.deleteGroupMangroupSettingByGroupId(groupId);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

}

/*
 * Keeps group-organization settings in step with organization, rule and group changes through
 * GroupOrganizationSettingService. Each handler runs on the eventListenerExecutor pool, and
 * exceptions are only printed. Auto-refresh and any organization insert, update or delete rebuild
 * all settings, a rule update rebuilds only the event's group, and a group delete removes that
 * group's settings without a rebuild. The transactional handlers wait for commit when published
 * inside a transaction and run at once otherwise.
 */
package com.mirario.goa.post.event.listener;

import com.mirario.goa.common.event.GroupDeletedEvent;
import com.mirario.goa.common.event.GroupOrganizationRuleUpdatedEvent;
import com.mirario.goa.common.event.GroupOrganizationSettingAutoRefreshEvent;
import com.mirario.goa.common.event.OrganizationDeletedEvent;
import com.mirario.goa.common.event.OrganizationInsertedEvent;
import com.mirario.goa.common.event.OrganizationUpdatedEvent;
import com.mirario.goa.post.service.GroupOrganizationSettingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class RefreshGroupOrganizationSettingEventListener {
	private static final Logger log = LoggerFactory.getLogger(RefreshGroupOrganizationSettingEventListener.class);
	
	@Autowired
	private GroupOrganizationSettingService groupOrganizationSettingService;

	/**
	 * Handled as soon as the event is published, with no transaction phase, unlike the other
	 * handlers here.
	 */
	@Async("eventListenerExecutor")
    @EventListener
	public void handleGroupOrganizationSettingAutoRefreshEvent(GroupOrganizationSettingAutoRefreshEvent event) {
		try {
			groupOrganizationSettingService.renewGroupOrganizationSetting();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleGroupOrganizationRuleUpdatedEvent(GroupOrganizationRuleUpdatedEvent event) {
    	try {
    		String groupId = event.getGroupId();
        	
        	groupOrganizationSettingService.renewGroupOrganizationSettingByGroupId(groupId);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleOrganizationInsertedEvent(OrganizationInsertedEvent event) {
		try {
        	groupOrganizationSettingService.renewGroupOrganizationSetting();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleOrganizationUpdatedEvent(OrganizationUpdatedEvent event) {
		try {
        	groupOrganizationSettingService.renewGroupOrganizationSetting();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleOrganizationDeletedEvent(OrganizationDeletedEvent event) {
		try {
        	groupOrganizationSettingService.renewGroupOrganizationSetting();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleGroupDeletedEvent(GroupDeletedEvent event) {
		try {
        	String groupId = event.getGroupId();
        	
        	groupOrganizationSettingService.deleteGroupOrganizationSettingByGroupId(groupId);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
	
	
	
}

/*
 * Renews one group's group-organization accounts when a GroupOrganizationAccountUpdatedEvent is
 * published. It runs asynchronously, and after commit when the event is published inside a
 * transaction. The class is marked @Deprecated, but as a @Component it stays registered and still
 * receives the event.
 */
package com.mirario.goa.post.event.listener;

import com.mirario.goa.common.event.GroupOrganizationAccountUpdatedEvent;
import com.mirario.goa.post.service.GroupOrganizationAccountService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Deprecated
@Component
public class RefreshGroupOrganizationAccountEventListener {
	private static final Logger log = LoggerFactory.getLogger(RefreshGroupOrganizationAccountEventListener.class);
	
	@Autowired
	private GroupOrganizationAccountService groupOrganizationAccountService;
	
	/**
	 * Runs even when no transaction is active, because of fallbackExecution = true.
	 */
	@Async("eventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
    public void handleGroupOrganizationRuleUpdatedEvent(GroupOrganizationAccountUpdatedEvent event) {
    	// Any exception from the renewal is printed and dropped, so the publisher is never told of
    	// a failure.
    	try {
    		String groupId = event.getGroupId();
        	
        	groupOrganizationAccountService.renewGroupOrganizationAccountByGroupId(groupId);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }

}

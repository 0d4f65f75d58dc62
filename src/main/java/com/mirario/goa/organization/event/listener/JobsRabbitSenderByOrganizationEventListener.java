/*
 * Forwards organization insert, update and delete events to the jobs message queue by turning each
 * event's JSON payload back into an Organization and passing it to the optional sender. Each
 * handler runs on the jobsSendEventListenerExecutor pool. It runs after the publishing transaction
 * commits, or straight away when no transaction is active, because fallbackExecution is set.
 * Inserts and updates both go out as a save message, and deletes go out as a delete message.
 */
package com.mirario.goa.organization.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.OrganizationDeletedEvent;
import com.mirario.goa.common.event.OrganizationInsertedEvent;
import com.mirario.goa.common.event.OrganizationUpdatedEvent;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.rabbitmq.sender.OrganizationUserSvc2JobsRabbitSender;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class JobsRabbitSenderByOrganizationEventListener {

	/**
	 * Not required because the jobs sender configuration creates this bean only when
	 * jobsRabbitTemplate exists and the enabled property is true; otherwise the field stays null.
	 */
	@Autowired(required=false)
	private OrganizationUserSvc2JobsRabbitSender organizationUserSvc2JobsRabbitSender;

	@Async("jobsSendEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleOrganizationInsertedEvent(OrganizationInsertedEvent event) {
		
		// With no sender configured, the event is dropped without parsing the payload.
		if(organizationUserSvc2JobsRabbitSender == null) {
			return;
		}
		
		try {
			JSONObject json = event.getJson();
			// Insert and update payloads are mapped the same way, so the jobs side receives both
			// as a save.
			Organization organization = json.toJavaObject(Organization.class);
			organizationUserSvc2JobsRabbitSender.sendOrganizationUserSvc2JobsSave(organization);
		} catch (Exception ex) {
			// Conversion or send errors are printed and not rethrown, so the change that raised
			// the event is left as it is.
			ex.printStackTrace();
		}		
	}

	@Async("jobsSendEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleOrganizationUpdatedEvent(OrganizationUpdatedEvent event) {
		
		if(organizationUserSvc2JobsRabbitSender == null) {
			return;
		}
		
		try {
			JSONObject json = event.getJson();
			Organization organization = json.toJavaObject(Organization.class);
			organizationUserSvc2JobsRabbitSender.sendOrganizationUserSvc2JobsSave(organization);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}

	@Async("jobsSendEventListenerExecutor")
	@TransactionalEventListener(fallbackExecution = true)
	public void handleOrganizationDeletedEvent(OrganizationDeletedEvent event) {
		
		if(organizationUserSvc2JobsRabbitSender == null) {
			return;
		}
		
		try {
			JSONObject json = event.getJson();
			Organization organization = json.toJavaObject(Organization.class);
			// Same mapping as the other handlers, but routed through the delete method.
			organizationUserSvc2JobsRabbitSender.sendOrganizationUserSvc2JobsDelete(organization);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

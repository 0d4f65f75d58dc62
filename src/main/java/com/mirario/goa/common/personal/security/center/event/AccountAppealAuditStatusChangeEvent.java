/*
 * Carries a JSON string through Spring's application event bus. The string is also the event
 * source, and the listener reads it back to publish it to RabbitMQ.
 */
package com.mirario.goa.common.personal.security.center.event;

import org.springframework.context.ApplicationEvent;

public class AccountAppealAuditStatusChangeEvent extends ApplicationEvent {
	private static final long serialVersionUID = -7513245024243298616L;

	private String jsonString;

	public AccountAppealAuditStatusChangeEvent(String jsonString) {
		super(jsonString);
		this.jsonString = jsonString;
	}

	public String getJsonString() {
		return this.jsonString;
	}
}

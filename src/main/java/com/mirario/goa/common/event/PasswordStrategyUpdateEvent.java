/*
 * Signals that the password strategy with the given id changed; the id is the event source and
 * must not be null.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class PasswordStrategyUpdateEvent extends ApplicationEvent {
	private static final long serialVersionUID = -4369099166192674945L;

	private String id;
	
	public PasswordStrategyUpdateEvent(String id) {
		super(id);
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

/*
 * A data-free trigger event: listeners react to its arrival, and the source may be any non-null
 * object.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class RedisAccountRefreshEvent extends ApplicationEvent {
	private static final long serialVersionUID = -3335885866667796820L;

	public RedisAccountRefreshEvent(Object source) {
		super(source);
	}
	
}

/*
 * Carries one system log content string, which is both the payload and the event source, so it
 * cannot be null.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class SecretSysLogSaveEvent extends ApplicationEvent {
	private static final long serialVersionUID = -7770201768080559259L;

	private String content;
	
	public SecretSysLogSaveEvent(String content) {
		super(content);
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}

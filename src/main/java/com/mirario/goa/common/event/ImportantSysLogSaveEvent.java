/*
 * Carries one system log content string for the important log path; the string also serves as the
 * non-null event source.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class ImportantSysLogSaveEvent extends ApplicationEvent {
	private static final long serialVersionUID = -4553523720615719408L;

	private String content;
	
	public ImportantSysLogSaveEvent(String content) {
		super(content);
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}

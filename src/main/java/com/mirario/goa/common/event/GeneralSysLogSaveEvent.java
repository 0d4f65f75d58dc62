/*
 * Requests a general system log entry with content and an optional remark; the content string
 * serves as the event source.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class GeneralSysLogSaveEvent extends ApplicationEvent {
	private static final long serialVersionUID = 6077943177076542032L;

	private final String content;
	private final String remark;

	/**
	 * The one-argument form leaves remark null, so callers of getRemark need a null check.
	 */
	public GeneralSysLogSaveEvent(String content) {
		super(content);
		this.content = content;
		this.remark = null;
	}
	
	public GeneralSysLogSaveEvent(String content, String remark) {
		super(content);
		this.content = content;
		this.remark = remark;
	}

	public String getContent() {
		return content;
	}

	public String getRemark() {
		return remark;
	}
}

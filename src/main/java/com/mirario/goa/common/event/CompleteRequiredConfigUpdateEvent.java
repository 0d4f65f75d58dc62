/*
 * Signals a change to one config key; the key is also the event source, so a null key fails in the
 * ApplicationEvent constructor.
 */
package com.mirario.goa.common.event;

import org.springframework.context.ApplicationEvent;

public class CompleteRequiredConfigUpdateEvent extends ApplicationEvent {
	private static final long serialVersionUID = -1513060268801244281L;
	
	private String configKey;
	
	public CompleteRequiredConfigUpdateEvent(String configKey) {
		super(configKey);
		this.configKey = configKey;
	}

	public String getConfigKey() {
		return configKey;
	}
	
}

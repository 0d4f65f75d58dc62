package com.mirario.goa.common.authx.log.event;

import com.mirario.goa.common.authx.log.model.ApplyCallLogModel;

import org.springframework.context.ApplicationEvent;

/**
 * Spring event for apply call logs, which the listener forwards to the apply call log queue.
 */
public class ApplyCallLogCreateEvent extends ApplicationEvent {

	private static final long serialVersionUID = 5974361630714750926L;

	private ApplyCallLogModel model;

	public ApplyCallLogCreateEvent(ApplyCallLogModel model) {
		// Also the event source; ApplicationEvent rejects null here.
		super(model);
		this.model = model;
	}

	public ApplyCallLogModel getModel() {
		return model;
	}

}

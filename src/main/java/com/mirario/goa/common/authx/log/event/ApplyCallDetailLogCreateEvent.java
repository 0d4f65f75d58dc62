/*
 * Spring application event carrying an apply call detail log model; because the model is the event
 * source, passing null throws IllegalArgumentException from the base constructor.
 */
package com.mirario.goa.common.authx.log.event;

import com.mirario.goa.common.authx.log.model.ApplyCallDetailLogModel;

import org.springframework.context.ApplicationEvent;

public class ApplyCallDetailLogCreateEvent extends ApplicationEvent {

	private static final long serialVersionUID = -3833340982797384424L;

	private ApplyCallDetailLogModel model;

	public ApplyCallDetailLogCreateEvent(ApplyCallDetailLogModel model) {
		super(model);
		this.model = model;
	}

	public ApplyCallDetailLogModel getModel() {
		return model;
	}

}

/*
 * Spring application event carrying a personal operation detail log model as both source and
 * payload; a listener sends it through the producer's personal detail send method.
 */
package com.mirario.goa.common.authx.log.event;

import com.mirario.goa.common.authx.log.model.PersonalOperateDetailLogModel;

import org.springframework.context.ApplicationEvent;

public class PersonalOperateDetailLogCreateEvent extends ApplicationEvent {

	private static final long serialVersionUID = 9026847888676339610L;

	private PersonalOperateDetailLogModel model;

	public PersonalOperateDetailLogCreateEvent(PersonalOperateDetailLogModel model) {
		super(model);
		this.model = model;
	}

	public PersonalOperateDetailLogModel getModel() {
		return model;
	}

}

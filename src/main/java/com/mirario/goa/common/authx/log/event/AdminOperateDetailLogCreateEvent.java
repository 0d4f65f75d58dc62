/*
 * Spring application event wrapping an admin operation detail log model, which is both its source
 * and its payload; a listener forwards it to the message broker.
 */
package com.mirario.goa.common.authx.log.event;

import com.mirario.goa.common.authx.log.model.AdminOperateDetailLogModel;

import org.springframework.context.ApplicationEvent;

public class AdminOperateDetailLogCreateEvent extends ApplicationEvent {

	private static final long serialVersionUID = 1630300949980814211L;

	private AdminOperateDetailLogModel model;

	public AdminOperateDetailLogCreateEvent(AdminOperateDetailLogModel model) {
		super(model);
		this.model = model;
	}

	public AdminOperateDetailLogModel getModel() {
		return model;
	}

}

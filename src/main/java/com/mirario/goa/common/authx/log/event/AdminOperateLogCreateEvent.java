/*
 * Spring application event wrapping an admin operation log model, stored as the event source too;
 * a listener sends it on to the broker.
 */
package com.mirario.goa.common.authx.log.event;

import com.mirario.goa.common.authx.log.model.AdminOperateLogModel;

import org.springframework.context.ApplicationEvent;

public class AdminOperateLogCreateEvent extends ApplicationEvent {

	private static final long serialVersionUID = 9149744581429163098L;

	private AdminOperateLogModel model;

	public AdminOperateLogCreateEvent(AdminOperateLogModel model) {
		super(model);
		this.model = model;
	}

	public AdminOperateLogModel getModel() {
		return model;
	}

}

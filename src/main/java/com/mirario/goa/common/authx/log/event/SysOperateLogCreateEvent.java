/*
 * Spring application event carrying a system operation log model; the model doubles as the event
 * source, so it must not be null.
 */
package com.mirario.goa.common.authx.log.event;

import com.mirario.goa.common.authx.log.model.SysOperateLogModel;

import org.springframework.context.ApplicationEvent;

public class SysOperateLogCreateEvent extends ApplicationEvent {

	private static final long serialVersionUID = 3715227978264797702L;

	private SysOperateLogModel model;

	public SysOperateLogCreateEvent(SysOperateLogModel model) {
		super(model);
		this.model = model;
	}

	public SysOperateLogModel getModel() {
		return model;
	}

}

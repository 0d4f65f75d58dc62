/*
 * Bridges in-process Spring events to the message broker: each of the six handlers receives one
 * log event type, wraps its model in a JSON object and calls the matching producer send method.
 * Handlers run on the eventListenerExecutor pool rather than the publisher's thread, so publishing
 * returns at once and send failures never reach the code that raised the event. The producer is
 * optional; without it every event is dropped.
 */
package com.mirario.goa.common.authx.log.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.authx.log.event.AdminOperateDetailLogCreateEvent;
import com.mirario.goa.common.authx.log.event.AdminOperateLogCreateEvent;
import com.mirario.goa.common.authx.log.event.ApplyCallDetailLogCreateEvent;
import com.mirario.goa.common.authx.log.event.ApplyCallLogCreateEvent;
import com.mirario.goa.common.authx.log.event.PersonalOperateDetailLogCreateEvent;
import com.mirario.goa.common.authx.log.event.SysOperateLogCreateEvent;
import com.mirario.goa.common.authx.log.model.AdminOperateDetailLogModel;
import com.mirario.goa.common.authx.log.model.AdminOperateLogModel;
import com.mirario.goa.common.authx.log.model.ApplyCallDetailLogModel;
import com.mirario.goa.common.authx.log.model.ApplyCallLogModel;
import com.mirario.goa.common.authx.log.model.PersonalOperateDetailLogModel;
import com.mirario.goa.common.authx.log.model.SysOperateLogModel;
import com.mirario.goa.common.authx.log.rabbitmq.producer.AuthxLogRabbitMQProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class AuthxLogRabbitMQSenderEventListener {
    
    private static final Logger log = LoggerFactory.getLogger(AuthxLogRabbitMQSenderEventListener.class);
    
    /**
     * Optional injection: when no producer bean exists the field stays null and each handler
     * returns at its first line, so log events are discarded quietly instead of failing startup.
     */
    @Autowired(required = false)
    private AuthxLogRabbitMQProducer authxLogRabbitMQProducer;
	
	/**
	 * Runs on the executor bean named eventListenerExecutor; Spring picks this method by its
	 * parameter type, so only PersonalOperateDetailLogCreateEvent instances arrive here.
	 */
	@Async(value = "eventListenerExecutor")
	@EventListener
	public void handlePersonalOperateDetailLogCreateEvent(PersonalOperateDetailLogCreateEvent event) {
		if (authxLogRabbitMQProducer == null) return;
		
		try {
		    
			PersonalOperateDetailLogModel model = event.getModel();
			
			// Serializes the model once just for the info log, work repeated on every event
			// regardless of the send outcome.
			log.info("handlePersonalOperateDetailLogCreateEvent: {}", JSONObject.toJSONString(model));
			
			// The message body wraps the model under the single key "json", so whatever reads the
			// queue must unwrap that field; every handler here uses the same shape.
			JSONObject body = new JSONObject();
	        
			body.put("json", model);
			
			authxLogRabbitMQProducer.sendPersonalOperateDetailLogCreate(body);
			
		} catch (Exception ex) {
			// Any exception from serialization or sending is printed to standard error and the
			// event is lost; nothing here retries it, and because the call is asynchronous the
			// publisher never sees it.
			ex.printStackTrace();
		}
	}
	
	@Async(value = "eventListenerExecutor")
	@EventListener
	public void handleAdminOperateLogCreateEvent(AdminOperateLogCreateEvent event) {
		// Same guard, logging and wrapping as above, routed to the admin operation log send
		// method.
		if (authxLogRabbitMQProducer == null) return;
		
		try {
		    
			AdminOperateLogModel model = event.getModel();
			
			log.info("handleAdminOperateLogCreateEvent: {}", JSONObject.toJSONString(model));
			
			JSONObject body = new JSONObject();
	        
			body.put("json", model);
			
			authxLogRabbitMQProducer.sendAdminOperateLogCreate(body);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Async(value = "eventListenerExecutor")
	@EventListener
	public void handleAdminOperateDetailLogCreateEvent(AdminOperateDetailLogCreateEvent event) {
		if (authxLogRabbitMQProducer == null) return;
		
		try {
		    
			AdminOperateDetailLogModel model = event.getModel();
			
			log.info("handleAdminOperateDetailLogCreateEvent: {}", JSONObject.toJSONString(model));
			
			JSONObject body = new JSONObject();
	        
			body.put("json", model);
			
			// Detail events go through their own send method, so summary and detail reach the
			// broker as independent messages.
			authxLogRabbitMQProducer.sendAdminOperateDetailLogCreate(body);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Async(value = "eventListenerExecutor")
	@EventListener
	public void handleApplyCallLogCreateEvent(ApplyCallLogCreateEvent event) {
		if (authxLogRabbitMQProducer == null) return;
		
		try {
		    
			ApplyCallLogModel model = event.getModel();
			
			log.info("handleApplyCallLogCreateEvent: {}", JSONObject.toJSONString(model));
			
			JSONObject body = new JSONObject();
	        
			body.put("json", model);
			
			authxLogRabbitMQProducer.sendApplyCallLogCreate(body);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Async(value = "eventListenerExecutor")
	@EventListener
	public void handleApplyCallDetailLogCreateEvent(ApplyCallDetailLogCreateEvent event) {
		if (authxLogRabbitMQProducer == null) return;
		
		try {
		    
			ApplyCallDetailLogModel model = event.getModel();
			
			log.info("handleApplyCallDetailLogCreateEvent: {}", JSONObject.toJSONString(model));
			
			JSONObject body = new JSONObject();
	        
			body.put("json", model);
			
			authxLogRabbitMQProducer.sendApplyCallDetailLogCreate(body);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Async(value = "eventListenerExecutor")
	@EventListener
	public void handleSysOperateLogCreateEvent(SysOperateLogCreateEvent event) {
		if (authxLogRabbitMQProducer == null) return;
		
		try {
		    
			SysOperateLogModel model = event.getModel();
			
			log.info("handleSysOperateLogCreateEvent: {}", JSONObject.toJSONString(model));
			
			JSONObject body = new JSONObject();
	        
			body.put("json", model);
			
			authxLogRabbitMQProducer.sendSysOperateLogCreate(body);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

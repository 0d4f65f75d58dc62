/*
 * Receives each published TransLogEvent on the transLogEventListenerExecutor pool and writes its
 * TransLog to the info log as a fastjson string.
 */
package com.mirario.goa.trans.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.trans.domain.TransLog;
import com.mirario.goa.trans.event.TransLogEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class TransLogEventListener {

    private static final Logger log = LoggerFactory.getLogger(TransLogEventListener.class);

    @Async("transLogEventListenerExecutor")
    @EventListener
    public void handleTransLogEvent(TransLogEvent transLogEvent) {
        // Failures while reading or serialising the log are caught here and printed to standard
        // error, so they never reach the async exception handler.
        try {
            TransLog transLog = transLogEvent.getTransLog( );

            log.info("{}", JSONObject.toJSONString(transLog));
        } catch( Exception ex ) {
            ex.printStackTrace( );
        }
    }

}

package com.mirario.goa.trans.event;

import com.mirario.goa.trans.domain.TransLog;

import org.springframework.context.ApplicationEvent;

/**
 * Application event carrying one TransLog to listeners such as TransLogEventListener.
 */
public class TransLogEvent extends ApplicationEvent {

    /**
     * 序列化版本号
     */
    private static final long serialVersionUID = -2223696302977787155L;

    private TransLog transLog;

    /**
     * Create a new ApplicationEvent.
     *
     * @param transLog the trans log, also used as the event source (never {@code null})
     */
    public TransLogEvent(TransLog transLog) {
        // ApplicationEvent rejects a null source, so a null transLog fails here.
        super(transLog);
        this.transLog = transLog;
    }

    /**
     * Returns the same instance given to the constructor, not a copy.
     */
    public TransLog getTransLog( ) {
        return transLog;
    }

}

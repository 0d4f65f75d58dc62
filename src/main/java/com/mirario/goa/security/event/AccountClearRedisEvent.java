/*
 * A Spring application event that carries an account name. The name is also the event source, so
 * passing null makes the ApplicationEvent constructor throw IllegalArgumentException.
 */
package com.mirario.goa.security.event;

import org.springframework.context.ApplicationEvent;

public class AccountClearRedisEvent extends ApplicationEvent {
    private static final long serialVersionUID = 3163923982683332752L;
    private final String accountName;
    
    public AccountClearRedisEvent(String accountName) {
        super(accountName);
        this.accountName = accountName;
    }
    
    public String getAccountName() {
        return accountName;
    }
}

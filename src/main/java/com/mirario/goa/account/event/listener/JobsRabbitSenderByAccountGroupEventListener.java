/*
 * Relays account-group membership changes to the jobs queue on the jobsSendEventListenerExecutor
 * pool. The event JSON must hold "account" and "group" objects; these are rebuilt into an
 * AccountGroup, and the relate type picks an add or a delete send.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.rabbitmq.sender.AccountGroupUserSvc2JobsRabbitSender;
import com.mirario.goa.common.event.AccountGroupRelatedEvent;
import com.mirario.goa.group.domain.Group;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class JobsRabbitSenderByAccountGroupEventListener {

    @Autowired(required = false)
    private AccountGroupUserSvc2JobsRabbitSender accountGroupUserSvc2JobsRabbitSender;

    /**
     * A plain EventListener, unlike the account listener: it runs as soon as the event is
     * published, not after a transaction commits.
     */
    @Async("jobsSendEventListenerExecutor")
    @EventListener
    public void handleAccountGroupRelatedEvent(AccountGroupRelatedEvent event) {
        if (accountGroupUserSvc2JobsRabbitSender == null) {
            return;
        }

        try {
            JSONObject json = event.getJson();
            
            String relateType = event.getRelateType(); 
            // A missing account or group key gives null here, and the conversion below then
            // throws, which the catch prints.
            JSONObject jsonAccount = json.getJSONObject("account");
            JSONObject jsonGroup = json.getJSONObject("group");
            
            Account account = jsonAccount.toJavaObject(Account.class);
            Group group = jsonGroup.toJavaObject(Group.class);
            
            AccountGroup data = new AccountGroup();
            data.setAccount(account);
            data.setGroup(group);
            // The match ignores case, so "ADD" or "Del" are accepted; any other relate type sends
            // nothing.
            if ("add".equalsIgnoreCase(relateType)) {
                accountGroupUserSvc2JobsRabbitSender.sendAccountGroupUserSvc2JobsAdd(data);
            } else if ("del".equalsIgnoreCase(relateType)) {
                accountGroupUserSvc2JobsRabbitSender.sendAccountGroupUserSvc2JobsDel(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
}

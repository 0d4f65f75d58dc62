/*
 * Forwards account changes and user password and safety changes to RabbitMQ senders, each handler
 * running on the jobsSendEventListenerExecutor pool after the publishing transaction commits, or
 * at once when no transaction is active. Account insert, update and delete events carry a JSON
 * body that is turned into an AccountMQ, given extension-table attributes keyed by the account id,
 * and sent as a save or a delete. User-level events fan out: the user's accounts are loaded from
 * AccountRepository and one message is sent per account. A handler returns without work when its
 * sender bean is absent, and prints and swallows any exception.
 */
package com.mirario.goa.account.event.listener;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.rabbitmq.dto.AccountMQ;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsSyncPasswordRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsSyncSafetyRabbitSender;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.event.AccountDeletedEvent;
import com.mirario.goa.common.event.AccountInsertedEvent;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.event.UserPasswordSyncEvent;
import com.mirario.goa.common.event.UserPasswordUpdatedEvent;
import com.mirario.goa.common.event.UserSafetyUpdatedEvent;
import com.mirario.goa.system.service.ExtTableService;
import com.mirario.goa.user.domain.Safety;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class JobsRabbitSenderByAccountEventListener {

    /**
     * Master table name passed to ExtTableService, so extension attributes are looked up for
     * account rows by their primary key.
     */
    private final static String EXT_TABLE_MASTER_TABLE = "TB_B_ACCOUNT";
    
    @Autowired
    private ExtTableService extTableService;

    /**
     * Optional bean: when no such sender is configured the field stays null, and the insert,
     * update, delete and password-reset handlers all return at once.
     */
    @Autowired(required = false)
    private AccountUserSvc2JobsRabbitSender accountUserSvc2JobsRabbitSender;
    
    /**
     * Optional as well; only handleUserPasswordSyncEvent depends on it.
     */
    @Autowired(required = false)
    private AccountUserSvc2JobsSyncPasswordRabbitSender accountUserSvc2JobsSyncPasswordRabbitSender;

    /**
     * Optional as well; only handleUserSafetyUpdatedEvent depends on it.
     */
    @Autowired(required = false)
    private AccountUserSvc2JobsSyncSafetyRabbitSender accountUserSvc2JobsSyncSafetyRabbitSender;

    @Autowired
    private AccountRepository accountRepository;

    /**
     * With a transactional listener the handler waits for the publisher's transaction to commit,
     * and Async then moves the work off the publishing thread, so sending never delays or rolls
     * back the account write.
     */
    @Async("jobsSendEventListenerExecutor")
    // 如果 fallbackExecution 设为 true，则如果找不到事务的话，将使用正常的事件监听处理方式。
    @TransactionalEventListener(fallbackExecution = true)
    public void handleAccountInsertedEvent(AccountInsertedEvent event) {
        if (accountUserSvc2JobsRabbitSender == null) {
            return;
        }
        
        try {
            JSONObject json = event.getJson();
            AccountMQ accountMQ = json.toJavaObject(AccountMQ.class);
            String pk = accountMQ.getId();
            // The id taken from the event JSON is the key into the extension table; the returned
            // map is attached to the message as its attributes.
            Map<String,Object> attributes = this.extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);
            accountMQ.setAttributes(attributes);
            
            accountUserSvc2JobsRabbitSender.sendAccountUserSvc2JobsSave(accountMQ);
        } catch (Exception ex) {
            // Errors are only printed; the event is not retried and no message is sent for it.
            ex.printStackTrace();
        }
    }
    
    @Async("jobsSendEventListenerExecutor")
    @TransactionalEventListener(fallbackExecution = true)
    public void handleAccountUpdatedEvent(AccountUpdatedEvent event) {
        if (accountUserSvc2JobsRabbitSender == null) {
            return;
        }

        try {
            JSONObject json = event.getJson();
            AccountMQ accountMQ = json.toJavaObject(AccountMQ.class);
            String pk = accountMQ.getId();
            Map<String,Object> attributes = this.extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);
            accountMQ.setAttributes(attributes);
            
            accountUserSvc2JobsRabbitSender.sendAccountUserSvc2JobsSave(accountMQ);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Async("jobsSendEventListenerExecutor")
    @TransactionalEventListener(fallbackExecution = true)
    public void handleAccountDeletedEvent(AccountDeletedEvent event) {
        if (accountUserSvc2JobsRabbitSender == null) {
            return;
        }

        try {
            JSONObject json = event.getJson();
            AccountMQ accountMQ = json.toJavaObject(AccountMQ.class);
            String pk = accountMQ.getId();
            // This lookup runs after the delete has committed, so the attributes sent are whatever
            // the extension table still holds for that id at that moment.
            Map<String,Object> attributes = this.extTableService.selectByKey(EXT_TABLE_MASTER_TABLE, pk);
            accountMQ.setAttributes(attributes);
            
            // Same message shape as a save, but routed through the delete send.
            accountUserSvc2JobsRabbitSender.sendAccountUserSvc2JobsDelete(accountMQ);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Async("jobsSendEventListenerExecutor")
    @TransactionalEventListener(fallbackExecution = true)
    public void handleUserPasswordUpdatedEvent(UserPasswordUpdatedEvent event) {
        // Uses the general account sender, not the password-sync sender, so it depends on a
        // different optional bean than handleUserPasswordSyncEvent.
        if (accountUserSvc2JobsRabbitSender == null) {
            return;
        }
        
        try {
            String userId = event.getUserId();
            // One reset-password message is sent per account the user owns; an empty list sends
            // nothing.
            List<Account> accounts = this.accountRepository.listAccount(userId);
            
            for(Account account : accounts) {
                AccountMQ accountMQ = AccountMQ.convertFrom(account);
                accountUserSvc2JobsRabbitSender.sendAccountUserSvc2JobsResetPassword(accountMQ);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Async("jobsSendEventListenerExecutor")
    @TransactionalEventListener(fallbackExecution = true)
    public void handleUserPasswordSyncEvent(UserPasswordSyncEvent event) {
        if (accountUserSvc2JobsSyncPasswordRabbitSender == null) {
            return;
        }
        
        try {
            String userId = event.getUserId();
            // The password from the event is sent together with each Account entity itself, not
            // with an AccountMQ.
            String password = event.getPassword();
            List<Account> accounts = this.accountRepository.listAccount(userId);
            
            for(Account account : accounts) {
                accountUserSvc2JobsSyncPasswordRabbitSender.sendAccountUserSvc2JobsSyncPassword(account, password);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Async("jobsSendEventListenerExecutor")
    @TransactionalEventListener(fallbackExecution = true)
    public void handleUserSafetyUpdatedEvent(UserSafetyUpdatedEvent event) {
        if (accountUserSvc2JobsSyncSafetyRabbitSender == null) {
            return;
        }
        
        try {
            String userId = event.getUserId();
            
            JSONObject json = event.getJson();
            // The safety JSON is parsed once, and its raw secure phone and email are sent with
            // every account of the user.
            Safety safety = json.toJavaObject(Safety.class);
            
            List<Account> accounts = this.accountRepository.listAccount(userId);
            
            for(Account account : accounts) {
                AccountMQ accountMQ = AccountMQ.convertFrom(account);
                accountUserSvc2JobsSyncSafetyRabbitSender.sendAccountUserSvc2JobsSyncSafety(accountMQ, safety.getSecurePhoneRaw(), safety.getSecureEmailRaw());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}

/*
 * Registers the account sync senders as Spring beans, one bean per sender class, and each bean has
 * its own on/off property. The whole class loads only when a bean named jobsRabbitTemplate exists,
 * and that bean is created first, so the RabbitTemplate the senders autowire is ready. Each sender
 * is built with new and returned. The container then injects its jobsRabbitTemplate field, because
 * @Autowired field injection also applies to objects returned from @Bean methods. When a sender's
 * property is off it is not a bean, so code that injects it must allow it to be absent.
 */
package com.mirario.goa.account.rabbitmq.configuration;

import com.mirario.goa.account.rabbitmq.sender.AccountGroupUserSvc2JobsRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsSyncPasswordRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsSyncSafetyRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.IdentityTypeUserSvc2JobsRabbitSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

/**
 * ConditionalOnBean skips this whole configuration when jobsRabbitTemplate is not defined.
 * DependsOn then makes that template initialize before any of these beans.
 */
@Configuration
@ConditionalOnBean(name = "jobsRabbitTemplate")
@DependsOn("jobsRabbitTemplate")
public class AccountJobsRabbitSenderConfiguration {
    private static final Logger log = LoggerFactory.getLogger(AccountJobsRabbitSenderConfiguration.class);

    /**
     * The bean exists only when the property is the string true. Because matchIfMissing is false,
     * an absent property or a value such as false leaves the bean out.
     */
    @ConditionalOnProperty(name = "jobs.rabbitmq.identityTypeUserSvc2JobsRabbitSender.enabled", havingValue = "true", matchIfMissing = false)
    @Bean
    public IdentityTypeUserSvc2JobsRabbitSender identityTypeUserSvc2JobsRabbitSender() {
        IdentityTypeUserSvc2JobsRabbitSender identityTypeUserSvc2JobsRabbitSender = new IdentityTypeUserSvc2JobsRabbitSender();
        // The instance is logged before the container injects its template, so its field is still
        // unset at this point.
        log.info("AccountJobsRabbitSenderConfiguration.identityTypeUserSvc2JobsRabbitSender is {}", identityTypeUserSvc2JobsRabbitSender);
        return identityTypeUserSvc2JobsRabbitSender;
    }

    /**
     * The same switch applies here: jobs.rabbitmq.accountUserSvc2JobsRabbitSender.enabled must be
     * true for the account save, delete and reset-password sender to be created.
     */
    @ConditionalOnProperty(name = "jobs.rabbitmq.accountUserSvc2JobsRabbitSender.enabled", havingValue = "true", matchIfMissing = false)
    @Bean
    public AccountUserSvc2JobsRabbitSender accountUserSvc2JobsRabbitSender() {
        AccountUserSvc2JobsRabbitSender accountUserSvc2JobsRabbitSender = new AccountUserSvc2JobsRabbitSender();
        log.info("AccountJobsRabbitSenderConfiguration.accountUserSvc2JobsRabbitSender is {}", accountUserSvc2JobsRabbitSender);
        return accountUserSvc2JobsRabbitSender;
    }

    /**
     * This bean is created only when its own property is true, so password sync can be switched on
     * or off apart from the account sender.
     */
    @ConditionalOnProperty(name = "jobs.rabbitmq.accountUserSvc2JobsSyncPasswordRabbitSender.enabled", havingValue = "true", matchIfMissing = false)
    @Bean
    public AccountUserSvc2JobsSyncPasswordRabbitSender accountUserSvc2JobsSyncPasswordRabbitSender() {
        AccountUserSvc2JobsSyncPasswordRabbitSender accountUserSvc2JobsSyncPasswordRabbitSender = new AccountUserSvc2JobsSyncPasswordRabbitSender();
        log.info("AccountJobsRabbitSenderConfiguration.accountUserSvc2JobsSyncPasswordRabbitSender is {}", accountUserSvc2JobsSyncPasswordRabbitSender);
        return accountUserSvc2JobsSyncPasswordRabbitSender;
    }

    /**
     * The sync-safety sender has its own property and is left out unless that property is true.
     */
    @ConditionalOnProperty(name = "jobs.rabbitmq.accountUserSvc2JobsSyncSafetyRabbitSender.enabled", havingValue = "true", matchIfMissing = false)
    @Bean
    public AccountUserSvc2JobsSyncSafetyRabbitSender accountUserSvc2JobsSyncSafetyRabbitSender() {
        AccountUserSvc2JobsSyncSafetyRabbitSender accountUserSvc2JobsSyncSafetyRabbitSender = new AccountUserSvc2JobsSyncSafetyRabbitSender();
        log.info("AccountJobsRabbitSenderConfiguration.accountUserSvc2JobsSyncSafetyRabbitSender is {}", accountUserSvc2JobsSyncSafetyRabbitSender);
        return accountUserSvc2JobsSyncSafetyRabbitSender;
    }

    /**
     * The account group sender follows the same pattern, switched by its own enabled property.
     */
    @ConditionalOnProperty(name = "jobs.rabbitmq.accountGroupUserSvc2JobsRabbitSender.enabled", havingValue = "true", matchIfMissing = false)
    @Bean
    public AccountGroupUserSvc2JobsRabbitSender accountGroupUserSvc2JobsRabbitSender() {
        AccountGroupUserSvc2JobsRabbitSender accountGroupUserSvc2JobsRabbitSender = new AccountGroupUserSvc2JobsRabbitSender();
        log.info("AccountJobsRabbitSenderConfiguration.accountGroupUserSvc2JobsRabbitSender is {}", accountGroupUserSvc2JobsRabbitSender);
        return accountGroupUserSvc2JobsRabbitSender;
    }
}

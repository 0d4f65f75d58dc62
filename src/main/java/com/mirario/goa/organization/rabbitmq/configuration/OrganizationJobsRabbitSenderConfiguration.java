/*
 * Registers the jobs RabbitMQ sender as a Spring bean only when a bean named jobsRabbitTemplate
 * exists and jobs.rabbitmq.organizationUserSvc2JobsRabbitSender.enabled is exactly "true". The
 * sender is created with new, and Spring then fills its qualified template field because it is
 * returned as a bean.
 */
package com.mirario.goa.organization.rabbitmq.configuration;

import com.mirario.goa.organization.rabbitmq.sender.OrganizationUserSvc2JobsRabbitSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

/**
 * DependsOn makes jobsRabbitTemplate initialize first, so the sender's autowired template can
 * resolve.
 */
@Configuration
@ConditionalOnBean(name="jobsRabbitTemplate")
@DependsOn({"jobsRabbitTemplate"})
public class OrganizationJobsRabbitSenderConfiguration {
    Logger log = LoggerFactory.getLogger(OrganizationJobsRabbitSenderConfiguration.class);

    // A missing property counts as disabled, and then the event listener's optional sender field
    // stays null.
    @ConditionalOnProperty(
            name = "jobs.rabbitmq.organizationUserSvc2JobsRabbitSender.enabled",
            havingValue = "true",
            matchIfMissing = false)
    @Bean
    public OrganizationUserSvc2JobsRabbitSender organizationUserSvc2JobsRabbitSender() {
        OrganizationUserSvc2JobsRabbitSender organizationUserSvc2JobsRabbitSender = new OrganizationUserSvc2JobsRabbitSender();
        log.info("OrganizationJobsRabbitSenderConfiguration.organizationUserSvc2JobsRabbitSender is {}", organizationUserSvc2JobsRabbitSender);
        return organizationUserSvc2JobsRabbitSender;
    }
}

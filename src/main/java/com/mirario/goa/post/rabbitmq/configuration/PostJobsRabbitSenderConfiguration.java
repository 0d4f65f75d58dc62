/*
 * Creates the sender that publishes group-organization-account events to the jobs broker. The
 * class only loads when a bean named jobsRabbitTemplate exists, and @DependsOn makes that template
 * get built first. The sender is made with a plain constructor; because it is returned from a
 * @Bean method, Spring then fills its @Autowired template field.
 */
package com.mirario.goa.post.rabbitmq.configuration;

import com.mirario.goa.post.rabbitmq.sender.GroupOrganizationAccountUserSvc2JobsRabbitSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

/**
 * 向Job发送的通道配置类
 */
@Configuration
@ConditionalOnBean(name = "jobsRabbitTemplate")
@DependsOn("jobsRabbitTemplate")
public class PostJobsRabbitSenderConfiguration {

	private static final Logger log = LoggerFactory.getLogger(PostJobsRabbitSenderConfiguration.class);

	/**
	 * The property must be set to exactly "true". With matchIfMissing false, an absent property or
	 * any other value leaves no sender bean, so anything injecting it must cope with it being
	 * absent.
	 */
	@ConditionalOnProperty(name = "jobs.rabbitmq.groupOrganizationAccountUserSvc2JobsRabbitSender.enabled", havingValue = "true", matchIfMissing = false)
	@Bean
	public GroupOrganizationAccountUserSvc2JobsRabbitSender groupOrganizationAccountUserSvc2JobsRabbitSender() {
		GroupOrganizationAccountUserSvc2JobsRabbitSender groupOrganizationAccountUserSvc2JobsRabbitSender = new GroupOrganizationAccountUserSvc2JobsRabbitSender();
		log.info("PostJobsRabbitSenderConfiguration.groupOrganizationAccountUserSvc2JobsRabbitSender is {}", groupOrganizationAccountUserSvc2JobsRabbitSender);
		return groupOrganizationAccountUserSvc2JobsRabbitSender;
	}

}

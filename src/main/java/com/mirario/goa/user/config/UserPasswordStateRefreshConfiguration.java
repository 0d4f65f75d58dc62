/*
 * Registers the UserPasswordStateAutoRefresh bean, handing it the password strategy, password
 * history and user services that Spring injects by type.
 */
package com.mirario.goa.user.config;

import com.mirario.goa.user.autorefresh.UserPasswordStateAutoRefresh;
import com.mirario.goa.user.service.PasswordHistoryService;
import com.mirario.goa.user.service.PasswordStrategyService;
import com.mirario.goa.user.service.UserService;

import lombok.extern.slf4j.Slf4j;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration("userPasswordStateRefreshConfiguration")
public class UserPasswordStateRefreshConfiguration {

    @Bean
    public UserPasswordStateAutoRefresh userPasswordStateAutoRefresh(PasswordStrategyService passwordStrategyService,
                                                            PasswordHistoryService passwordHistoryService,
                                                            UserService userService) {
        // Unlike the Redis configurations, this one has no ConditionalOnClass guard, so the bean
        // is created whenever this configuration is loaded; each of the three services must exist
        // as a bean or startup fails.
        UserPasswordStateAutoRefresh userPasswordStateAutoRefresh = new UserPasswordStateAutoRefresh(passwordStrategyService, passwordHistoryService, userService);
        log.info("UserPasswordStateConfiguration.userPasswordStateAutoRefresh: {}", userPasswordStateAutoRefresh);
        return userPasswordStateAutoRefresh;
    }

}

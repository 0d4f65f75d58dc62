/*
 * Registers AuthxLogCallbackImpl as the Spring bean for AuthxLogCallback, so components that need
 * this callback receive that implementation.
 */
package com.mirario.goa.biz.config;

import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallbackImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuthxLogCallbackConfig {
    @Bean
    public AuthxLogCallback authxLogCallback() {
        return new AuthxLogCallbackImpl();
    }
}

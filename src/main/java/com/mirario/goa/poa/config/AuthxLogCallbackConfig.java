/*
 * Registers an AuthxLogCallbackPoa instance as the AuthxLogCallback bean, so injection points
 * typed to that interface can receive this implementation.
 */
package com.mirario.goa.poa.config;

import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallbackPoa;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 日志配置
 */
@Configuration
public class AuthxLogCallbackConfig {

    @Bean
    public AuthxLogCallback authxLogCallback() {

        AuthxLogCallback callback = new AuthxLogCallbackPoa();

        return callback;
    }
}

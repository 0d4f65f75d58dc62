package com.mirario.goa.goa;

import com.mirario.goa.biz.config.JpaConfig;
import com.mirario.goa.common.context.request.EnableHttpRequestContext;
import com.mirario.goa.common.exceptions.EnableCustomExceptionHandler;
import com.mirario.goa.common.rabbitmq.consumer.CommonRabbitMQConsumer;
import com.mirario.goa.common.transmit.annotation.EnableAuthxLogTransmitFilter;
import com.mirario.goa.common.transmit.annotation.EnableSimpleUserTransmitFilter;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * The goa server: hosts every API part (base, sync, trans, security, admin application, transOut)
 * and the deploy controller. Its JPA repositories are biz's (the same per-database packages). It alone
 * consumes the user-sa messages that the security part listens for.
 */
@SpringBootApplication
@EnableAsync
@EnableScheduling
@EnableFeignClients(basePackages = {"com.mirario.goa"})
@EnableCustomExceptionHandler
@EnableHttpRequestContext
@EnableSimpleUserTransmitFilter
@EnableAuthxLogTransmitFilter
@Import({JpaConfig.class, CommonRabbitMQConsumer.class})
public class Application {
    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}

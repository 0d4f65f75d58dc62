/*
 * Registers the Redis-backed account refresh beans, but only when
 * security-api.security.account.service.impl is set to "redis"; if the property is missing or has
 * any other value, none of them are created. The two account listeners share the
 * "stringStringRedisTemplate" template, the SecurityAccountModel template and DbAccountService.
 * The group-id listener pairs the string template with the two group repositories. The cronjob is
 * built from the page refresh service, which also takes the lock defined last here, and from the
 * full refresh service. Each factory method logs the new bean before returning it.
 */
package com.mirario.goa.security.configuration;

import com.mirario.goa.security.autorefresh.RedisAccountPageRefreshService;
import com.mirario.goa.security.autorefresh.RedisAccountPageRefreshServiceImpl;
import com.mirario.goa.security.autorefresh.RedisAccountRefreshCronjob;
import com.mirario.goa.security.autorefresh.RedisAccountRefreshService;
import com.mirario.goa.security.autorefresh.RedisAccountRefreshServiceImpl;
import com.mirario.goa.security.event.listener.RedisAccountGroupIdsRefreshEventListener;
import com.mirario.goa.security.event.listener.RedisAccountRefreshByAccountEventListener;
import com.mirario.goa.security.event.listener.RedisAccountRefreshByAccountMQEventListener;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.redislock.DistributedLock;
import com.mirario.goa.security.redislock.RedisDistributedLock;
import com.mirario.goa.security.repo.db.DbAccountGroupRepository;
import com.mirario.goa.security.repo.db.DbGroupOrganizationAccountRepository;
import com.mirario.goa.security.service.DbAccountService;
import com.mirario.goa.security.service.DbUserService;
import com.mirario.goa.user.repo.SafetyRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 如下是和开启Redis相关的配置，支持Account的定时刷新和事件刷新
 */
@ConditionalOnProperty(
        name = "security-api.security.account.service.impl",
        havingValue = "redis",
        matchIfMissing = false
)
@Configuration("redisRefreshConfiguration")
public class RedisRefreshConfiguration {
    /**
     * The log lines below say RedisAccountServiceConfiguration rather than this class's name, so
     * search logs by that prefix.
     */
    private static final Logger log = LoggerFactory.getLogger(RedisRefreshConfiguration.class);

    /**
     * Listener for in-process account events. Only the string template is chosen by qualifier; the
     * SecurityAccountModel template is matched by its generic type.
     */
    @Bean
    public RedisAccountRefreshByAccountEventListener redisAccountRefreshByAccountEventListener(
            @Qualifier("stringStringRedisTemplate") RedisTemplate<String, String> userIdRedisTemplate,
            RedisTemplate<String, SecurityAccountModel> accountRedisTemplate,
            DbAccountService dbAccountService) {
        RedisAccountRefreshByAccountEventListener redisAccountRefreshByAccountEventListener = new RedisAccountRefreshByAccountEventListener(
                userIdRedisTemplate, accountRedisTemplate, dbAccountService);
        log.info("RedisAccountServiceConfiguration.redisAccountRefreshByAccountEventListener: {}", redisAccountRefreshByAccountEventListener);
        return redisAccountRefreshByAccountEventListener;
    }

    /**
     * Group-id listener; it writes account group sets through the same string template that the
     * account listeners use for user ids.
     */
    @Bean
    public RedisAccountGroupIdsRefreshEventListener redisAccountGroupIdsRefreshEventListener(
            @Qualifier("stringStringRedisTemplate") RedisTemplate<String, String> accountGroupIdsRedisTemplate,
            DbAccountGroupRepository dbAccountGroupRepository,
            DbGroupOrganizationAccountRepository dbGroupOrganizationAccountRepository) {
        RedisAccountGroupIdsRefreshEventListener redisAccountGroupIdsRefreshEventListener = new RedisAccountGroupIdsRefreshEventListener(
                accountGroupIdsRedisTemplate, dbAccountGroupRepository, dbGroupOrganizationAccountRepository);
        log.info("RedisAccountServiceConfiguration.redisAccountGroupIdsRefreshEventListener: {}", redisAccountGroupIdsRefreshEventListener);
        return redisAccountGroupIdsRefreshEventListener;
    }

    /**
     * Takes the same dependencies as the in-process account listener, but is a separate bean for
     * events that arrive from the message queue.
     */
    @Bean
    public RedisAccountRefreshByAccountMQEventListener redisAccountRefreshByAccountMQEventListener(
            @Qualifier("stringStringRedisTemplate") RedisTemplate<String, String> userIdRedisTemplate,
            RedisTemplate<String, SecurityAccountModel> accountRedisTemplate,
            DbAccountService dbAccountService) {
        RedisAccountRefreshByAccountMQEventListener redisAccountRefreshByAccountMQEventListener = new RedisAccountRefreshByAccountMQEventListener(
                userIdRedisTemplate, accountRedisTemplate, dbAccountService);
        log.info("RedisAccountServiceConfiguration.redisAccountRefreshByAccountMQEventListener: {}", redisAccountRefreshByAccountMQEventListener);
        return redisAccountRefreshByAccountMQEventListener;
    }

  /**
   * Spring injects the DistributedLock from redisDistributedLock below, so the order of methods in
   * this class does not matter. The Integer template is chosen by the "stringIntRedisTemplate"
   * qualifier.
   */
  @Bean
  public RedisAccountPageRefreshService redisAccountPageRefreshService(
          @Qualifier("stringIntRedisTemplate") RedisTemplate<String, Integer> stringIntRedisTemplate,
          @Qualifier("stringStringRedisTemplate") RedisTemplate<String, String> stringStringRedisTemplate,
          DbUserService dbUserService, DistributedLock distributedLock) {
      RedisAccountPageRefreshService redisAccountPageRefreshService = new RedisAccountPageRefreshServiceImpl(dbUserService, distributedLock, stringIntRedisTemplate, stringStringRedisTemplate);
      log.info("RedisAccountServiceConfiguration.redisAccountPageRefreshService: {}", redisAccountPageRefreshService);
      return redisAccountPageRefreshService;
  }

  /**
   * Both String-valued template parameters carry the same qualifier, so userIdRedisTemplate and
   * accountGroupIdsRedisTemplate are one shared template instance.
   */
  @Bean
  public RedisAccountRefreshService redisAccountRefreshService(
          @Qualifier("stringStringRedisTemplate") RedisTemplate<String, String> userIdRedisTemplate,
          @Qualifier("stringStringRedisTemplate") RedisTemplate<String, String> accountGroupIdsRedisTemplate,
          RedisTemplate<String, SecurityAccountModel> accountRedisTemplate,
          DbUserService dbUserService,
          DbAccountService dbAccountService,
          DbAccountGroupRepository dbAccountGroupRepository,
          DbGroupOrganizationAccountRepository dbGroupOrganizationAccountRepository,
          SafetyRepository safetyRepository
    ) {
      RedisAccountRefreshService redisAccountRefreshService = new RedisAccountRefreshServiceImpl(
              userIdRedisTemplate,
              accountGroupIdsRedisTemplate,
              accountRedisTemplate,
              dbUserService,
              dbAccountService,
              dbAccountGroupRepository,
              dbGroupOrganizationAccountRepository,
              safetyRepository);
      log.info("RedisAccountServiceConfiguration.redisAccountRefreshService: {}", redisAccountRefreshService);
      return redisAccountRefreshService;
  }

  /**
   * The cronjob receives the two service beans above, and Spring creates them before this one.
   */
  @Bean
  public RedisAccountRefreshCronjob redisAccountRefreshCronjob(
          RedisAccountPageRefreshService redisAccountPageRefreshService,
          RedisAccountRefreshService redisAccountRefreshService) {
      RedisAccountRefreshCronjob redisAccountRefreshCronjob = new RedisAccountRefreshCronjob(redisAccountPageRefreshService, redisAccountRefreshService);
      log.info("RedisAccountServiceConfiguration.redisAccountRefreshCronjob: {}", redisAccountRefreshCronjob);
      return redisAccountRefreshCronjob;
  }

  /**
   * The class-level condition covers this method too, so this lock bean is registered only in
   * redis mode.
   */
  @Bean
  public DistributedLock redisDistributedLock(@Qualifier("stringStringRedisTemplate")RedisTemplate<String, String> redisTemplate) {
        return new RedisDistributedLock(redisTemplate);
  }

}

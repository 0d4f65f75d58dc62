/*
 * Creates the nightly freeze-state job as a Spring bean, because that class carries no component
 * annotation of its own. This class sits in the configure package, which the account domain
 * autoconfiguration scans. The job's repositories and audit-log callback are injected by type and
 * passed to its constructor.
 */
package com.mirario.goa.account.configure;

import com.mirario.goa.account.autorefresh.AccountFreezeStateAutoRefresh;
import com.mirario.goa.account.repo.AccountFreezeRepository;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.authx.log.callback.AuthxLogCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration("accountFreezeAutoRefreshConfigure")
public class AccountFreezeStateAutoRefreshConfigure {
    private static final Logger log = LoggerFactory.getLogger(AccountFreezeStateAutoRefreshConfigure.class);

    @Bean
    public AccountFreezeStateAutoRefresh accountFreezeStateAutoRefresh(AccountFreezeRepository accountFreezeRepository, AccountRepository accountRepository, AuthxLogCallback authxLogCallback){
        AccountFreezeStateAutoRefresh accountFreezeStateAutoRefresh = new AccountFreezeStateAutoRefresh(accountFreezeRepository,accountRepository,authxLogCallback);

        // Logs the created instance once at startup, confirming that the job was registered.
        log.info("AccountFreezeStateAutoRefreshConfigure.accountFreezeStateAutoRefresh: {}", accountFreezeStateAutoRefresh);

        return accountFreezeStateAutoRefresh;
    }
}

/*
 * Builds account freeze entities for the repository tests, each attached to a newly saved random
 * account. It offers two shapes: a permanent freeze with no time window and a time-bounded one.
 * Both have reason type FREEZE, state FREEZE and a 20-character random reason. The AndSave
 * variants also persist the built freeze through the repository.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.enums.ReasonType;
import com.mirario.goa.common.utils.RandomUtils;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccountFreezeTestFactory {
    @Autowired
    private AccountFreezeRepository accountFreezeRepository;

    @Autowired
    private AccountTestFactory accountTestFactory;

    public AccountFreeze newRandom1() {
        AccountFreeze accountFreeze = new AccountFreeze();
        // Every call saves a new account, along with what AccountTestFactory saves for it, so even
        // an unsaved freeze leaves rows behind.
        accountFreeze.setAccount(accountTestFactory.newRandomAndSave());
        accountFreeze.setReasonType(ReasonType.FREEZE);
        accountFreeze.setReason(RandomUtils.getRandomString(20));
        // The freeze is permanent, so no start or end time is set.
        accountFreeze.setIsForever(true);
        accountFreeze.setState(AccountState.FREEZE);
        return accountFreeze;
    }

    public AccountFreeze newRandom2() {
        AccountFreeze accountFreeze = new AccountFreeze();
        accountFreeze.setAccount(accountTestFactory.newRandomAndSave());
        accountFreeze.setReasonType(ReasonType.FREEZE);
        accountFreeze.setReason(RandomUtils.getRandomString(20));
        accountFreeze.setIsForever(false);
        // Start and end both take the current time, so the window is close to zero length.
        accountFreeze.setFreezeStartTime(new Date());
        accountFreeze.setFreezeEndTime(new Date());
        accountFreeze.setState(AccountState.FREEZE);
        return accountFreeze;
    }

    public AccountFreeze newRandomAndSave1() {
        AccountFreeze accountFreeze = newRandom1();
        accountFreezeRepository.save(accountFreeze);
        return accountFreeze;
    }

    public AccountFreeze newRandomAndSave2() {
        AccountFreeze accountFreeze = newRandom2();
        accountFreezeRepository.save(accountFreeze);
        return accountFreeze;
    }
}

package com.mirario.goa.security;

import com.mirario.goa.account.AccountITSupport;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.dto.UserAndAccountsModel;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.service.UserService;

import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Data of the security ITs: the account ITs' fixtures, and a user with one account, a known
 * password, a secure phone and a secure email, all with random codes.
 */
public abstract class SecurityITSupport extends AccountITSupport {

    /**
     * Static, so it is the same for every test in the run and can be sent back to verification.
     * The random part changes it per run.
     */
    protected static final String PASSWORD = "It@Pass" + rnd();

    @Autowired
    protected StringRedisTemplate redis;

    protected static String phone() {
        // "139" plus 8 digits from 10000000 to 99999999, always 11 characters. For example,
        // nextInt giving 5 yields 13910000005.
        return "139" + (10000000 + ThreadLocalRandom.current().nextInt(90000000));
    }

    /** A user with one NORMAL account and, where given, its secure phone and email; returns the account. */
    protected Account securedAccount(String securePhone, String secureEmail) {
        String name = "it" + rnd();
        UserAndAccountsModel model = userAndAccount(name, "NORMAL", organization(), identityType());
        model.getUserModel().setPassWord(PASSWORD);
        applicationContext.getBean(AccountService.class).updateUserAndAccounts(null, model);
        // Reloaded by name, so the returned Account carries its saved id and user.
        Account saved = applicationContext.getBean(AccountRepository.class).findByAccountName(name);
        // Safety data is written in a separate call after the user is saved, and only when a phone
        // or an email is given.
        if (securePhone != null || secureEmail != null) {
            SafetyModel safety = new SafetyModel();
            safety.setSecurePhone(securePhone);
            safety.setSecureEmail(secureEmail);
            applicationContext.getBean(UserService.class).updateUserSafety(saved.getUser().getId(), safety);
        }
        return saved;
    }
}

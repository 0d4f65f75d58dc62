/*
 * Builds random accounts for the tests: each call saves a new user, organization and identity
 * type, then copies identity details from the user onto the account. newRandom leaves the account
 * itself unsaved so callers can insert it with createAccount, while newRandomAndSave stores it
 * through the repository's save.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.utils.RandomUtils;
import com.mirario.goa.organization.repo.OrganizationTestFactory;
import com.mirario.goa.user.repo.UserTestFactory;
import com.mirario.infras.lang.random.RandomGenerator;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccountTestFactory {
    
    @Autowired
    private AccountRepository accountRepository;
    
    @Autowired
    private UserTestFactory userTestFactory;

    @Autowired
    private IdentityTypeTestFactory identityTypeTestFactory;

    @Autowired
    private OrganizationTestFactory organizationTestFactory;

    public Account newRandom() {
        Account account = new Account();
        account.setUser(userTestFactory.newRandomAndSave());
        account.setOrganization(organizationTestFactory.newRandomAndSave());
        account.setIdentityType(identityTypeTestFactory.newRandomAndSave());
        // Copies the user's uid, name, certificate type and birthday, and puts the raw certificate
        // number into certificateNumberEnc as it is.
        account.setUserUid(account.getUser().getUid());
        account.setUserName(account.getUser().getName());
        account.setCertificateNumberEnc(account.getUser().getCertificateNumberRaw());
        account.setCertificateType(account.getUser().getCertificateType());
        account.setBirthday(account.getUser().getBirthday());
        // The account name is 12 random characters; accounts start active, in NORMAL state, with a
        // random expiry date and isDataCenter false.
        account.setAccountName(RandomUtils.getRandomChar(12));
        account.setActivation(true);
        account.setAccountExpiryDate(RandomGenerator.randomDate());
        account.setState(AccountState.NORMAL);
        account.setIsDataCenter(false);
        return account;
    }

    public Account newRandomAndSave() {
        Account account = newRandom();
        accountRepository.save(account);
        return account;
    }

}

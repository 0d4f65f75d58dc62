/*
 * Builds account label pairings from a newly saved account and a newly saved label. newRandom
 * saves only those two, while newRandomAndSave also stores the pairing through the account label
 * repository.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.account.domain.AccountLabel;
import com.mirario.goa.system.repo.LabelTestFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AccountLabelTestFactory {

    @Autowired
    private AccountLabelRepository accountLabelRepository;

    @Autowired
    private AccountTestFactory accountTestFactory;

    @Autowired
    private LabelTestFactory labelTestFactory;

    public AccountLabel newRandom() {
        AccountLabel accountLabel = new AccountLabel();
        accountLabel.setAccount(accountTestFactory.newRandomAndSave());
        // Each call also saves a new label, so repeated calls never reuse one.
        accountLabel.setLabel(labelTestFactory.newRandomAndSave());
        return accountLabel;
    }

    public AccountLabel newRandomAndSave() {
        AccountLabel accountLabel = newRandom();
        accountLabelRepository.save(accountLabel);
        return accountLabel;
    }

}

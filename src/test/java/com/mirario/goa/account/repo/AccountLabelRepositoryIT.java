/*
 * Tests the account label repository in a TestNG dependency chain that runs after AccountGroup.
 * Each provider call builds two pairings, each joining a newly saved account with a newly saved
 * label. The tests link them with createAccountLabel instead of saving the AccountLabel object
 * itself.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.account.domain.AccountLabel;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = IntegrationTestConfiguration.class)
@Test(groups = "AccountLabelGroup", dependsOnGroups = { "AccountGroup" })
public class AccountLabelRepositoryIT extends IntegrationTestBase {

    @Autowired
    private AccountLabelRepository accountLabelRepository;

    @Autowired
    private AccountLabelTestFactory accountLabelTestFactory;

    @DataProvider
    public Object[][] testAccountLabelData() {
        // Both rows come from the same factory method; TestNG reruns this provider for each test
        // that uses it, so each test gets new accounts and labels.
        return new Object[][] {
                { accountLabelTestFactory.newRandom() },
                { accountLabelTestFactory.newRandom() }
        };
    }

    @Test(dataProvider = "testAccountLabelData")
    public void testCreateAccountLabel(AccountLabel accountLabel) throws Exception {
        accountLabelRepository.createAccountLabel(accountLabel.getAccount(),accountLabel.getLabel());
    }

    @Test(dataProvider = "testAccountLabelData", dependsOnMethods = "testCreateAccountLabel")
    public void testGetAccountLabelList(AccountLabel accountLabel) throws Exception {
        accountLabelRepository.createAccountLabel(accountLabel.getAccount(),accountLabel.getLabel());
        // Expects exactly one label because the account was created for this one pairing just
        // before.
        List<AccountLabel> list=accountLabelRepository.getAccountLabelList(accountLabel.getAccount().getId());
        Assert.assertEquals(list.size(), 1);
    }

    @Test(dependsOnMethods = "testGetAccountLabelList")
    public void testListAccountLabel() throws Exception {
        // Expects 4 undeleted links because testCreateAccountLabel and testGetAccountLabelList
        // each create two, 2 x 2 = 4, given no earlier undeleted rows.
        Assert.assertEquals(accountLabelRepository.getSqlCount("from TB_B_ACCOUNT_LABEL where deleted =0 ", null), 4);
    }

    @Test(dataProvider = "testAccountLabelData",dependsOnMethods = "testListAccountLabel")
    public void testDeletedAccountLabel(AccountLabel accountLabel) throws Exception {
        accountLabelRepository.createAccountLabel(accountLabel.getAccount(),accountLabel.getLabel());
        List<AccountLabel> list=accountLabelRepository.getAccountLabelList(accountLabel.getAccount().getId());
        // The id comes from the stored row in the list, because createAccountLabel receives only
        // the account and the label, not this object.
        accountLabelRepository.deleteByKey(AccountLabel.class, list.get(0).getId());
    }

}

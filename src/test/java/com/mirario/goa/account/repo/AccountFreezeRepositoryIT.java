/*
 * Runs integration tests of the account freeze repository against the test Spring context, in the
 * order set by TestNG method dependencies. The data provider gives each test two freshly built
 * freezes: one permanent and one with a time window, each tied to a newly saved account. Most
 * tests insert their own rows with createAccountFreeze, so rows pile up along the chain, and the
 * row count check depends on how many earlier methods inserted.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.account.domain.AccountFreeze;
import com.mirario.goa.common.model.PageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Runs only after every test in AccountGroup has passed; if that group fails, TestNG skips these
 * tests.
 */
@SpringBootTest(classes = IntegrationTestConfiguration.class)
@Test(groups = "AccountFreezeGroup", dependsOnGroups = { "AccountGroup" })
public class AccountFreezeRepositoryIT extends IntegrationTestBase {

    @Autowired
    private AccountFreezeRepository accountFreezeRepository;

    @Autowired
    private AccountFreezeTestFactory accountFreezeTestFactory;

    // TestNG calls this provider again for each test method that names it, so every such method
    // gets two new freezes and two new saved accounts instead of sharing objects.
    @DataProvider
    public Object[][] testAccountFreezeData() {
        return new Object[][] {
                { accountFreezeTestFactory.newRandom1() },
                { accountFreezeTestFactory.newRandom2() }
        };
    }

    @Test(dataProvider = "testAccountFreezeData")
    public void testCreateAccountFreeze(AccountFreeze accountFreeze) throws Exception {
        accountFreezeRepository.createAccountFreeze(accountFreeze);
    }

    @Test(dataProvider = "testAccountFreezeData", dependsOnMethods = "testCreateAccountFreeze")
    public void testUpdateAccountFreeze(AccountFreeze accountFreeze) throws Exception {
        // The freeze is inserted first so the update has a stored row to change; only the reason
        // differs from what was inserted.
        accountFreezeRepository.createAccountFreeze(accountFreeze);
        accountFreeze.setReason("主要是其他问题，不用太关注");
        accountFreezeRepository.updateAccountFreeze(accountFreeze);
    }

    @Test(dataProvider = "testAccountFreezeData", dependsOnMethods = "testUpdateAccountFreeze")
    public void testfindAccountFreeze(AccountFreeze accountFreeze) throws Exception {
        accountFreezeRepository.createAccountFreeze(accountFreeze);
        // The account was saved new for this freeze, so the first freeze found for it is expected
        // to carry this reason.
        List<AccountFreeze> accountFreezeFindList=accountFreezeRepository.findAccountFreeze(accountFreeze.getAccount().getId());
        Assert.assertEquals(accountFreezeFindList.get(0).getReason(), accountFreeze.getReason());
    }

    @Test(dependsOnMethods = "testfindAccountFreeze")
    public void testListAccountFreeze() throws Exception {
        // Expects 6 undeleted rows because three earlier methods call createAccountFreeze with two
        // freezes each, 3 x 2 = 6, given that the table had no undeleted rows before.
        Assert.assertEquals(accountFreezeRepository.getSqlCount("from TB_B_ACCOUNT_FREEZE where deleted =0 ", null), 6);
    }

    // This method and the two after it depend only on testListAccountFreeze, so they run after the
    // count and their inserts do not change the expected 6.
    @Test(dataProvider = "testAccountFreezeData", dependsOnMethods = "testListAccountFreeze")
    public void testDeletedAccountFreeze(AccountFreeze accountFreeze) throws Exception {
        // Deletes by the freeze's id as it stands after createAccountFreeze, so the insert must
        // come first.
        accountFreezeRepository.createAccountFreeze(accountFreeze);
        accountFreezeRepository.deleteByKey(AccountFreeze.class, accountFreeze.getId());
    }

    @Test(dataProvider = "testAccountFreezeData", dependsOnMethods = "testListAccountFreeze")
    public void testAccountFreezeQueryPage(AccountFreeze accountFreeze) throws Exception {
        accountFreezeRepository.createAccountFreeze(accountFreeze);
        // Filters on the freeze's own account id, account name, user name and reason type name,
        // and passes 0 and 19 as the paging arguments, so the row just inserted is expected among
        // the items.
        Map<String, Object> querys = new HashMap<>();
        querys.put("accountId", accountFreeze.getAccount().getId());
        querys.put("accountName", accountFreeze.getAccount().getAccountName());
        querys.put("userName", accountFreeze.getAccount().getUser().getName());
        querys.put("reasonType", accountFreeze.getReasonType().name());
        PageModel<Map> page = accountFreezeRepository.getAccountFreezePage(querys, 0, 19);
        Assert.assertEquals(page.getItems().size() > 0, true);
    }

    @Test(dataProvider = "testAccountFreezeData", dependsOnMethods = "testListAccountFreeze")
    public void testAccountFreezeQueryList(AccountFreeze accountFreeze) throws Exception {
        accountFreezeRepository.createAccountFreeze(accountFreeze);
        // Uses the same filters as the page test, but through the unpaged list query.
        Map<String, Object> querys = new HashMap<>();
        querys.put("accountId", accountFreeze.getAccount().getId());
        querys.put("accountName", accountFreeze.getAccount().getAccountName());
        querys.put("userName", accountFreeze.getAccount().getUser().getName());
        querys.put("reasonType", accountFreeze.getReasonType().name());
        List<Map> list = accountFreezeRepository.getAccountFreezeList(querys);
        Assert.assertEquals(list.size() > 0, true);
    }
}

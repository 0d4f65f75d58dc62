/*
 * Tests the account repository through a TestNG chain of create, update, state changes, activation
 * and a row count, followed by several lookups and queries. The chain runs after
 * IdentityTypeGroup. Each test receives two unsaved accounts from the provider, whose user,
 * organization and identity type are already saved, and inserts them itself with createAccount.
 * Before searching, the query tests also link the account to its organization through the account
 * organization repository.
 */
package com.mirario.goa.account.repo;

import com.mirario.goa.IntegrationTestBase;
import com.mirario.goa.IntegrationTestConfiguration;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.common.enums.AccountState;
import com.mirario.goa.common.model.PageModel;
import com.mirario.goa.organization.domain.Organization;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.testng.Assert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SpringBootTest(classes = IntegrationTestConfiguration.class)
@Test(groups = "AccountGroup", dependsOnGroups = { "IdentityTypeGroup" })
public class AccountRepositoryIT extends IntegrationTestBase {
    @Autowired
    private AccountRepository accountRepository;
    @Autowired
    private AccountTestFactory accountTestFactory;
    @Autowired
    private AccountOrganizationRepository accountOrganizationRepository;

    @DataProvider
    public Object[][] testAccountData() {
        // TestNG calls this again for each test that uses it, so every test inserts its own two
        // accounts.
        return new Object[][] {
                { accountTestFactory.newRandom() },
                { accountTestFactory.newRandom() }
        };
    }

    @Test(dataProvider = "testAccountData")
    public void testCreateAccount(Account account) throws Exception {
        accountRepository.createAccount(account);
    }

    @Test(dataProvider = "testAccountData", dependsOnMethods = "testCreateAccount")
    public void testUpdateAccount(Account account) throws Exception {
        accountRepository.createAccount(account);
        // The inserted account gets a new expiry date, the current time, before the update call.
        account.setAccountExpiryDate(new Date());
        accountRepository.updateAccount(account);
    }

    @Test(dataProvider = "testAccountData", dependsOnMethods = "testUpdateAccount")
    public void testEditStateAccount(Account account) throws Exception {
        accountRepository.createAccount(account);
        // Moves the account to FREEZE and back to NORMAL, passing "MANUAL" as the third argument
        // both times.
        accountRepository.editState(account.getId(), AccountState.FREEZE.name(), "MANUAL");
        accountRepository.editState(account.getId(), AccountState.NORMAL.name(), "MANUAL");
    }

    @Test(dataProvider = "testAccountData",dependsOnMethods = "testEditStateAccount")
    public void testWrittenOffAccount(Account account) throws Exception {
        accountRepository.createAccount(account);
        // WRITTENOFF is set on a freshly inserted account, not on one from an earlier test.
        accountRepository.editState(account.getId(), AccountState.WRITTENOFF.name(), "MANUAL");
    }

    @Test(dataProvider = "testAccountData",dependsOnMethods = "testWrittenOffAccount")
    public void testActivationAccount(Account account) throws Exception {
        accountRepository.createAccount(account);
        // Sets activation to true, the same value the factory already gives.
        accountRepository.editActivation(account.getId(), true);
    }

    @Test(dependsOnMethods = "testActivationAccount")
    public void testListAccount() throws Exception {
        // Expects 10 undeleted accounts because the five methods from testCreateAccount to
        // testActivationAccount insert two each, 5 x 2 = 10, given no earlier undeleted rows; the
        // tests that depend on testListAccount run after this count.
        Assert.assertEquals(accountRepository.getSqlCount("from TB_B_ACCOUNT where deleted =0 ", null),10 );
    }

    @Test(dataProvider = "testAccountData",dependsOnMethods = "testListAccount")
    public void testDeletedAccount(Account account) throws Exception {
        accountRepository.createAccount(account);
        accountRepository.deleteByKey(Account.class, account.getId());
    }

    @Test(dataProvider = "testAccountData",dependsOnMethods = "testListAccount")
    public void testAccountFindByUserId(Account account) throws Exception {
        accountRepository.createAccount(account);
        // Looks up by the saved user's id; the factory saves a new user for each account, so any
        // match comes from this insert.
        List<Map> list=accountRepository.list(account.getUser().getId());
        Assert.assertEquals(list.size() > 0, true);
    }

    @Test(dataProvider = "testAccountData",dependsOnMethods = "testListAccount")
    public void testAccountListAccount(Account account) throws Exception {
        accountRepository.createAccount(account);
        List<Account> list=accountRepository.listAccount(account.getUser().getId());
        Assert.assertEquals(list.size() > 0, true);
    }

    @Test(dataProvider = "testAccountData",dependsOnMethods = "testListAccount")
    public void testAccountQueryPage(Account account) throws Exception {
        accountRepository.createAccount(account);
        // Before querying, links the account to its organization under an Organization built from
        // only the root organization id, with 1 as the last argument.
        accountOrganizationRepository.createAccountOrganization(new Organization(account.getOrganization().getRootOrganizationId()), account, account.getOrganization(), 1);
        Map<String, Object> querys = new HashMap<>();
        // The filters name the account, its user, identity type, organization id and code,
        // activation as "1" or "0" and state by enum name, all taken from the inserted account.
        querys.put("accountAndUserName", account.getAccountName());
        querys.put("userName", account.getUser().getName());
        querys.put("identityTypeId", account.getIdentityType().getId());
        querys.put("organizationId", account.getOrganization().getId());
        querys.put("organizationCode", account.getOrganization().getCode());
        querys.put("activation", account.getActivation() ? "1" : "0");
        querys.put("state", account.getState().name());
        querys.put("organizationId",account.getOrganization().getId() );
        PageModel<Map> page = accountRepository.getAccountPage(querys, null, 0, 19, false);
        Assert.assertEquals(page.getItems().size() > 0, true);
    }

    @Test(dataProvider = "testAccountData",dependsOnMethods = "testListAccount")
    public void testAccountQueryList(Account account) throws Exception {
        accountRepository.createAccount(account);
        accountOrganizationRepository.createAccountOrganization(new Organization(account.getOrganization().getRootOrganizationId()), account, account.getOrganization(), 1);
        Map<String, Object> querys = new HashMap<>();
        querys.put("accountAndUserName", account.getAccountName());
        querys.put("userName", account.getUser().getName());
        querys.put("identityTypeId", account.getIdentityType().getId());
        querys.put("organizationId", account.getOrganization().getId());
        querys.put("organizationCode", account.getOrganization().getCode());
        querys.put("activation", account.getActivation() ? "1" : "0");
        querys.put("state", account.getState().name());
        querys.put("organizationId",account.getOrganization().getId() );
        // Sends the same filters as the page query to the unpaged list, with null as the second
        // argument.
        List<Map> list = accountRepository.getAccountList(querys, null);
        Assert.assertEquals(list.size() > 0, true);
    }

}

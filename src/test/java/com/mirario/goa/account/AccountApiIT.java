/*
 * Integration tests for account handling: each test gets AccountAPI and related beans from the
 * running context, drives them with freshly made organizations, identity types and randomly named
 * accounts, and then checks the outcome with direct SQL on tables such as TB_B_ACCOUNT,
 * TB_B_ACCOUNT_ORGANIZATION and TB_B_USER. Because every test creates its own data, the tests
 * share no rows and can run in any order. Two tests call the open account list over HTTP through
 * rest instead, and one of them first posts a sign-in record to a separate server on
 * localhost:18080.
 */
package com.mirario.goa.account;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.api.v1.AccountAPI;
import com.mirario.goa.account.api.v1.AccountAPIExt;
import com.mirario.goa.account.api.v1.AccountSyncAPI;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.dto.AccountModel;
import com.mirario.goa.account.dto.AccountOperateModel;
import com.mirario.goa.account.dto.UserAndAccountsModel;
import com.mirario.goa.common.event.AccountUpdatedEvent;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.user.dto.UserModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.Test;

/**
 * Accounts through /api/v1/base/account (licensed: called as beans), the sync API and the open
 * account API over HTTP.
 */
public class AccountApiIT extends AccountITSupport {

    /**
     * Looked up from the context on each call instead of being injected; every test reaches
     * AccountAPI through this.
     */
    private AccountAPI api() {
        return applicationContext.getBean(AccountAPI.class);
    }

    /**
     * Covers one account's round trip: create, read back, move it to another organization by
     * updating the user, then find it under that organization in the paged list.
     */
    @Test
    public void createLoadUpdateAndPage() {
        Organization org = organization();
        IdentityType type = identityType();
        String name = "it" + rnd();
        UserAndAccountsModel model = userAndAccount(name, "NORMAL", org, type);
        api().create(model);
        String id = accountId(name);

        // The account read back must expose no password and a certificate number that differs from
        // the one submitted.
        Account loaded = api().get(id);
        assertEquals(loaded.getOrganization().getId(), org.getId());
        assertNull(loaded.getUser().getPassWord());
        assertNotEquals(loaded.getCertificateNumber(), model.getUserModel().getCertificateNumber());
        // The main-organization link row (MAIN_ORG = 1) must point at the same organization as the
        // account.
        assertEquals(jdbc.queryForObject("select ORGANIZATION_ID from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and MAIN_ORG = 1",
                String.class, id), org.getId());

        Organization moved = organization();
        // Setting the created id on the model's first account makes the update act on that
        // account; the update itself is addressed by the user id taken from the loaded account.
        model.getAccountModels()[0].setId(id);
        model.getAccountModels()[0].setOrganizationId(moved.getId());
        model.getUserModel().setName("it-renamed-" + rnd());
        api().update(loaded.getUser().getId(), model);
        assertEquals(accountColumn(id, "ORGANIZATION_ID"), moved.getId());
        assertEquals(jdbc.queryForObject("select ORGANIZATION_ID from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and MAIN_ORG = 1",
                String.class, id), moved.getId());

        // The organization the account was moved to holds only this account, so filtering on
        // refOrganizationId must return exactly one item, carrying the original account name.
        Map<String, Object> querys = new HashMap<>();
        querys.put("refOrganizationId", moved.getId());
        List<Map> items = applicationContext.getBean(AccountAPIExt.class).pageListNew(querys, 0, 20).getItems();
        assertEquals(items.size(), 1);
        assertEquals(items.get(0).get("accountName"), name);
    }

    /**
     * A part-time organization is stored as a link row with MAIN_ORG = 0, and updating the user
     * through the account id must leave that row in place.
     */
    @Test
    public void updateByAccountIdKeepsThePartTimeOrganizations() {
        Organization org = organization(), partTime = organization();
        UserAndAccountsModel model = userAndAccount("it" + rnd(), "NORMAL", org, identityType());
        model.getAccountModels()[0].setPartTimeOrganizationIds(partTime.getId());
        api().create(model);
        String id = accountId(model.getAccountModels()[0].getAccountName());
        UserModel change = new UserModel();
        change.setName("it-renamed-" + rnd());
        api().updateUserByAccountId(id, change);
        assertEquals(jdbc.queryForObject("select ORGANIZATION_ID from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and MAIN_ORG = 0",
                String.class, id), partTime.getId());
    }

    @Test
    public void anAccountCreatedFrozenIsFrozenWithItsFreezeRecord() {
        String name = "it" + rnd();
        // Creating with state FREEZE must both set the account STATE and leave exactly one freeze
        // record in state FREEZE.
        api().create(userAndAccount(name, "FREEZE", organization(), identityType()));
        String id = accountId(name);
        assertEquals(accountColumn(id, "STATE"), "FREEZE");
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_FREEZE where ACCOUNT_ID = ? and STATE = 'FREEZE'", Integer.class, id), Integer.valueOf(1));
    }

    @Test
    public void createRefusesAnOrganizationOutsideTheAdministrativeTree() {
        Organization org = organization();
        // Pointing the organization's ROOT_ORGANIZATION_ID elsewhere takes it out of the
        // administrative tree, which create must refuse.
        jdbc.update("update TB_B_ORGANIZATION set ROOT_ORGANIZATION_ID = 'other' where ID = ?", org.getId());
        String name = "it" + rnd();
        GoaBaseException e = expectThrows(GoaBaseException.class, () -> api().create(userAndAccount(name, "NORMAL", org, identityType())));
        assertEquals(e.getMessage(), "组织机构必须为行政组织机构");
        // The refusal must leave no account row with that name behind.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT where ACCOUNT_NAME = ?", Integer.class, name), Integer.valueOf(0));
    }

    @Test
    public void updateBatchMovesTwoAccountsOfOneUserAndDeletesNone() {
        Organization org = organization();
        UserAndAccountsModel model = userAndAccount("it" + rnd(), "NORMAL", org, identityType());
        // Math.random() * 89999999 truncates to 0..89999998, so the suffix runs 10000000..99999998
        // and the phone number always has 11 digits.
        model.getUserModel().setPhoneNumber("139" + (10000000 + (int) (Math.random() * 89999999)));
        model.getUserModel().setEmail("it" + rnd() + "@example.org");
        AccountModel second = userAndAccount("it" + rnd(), "NORMAL", org, identityType()).getAccountModels()[0];
        AccountModel third = userAndAccount("it" + rnd(), "NORMAL", org, identityType()).getAccountModels()[0];
        // One user owns three accounts; only the first two are moved below, so the third shows
        // that updateBatch leaves the other accounts alone.
        model.setAccountModels(new AccountModel[]{model.getAccountModels()[0], second, third});
        api().create(model);
        String first = accountId(model.getAccountModels()[0].getAccountName());
        String other = accountId(second.getAccountName());
        AccountOperateModel batch = new AccountOperateModel();
        batch.setAccountIds(first + "," + other);
        batch.setOrganizationId(organization().getId());
        api().updateBatch(batch);
        assertEquals(accountColumn(first, "ORGANIZATION_ID"), batch.getOrganizationId());
        assertEquals(accountColumn(other, "ORGANIZATION_ID"), batch.getOrganizationId());
        assertEquals(accountColumn(accountId(third.getAccountName()), "ORGANIZATION_ID"), org.getId());
        // All three accounts, moved or not, must carry the user's phone number and email.
        for (String id : new String[]{first, other, accountId(third.getAccountName())}) {
            assertEquals(accountColumn(id, "PHONE_NUMBER") + " " + accountColumn(id, "EMAIL"),
                    model.getUserModel().getPhoneNumber() + " " + model.getUserModel().getEmail());
        }
        // The string comparison relies on the returned map keeping the select's column order:
        // phone, email, full name spelling, short spelling.
        assertEquals(jdbc.queryForMap("select u.PHONE_NUMBER, u.EMAIL, u.FULL_NAME_SPELLING, u.NAME_SPELLING from TB_B_USER u join TB_B_ACCOUNT a on a.USER_ID = u.ID where a.ID = ?", first).values().toString(),
                "[" + model.getUserModel().getPhoneNumber() + ", " + model.getUserModel().getEmail() + ", ituser, iu]");
        // An operate model with no account ids is rejected with this message.
        assertEquals(expectThrows(GoaBaseException.class, () -> api().updateBatch(new AccountOperateModel())).getMessage(), "账号Ids不能为空");
    }

    /**
     * Walks one account through a freeze, a thaw, a freeze that starts in the future, and a
     * write-off.
     */
    @Test
    public void freezeThawAndWriteOff() {
        String id = account();
        AccountFreezeModel freeze = new AccountFreezeModel();
        freeze.setReasonType("FREEZE");
        freeze.setReason("it");
        freeze.setIsForever(false);
        // A window from 2020 to 2099 covers the present, so the freeze takes effect at once.
        freeze.setFreezeStartTime("2020-01-01");
        freeze.setFreezeEndTime("2099-01-01");
        api().freezeAccount(id, freeze);
        assertEquals(accountColumn(id, "STATE"), "FREEZE");

        api().unfreeze(id);
        assertEquals(accountColumn(id, "STATE"), "NORMAL");
        // Unfreezing must also leave no freeze record in state FREEZE.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_FREEZE where ACCOUNT_ID = ? and STATE = 'FREEZE'", Integer.class, id), Integer.valueOf(0));

        // With the start moved to 2098 the freeze lies ahead, so STATE stays NORMAL.
        freeze.setFreezeStartTime("2098-01-01");
        api().freezeAccount(id, freeze);
        assertEquals(accountColumn(id, "STATE"), "NORMAL");

        api().writtenOffAccount(id);
        assertEquals(accountColumn(id, "STATE"), "WRITTENOFF");
        // A written-off account cannot be unfrozen, and the failed call must not change its state.
        expectThrows(GoaBaseException.class, () -> api().unfreeze(id));
        assertEquals(accountColumn(id, "STATE"), "WRITTENOFF");
    }

    @Test
    public void activationExpiryAndPasswordReset() {
        String id = account();
        // ACTIVATION is forced to 0 first so the activation call has a change to make.
        jdbc.update("update TB_B_ACCOUNT set ACTIVATION = 0 where ID = ?", id);
        api().activationAccount(id);
        assertEquals(accountColumn(id, "ACTIVATION"), "1");

        api().accountExpiryDate(id, Collections.singletonMap("accountExpiryDate", "2031-05-06"));
        assertEquals(accountColumn(id, "ACCOUNT_EXPIRY_DATE"), "2031-05-06");
        // An empty date clears the column to NULL, while a date not in the yyyy-MM-dd form stored
        // above is rejected.
        api().accountExpiryDate(id, Collections.singletonMap("accountExpiryDate", ""));
        assertNull(accountColumn(id, "ACCOUNT_EXPIRY_DATE"));
        expectThrows(GoaBaseException.class, () -> api().accountExpiryDate(id, Collections.singletonMap("accountExpiryDate", "06/05/2031")));

        api().activationAccountAndUpdatePassWord(id, Collections.singletonMap("passWord", "Reset@1234"));
        // The stored password is a hash, so the check goes through the context's PasswordEncoder
        // rather than comparing text; an empty password must be refused.
        String hash = jdbc.queryForObject("select u.PASSWORD from TB_B_USER u join TB_B_ACCOUNT a on a.USER_ID = u.ID where a.ID = ?", String.class, id);
        assertTrue(applicationContext.getBean(PasswordEncoder.class).matches("Reset@1234", hash));
        expectThrows(GoaBaseException.class, () -> api().activationAccountAndUpdatePassWord(id, Collections.singletonMap("passWord", "")));
    }

    /**
     * Deleting an account must remove its user too; deleteByKeys must refuse an account marked
     * IS_DATA_CENTER = 1 but delete an ordinary one.
     */
    @Test
    public void deleteRemovesTheAccountWithItsUserAndRefusesDataCenterAccounts() {
        String id = account();
        String userId = accountColumn(id, "USER_ID");
        api().delete(id);
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT where ID = ?", Integer.class, id), Integer.valueOf(0));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_USER where ID = ?", Integer.class, userId), Integer.valueOf(0));

        String kept = account();
        String other = account();
        jdbc.update("update TB_B_ACCOUNT set IS_DATA_CENTER = 1 where ID = ?", kept);
        expectThrows(GoaBaseException.class, () -> api().deleteByKeys(new String[]{kept}));
        api().deleteByKeys(new String[]{other});
        // One remaining row means the data-center account survived and the ordinary one is gone.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT where ID in (?, ?)", Integer.class, kept, other), Integer.valueOf(1));
    }

    @Test
    public void syncRepublishesTheAccount() throws Exception {
        String id = account();
        // The listener is added before sync and keeps only events for this account id, so events
        // for other accounts cannot complete the future.
        CompletableFuture<AccountUpdatedEvent> seen = new CompletableFuture<>();
        ((ConfigurableApplicationContext) applicationContext).addApplicationListener((ApplicationListener<AccountUpdatedEvent>) e -> {
            if (id.equals(e.getAccountId())) {
                seen.complete(e);
            }
        });
        applicationContext.getBean(AccountSyncAPI.class).sync(id);
        // get waits at most 10 seconds and throws a TimeoutException, failing the test, if no
        // matching event arrives; the event JSON must contain the account name.
        assertTrue(seen.get(10, TimeUnit.SECONDS).getJson().toJSONString().contains(accountColumn(id, "ACCOUNT_NAME")));
    }

    @Test
    public void theOpenApiListsAccountsOverHttp() {
        Organization org = organization();
        String id = account(org, identityType());
        // rest reaches the running application over HTTP; the test expects code 0 and the new
        // account among the returned items.
        JSONObject body = JSON.parseObject(rest.getForObject("/api/v1/user/open/account/getList?organizationNames=" + org.getName(), String.class));
        assertEquals(body.getIntValue("code"), 0);
        // The body is passed as the failure message so a mismatch shows what the server returned.
        assertTrue(body.getJSONObject("data").getJSONArray("items").toJSONString().contains(accountColumn(id, "ACCOUNT_NAME")), body.toJSONString());
        assertFalse(body.getJSONObject("data").getJSONArray("items").isEmpty());
    }

    @Test
    public void theOpenApiLeavesOutAccountsSignedInWithinTheWindowAsTheAuthxLogServerTells() {
        Organization org = organization();
        String signedIn = account(org, identityType());
        String idle = account(org, identityType());
        // Records a sign-in for one account one minute ago (60000 ms) on the server at
        // localhost:18080.
        JSONObject log = new JSONObject();
        log.put("accountName", accountColumn(signedIn, "ACCOUNT_NAME"));
        log.put("authenticationTime", System.currentTimeMillis() - 60000);
        new RestTemplate().postForObject("http://localhost:18080/v1/admin/authenticationLogs", log, String.class);
        // With noLoginTime=30 the list must include the idle account and leave out the one just
        // recorded as signed in.
        String items = JSON.parseObject(rest.getForObject("/api/v1/user/open/account/getList?noLoginTime=30&organizationNames=" + org.getName(), String.class))
                .getJSONObject("data").getJSONArray("items").toJSONString();
        assertTrue(items.contains(accountColumn(idle, "ACCOUNT_NAME")), items);
        assertFalse(items.contains(accountColumn(signedIn, "ACCOUNT_NAME")), items);
    }
}

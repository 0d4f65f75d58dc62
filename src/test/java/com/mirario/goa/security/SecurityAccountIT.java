/*
 * Tests the security account lookups, which are read from Redis with the database behind it, along
 * with the account routes served over HTTP. Lookups call the controller bean in-process, and
 * routes go through the rest client and check the database afterwards. Settings changed through
 * reflection are put back in finally blocks. Guest tests first make sure the shared organization,
 * identity type and dictionary rows exist, creating each only when it is absent.
 */
package com.mirario.goa.security;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.service.AccountGroupService;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.security.apis.v1.SecurityAccountController;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.repo.redis.RedisAccountRepository;
import com.mirario.goa.security.service.CompositeAccountService;
import com.mirario.goa.security.service.DbAccountService;
import com.mirario.goa.security.service.RegisterAccountService;
import com.mirario.goa.security.service.SecurityAccountService;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.util.ReflectionTestUtils;
import org.testng.annotations.Test;

/**
 * The security account jobs of /api/v1/security/accounts: lookups (licensed, called as beans),
 * read through Redis with the database behind it; the unlicensed default account, lock, unlock,
 * Redis clearing and guest account routes over HTTP.
 */
public class SecurityAccountIT extends SecurityITSupport {

    /**
     * The controller bean, called directly for the licensed lookups.
     */
    private SecurityAccountController api() {
        return applicationContext.getBean(SecurityAccountController.class);
    }

    /**
     * Inserts a type '1' group row and relates it to the account through AccountGroupService.
     */
    private String group(Account account) {
        String id = "it-" + rnd();
        jdbc.update("insert into TB_B_GROUP (ID, CODE, NAME, TYPE, DELETED) values (?, ?, 'it-group', '1', 0)", id, "it" + rnd());
        applicationContext.getBean(AccountGroupService.class).addAccountGroup(account, new Group(id));
        return id;
    }

    @Test
    public void everyLookupFindsTheAccountAndHidesSecretsFromPoa() {
        String phone = phone();
        String email = "it" + rnd() + "@example.com";
        Account account = securedAccount(phone, email);
        String groupId = group(account);
        String name = account.getAccountName();
        String userId = account.getUser().getId();
        // A request with no client header; only the by-name call passes true as its flag, and only
        // that result's password is checked.
        MockHttpServletRequest plain = new MockHttpServletRequest();

        assertEquals(api().loadSecurityAccountGroupIdsByAccountId(account.getId()).getData().getGroupIds(), Collections.singleton(groupId));
        assertEquals(api().loadSecurityAccountGroupIdsByAccountName(name).getData().getGroupIds(), Collections.singleton(groupId));
        SecurityAccountModel byName = only(api().loadSecurityAccountsByAccountName(name, true, plain, null).getData().getAccounts());
        assertEquals(byName.getId(), account.getId());
        assertEquals(byName.getGroupIds(), Collections.singleton(groupId));
        assertNotNull(byName.getPassword());
        assertEquals(only(api().loadSecurityAccounstByPhoneNumber(phone, false, plain, null).getData().getAccounts()).getAccountName(), name);
        assertEquals(only(api().loadSecurityAccountsByEmail(email, false, plain, null).getData().getAccounts()).getAccountName(), name);
        // The certificate number is taken from the loaded model, since securedAccount does not
        // return it.
        String certificateNumber = byName.getCertificateNumber();
        assertEquals(only(api().loadSecurityAccountsByCertificateNumber(certificateNumber, false, plain, null).getData().getAccounts()).getAccountName(), name);
        assertEquals(only(api().loadSecurityAccountsByUid(account.getUser().getUid(), false, plain, null).getData().getAccounts()).getAccountName(), name);
        assertEquals(only(api().loadSecurityAccountsByUserId(userId, false, plain, null).getData().getAccounts()).getSecurePhone(), phone);

        // With the X-Poa-Client-Id header set, account info must come back without a password but
        // with the user id and group ids.
        MockHttpServletRequest poa = new MockHttpServletRequest();
        poa.addHeader("X-Poa-Client-Id", "it-app");
        SecurityAccountModel info = api().loadSecurityAccountInfo(name, poa, null).getData().getAccount();
        assertEquals(info.getUserId(), userId);
        assertNull(info.getPassword());
        assertEquals(api().loadSecurityAccountInfo(name, poa, null).getData().getGroupIds(), Collections.singleton(groupId));
    }

    @Test
    public void lookupsAreCachedInRedisAndMissesAreRemembered() throws Exception {
        String phone = phone();
        Account account = securedAccount(phone, null);
        String name = account.getAccountName();
        String phoneKey = RedisAccountRepository.USER_SA_SECURITY_PHONE_NUMBER_PREFIX + phone;
        // Waits for the server's own write, then deletes the keys so the next lookups must miss
        // Redis and fill it again from the database.
        assertNotNull(await(() -> redis.hasKey(phoneKey) ? Boolean.TRUE : null));
        redis.delete(Arrays.asList(phoneKey, RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_NAME_PREFIX + name));
        SecurityAccountService service = applicationContext.getBean(SecurityAccountService.class);
        assertEquals(service.loadByAccountName(name).getId(), account.getId());
        assertTrue(redis.hasKey(RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_NAME_PREFIX + name));
        assertEquals(service.loadByPhoneNumber(phone).size(), 1);
        assertEquals(redis.opsForValue().get(phoneKey), account.getUser().getId());

        Account other = securedAccount(null, null);
        assertEquals(service.loadByUserId(other.getUser().getId()).size(), 1);
        // Points the phone key at another user. The lookup must still return the right account and
        // rewrite the key to the correct user id.
        redis.opsForValue().set(phoneKey, other.getUser().getId());
        assertEquals(service.loadByPhoneNumber(phone).get(0).getId(), account.getId());
        assertEquals(redis.opsForValue().get(phoneKey), account.getUser().getId());

        String unknown = "it-unknown-" + rnd();
        assertNull(service.loadByAccountName(unknown));
        // An unknown name leaves a key with a positive TTL, so a repeated miss is answered from
        // Redis until the key expires.
        assertTrue(redis.getExpire(RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_NAME_PREFIX + unknown) > 0);
        // A prefixed phone number and an email without an at sign both come back as empty lists.
        assertTrue(service.loadByPhoneNumber("+86" + phone).isEmpty());
        assertTrue(service.loadByEmail("no-at-sign").isEmpty());
    }

    @Test
    public void withoutRedisTheDatabaseAnswersAlone() {
        Account account = securedAccount(phone(), null);
        // Built with null for its Redis parts, so the database answers alone. A miss then writes
        // no key, and group ids come back empty for this account, which has none.
        SecurityAccountService dbOnly = new CompositeAccountService(applicationContext.getBean(DbAccountService.class), null, null);
        assertEquals(dbOnly.loadByAccountName(account.getAccountName()).getUserId(), account.getUser().getId());
        String unknown = "it-unknown-" + rnd();
        assertNull(dbOnly.loadByAccountName(unknown));
        assertFalse(redis.hasKey(RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_NAME_PREFIX + unknown));
        assertEquals(dbOnly.loadAccountGroupIds(account.getId()), Collections.emptySet());
    }

    @Test
    public void defaultAccountNameLockAndUnlockOverHttp() {
        Account account = securedAccount(phone(), null);
        String name = account.getAccountName();
        assertTrue(post("/api/v1/security/accounts/defaultAccountName/" + name).getJSONObject("data").getBooleanValue("result"));
        assertEquals(jdbc.queryForObject("select DEFAULT_ACCOUNT_NAME from TB_B_USER where ID = ?", String.class, account.getUser().getId()), name);
        // An unknown account name gives result false.
        assertFalse(post("/api/v1/security/accounts/defaultAccountName/it-unknown-" + rnd()).getJSONObject("data").getBooleanValue("result"));

        assertTrue(post("/api/v1/security/accounts/accountName/" + name + "/lock").getJSONObject("data").getBooleanValue("result"));
        // Each route is checked against the database flag it changes.
        assertTrue(jdbc.queryForObject("select ACCOUNT_LOCKED from TB_B_ACCOUNT where ID = ?", Boolean.class, account.getId()));
        assertTrue(post("/api/v1/security/accounts/accountName/" + name + "/unlock").getJSONObject("data").getBooleanValue("result"));
        assertFalse(jdbc.queryForObject("select ACCOUNT_LOCKED from TB_B_ACCOUNT where ID = ?", Boolean.class, account.getId()));
    }

    @Test
    public void clearRedisDropsTheCachedAccount() throws Exception {
        Account account = securedAccount(null, null);
        String key = RedisAccountRepository.USER_SA_SECURITY_ACCOUNT_NAME_PREFIX + account.getAccountName();
        applicationContext.getBean(SecurityAccountService.class).loadByAccountName(account.getAccountName());
        assertTrue(redis.hasKey(key));
        Thread.sleep(1000);
        ResponseEntity<String> response = rest.postForEntity("/api/v1/security/accounts/clearRedis/" + account.getAccountName(), null, String.class);
        assertTrue(response.getStatusCode().is2xxSuccessful());
        // The key is removed in the background after the route returns, so it is polled.
        assertNotNull(await(() -> redis.hasKey(key) ? null : Boolean.TRUE));
    }

    @Test
    public void guestRegistrationIsRefusedWhileItsSwitchIsOff() {
        RegisterAccountService service = applicationContext.getBean(RegisterAccountService.class);
        Object enabled = ReflectionTestUtils.getField(service, "autoRegisterGuestAccountByMobileEnabled");
        // The switch is forced off through reflection and restored in finally, so other tests keep
        // the configured value.
        ReflectionTestUtils.setField(service, "autoRegisterGuestAccountByMobileEnabled", false);
        try {
            String phone = phone();
            assertTrue(expectThrows(GoaValidateException.class, () -> api().autoRegisterGuestAccountByMobile(phone)).getMessage().contains("已禁用"));
            // A refused registration must leave no guest_<phone> account row.
            assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT where ACCOUNT_NAME = ?", Integer.class, "guest_" + phone), Integer.valueOf(0));
        } finally {
            ReflectionTestUtils.setField(service, "autoRegisterGuestAccountByMobileEnabled", enabled);
        }
    }

    @Test
    public void aGuestRegisteredByMobileIsBoundToARealUser() {
        guestData();
        String phone = phone();
        JSONObject registered = post("/api/v1/security/accounts/guest/autoRegister/" + phone);
        // The response text is passed as the message, so a failure shows the full JSON.
        assertEquals(registered.getIntValue("code"), 0, registered.toJSONString());
        JSONObject guest = registered.getJSONObject("data").getJSONArray("accounts").getJSONObject(0);
        assertEquals(guest.getString("accountName"), "guest_" + phone);
        assertEquals(guest.getString("securePhone"), phone);
        assertEquals(guest.getString("identityTypeCode"), "guest");
        // The guest gets identity type guest and organization code 9, both prepared by guestData.
        assertEquals(guest.getString("organizationCode"), "9");
        // A repeat registration for the same phone must be answered with the expected fragment in
        // its message, not with a new account.
        assertTrue(post("/api/v1/security/accounts/guest/autoRegister/" + phone).getString("message").contains("已存在"));

        Account real = securedAccount(null, null);
        String realUserId = real.getUser().getId();
        // Binding moves the guest account to the real user's id, and an unknown account id is
        // refused with a message.
        assertTrue(post("/api/v1/security/accounts/guest/" + guest.getString("id") + "/bind/" + realUserId)
                .getJSONObject("data").getBooleanValue("result"));
        assertEquals(jdbc.queryForObject("select USER_ID from TB_B_ACCOUNT where ID = ?", String.class, guest.getString("id")), realUserId);
        assertTrue(post("/api/v1/security/accounts/guest/it-no-such-account/bind/" + realUserId).getString("message").contains("不存在"));
        // Read from the database only. Both accounts found for the phone, the guest and the one
        // listed by the user lookup, must now carry the real user's id.
        List<SecurityAccountModel> accounts = new CompositeAccountService(applicationContext.getBean(DbAccountService.class), null, null)
                .loadByPhoneNumber(phone);
        assertEquals(accounts.size(), 2);
        assertEquals(accounts.get(0).getUserId(), realUserId);
        assertEquals(accounts.get(1).getUserId(), realUserId);
    }

    /** The organization (code 9, administrative) and identity type (code guest) guests get, made once. */
    private void guestData() {
        // Each row is created only when missing, so repeated runs and any test order reuse the
        // same rows.
        if (jdbc.queryForObject("select count(*) from TB_B_DICTIONARY where ID = '2000Z'", Integer.class) == 0) {
            dictionary("CERTIFICATE_TYPE", "2000Z");
        }
        if (jdbc.queryForObject("select count(*) from TB_B_ORGANIZATION where CODE = '9' and DELETED = 0", Integer.class) == 0) {
            organization("9");
        }
        if (jdbc.queryForObject("select count(*) from TB_B_IDENTITY_TYPE where CODE = 'guest' and DELETED = 0", Integer.class) == 0) {
            identityType("guest");
        }
    }

    /**
     * POSTs with no body and parses the JSON response string.
     */
    private JSONObject post(String path) {
        return JSON.parseObject(rest.postForObject(path, null, String.class));
    }

    /**
     * Fails unless exactly one account came back, then returns it.
     */
    private static SecurityAccountModel only(List<SecurityAccountModel> accounts) {
        assertEquals(accounts.size(), 1);
        return accounts.get(0);
    }
}

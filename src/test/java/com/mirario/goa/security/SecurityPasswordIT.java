/*
 * Checks account passwords two ways: a POST to the verify endpoint for a real account, and direct
 * calls to checkPassword with stored values made by each encoder, where null means a match and a
 * string is the error. A third test tightens the password strategy so the test password is
 * expected to fail the score check, then checks the detect result, its warning and the status
 * written to the user row. Strategy changes are undone in a finally block from a JSON copy taken
 * before them.
 */
package com.mirario.goa.security;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.security.apis.v1.SecurityPasswordController;
import com.mirario.goa.security.model.SecurityAccountModel;
import com.mirario.goa.security.passwordencoder.JW3DESPasswordEncoder;
import com.mirario.goa.security.passwordencoder.SHA256PasswordEncoder;
import com.mirario.goa.security.passwordencoder.SSHAPasswordEncoder;
import com.mirario.goa.security.service.SecurityPasswordService;
import com.mirario.goa.security.vo.request.SecurityPasswordDetectRequest;
import com.mirario.goa.security.vo.response.SecurityPasswordDetectResponseData;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.repo.PasswordStrategyRepository;
import com.mirario.goa.user.service.PasswordStrategyService;
import com.mirario.goa.user.service.UserService;

import org.springframework.security.crypto.password.PasswordEncoder;
import org.testng.annotations.Test;

/**
 * Password verification (unlicensed, over HTTP) with the configured encoders, and password
 * strength detection (licensed, called as a bean) against the default password strategy.
 */
public class SecurityPasswordIT extends SecurityITSupport {

    @Test
    public void anAccountsPasswordIsVerified() {
        // The account's password is PASSWORD, so the exact value must verify and one appended
        // character must not; a mismatch comes back as result false with the message in error.
        Account account = securedAccount(null, null);
        JSONObject right = verify(account.getAccountName(), PASSWORD);
        assertTrue(right.getBooleanValue("result"));
        assertNull(right.getString("error"));
        JSONObject wrong = verify(account.getAccountName(), PASSWORD + "x");
        assertFalse(wrong.getBooleanValue("result"));
        assertEquals(wrong.getString("error"), "Password does not match value on record.");
    }

    @Test
    public void theStoredPrefixChoosesTheEncoder() {
        // The account supplies the uid, name and id that the salt and key below are built from.
        SecurityPasswordService service = applicationContext.getBean(SecurityPasswordService.class);
        SecurityAccountModel account = new SecurityAccountModel();
        account.setId("it-" + rnd());
        account.setAccountName("it" + rnd());
        account.setUid("U" + rnd());
        String raw = "Raw@" + rnd();

        // The SHA256 value is made from the raw password followed by the uid, so checkPassword
        // must append the account's uid before comparing; its mismatch message names SHA256.
        String sha256 = new SHA256PasswordEncoder().encode(raw + account.getUid());
        assertNull(service.checkPassword(account, raw, sha256));
        assertEquals(service.checkPassword(account, raw + "x", sha256), "SHA256 Password does not match value on record.");

        // SSHA is encoded from the raw password alone, with no account data added.
        String ssha = new SSHAPasswordEncoder().encode(raw);
        assertNull(service.checkPassword(account, raw, ssha));
        assertEquals(service.checkPassword(account, raw + "x", ssha), "SSHA Password does not match value on record.");

        // The 3DES value is the encoder's PREFIX plus the password encrypted under a key of
        // accountName, "---", id and "+++"; for example name itA and id it-B give the key
        // itA---it-B+++.
        String jw3des = JW3DESPasswordEncoder.PREFIX
                + JW3DESPasswordEncoder.encrypt(raw, account.getAccountName() + "---" + account.getId() + "+++");
        assertNull(service.checkPassword(account, raw, jw3des));
        assertEquals(service.checkPassword(account, raw + "x", jw3des), "JW 3EDS Password does not match value on record.");

        // An {MD5}-tagged Spring digest and a value from the context's PasswordEncoder bean both
        // match, while a wrong password against MD5 gets the generic message that names no
        // encoder.
        String md5 = "{MD5}" + new org.springframework.security.crypto.password.MessageDigestPasswordEncoder("MD5").encode(raw);
        assertNull(service.checkPassword(account, raw, md5));
        assertNull(service.checkPassword(account, raw, applicationContext.getBean(PasswordEncoder.class).encode(raw)));
        assertEquals(service.checkPassword(account, raw + "x", md5), "Password does not match value on record.");
    }

    @Test
    public void aPasswordBelowTheLowestScoreIsDetectedAndItsStatusKept() {
        Account account = securedAccount(null, null);
        PasswordStrategyService strategies = applicationContext.getBean(PasswordStrategyService.class);
        // The current strategy is reused when there is one; otherwise a default strategy is
        // inserted so there is something to tighten.
        PasswordStrategy strategy = strategies.getPasswordStrategy();
        if (strategy == null) {
            strategy = new PasswordStrategy();
            strategy.setCode("default");
            strategy.setName("default");
            strategy = applicationContext.getBean(PasswordStrategyRepository.class).insert(strategy);
        }
        // A JSON round trip gives a separate copy, since the setters below change the strategy
        // object itself; the finally block writes this copy back.
        PasswordStrategy saved = JSON.parseObject(JSON.toJSONString(strategy), PasswordStrategy.class);
        try {
            // Only score detection stays on, so the result should come from the score check alone,
            // and with the lowest score at 101 the test expects PASSWORD to fall short.
            strategy.setDetectWeakPasswordsEnabled(false);
            strategy.setDetectStrategyEnabled(false);
            strategy.setDetectExpireDaysEnabled(false);
            strategy.setDetectScoreEnabled(true);
            strategy.setLowestScore(101);
            strategies.update(strategy);
            SecurityPasswordDetectRequest request = new SecurityPasswordDetectRequest();
            request.setAccountName(account.getAccountName());
            request.setRawPassword(PASSWORD);
            SecurityPasswordDetectResponseData data = applicationContext.getBean(SecurityPasswordController.class).detectPassword(request).getData();
            assertEquals(data.getPasswordStatus(), UserService.PASSWORD_STATUS_LOW_SCORE);
            assertEquals(data.getWarning(), "您的密码强度过低，请及时修改密码");
            // Detection also persists the status, so the user's PASSWORD_STATUS is read straight
            // from TB_B_USER to confirm it.
            assertEquals(jdbc.queryForObject("select PASSWORD_STATUS from TB_B_USER where ID = ?", Integer.class, account.getUser().getId()),
                    Integer.valueOf(UserService.PASSWORD_STATUS_LOW_SCORE));
        } finally {
            // Restores the saved settings even when an assertion fails; a strategy inserted above
            // is reset this way, not removed.
            strategies.update(saved);
        }
    }

    private JSONObject verify(String accountName, String rawPassword) {
        JSONObject request = new JSONObject();
        request.put("accountName", accountName);
        request.put("rawPassword", rawPassword);
        // Posts the two fields as a JSON body and returns only the response's data object, which
        // holds result and error.
        return JSON.parseObject(rest.postForObject("/api/v1/security/accounts/verifyAccountPassword", request, String.class)).getJSONObject("data");
    }
}

/*
 * Integration tests that drive the password-strategy, weak-password, safety-data and test-endpoint
 * features two ways: through the HTTP endpoints with the shared rest client, and through Spring
 * beans taken from the application context. Results are then checked in the database, in the
 * Redis-backed weak-password set or in the returned JSON. Any test that changes shared state, such
 * as the default strategy or the test-endpoint switches, saves that state first and restores it in
 * a finally block, because every test runs against the same context and tables. Suffixes from
 * rnd() keep the rows of different tests and runs apart.
 */
package com.mirario.goa.user;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.user.api.v1.SafetyAPI;
import com.mirario.goa.user.api.v1.UserAPI;
import com.mirario.goa.user.api.v1.test.PasswordEncoderTestAPI;
import com.mirario.goa.user.api.v1.test.SafetyDataCodecTestAPI;
import com.mirario.goa.user.autorefresh.WeakPasswordRedisAutoRefresh;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.domain.Safety;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.SafetyModel;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.vo.response.UserValidPasswordResponseData;

import java.util.Arrays;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.testng.annotations.Test;

/**
 * Password strategy and its update event, weak passwords and their Redis copy, safety data and
 * its scores, and the switched-off test endpoints.
 */
public class PasswordSecurityIT extends UserPartTestBase {

    /**
     * Redis-backed copy of the weak-password table. The tests below show that contains() reads
     * this copy, so it only sees table changes made through the service or pulled in by refresh().
     */
    @Autowired
    private WeakPasswordRedisAutoRefresh weakPasswordRedisAutoRefresh;

    @Test
    public void anUpdatedStrategyIsServedAndClearsTheCheckedPasswordStatuses() throws Exception {
        // Password status is set to 0 before the strategy changes, so the later await can see it
        // become null; a user whose status was never set would pass that check without proving
        // anything.
        PasswordStrategy strategy = defaultStrategy();
        // The strategy is kept as JSON so the finally block can PUT back the exact values it had
        // before the test.
        String saved = JSON.toJSONString(strategy);
        User user = newUser("Abc12345!");
        UserModel checked = new UserModel();
        checked.setPasswordStatus(0);
        userRepository.updateEntity(user.getId(), checked);
        try {
            JSONObject update = JSON.parseObject(saved);
            update.put("minCharacters", 9);
            update.put("maxCharacters", 18);
            update.put("charactorTypeNumber", true);
            update.put("charactorTypeSpecial", true);
            // The strategy is changed over HTTP rather than through the service, so the whole path
            // is exercised: endpoint, then update event, then the clearing of statuses.
            rest.put("/api/v1/base/passwordStrategy/" + strategy.getId(), update);

            JSONObject loaded = JSON.parseObject(rest.getForObject("/api/v1/base/passwordStrategy/default", String.class)).getJSONObject("data");
            assertEquals(loaded.getIntValue("minCharacters"), 9);
            String tips = JSON.parseObject(rest.getForObject("/api/v1/base/passwordStrategy/default/tips", String.class))
                    .getJSONObject("data").toJSONString();
            // The tips text must show the length range and both character types. With min 9 and
            // max 18 the range reads "9-18", and digits and special characters are listed
            // together.
            assertTrue(tips.contains("9-18") && tips.contains("数字、特殊字符"), tips);
            // Clearing may finish after the PUT returns, so it is polled with await instead of
            // asserted once.
            await(() -> userRepository.findByKey(User.class, user.getId()).getPasswordStatus() == null, "status cleared");
        } finally {
            rest.put("/api/v1/base/passwordStrategy/" + strategy.getId(), JSON.parseObject(saved));
        }
    }

    @Test
    public void weakPasswordsAreCachedInRedisAndRefused() {
        String weak = "weak" + rnd();
        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);
        // The body holds the same password twice, separated by a space. The count of 1 checked
        // below shows that such repeats end up as a single row.
        rest.postForObject("/api/v1/base/weakPassword", new HttpEntity<>(weak + " " + weak, json), String.class);
        // The Redis copy is asserted straight after the POST with no refresh(), so adding through
        // the endpoint must update Redis itself.
        assertTrue(weakPasswordRedisAutoRefresh.contains(weak));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_WEAK_PASSWORD where PASSWORD = ?", Integer.class, weak), Integer.valueOf(1));

        PasswordStrategy strategy = defaultStrategy();
        PasswordStrategy saved = JSON.parseObject(JSON.toJSONString(strategy), PasswordStrategy.class);
        try {
            // Weak-password detection is a strategy switch. It is turned on here through the
            // service, on the bean itself, and turned back off in the finally block.
            strategy.setDetectWeakPasswordsEnabled(true);
            applicationContext.getBean(com.mirario.goa.user.service.PasswordStrategyService.class).update(strategy);
            // A null user id still gets a verdict: the password is checked against the weak list
            // and rejected with the weak-password message.
            UserValidPasswordResponseData valid = applicationContext.getBean(UserAPI.class).validPassWord(null, weak).getData();
            assertFalse(valid.isValid());
            assertEquals(valid.getMessage(), "密码属于弱密码，请重新设置");
        } finally {
            applicationContext.getBean(com.mirario.goa.user.service.PasswordStrategyService.class).update(saved);
        }

        String id = jdbc.queryForObject("select ID from TB_B_WEAK_PASSWORD where PASSWORD = ?", String.class, weak);
        // Deleting by id through the endpoint must also take the entry out of Redis, which the
        // next assertion checks without calling refresh().
        rest.exchange("/api/v1/base/weakPassword/deleteBatch?ids=" + id, HttpMethod.DELETE, null, String.class);
        assertFalse(weakPasswordRedisAutoRefresh.contains(weak));
    }

    @Test
    public void theWeakPasswordRefreshFollowsTheDatabase() {
        String weak = "weak" + rnd();
        // A direct SQL insert goes around the service, so Redis stays stale until refresh()
        // reloads it from the table. The delete below works the same way in reverse.
        jdbc.update("insert into TB_B_WEAK_PASSWORD (ID, PASSWORD, DELETED) values (?, ?, 0)", "it-" + rnd(), weak);
        assertFalse(weakPasswordRedisAutoRefresh.contains(weak));
        weakPasswordRedisAutoRefresh.refresh();
        assertTrue(weakPasswordRedisAutoRefresh.contains(weak));
        jdbc.update("delete from TB_B_WEAK_PASSWORD where PASSWORD = ?", weak);
        weakPasswordRedisAutoRefresh.refresh();
        assertFalse(weakPasswordRedisAutoRefresh.contains(weak));
    }

    @Test
    public void theTxtImportReadsEachLineApart() {
        String weak = "usv" + rnd();
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // The content has three lines, and the third holds two words separated by a space. For
        // "usvX3\nusvX4\nusvX5 usvX6\n" the import counts 4 entries, so a space splits entries the
        // same way a line break does.
        form.add("file", new ByteArrayResource((weak + "3\n" + weak + "4\n" + weak + "5 " + weak + "6\n").getBytes()) {
            // ByteArrayResource returns no filename by default. Spring's form converter sends a
            // part as a file only when it has one, and the .txt name matches the import endpoint.
            @Override
            public String getFilename() {
                return "it-weak.txt";
            }
        });
        JSONObject result = rest.postForObject("/api/v1/base/weakPassword/importWeakPasswordTxt", form, JSONObject.class);
        assertEquals(result.getIntValue("allNum"), 4);
        // The LIKE query uses the random prefix and sorts the results, so the list compares in a
        // fixed order no matter how rows were inserted.
        assertEquals(jdbc.queryForList("select PASSWORD from TB_B_WEAK_PASSWORD where PASSWORD like ? order by PASSWORD", String.class, weak + "%"),
                Arrays.asList(weak + "3", weak + "4", weak + "5", weak + "6"));
    }

    @Test
    public void theWeakPasswordExportEndsWithAFileOfThePasswords() throws Exception {
        String weak = "weak" + rnd();
        jdbc.update("insert into TB_B_WEAK_PASSWORD (ID, PASSWORD, DELETED) values (?, ?, 0)", "it-" + rnd(), weak);
        // The export runs asynchronously. The endpoint returns only a log id, and exportedSheet
        // polls that log until it reaches a final status.
        String exportId = rest.getForObject("/api/v1/base/weakPassword/asyncExportWeakPassword", JSONObject.class).getString("id");
        assertNotNull(exportedSheet(exportId).findCell(weak));
    }

    @Test
    public void safetyDataIsScoredAndMasked() {
        User user = newUser("Abc12345!");
        SafetyAPI api = applicationContext.getBean(SafetyAPI.class);
        Safety safety = api.get(user.getId());
        // Scores come back as strings. A fresh user with only a password is expected to score 70
        // on the password and 38 overall.
        assertEquals(safety.getPasswordScore(), "70");
        assertEquals(safety.getScore(), "38");

        SafetyModel model = new SafetyModel();
        model.setSecurePhone("13712345678");
        model.setSecureQuestion1("q1");
        model.setSecureQuestion1Answer("a1");
        api.update(safety.getId(), model);
        safety = api.get(user.getId());
        // Adding a phone number and one security question raises the overall score from 38 to 63.
        assertEquals(safety.getScore(), "63");
        // get() returns the stored phone number and answer unmasked. getSafety() masks them: the
        // 11-digit number keeps its first 3 and last 4 digits, so "13712345678" becomes
        // "137****5678".
        assertEquals(safety.getSecurePhone(), "13712345678");
        assertEquals(safety.getSecureQuestion1Answer(), "a1");
        Map<String, String> masked = api.getSafety(user.getId());
        assertEquals(masked.get("securePhone"), "137****5678");
        assertNull(masked.get("secureEmail"));
    }

    @Test
    public void theTestEndpointsAnswerOnlyWhenSwitchedOn() {
        // When the switch is off, the response has no data object, so result() returns null for
        // both endpoints.
        assertNull(result("/api/v1/test/passwordEncoder/encode?rawPassword=abc"));
        assertNull(result("/api/v1/test/safetyDataCodec/decode?encString=abc"));

        PasswordEncoderTestAPI encoderApi = applicationContext.getBean(PasswordEncoderTestAPI.class);
        SafetyDataCodecTestAPI codecApi = applicationContext.getBean(SafetyDataCodecTestAPI.class);
        // The private switch is flipped by reflection on the live beans, with no restart. The
        // finally block turns it off again because the other tests share these beans.
        ReflectionTestUtils.setField(encoderApi, "testApiEnabled", true);
        ReflectionTestUtils.setField(codecApi, "testApiEnabled", true);
        try {
            String encoded = result("/api/v1/test/passwordEncoder/encode?rawPassword=abc");
            // The "{bcrypt}" prefix is the id form used by Spring Security's delegating encoder.
            assertTrue(encoded.startsWith("{bcrypt}"), encoded);
            // The hash is passed as a URI template variable so the rest client encodes its "$" and
            // "/" characters in the query string.
            assertEquals(rest.getForObject("/api/v1/test/passwordEncoder/matches?rawPassword={r}&encodedPassword={e}",
                    JSONObject.class, "abc", encoded).getJSONObject("data").getString("result"), "true");
            // A "{default}"-prefixed string is expected to decode to the text after the prefix, so
            // "{default}plain" gives "plain".
            assertEquals(result("/api/v1/test/safetyDataCodec/decode?encString={e}", "{default}plain"), "plain");
        } finally {
            ReflectionTestUtils.setField(encoderApi, "testApiEnabled", false);
            ReflectionTestUtils.setField(codecApi, "testApiEnabled", false);
        }
    }

    /**
     * Returns data.result from the JSON response, or null when the response has no data object, as
     * happens when a test endpoint is switched off.
     */
    private String result(String url, Object... vars) {
        JSONObject data = JSON.parseObject(rest.getForObject(url, String.class, vars)).getJSONObject("data");
        return data == null ? null : data.getString("result");
    }
}

/*
 * Exercises several small system endpoints through the test REST client, parsing each JSON reply
 * with fastjson. Each test separates its data with a random string from random(), so reruns
 * against the same database do not collide. Two tests reach behind the HTTP layer: the key store
 * check reads the repository bean directly, and the system log check publishes an application
 * event instead of calling an endpoint.
 */
package com.mirario.goa.system;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.GeneralSysLogSaveEvent;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.system.domain.KeyStore;
import com.mirario.goa.system.repo.KeyStoreRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.Test;

/**
 * Configs, field verify, key store rotation, system log and user scopes.
 */
public class SystemMiscIT extends GoaServerTestBase {

    /**
     * Twelve characters: "it" plus the first ten hex digits of a UUID with its dashes removed.
     */
    private static String random() {
        return "it" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    @Test
    public void aConfigLoadsByIdAndByCategoryAndKey() {
        String category = random();
        Map<String, Object> config = new HashMap<>();
        config.put("categoryCode", category);
        config.put("configKey", "it.key");
        config.put("configValue", "v1");
        config.put("editable", true);
        ResponseEntity<String> created = rest.postForEntity("/api/v1/base/configs", config, String.class);
        assertEquals(created.getStatusCode(), HttpStatus.CREATED);
        // Created records come back wrapped in a data object; its id drives the two lookups below.
        String id = JSON.parseObject(created.getBody()).getJSONObject("data").getString("id");

        JSONObject byId = JSON.parseObject(rest.getForObject("/api/v1/base/configs/" + id, String.class)).getJSONObject("data");
        assertEquals(byId.getString("configValue"), "v1");
        // The {c} placeholder is expanded by the REST template, which URL-encodes the random
        // category code.
        JSONObject byKey = JSON.parseObject(rest.getForObject(
                "/api/v1/base/configs/loadByCategoryKey?categoryCode={c}&configKey=it.key", String.class, category)).getJSONObject("data");
        assertEquals(byKey.getString("id"), id);

        // An unknown key in a known category is reported as a 500 whose message is the not-exist
        // key, not as an empty success.
        ResponseEntity<String> missing = rest.getForEntity(
                "/api/v1/base/configs/loadByCategoryKey?categoryCode={c}&configKey=none", String.class, category);
        assertEquals(missing.getStatusCode(), HttpStatus.INTERNAL_SERVER_ERROR);
        assertEquals(JSON.parseObject(missing.getBody()).getString("message"), "exception.load.domain.not.exist");
    }

    @Test
    public void fieldVerifyChecksAccountLengthAndIdCards() {
        // The endpoint answers with the text true or false. The two identity numbers differ only
        // in their last character, and only the first passes.
        assertEquals(verify("idCardVerify", "11010519491231002X"), "true");
        assertEquals(verify("idCardVerify", "110105194912310021"), "false");
        assertEquals(verify("accountLengthVerify", "alice"), "true");
        // A 121-character account name, built by turning the NUL characters of a new array into
        // letters, must fail the length check; an unknown verify type answers false rather than an
        // error.
        assertEquals(verify("accountLengthVerify", new String(new char[121]).replace('\0', 'a')), "false");
        assertEquals(verify("noSuchType", "x"), "false");
    }

    private String verify(String type, String value) {
        // The path segment filed is used as it stands; both arguments go through URI template
        // expansion.
        return rest.getForObject("/api/v1/base/filed/verify?verifyType={t}&value={v}", String.class, type, value);
    }

    @Test
    public void rotatingTheKeyStoreStopsTheKeyInUse() {
        KeyStoreRepository keyStores = applicationContext.getBean(KeyStoreRepository.class);
        // Finds the AES key currently in use before rotating; if several are in use, the last one
        // in the list is kept.
        List<KeyStore> keys = keyStores.selectByKeyType("SAFETY_DATA_CODEC_AES");
        KeyStore inUse = null;
        for (KeyStore key : keys) {
            // getStatus() is unboxed for the comparison with the int constant.
            if (key.getStatus() == KeyStoreRepository.STATUS_IN_USE) {
                inUse = key;
            }
        }
        assertNotNull(inUse);
        ResponseEntity<String> response = rest.postForEntity("/api/v1/base/keyStore/rotate/SAFETY_DATA_CODEC_AES", null, String.class);
        assertEquals(JSON.parseObject(response.getBody()).getJSONObject("data").getString("result"), "success");
        // The key that was in use before the rotation must now be stopped; its row is read again
        // by id rather than taken from the earlier list.
        assertEquals(keyStores.selectById(inUse.getId()).getStatus().intValue(), KeyStoreRepository.STATUS_STOPPED);
    }

    @Test
    public void aSavedSysLogIsListed() {
        String content = random();
        // The log is saved by publishing the save event, and the page query then finds it by its
        // random content keyword, so exactly one match is expected.
        applicationContext.publishEvent(new GeneralSysLogSaveEvent(content, "r"));
        JSONObject page = JSON.parseObject(rest.getForObject(
                "/api/v1/base/sys_log/pageList?contentKeyword={c}&level=GENERAL", String.class, content));
        assertEquals(page.getIntValue("totalCount"), 1);
        assertEquals(page.getJSONArray("items").getJSONObject(0).getString("content"), content);
    }

    @Test
    public void userScopesAreCreatedUpdatedListedReadFromTheirDataApiAndDeleted() {
        String name = random();
        // The scope's accounts come from a data API on a fixed local port; a plain RestTemplate
        // first PUTs two account names there for the scope to read back later.
        String dataApi = "http://localhost:18080/dataApi/" + name;
        new RestTemplate().put(dataApi, new String[]{"alice-" + name, "bob-" + name});
        Map<String, Object> scope = new HashMap<>();
        scope.put("name", name);
        scope.put("dataAPIUrl", dataApi);
        assertEquals(JSON.parseObject(rest.postForObject("/api/v1/base/userScope", scope, String.class)).getString("success"),
                "info.UserScope.create.success");
        // Posting the same scope name a second time must fail with a 500.
        ResponseEntity<String> duplicate = rest.postForEntity("/api/v1/base/userScope", scope, String.class);
        assertEquals(duplicate.getStatusCode(), HttpStatus.INTERNAL_SERVER_ERROR);

        JSONObject page = JSON.parseObject(rest.getForObject("/api/v1/base/userScope/pageList?name={n}", String.class, name));
        assertEquals(page.getIntValue("totalCount"), 1);
        String id = page.getJSONArray("items").getJSONObject(0).getString("id");

        scope.put("description", "d2");
        // The update sends the whole scope map again, now with a description added.
        rest.put("/api/v1/base/userScope/" + id, scope);
        assertEquals(JSON.parseObject(rest.getForObject("/api/v1/base/userScope/" + id, String.class)).getString("description"), "d2");
        // The account key filter must match only the first of the two stored names.
        JSONObject accounts = JSON.parseObject(rest.getForObject("/api/v1/base/userScope/" + id + "/accounts?accountKey=alice", String.class));
        assertEquals(accounts.getIntValue("totalCount"), 1);
        assertEquals(accounts.getJSONArray("items").getString(0), "alice-" + name);

        // DELETE goes through exchange; the zero page count afterwards is the check.
        rest.exchange("/api/v1/base/userScope/" + id, HttpMethod.DELETE, null, String.class);
        assertEquals(JSON.parseObject(rest.getForObject("/api/v1/base/userScope/pageList?name={n}", String.class, name))
                .getIntValue("totalCount"), 0);
    }
}

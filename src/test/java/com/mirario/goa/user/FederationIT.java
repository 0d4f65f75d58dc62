/*
 * Integration tests for federations and related settings. Federation create, update, delete and
 * bind go through the FederationAPI bean and FederationService, and every change is also checked
 * in RedisFederationRepository. One test posts a binding to the server at casUrl and then merges
 * it with local ones, and another fills Redis through FederationRefreshToRedisTimer. Login modes,
 * joint account settings and activation modes are driven over HTTP through rest. Ids are built
 * from rnd, so the tests don't depend on one another.
 */
package com.mirario.goa.user;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.user.api.v1.FederationAPI;
import com.mirario.goa.user.autorefresh.FederationRefreshToRedisTimer;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.domain.UserFederation;
import com.mirario.goa.user.redis.RedisFederationRepository;
import com.mirario.goa.user.service.FederationService;
import com.mirario.goa.user.vo.request.FederationBindRequest;
import com.mirario.goa.user.vo.request.FederationCreateRequest;
import com.mirario.goa.user.vo.request.FederationUpdateRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.Test;

/**
 * Federations (bindings to third-party accounts) with their Redis cache and the CAS stand-in,
 * federation login settings, login modes and activation modes.
 */
public class FederationIT extends UserPartTestBase {

    @Autowired
    private FederationService federationService;
    /**
     * Read directly to show that create, update and refresh write through to the cache.
     */
    @Autowired
    private RedisFederationRepository redisFederationRepository;
    /**
     * Base URL of the remote federation server, read from configuration; used only to post a
     * binding there.
     */
    @Value("${cas-server-sa-api.server.url}")
    private String casUrl;

    private FederationAPI api() {
        return applicationContext.getBean(FederationAPI.class);
    }

    @Test
    public void createLoadUpdateAndDelete() {
        String userId = "it-" + rnd();
        String federatedId = "qq-" + rnd();
        FederationCreateRequest create = new FederationCreateRequest();
        create.setUserId(userId);
        create.setFederatedType("qq");
        create.setFederatedId(federatedId);
        // The info ends in a character outside the Basic Multilingual Plane, written as a
        // surrogate pair; it loads back as "nick", so such characters are dropped when stored.
        create.setFederatedInfo("nick\uD83D\uDE00");
        String id = api().create(create).getData().getId();

        Federation loaded = api().loadByFederatedTypeId("qq", federatedId).getData();
        assertEquals(loaded.getUserId(), userId);
        assertEquals(loaded.getFederatedInfo(), "nick");
        // Creating a federation also writes the cache entry keyed by type and federated id.
        assertNotNull(redisFederationRepository.loadByFederatedTypeId("qq", federatedId));
        assertEquals(api().loadByFederatedTypeUser("qq", userId).getData().getFederatedId(), federatedId);

        FederationUpdateRequest update = new FederationUpdateRequest();
        update.setId(id);
        update.setFederatedInfo("renamed");
        api().update(update);
        assertEquals(api().get(id).getData().getFederatedInfo(), "renamed");
        // Updating refreshes the cached entry as well, not only the stored row.
        assertEquals(redisFederationRepository.loadByFederatedTypeId("qq", federatedId).getFederatedInfo(), "renamed");

        api().delete(id);
        // After the delete, get throws with the message key "exception.get.domain.not.exist".
        assertEquals(expectThrows(RuntimeException.class, () -> api().get(id)).getMessage(), "exception.get.domain.not.exist");
    }

    @Test
    public void bindingAnIdTakesItFromItsFormerUserAndKeepsTheWeChatOpenid() {
        String first = "it-" + rnd();
        String second = "it-" + rnd();
        String unionId = "union-" + rnd();
        String openid = "openid-" + rnd();
        // Passing an openid with the "openweixin" binding also records that openid as a separate
        // "MP" federation of the same user.
        api().bind(bind(first, unionId, openid));
        assertEquals(federationService.loadByOpenId("openweixin", openid).getUserId(), first);
        assertEquals(federationService.loadWXOpenidByUserFederatedId(first, unionId).getMpOpenid(), openid);
        assertEquals(federationService.loadByFederatedTypeUser("MP", first).getFederatedId(), openid);

        // Binding the same union id to a second user takes it from the first user and removes the
        // first user's "MP" openid binding along with it.
        api().bind(bind(second, unionId, null));
        assertNotNull(federationService.loadByUserFederatedTypeId(second, "openweixin", unionId));
        assertNull(federationService.loadByUserFederatedTypeId(first, "openweixin", unionId));
        assertNull(federationService.loadByUserFederatedTypeId(first, "MP", openid));
        // A binding without a user id is rejected with "exception.bind.userId.must.not.empty".
        assertEquals(expectThrows(RuntimeException.class, () -> api().bind(bind(null, unionId, null))).getMessage(),
                "exception.bind.userId.must.not.empty");
    }

    @Test
    public void userFederationJoinsLocalBindingsWithTheCasOnes() {
        User user = newUser("Abc12345!");
        api().bind(bind(user.getId(), "qq", "qq-local-" + rnd(), null));
        JSONObject remote = new JSONObject();
        remote.put("userNo", user.getUid());
        remote.put("federatedType", "dingtalk");
        remote.put("federatedId", "dingtalk-" + rnd());
        remote.put("federatedInfo", "dingtalkuser12");
        remote.put("deleted", false);
        // Posts the binding straight to the remote server's admin endpoint, keyed by the user's
        // uid rather than by the id.
        new RestTemplate().postForObject(casUrl + "/v1/admin/federations", remote, String.class);

        // getUserFederation merges the local bindings, found by user id, with the remote ones,
        // found by uid.
        UserFederation federation = federationService.getUserFederation(user.getId(), user.getUid());
        // Masking keeps the first three and last four characters: "dingtalkuser12" becomes din +
        // **** + er12. The two-character local info "it" becomes "i*t".
        assertEquals(federation.getDingtalk(), "din****er12");
        assertEquals(federation.getQq(), "i*t");
        // Neither side has an alipay binding, so that field stays null.
        assertNull(federation.getAlipay());
    }

    @Test
    public void theRedisRefreshCopiesStoredFederations() {
        String federatedId = "alipay-" + rnd();
        String userId = "it-" + rnd();
        // Inserts the row with SQL, so it reaches Redis only through the refresh below.
        jdbc.update("insert into TB_B_FEDERATION (ID, USER_ID, FEDERATED_TYPE, FEDERATED_ID, DELETED) values (?, ?, 'alipay', ?, 0)",
                "it-" + rnd(), userId, federatedId);
        applicationContext.getBean(FederationRefreshToRedisTimer.class).refresh();
        assertEquals(redisFederationRepository.loadByFederatedTypeId("alipay", federatedId).getUserId(), userId);
        // The refresh fills both lookups, by federated id and by user id.
        assertEquals(redisFederationRepository.loadByFederatedTypeUser("alipay", userId).getFederatedId(), federatedId);
    }

    @Test
    public void loginModesAndFederationLoginSettings() {
        String code = "it" + rnd();
        JSONObject mode = new JSONObject();
        mode.put("code", code);
        mode.put("name", "IT mode");
        mode.put("loginUrl", "http://localhost/it");
        assertEquals(JSON.parseObject(rest.postForObject("/api/v1/base/login_mode", mode, String.class)).getString("success"),
                "info.LoginMode.create.success");
        // The code is random, so the first element of the filtered list is the mode just created.
        JSONArray modes = JSON.parseArray(rest.getForObject("/api/v1/base/login_mode/list?code=" + code, String.class));
        String modeId = modes.getJSONObject(0).getString("id");
        // A PUT with body false disables the mode, and the get below reads enable as false.
        rest.put("/api/v1/base/login_mode/enable/" + modeId, false);
        assertFalse(JSON.parseObject(rest.getForObject("/api/v1/base/login_mode/" + modeId, String.class)).getBooleanValue("enable"));

        User user = newUser("Abc12345!");
        JSONObject setting = new JSONObject();
        setting.put("userId", user.getId());
        setting.put("loginModeId", modeId);
        setting.put("openId", "open-" + rnd());
        setting.put("nickName", "it-nick");
        rest.postForObject("/api/v1/base/joint_account_setting", setting, String.class);
        JSONArray settings = JSON.parseArray(rest.getForObject("/api/v1/base/joint_account_setting/listByUserId?userId=" + user.getId(), String.class));
        assertEquals(settings.size(), 1);
        assertEquals(settings.getJSONObject(0).getString("openId"), setting.getString("openId"));
        String settingId = settings.getJSONObject(0).getString("id");
        rest.delete("/api/v1/base/joint_account_setting/" + settingId);
        // After the setting is deleted, listing by the user id returns an empty array.
        assertEquals(JSON.parseArray(rest.getForObject("/api/v1/base/joint_account_setting/listByUserId?userId=" + user.getId(), String.class)).size(), 0);

        setting.remove("openId");
        // Without openId the setting is rejected, and the response text carries the message that
        // the key binding fields must not be empty.
        assertTrue(rest.postForObject("/api/v1/base/joint_account_setting", setting, String.class).contains("绑定联合登录关键字段不能为空"));
        rest.delete("/api/v1/base/login_mode/" + modeId);
        assertEquals(JSON.parseArray(rest.getForObject("/api/v1/base/login_mode/list?code=" + code, String.class)).size(), 0);
    }

    @Test
    public void activationModesAreCreatedSortedAndDeleted() {
        String first = activationMode();
        String second = activationMode();
        JSONArray modes = JSON.parseArray(rest.getForObject("/api/v1/base/activation_mode/list?codeAndName=itam", String.class));
        // The mode created later is listed first.
        assertTrue(indexOf(modes, second) < indexOf(modes, first));
        HttpHeaders json = new HttpHeaders();
        json.setContentType(MediaType.APPLICATION_JSON);
        // The PUT body is the raw id sent with a JSON content type; afterwards the first mode is
        // listed at index 0.
        rest.put("/api/v1/base/activation_mode/sortTop", new HttpEntity<>(first, json));
        modes = JSON.parseArray(rest.getForObject("/api/v1/base/activation_mode/list?codeAndName=itam", String.class));
        assertEquals(indexOf(modes, first), 0);
        rest.exchange("/api/v1/base/activation_mode/" + first, HttpMethod.DELETE, null, String.class);
        rest.exchange("/api/v1/base/activation_mode/" + second, HttpMethod.DELETE, null, String.class);
        // Fetching the deleted mode yields no object.
        assertNull(JSON.parseObject(rest.getForObject("/api/v1/base/activation_mode/" + first, String.class)));
    }

    /**
     * Creates a mode whose code starts with "itam", so the codeAndName filter above finds it, and
     * returns its id by looking up its exact code.
     */
    private String activationMode() {
        JSONObject mode = new JSONObject();
        mode.put("code", "itam" + rnd());
        mode.put("name", "IT activation");
        rest.postForObject("/api/v1/base/activation_mode", mode, String.class);
        return JSON.parseArray(rest.getForObject("/api/v1/base/activation_mode/list?code=" + mode.getString("code"), String.class))
                .getJSONObject(0).getString("id");
    }

    private static int indexOf(JSONArray modes, String id) {
        for (int i = 0; i < modes.size(); i++) {
            if (id.equals(modes.getJSONObject(i).getString("id"))) {
                return i;
            }
        }
        // Returns -1 when the id isn't in the list.
        return -1;
    }

    private static FederationBindRequest bind(String userId, String unionId, String openid) {
        // Fixes the type to "openweixin", so the union id becomes the federated id.
        return bind(userId, "openweixin", unionId, openid);
    }

    private static FederationBindRequest bind(String userId, String type, String federatedId, String openid) {
        FederationBindRequest request = new FederationBindRequest();
        request.setUserId(userId);
        request.setFederatedType(type);
        request.setFederatedId(federatedId);
        request.setFederatedInfo("it");
        // The wxType "MP" and the openid are set only when an openid is given; with null the
        // request is a plain binding.
        if (openid != null) {
            request.setWxType("MP");
            request.setOpenid(openid);
        }
        return request;
    }
}

/*
 * Checks the poa program's lookups of users, federations, organizations, labels, groups and posts.
 * Licensed controllers are taken from the context with bean and called directly, the rest over
 * HTTP, and data unwraps both kinds of response after requiring code 0. Tests create their own
 * rows through the base class helpers and direct inserts. For federations they also post records
 * to the CAS server, which the lookup reaches when no local row exists. The last test reads the
 * call log that an admin post save puts on a RabbitMQ queue.
 */
package com.mirario.goa.poa;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.repo.AccountRepository;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.poa.apis.v1.FederationController;
import com.mirario.goa.poa.apis.v1.GroupController;
import com.mirario.goa.poa.apis.v1.LabelController;
import com.mirario.goa.poa.apis.v1.OrganizationController;
import com.mirario.goa.poa.apis.v1.PostController;
import com.mirario.goa.poa.apis.v1.UserController;
import com.mirario.goa.poa.apis.v1.UserControllerExt;
import com.mirario.goa.poa.remote.agent.service.FileRemoteAgentClient;
import com.mirario.goa.poa.vo.request.FederationBatchQueryRequest;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.Test;

/**
 * The poa program's jobs: licensed controllers called as beans, the others over HTTP.
 */
public class PoaIT extends PoaServerTestBase {

    /**
     * Base URL of the CAS server; federation records are posted there with a new RestTemplate.
     */
    @Value("${cas-server-sa-api.server.url}")
    private String casUrl;

    private <T> T bean(Class<T> type) {
        return applicationContext.getBean(type);
    }

    /**
     * Controllers return either a JSON string or an object, and objects are converted with
     * JSON.toJSON. A code other than 0 fails the test with the whole JSON as the message;
     * otherwise data is returned, or null if it is absent.
     */
    private static JSONObject data(Object response) {
        JSONObject json = response instanceof String ? JSON.parseObject((String) response) : (JSONObject) JSON.toJSON(response);
        assertEquals(json.getIntValue("code"), 0, json.toJSONString());
        return json.getJSONObject("data");
    }

    /**
     * Plain HTTP GET of a path, unwrapped by data.
     */
    private JSONObject get(String path) {
        return data(rest.getForObject(path, String.class));
    }

    @Test
    public void usersAndUserInfo() {
        String org = organization(null, null);
        Acc a = account(org, null);
        JSONObject info = data(bean(UserController.class).loadUserInfoByAccountName(a.name));
        assertEquals(info.getString("accountId"), a.id);
        assertEquals(info.getString("userId"), a.userId);
        String partTime = organization(null, null);
        // A second, non-main organization; the user info gives it alone as
        // partTimeOrganizationIds, as a plain string.
        insert("TB_B_ACCOUNT_ORGANIZATION", "ACCOUNT_ID, ROOT_ORGANIZATION_ID, ORGANIZATION_ID, MAIN_ORG", a.id, partTime, partTime, 0);
        assertEquals(data(bean(UserController.class).loadUserInfoByAccountId(a.id)).getString("partTimeOrganizationIds"), partTime);

        // Gives the user a TB_B_SAFETY row with zero scores before the batch query.
        insert("TB_B_SAFETY", "USER_ID, SCORE, PASSWORD_SCORE", a.userId, "0", "0");
        AccountRepository.AccountBatchQuery batch = new AccountRepository.AccountBatchQuery();
        // One real and one unknown name; the unknown one is left out instead of causing a failure.
        batch.setAccountNames(Arrays.asList(a.name, "none" + a.name));
        JSONArray batchItems = data(bean(UserController.class).batchQueryUsers(batch)).getJSONArray("items");
        assertEquals(batchItems.size(), 1);
        assertEquals(batchItems.getJSONObject(0).getString("accountId"), a.id);

        PageApiRequest page = new PageApiRequest();
        page.setPageIndex(0);
        page.setPageSize(10);
        Map<String, Object> mapBean = new HashMap<>();
        mapBean.put("accountNames", a.name);
        page.setMapBean(mapBean);
        JSONObject users = data(bean(UserControllerExt.class).pageUsers(page));
        assertEquals(users.getLongValue("totalCount"), 1L);
        assertEquals(users.getJSONArray("items").getJSONObject(0).getString("accountName"), a.name);

        // Soft-deleting the account makes the lookup by id throw instead of returning.
        jdbcTemplate.update("update TB_B_ACCOUNT set DELETED = 1 where ID = ?", a.id);
        assertEquals(expectThrows(GoaBaseException.class, () -> bean(UserController.class).loadUserInfoByAccountId(a.id)).getMessage(), "Account is deleted.");
    }

    @Test
    public void portraitsFromTheFileServiceElseTheGendersDefault() throws Exception {
        String org = organization(null, null);
        // An account made with "2"; while its user has no image, its portrait is expected to equal
        // the classpath's portrait/2.png.
        Acc female = account(org, "2");
        // URL-safe Base64 without padding, as commons-codec's encodeBase64URLSafeString produces
        // it.
        String expected = Base64.encodeBase64URLSafeString(StreamUtils.copyToByteArray(new ClassPathResource("portrait/2.png").getInputStream()));
        assertEquals(data(bean(UserController.class).loadUserPortraitByAccountId(female.id)).getString("portraitBase64"), expected);

        // Stores content in the file service. Its id becomes the user's IMAGE_URL, and the lookup
        // by name then returns that content unchanged.
        JSONObject stored = bean(FileRemoteAgentClient.class).create("{\"filecontentBase64\":\"aXQtcG9ydHJhaXQ\"}");
        jdbcTemplate.update("update TB_B_USER set IMAGE_URL = ? where ID = ?", stored.getJSONObject("data").getString("id"), female.userId);
        assertEquals(data(bean(UserController.class).loadUserPortraitByAccountName(female.name)).getString("portraitBase64"), "aXQtcG9ydHJhaXQ");

        // An account made with "9" gets a null portraitBase64 while the response still has code 0.
        Acc unknown = account(org, "9");
        assertNull(data(bean(UserController.class).loadUserPortraitByAccountId(unknown.id)).getString("portraitBase64"));
    }

    @Test
    public void safety() {
        Acc a = account(organization(null, null), null);
        // A random eight-digit tail from 10000000 up to 99999998, so each run uses a new phone
        // number.
        String phone = "+86139" + (10000000 + (int) (Math.random() * 89999999));
        insert("TB_B_SAFETY", "USER_ID, SECURE_PHONE, SECURE_EMAIL, SCORE, PASSWORD_SCORE", a.userId, phone, a.name + "@it.test", "0", "0");
        JSONObject safety = data(bean(UserController.class).loadUserSaftyByAccountName(a.name));
        assertEquals(safety.getString("securePhone"), phone);
        assertEquals(safety.getString("secureEmail"), a.name + "@it.test");
        JSONArray byPhone = data(bean(UserController.class).listUsersByPhoneNumber(phone)).getJSONArray("items");
        assertEquals(byPhone.size(), 1);
        assertEquals(byPhone.getJSONObject(0).getString("accountName"), a.name);
        // An unknown email throws instead of returning an empty list.
        assertEquals(expectThrows(GoaBaseException.class, () -> bean(UserController.class).listUsersByEmail("none" + a.name + "@it.test")).getMessage(), "email is not exist.");
    }

    @Test
    public void federationsLocallyElseThroughTheCasServer() {
        Acc a = account(organization(null, null), null);
        String federatedId = "f" + rnd();
        // A local qq federation row, found both by account and by type plus federated id.
        insert("TB_B_FEDERATION", "USER_ID, FEDERATED_TYPE, FEDERATED_ID", a.userId, "qq", federatedId);
        assertEquals(data(bean(UserController.class).loadUserFederationByAccountId(a.id, "qq")).getString("federatedId"), federatedId);
        JSONArray accounts = data(bean(FederationController.class).listAccountsByFederatedTypeId("qq", federatedId)).getJSONArray("items");
        assertEquals(accounts.size(), 1);
        assertEquals(accounts.getJSONObject(0).getString("accountName"), a.name);

        // There is no local dingtalk row, so this lookup fails until the CAS server holds one for
        // the user's uid.
        assertEquals(expectThrows(GoaBaseException.class, () -> bean(UserController.class).loadUserFederationByAccountName(a.name, "dingtalk")).getMessage(),
                "Account's federation is not exist.");
        JSONObject remote = new JSONObject();
        remote.put("federatedType", "dingtalk");
        remote.put("userNo", a.uid);
        remote.put("federatedId", "ding-" + a.uid);
        // Once posted there with userNo set to the uid, the same lookup returns the remote
        // federated id.
        new RestTemplate().postForObject(casUrl + "/v1/admin/federations", remote, String.class);
        assertEquals(data(bean(UserController.class).loadUserFederationByAccountName(a.name, "dingtalk")).getString("federatedId"), "ding-" + a.uid);

        FederationBatchQueryRequest batch = new FederationBatchQueryRequest();
        batch.setAccountNames(Collections.singletonList(a.name));
        // The batch query for qq returns the local row.
        assertEquals(data(bean(UserController.class).batchQueryUserFederation("qq", batch)).getJSONArray("items").getJSONObject(0).getString("federatedId"), federatedId);
        // The same JSON object is reused, now with accountName and an alipay id, and the batch
        // query for alipay finds that id.
        remote.put("accountName", a.name);
        remote.put("federatedType", "alipay");
        remote.put("federatedId", "ali-" + a.uid);
        new RestTemplate().postForObject(casUrl + "/v1/admin/federations", remote, String.class);
        assertTrue(bean(UserController.class).batchQueryUserFederation("alipay", batch).contains("ali-" + a.uid));
    }

    @Test
    public void organizations() {
        String root = organization(null, null);
        String child = organization(root, root);
        // The chain starts at the organization itself and climbs to its root.
        JSONArray chain = data(bean(OrganizationController.class).getOrganizationChain(child)).getJSONArray("items");
        assertEquals(chain.size(), 2);
        assertEquals(chain.getJSONObject(0).getString("id"), child);
        assertEquals(chain.getJSONObject(1).getString("id"), root);
        assertEquals(data(bean(OrganizationController.class).getOrganizationByCode(code("TB_B_ORGANIZATION", child))).getString("id"), child);
        PageApiRequest page = new PageApiRequest();
        page.setPageIndex(0);
        page.setPageSize(10);
        // mapBean points rootOrganizationId at child; the path's root decides, and child is the
        // only result.
        page.setMapBean(Collections.singletonMap("rootOrganizationId", child));
        JSONArray ofRoot = data(bean(OrganizationController.class).pageOrganizationsOfRoot(root, false, "1", page)).getJSONArray("items");
        assertEquals(ofRoot.size(), 1, "the path's root, whatever the filters say");
        assertEquals(ofRoot.getJSONObject(0).getString("id"), child);
    }

    @Test
    public void labelsOfAccountsOrganizationsAndGroups() {
        String org = organization(null, null);
        Acc a = account(org, null);
        String accountLabel = label(1);
        String organizationLabel = label(3);
        String groupLabel = label(2);
        String group = postGroup(org);
        insert("TB_B_ACCOUNT_LABEL", "ACCOUNT_ID, LABEL_ID", a.id, accountLabel);
        insert("TB_B_ORGANIZATION_LABEL", "ORGANIZATION_ID, LABEL_ID", org, organizationLabel);
        insert("TB_B_GROUP_LABEL", "GROUP_ID, LABEL_ID", group, groupLabel);

        assertEquals(data(bean(LabelController.class).getLabel(accountLabel)).getString("code"), code("TB_B_LABEL", accountLabel));
        assertEquals(get("/v1/accountLabels/accountId/" + a.id + "/labels").getJSONArray("items").getJSONObject(0).getString("id"), accountLabel);
        assertEquals(get("/v1/organizationLabels/organizationId/" + org + "/labels").getJSONArray("items").getJSONObject(0).getString("id"), organizationLabel);
        assertEquals(get("/v1/groupLabels/groupId/" + group + "/labels").getJSONArray("items").getJSONObject(0).getString("id"), groupLabel);
        // A new account with no labels. Its response is read as raw JSON rather than through data,
        // and only its message is checked.
        JSONObject unlabelled = JSON.parseObject(rest.getForObject("/v1/accountLabels/accountId/" + account(org, null).id + "/labels", String.class));
        assertEquals(unlabelled.getString("message"), "Account's label is not exist.");
    }

    @Test
    public void identityTypes() {
        Acc a = account(organization(null, null), null);
        String tree = rest.getForObject("/v1/identityTypes/identityTypeTree", String.class);
        assertEquals(JSON.parseObject(tree).getIntValue("code"), 0);
        // The tree includes the identity type of the account just created.
        assertTrue(tree.contains(a.identityTypeId), tree);
    }

    @Test
    public void groups() {
        String org = organization(null, null);
        Acc a = account(org, null);
        String group = postGroup(org);
        // Makes the account a member of the post group.
        insert("TB_B_ACCOUNT_GROUP", "ACCOUNT_ID, GROUP_ID", a.id, group);
        assertEquals(data(bean(GroupController.class).getGroupByCode(code("TB_B_GROUP", group))).getString("id"), group);
        // listAccountGroups by account name returns just that group.
        JSONArray groups = data(bean(GroupController.class).listAccountGroups(a.name, true)).getJSONArray("items");
        assertEquals(groups.size(), 1);
        assertEquals(groups.getJSONObject(0).getString("id"), group);
    }

    @Test
    public void postsAndAdminPosts() {
        String org = organization(null, null);
        Acc a = account(org, null);
        String post = postGroup(org);
        // The organization's only post is the one just made.
        JSONArray posts = data(bean(PostController.class).loadPostsByOrganizations(Collections.singletonList(org))).getJSONArray("items");
        assertEquals(posts.size(), 1);
        assertEquals(posts.getJSONObject(0).getString("groupId"), post);
        assertEquals(get("/v1/admin/posts/organizationId/" + org + "/posts").getJSONArray("items").getJSONObject(0).getString("groupId"), post);

        // Assigns a to the post in org.
        JSONObject save = JSON.parseObject("{\"groupOrganizatonAccounts\":[{\"groupId\":\"" + post + "\",\"accountId\":\"" + a.id + "\"}]}");
        data(rest.postForObject("/v1/admin/posts/organizationId/" + org + "/postAccounts", save, String.class));
        JSONArray postAccounts = get("/v1/admin/posts/organizationId/" + org + "/postAccounts").getJSONArray("items");
        assertEquals(postAccounts.size(), 1);
        assertEquals(postAccounts.getJSONObject(0).getString("accountId"), a.id);
        // Listing post accounts for the organization and the post returns the one assignment.
        assertEquals(data(bean(PostController.class).listPostAccountsByOrganizations(Collections.singletonList(org), post)).getJSONArray("items").size(), 1);

        Acc b = account(org, null);
        // A post group inserted without ACCOUNT_SOURCE and never attached to org.
        String unset = insert("TB_B_GROUP", "CODE, NAME, TYPE, STATE, COMMON", "g" + rnd(), "post", "2", 1, true);
        // The second save names b on post and a on unset.
        save = JSON.parseObject("{\"groupOrganizatonAccounts\":[{\"groupId\":\"" + post + "\",\"accountId\":\"" + b.id + "\"},"
                + "{\"groupId\":\"" + unset + "\",\"accountId\":\"" + a.id + "\"}]}");
        data(rest.postForObject("/v1/admin/posts/organizationId/" + org + "/postAccounts", save, String.class));
        // Only post plus b stays undeleted in org: the save replaces the earlier assignment of a,
        // and the entry for unset is not kept.
        assertEquals(jdbcTemplate.queryForList("select concat(GROUP_ID, ACCOUNT_ID) from TB_B_GROUP_ORG_ACCOUNT where ORGANIZATION_ID = ? and DELETED = 0", String.class, org),
                Collections.singletonList(post + b.id));
    }

    @Test
    public void anAdminPostSaveLeavesItsCallLogInItsQueue() {
        String org = organization(null, null);
        JSONObject save = JSON.parseObject("{\"groupOrganizatonAccounts\":[{\"groupId\":\"" + postGroup(org) + "\",\"accountId\":\"" + account(org, null).id + "\"}]}");
        data(rest.postForObject("/v1/admin/posts/organizationId/" + org + "/postAccounts", save, String.class));
        // Messages are read from apply-call-log-create through the authx log template, waiting up
        // to 10 seconds for each.
        RabbitTemplate template = applicationContext.getBean("authxLogRabbitTemplate", RabbitTemplate.class);
        Message log;
        // Skips log messages from other calls until a body contains this test's org id; a wait
        // that receives nothing fails assertNotNull.
        do {
            log = template.receive("apply-call-log-create", 10000);
            assertNotNull(log);
        } while (!new String(log.getBody(), StandardCharsets.UTF_8).contains(org));
    }
}

/*
 * Tests third-party applications in two ways: the application CRUD endpoints over HTTP through
 * call, and an application's admin account and group controllers called directly as beans. Each
 * result is checked by its response code (0 for success, -1 for failure) and often by reading the
 * tables back with JdbcTemplate, since several fields change on save. TransFixtures supplies
 * seeded reference data and a unique suffix, so codes built from the suffix do not collide between
 * runs.
 */
package com.mirario.goa.thirdparty;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.thirdparty.poa.admin.apis.v1.AdminAppAccountController;
import com.mirario.goa.thirdparty.poa.admin.apis.v1.AdminAppGroupController;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppAccountCreateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppAccountUpdateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupCreateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupRelateAccountsRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.request.AdminAppGroupUpdateRequest;
import com.mirario.goa.thirdparty.poa.admin.vo.response.AdminAppGroupQueryResponseData;
import com.mirario.goa.trans.TransFixtures;
import com.mirario.goa.trans.apis.v1.TransAccountAPI;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.annotations.Test;

/**
 * Third-party applications over HTTP, and an application's admin API (licensed, as beans).
 */
public class ThirdPartyAppIT extends GoaServerTestBase {

    /**
     * Base path for application CRUD; ids and action segments are appended to it.
     */
    private static final String APPS = "/api/v1/base/thirdparty/application";

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    public void anApplicationIsCreatedLoadedUpdatedSwitchedAndDeleted() {
        String appId = "itapp" + TransFixtures.suffix();
        // enabled is left null on create, and the application comes back disabled, so a missing
        // flag ends up false.
        JSONObject created = call(HttpMethod.POST, APPS, app(appId, "first", null));
        assertEquals(created.getIntValue("code"), 0, created.toJSONString());
        assertEquals(created.getJSONObject("data").getJSONObject("application").getBoolean("enabled"), Boolean.FALSE);
        // A second create with the same application id answers with the message error.
        assertEquals(call(HttpMethod.POST, APPS, app(appId, "again", true)).getString("message"), "error");
        // A blank application id fails, with the reason in data.message.
        assertEquals(call(HttpMethod.POST, APPS, app(" ", "blank", true)).getJSONObject("data").getString("message"), "applicationId is blank. create fail.");

        assertEquals(call(HttpMethod.GET, APPS + "/" + appId, null).getJSONObject("data").getJSONObject("application").getString("name"), "first");
        // The update body carries no application id; the id comes from the path.
        JSONObject updated = call(HttpMethod.PUT, APPS + "/" + appId, app(null, "second", true));
        assertEquals(updated.getIntValue("code"), 0, updated.toJSONString());
        // row reads only undeleted rows, so these checks also show the application still exists.
        assertEquals(row(appId).get("NAME"), "second");
        assertEquals(((Number) row(appId).get("ENABLED")).intValue(), 1);
        call(HttpMethod.POST, APPS + "/" + appId + "/disable", null);
        assertEquals(((Number) row(appId).get("ENABLED")).intValue(), 0);
        call(HttpMethod.POST, APPS + "/" + appId + "/enable", null);
        assertEquals(((Number) row(appId).get("ENABLED")).intValue(), 1);
        // An update for an application id that does not exist answers code -1.
        assertEquals(call(HttpMethod.PUT, APPS + "/nope" + appId, app(null, "x", true)).getIntValue("code"), -1);

        assertEquals(call(HttpMethod.DELETE, APPS + "/" + appId, null).getIntValue("code"), 0);
        assertEquals(call(HttpMethod.GET, APPS + "/" + appId, null).getIntValue("code"), -1);
        // Deleting an application that is already deleted still answers 0.
        assertEquals(call(HttpMethod.DELETE, APPS + "/" + appId, null).getIntValue("code"), 0);
    }

    @Test
    public void anApplicationsAdminManagesItsAccountsAndGroups() {
        // seed returns the root organization code the new account is placed under.
        String root = TransFixtures.seed(jdbc);
        String s = TransFixtures.suffix();
        String appId = "itadm" + s;
        assertEquals(call(HttpMethod.POST, APPS, app(appId, "admin", true)).getIntValue("code"), 0);
        AdminAppAccountController accounts = applicationContext.getBean(AdminAppAccountController.class);
        AdminAppAccountCreateRequest create = new AdminAppAccountCreateRequest();
        create.setName("itadm" + s);
        create.setNameSpelling("ia");
        create.setFullNameSpelling("itadm");
        create.setPassword("Pw1!" + s);
        create.setCertificateTypeCode(TransFixtures.CERT_TYPE);
        create.setCertificateNumber(TransFixtures.certificateNumber());
        create.setAccountName("itadm" + s);
        create.setIdentityTypeCode(TransFixtures.IDENTITY_TYPE);
        create.setOrganizationCode(root);
        create.setState("NORMAL");
        create.setActivation(true);
        create.setAccountExpiryDateMillis(TransFixtures.EXPIRY);
        DefaultApiResponse<?> createdAccount = accounts.createAppAccount(appId, create);
        assertEquals(createdAccount.getCode(), 0, createdAccount.getData().toString());
        // The request sets no birthday, yet the row holds a fixed value, so the birthday is filled
        // in on create and this check pins it.
        Map<String, Object> account = jdbc.queryForMap("select ID, BIRTHDAY from TB_B_ACCOUNT where ACCOUNT_NAME = ?", "itadm" + s);
        assertEquals(account.get("BIRTHDAY"), "19900101");
        String accountId = (String) account.get("ID");
        // The same request with an unknown identity type and a new account name must fail, so the
        // -1 comes from the identity type.
        create.setIdentityTypeCode("ITNONE");
        create.setAccountName("itadm2" + s);
        assertEquals(accounts.createAppAccount(appId, create).getCode(), -1);

        AdminAppAccountUpdateRequest update = new AdminAppAccountUpdateRequest();
        // Built from a fixed prefix and four characters of the suffix, so each run writes a
        // different number.
        update.setPhoneNumber("1390000" + s.substring(0, 4));
        assertEquals(accounts.updateAppAccount(appId, accountId, update).getCode(), 0);
        assertEquals(jdbc.queryForObject("select PHONE_NUMBER from TB_B_ACCOUNT where ID = ?", String.class, accountId), update.getPhoneNumber());

        AdminAppGroupController groups = applicationContext.getBean(AdminAppGroupController.class);
        AdminAppGroupCreateRequest group = new AdminAppGroupCreateRequest();
        group.setCode("ITAG" + s);
        group.setName("teachers");
        group.setCategoryCode(TransFixtures.POST_CATEGORY);
        // The returned group id is used for the table checks and all later group calls.
        String groupId = groups.createAppGroup(appId, group).getData().getGroup().getId();
        Map<String, Object> stored = jdbc.queryForMap("select NAME, STATE, APPLICATION_ID, CATEGORY_ID from TB_B_GROUP where ID = ?", groupId);
        // The stored name has 用户组 appended to the requested name, the state defaults to 1, and the
        // category code resolves to the seeded category id.
        assertEquals(stored.get("NAME"), "teachers用户组");
        assertEquals(((Number) stored.get("STATE")).intValue(), 1);
        assertEquals(stored.get("APPLICATION_ID"), appId);
        assertEquals(stored.get("CATEGORY_ID"), "it-tp-d-post");
        // Creating the same code again fails, with the reason in data.message.
        assertEquals(groups.createAppGroup(appId, group).getData().getMessage(), "Group [ITAG" + s + "] already exist.");
        group.setState(2);
        group.setCode("ITAH" + s);
        // State 2 with an unused code is refused with -1, so the refusal comes from the state.
        assertEquals(groups.createAppGroup(appId, group).getCode(), -1);

        // Only the first group exists so far, so the page holds exactly that group.
        AdminAppGroupQueryResponseData page = groups.queryAppGroup(appId, 0, 10, null).getData();
        assertEquals(page.getRecordCount(), 1L);
        assertEquals(page.getItems().get(0).getId(), groupId);
        assertEquals(groups.getAppGroup(appId, groupId).getData().getGroup().getCode(), "ITAG" + s);
        // Reading the group through a different application id fails, so a group is scoped to its
        // application.
        assertEquals(groups.getAppGroup("itother" + s, groupId).getCode(), -1);

        AdminAppGroupUpdateRequest rename = new AdminAppGroupUpdateRequest();
        rename.setCode("ITAG" + s);
        rename.setName("tutors用户组");
        rename.setState(0);
        // The new name already ends in 用户组 and is stored unchanged, without the suffix being added
        // a second time.
        assertEquals(groups.updateAppGroup(appId, groupId, rename).getCode(), 0);
        stored = jdbc.queryForMap("select NAME, STATE, CODE from TB_B_GROUP where ID = ?", groupId);
        assertEquals(stored.get("NAME"), "tutors用户组");
        assertEquals(((Number) stored.get("STATE")).intValue(), 0);
        assertEquals(stored.get("CODE"), "ITAG" + s);

        // With the state back at 1, the ITAH code now creates a second group; renaming the first
        // group to that code then reports the clash.
        group.setState(1);
        String otherId = groups.createAppGroup(appId, group).getData().getGroup().getId();
        rename.setCode("ITAH" + s);
        assertEquals(groups.updateAppGroup(appId, groupId, rename).getData().getMessage(), "Group [ITAH" + s + "] already exist.");
        assertEquals(groups.queryAppGroup(appId, 0, 10, null).getData().getRecordCount(), 2L);
        // Deleting through a different application id fails, and the count above shows both groups
        // still present.
        assertEquals(groups.deleteAppGroup("itother" + s, otherId).getCode(), -1);

        AdminAppGroupRelateAccountsRequest relate = new AdminAppGroupRelateAccountsRequest();
        relate.setAddAccountIds(new String[]{accountId});
        assertEquals(groups.relateAppGroupAccounts(appId, groupId, relate).getCode(), 0);
        // The relation is stored as one row in the account-group table.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_GROUP where ACCOUNT_ID = ? and GROUP_ID = ?", Integer.class, accountId, groupId).intValue(), 1);

        assertEquals(groups.deleteAppGroup(appId, groupId).getCode(), 0);
        // Delete marks DELETED as 1 instead of removing the row.
        assertEquals(jdbc.queryForObject("select DELETED from TB_B_GROUP where ID = ?", Integer.class, groupId).intValue(), 1);
    }

    @Test
    public void anAppAccountUpdateWithAnUnknownIdFindsTheAccountByName() {
        String name = "itupd" + TransFixtures.suffix();
        // The account is created through the transfer API with the source name jobs, under the
        // seeded root organization.
        applicationContext.getBean(TransAccountAPI.class).saveOrUpdate("jobs", TransFixtures.account(name, TransFixtures.seed(jdbc)));
        AdminAppAccountUpdateRequest update = new AdminAppAccountUpdateRequest();
        update.setAccountName(name);
        // name.substring(5, 12) takes the seven characters after the five-letter prefix, so 1391
        // plus seven gives eleven characters.
        update.setPhoneNumber("1391" + name.substring(5, 12));
        // The account id does not exist, so the update has to find the account by the account name
        // in the request.
        DefaultApiResponse<?> updated = applicationContext.getBean(AdminAppAccountController.class).updateAppAccount("itapp", "nope" + name, update);
        assertEquals(updated.getCode(), 0, String.valueOf(updated.getData()));
        assertEquals(jdbc.queryForObject("select PHONE_NUMBER from TB_B_ACCOUNT where ACCOUNT_NAME = ?", String.class, name), update.getPhoneNumber());
    }

    private Map<String, Object> row(String appId) {
        // Only rows with DELETED = 0; queryForMap throws unless exactly one row matches.
        return jdbc.queryForMap("select NAME, ENABLED from TB_US_APPLICATION where APPLICATION_ID = ? and DELETED = 0", appId);
    }

    /**
     * Builds the JSON body; fastjson's toJSONString leaves out null values by default, so a null
     * appId or enabled is absent from the body.
     */
    private static String app(String appId, String name, Boolean enabled) {
        JSONObject json = new JSONObject();
        json.put("applicationId", appId);
        json.put("name", name);
        json.put("enabled", enabled);
        json.put("systemId", "sys");
        json.put("systemName", "system");
        json.put("businessDomainId", "dom");
        json.put("businessDomainName", "domain");
        return json.toJSONString();
    }

    private JSONObject call(HttpMethod method, String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // exchange is used for every method so the JSON content type goes along with GET and
        // DELETE too; the HTTP status is not checked, only the body.
        String body = rest.exchange(path, method, new HttpEntity<>(json, headers), String.class).getBody();
        // A body that is not a JSON object fails here, showing the body as the message, before
        // parsing is tried.
        assertTrue(body != null && body.startsWith("{"), body);
        return JSON.parseObject(body);
    }
}

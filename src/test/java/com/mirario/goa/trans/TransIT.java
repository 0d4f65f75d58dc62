/*
 * Integration tests for transfer-in. Organizations, users, accounts, groups and post members go
 * through the API beans with the origin "jobs", while labels, temporary accounts and development
 * accounts go through the rest client as JSON. Results are checked by querying the tables directly
 * with JdbcTemplate. Most tests first call TransFixtures.seed and build every code and account
 * name from a fresh suffix, so rows left by earlier runs don't collide. Removal is checked as a
 * write-off or soft delete wherever the row is expected to stay.
 */
package com.mirario.goa.trans;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.exceptions.GoaBaseException;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.trans.apis.v1.TransAccountAPI;
import com.mirario.goa.trans.apis.v1.TransGroupAPI;
import com.mirario.goa.trans.apis.v1.TransOrganizatonAPI;
import com.mirario.goa.trans.apis.v1.TransPostAPI;
import com.mirario.goa.trans.apis.v1.TransUserAPI;
import com.mirario.goa.trans.domain.TransLog;
import com.mirario.goa.trans.event.TransLogEvent;
import com.mirario.goa.trans.model.TransAccountModel;
import com.mirario.goa.trans.model.TransGroupAccountModel;
import com.mirario.goa.trans.model.TransGroupModel;
import com.mirario.goa.trans.model.TransGroupOrganizationAccountModel;
import com.mirario.goa.trans.model.TransOrganizationModel;
import com.mirario.goa.trans.model.TransUserModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.testng.annotations.Test;

/**
 * Transfer in: organizations, users, accounts, groups, group members, post members (licensed, as
 * beans); labels, temporary and development accounts (over HTTP).
 */
public class TransIT extends GoaServerTestBase {

    /**
     * Used both to seed the fixtures and to read back the stored columns that the APIs don't
     * return.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * The organization keeps one row id through the save, the update, the failed updates and the
     * removal, which shows the API matches organizations by code.
     */
    @Test
    public void anOrganizationIsSavedRenamedAndWrittenOff() {
        String root = TransFixtures.seed(jdbc);
        TransOrganizatonAPI api = applicationContext.getBean(TransOrganizatonAPI.class);
        String code = "ITO" + TransFixtures.suffix();
        String id = saveOrganization(code, root).getId();
        // The parent is stored as the root's id "0" and not as the code that was passed in, so the
        // API resolves parent codes to ids.
        assertEquals(jdbc.queryForObject("select PARENT_ORGANIZATION_ID from TB_B_ORGANIZATION where ID = ?", String.class, id), "0");

        TransOrganizationModel model = organization(code, root);
        model.setName("renamed " + code);
        assertEquals(api.saveOrUpdate("jobs", model).getOrganization().getId(), id);
        assertEquals(jdbc.queryForObject("select NAME from TB_B_ORGANIZATION where ID = ?", String.class, id), "renamed " + code);

        model.setParentOrganizationCode(code);
        // Making the organization its own parent raises GoaSystemException, while a missing type
        // code raises GoaValidateException; the two cases are told apart by exception type.
        expectThrows(GoaSystemException.class, () -> api.saveOrUpdate("jobs", model));
        model.setParentOrganizationCode(root);
        // The parent is reset first, so the only fault in this request is the missing type.
        model.setTypeCode(null);
        expectThrows(GoaValidateException.class, () -> api.saveOrUpdate("jobs", model));

        // Removal writes the organization off instead of deleting it: the row stays, with STATE 2
        // and ENABLE 0.
        api.remove("jobs", code);
        Map<String, Object> row = jdbc.queryForMap("select STATE, ENABLE from TB_B_ORGANIZATION where ID = ?", id);
        assertEquals(((Number) row.get("STATE")).intValue(), 2);
        assertEquals(((Number) row.get("ENABLE")).intValue(), 0);
    }

    /**
     * This test needs no seed, because labels reference no dictionary or organization rows.
     */
    @Test
    public void aLabelIsSavedOverHttpAndItsCodeIsUniquePerType() {
        String code = "ITL" + TransFixtures.suffix();
        // The JSON is built by concatenation; suffix yields only digits, so the code needs no
        // escaping.
        ResponseEntity<String> saved = post("/api/v1/trans/label", "{\"code\":\"" + code + "\",\"name\":\"n\",\"type\":3}");
        assertEquals(saved.getStatusCode(), HttpStatus.OK);
        String id = JSON.parseObject(saved.getBody()).getJSONObject("label").getString("id");
        assertEquals(jdbc.queryForObject("select CODE from TB_B_LABEL where ID = ?", String.class, id), code);

        // The same code and type are rejected on a second save, and a body without a type is
        // rejected too.
        assertNotEquals(post("/api/v1/trans/label", "{\"code\":\"" + code + "\",\"name\":\"n\",\"type\":3}").getStatusCode(), HttpStatus.OK);
        assertNotEquals(post("/api/v1/trans/label", "{\"code\":\"" + code + "\",\"name\":\"n\"}").getStatusCode(), HttpStatus.OK);

        // With the same code but type 4 the request succeeds and returns the existing id, so it
        // updates the label instead of creating one.
        ResponseEntity<String> retyped = post("/api/v1/trans/label", "{\"code\":\"" + code + "\",\"name\":\"m\",\"type\":4}");
        assertEquals(JSON.parseObject(retyped.getBody()).getJSONObject("label").getString("id"), id);
        // The name changing from "n" to "m" shows that the row was overwritten.
        assertEquals(jdbc.queryForMap("select NAME, TYPE from TB_B_LABEL where ID = ?", id).get("NAME"), "m");
    }

    @Test
    public void usersAndAccountsAreSavedAndEachWritesItsTransLog() {
        String root = TransFixtures.seed(jdbc);
        // Collects the TransLog of every TransLogEvent published after registration; the
        // assertions read only the last entries, which assumes no other transfer ran in between.
        List<TransLog> logs = new CopyOnWriteArrayList<>();
        ((ConfigurableApplicationContext) applicationContext).addApplicationListener(
                (ApplicationListener<TransLogEvent>) event -> logs.add(event.getTransLog()));
        TransUserAPI users = applicationContext.getBean(TransUserAPI.class);
        String s = TransFixtures.suffix();
        TransUserModel user = new TransUserModel();
        user.setName("itu" + s);
        user.setNameSpelling("iu");
        user.setFullNameSpelling("itu");
        user.setCertificateTypeCode(TransFixtures.CERT_TYPE);
        user.setCertificateNumber(TransFixtures.certificateNumber());
        user.setPassWord("Pw" + s + "!a");
        String userId = users.saveOrUpdate("jobs", user).getUser().getId();
        // The user model sets no birthday, so BIRTHDAY comes from characters 7 to 14 of the
        // certificate number.
        assertEquals(jdbc.queryForObject("select BIRTHDAY from TB_B_USER where ID = ?", String.class, userId), "19900101");
        user.setEmail(s + "@example.org");
        // The same model is saved again with an email; the update log below carries the same id,
        // so the user is matched rather than inserted twice.
        users.saveOrUpdate("jobs", user);
        assertEquals(jdbc.queryForObject("select EMAIL from TB_B_USER where ID = ?", String.class, userId), s + "@example.org");
        // Each successful save publishes one log: the insert comes second to last and the update
        // last.
        assertLog(logs.get(logs.size() - 2), "USER", "insert", userId);
        assertLog(logs.get(logs.size() - 1), "USER", "update", userId);

        TransAccountModel account = TransFixtures.account("ita" + s, root);
        String accountId = applicationContext.getBean(TransAccountAPI.class).saveOrUpdate("jobs", account).getAccount().getId();
        assertLog(logs.get(logs.size() - 1), "ACCOUNT", "insert", accountId);
        // Builds an 11-digit phone number: suffix 12345678 gives 1380000 + 1234 = 13800001234.
        account.setPhoneNumber("1380000" + s.substring(0, 4));
        applicationContext.getBean(TransAccountAPI.class).saveOrUpdate("jobs", account);
        assertLog(logs.get(logs.size() - 1), "ACCOUNT", "update", accountId);
        assertEquals(jdbc.queryForObject("select PHONE_NUMBER from TB_B_ACCOUNT where ID = ?", String.class, accountId), account.getPhoneNumber());
        // An account whose organization code doesn't exist fails validation, and the log published
        // for that attempt has status "error" and a reason naming the missing code.
        TransAccountModel bad = TransFixtures.account("itb" + s, "ITNONE" + s);
        expectThrows(GoaValidateException.class, () -> applicationContext.getBean(TransAccountAPI.class).saveOrUpdate("jobs", bad));
        TransLog error = logs.get(logs.size() - 1);
        assertEquals(error.getTransStatus(), "error");
        assertTrue(error.getErrorReason().contains("ITNONE" + s), error.getErrorReason());

        // Accounts are removed by account name and written off: the row stays with STATE
        // "WRITTENOFF".
        applicationContext.getBean(TransAccountAPI.class).remove("jobs", "ita" + s);
        assertEquals(jdbc.queryForObject("select STATE from TB_B_ACCOUNT where ID = ?", String.class, accountId), "WRITTENOFF");
        // Removing a user needs the certificate number together with the matching name. A wrong
        // name fails validation, and the right one soft-deletes the row by setting DELETED to 1.
        expectThrows(GoaValidateException.class, () -> users.remove("jobs", user.getCertificateNumber(), "other"));
        users.remove("jobs", user.getCertificateNumber(), user.getName());
        assertEquals(jdbc.queryForObject("select DELETED from TB_B_USER where ID = ?", Integer.class, userId).intValue(), 1);
    }

    @Test
    public void groupsAndTheirMembersAreSaved() {
        String root = TransFixtures.seed(jdbc);
        TransGroupAPI groups = applicationContext.getBean(TransGroupAPI.class);
        String s = TransFixtures.suffix();
        String accountId = saveAccount("itg" + s, root).getId();
        TransGroupModel model = new TransGroupModel();
        model.setCode("ITG" + s);
        model.setName("grp" + s);
        model.setType("1");
        model.setState(1);
        String groupId = groups.saveOrUpdate("jobs", model).getGroup().getId();
        // Saving a type "1" group appends "用户组" to the stored name, so "grp" + suffix is not
        // stored as given.
        assertEquals(jdbc.queryForObject("select NAME from TB_B_GROUP where ID = ?", String.class, groupId), "grp" + s + "用户组");
        model.setDescription("described");
        // Saving again with the same code returns the same id, so groups are matched by code.
        assertEquals(groups.saveOrUpdate("jobs", model).getGroup().getId(), groupId);
        assertEquals(jdbc.queryForObject("select DESCRIPTION from TB_B_GROUP where ID = ?", String.class, groupId), "described");

        TransGroupAccountModel member = new TransGroupAccountModel();
        member.setGroupCode("ITG" + s);
        member.setAccountName("itg" + s);
        // Membership is addressed by group code and account name; the count of join rows goes from
        // 1 back to 0 after removal.
        groups.saveOrUpdateGroupAccount(member);
        assertEquals(members(accountId, groupId), 1);
        groups.removeGroupAccount(member);
        assertEquals(members(accountId, groupId), 0);
        // accountGroup takes group ids rather than codes and adds the membership back.
        applicationContext.getBean(TransAccountAPI.class).accountGroup("jobs", "itg" + s, Collections.singletonList(groupId));
        assertEquals(members(accountId, groupId), 1);
    }

    @Test
    public void postOrganizationAccountsAreSavedAndRemoved() {
        String root = TransFixtures.seed(jdbc);
        String s = TransFixtures.suffix();
        saveOrganization("ITO" + s, root);
        // The account belongs to the new organization rather than the root, because a post
        // membership ties a group, an organization and an account together.
        String accountId = saveAccount("itp" + s, "ITO" + s).getId();
        TransGroupModel model = new TransGroupModel();
        model.setCode("ITP" + s);
        model.setName("post" + s);
        model.setType("2");
        model.setState(1);
        model.setCategoryCode(TransFixtures.POST_CATEGORY);
        model.setLabelCodes("ITNONE" + s);
        // An unresolvable label code makes the save fail, and the count below shows that no group
        // row with this code is left behind.
        expectThrows(GoaBaseException.class, () -> applicationContext.getBean(TransGroupAPI.class).saveOrUpdate("jobs", model));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_GROUP where CODE = ?", Integer.class, "ITP" + s).intValue(), 0);
        model.setLabelCodes(null);
        String groupId = applicationContext.getBean(TransGroupAPI.class).saveOrUpdate("jobs", model).getGroup().getId();
        // Type "2" groups get "岗位" appended to the stored name, just as type "1" groups get "用户组".
        assertEquals(jdbc.queryForObject("select NAME from TB_B_GROUP where ID = ?", String.class, groupId), "post" + s + "岗位");

        TransPostAPI posts = applicationContext.getBean(TransPostAPI.class);
        TransGroupOrganizationAccountModel member = new TransGroupOrganizationAccountModel();
        member.setGroupCode("ITP" + s);
        member.setOrganizationCode("ITO" + s);
        member.setAccountName("itp" + s);
        // Post membership rows live in TB_B_GROUP_ORG_ACCOUNT, counted by account id and group id.
        posts.saveOrUpdateGroupOrganizationAccount(member);
        assertEquals(postMembers(accountId, groupId), 1);
        posts.removeGroupOrganizationAccount(member);
        assertEquals(postMembers(accountId, groupId), 0);
        // An account name that matches no account is rejected.
        member.setAccountName("itnone" + s);
        expectThrows(GoaBaseException.class, () -> posts.saveOrUpdateGroupOrganizationAccount(member));
    }

    @Test
    public void aTemporaryAccountIsSavedOverHttpAndJoinsAGroup() {
        String root = TransFixtures.seed(jdbc);
        String s = TransFixtures.suffix();
        // Same fields as TransFixtures.account but without a password or an activation flag; the
        // organization is given by the root's code.
        String body = "{\"name\":\"itt" + s + "\",\"nameSpelling\":\"it\",\"fullNameSpelling\":\"itt\",\"certificateTypeCode\":\"" + TransFixtures.CERT_TYPE
                + "\",\"certificateNumber\":\"" + TransFixtures.certificateNumber() + "\",\"accountName\":\"itt" + s + "\",\"identityTypeCode\":\""
                + TransFixtures.IDENTITY_TYPE + "\",\"organizationCode\":\"" + root + "\",\"state\":\"NORMAL\",\"accountExpiryDateMillis\":" + TransFixtures.EXPIRY + "}";
        ResponseEntity<String> saved = post("/api/v1/temp/account", body);
        assertEquals(saved.getStatusCode(), HttpStatus.OK, saved.getBody());
        String accountId = JSON.parseObject(saved.getBody()).getJSONObject("account").getString("id");
        Map<String, Object> row = jdbc.queryForMap("select BIRTHDAY, ORGANIZATION_ID from TB_B_ACCOUNT where ID = ?", accountId);
        assertEquals(row.get("BIRTHDAY"), "19900101");
        // ORGANIZATION_ID holds the root's id "0", resolved from the code in the body.
        assertEquals(row.get("ORGANIZATION_ID"), "0");

        TransGroupModel group = new TransGroupModel();
        group.setCode("ITT" + s);
        group.setName("tmp" + s);
        group.setType("1");
        group.setState(1);
        String groupId = applicationContext.getBean(TransGroupAPI.class).saveOrUpdate("jobs", group).getGroup().getId();
        // Adds the membership over HTTP: the account name goes in the path and the body is a JSON
        // array of group ids.
        assertEquals(post("/api/v1/temp/account/itt" + s + "/accountGroup", "[\"" + groupId + "\"]").getStatusCode(), HttpStatus.OK);
        assertEquals(members(accountId, groupId), 1);
    }

    @Test
    public void aDevelopmentAccountIsSavedOverHttpForAKnownPerson() {
        String root = TransFixtures.seed(jdbc);
        String s = TransFixtures.suffix();
        TransUserModel known = new TransUserModel();
        known.setName("itk" + s);
        known.setNameSpelling("ik");
        known.setFullNameSpelling("itk");
        known.setCertificateTypeCode(TransFixtures.CERT_TYPE);
        known.setCertificateNumber(TransFixtures.certificateNumber());
        known.setPassWord("Pw1!" + s);
        String userId = applicationContext.getBean(TransUserAPI.class).saveOrUpdate("jobs", known).getUser().getId();
        // The body carries the certificate type and number of the user saved above, so the server
        // finds that person instead of creating one.
        String body = "{\"name\":\"itk" + s + "\",\"certificateTypeCode\":\"" + TransFixtures.CERT_TYPE + "\",\"certificateNumber\":\""
                + known.getCertificateNumber() + "\",\"accountName\":\"itd" + s + "\",\"identityTypeCode\":\"" + TransFixtures.IDENTITY_TYPE
                + "\",\"organizationCode\":\"" + root + "\",\"state\":\"NORMAL\",\"accountExpiryDateMills\":" + TransFixtures.EXPIRY + "}";
        ResponseEntity<String> saved = post("/api/v1/dev/account", body);
        assertEquals(saved.getStatusCode(), HttpStatus.OK, saved.getBody());
        JSONObject account = JSON.parseObject(saved.getBody()).getJSONObject("account");
        // The response nests the linked user under "account.user"; its id equals the earlier
        // user's.
        assertEquals(account.getJSONObject("user").getString("id"), userId);
        Map<String, Object> row = jdbc.queryForMap("select USER_ID, IS_DATA_CENTER, ACCOUNT_EXPIRY_DATE from TB_B_ACCOUNT where ID = ?", account.getString("id"));
        assertEquals(row.get("USER_ID"), userId);
        assertEquals(((Number) row.get("IS_DATA_CENTER")).intValue(), 0);
        // The date column is compared through String.valueOf, so its text form must read
        // 2100-01-01.
        assertEquals(String.valueOf(row.get("ACCOUNT_EXPIRY_DATE")), "2100-01-01");
        // The same person with another account name is not accepted.
        assertNotEquals(post("/api/v1/dev/account", body.replace("itd" + s, "ite" + s)).getStatusCode(), HttpStatus.OK);
    }

    @Test
    public void aDevelopmentAccountForANewPersonIsSavedAndDeletedOverHttp() {
        String root = TransFixtures.seed(jdbc);
        String s = TransFixtures.suffix();
        // The certificate number is fresh, so no user exists yet and the server creates one from
        // the body.
        String body = "{\"name\":\"itn" + s + "\",\"certificateTypeCode\":\"" + TransFixtures.CERT_TYPE + "\",\"certificateNumber\":\""
                + TransFixtures.certificateNumber() + "\",\"accountName\":\"itn" + s + "\",\"identityTypeCode\":\"" + TransFixtures.IDENTITY_TYPE
                + "\",\"organizationCode\":\"" + root + "\",\"state\":\"NORMAL\",\"accountExpiryDateMills\":" + TransFixtures.EXPIRY + "}";
        ResponseEntity<String> saved = post("/api/v1/dev/account", body);
        assertEquals(saved.getStatusCode(), HttpStatus.OK, saved.getBody());
        JSONObject account = JSON.parseObject(saved.getBody()).getJSONObject("account");
        String userId = account.getJSONObject("user").getString("id");
        assertEquals(jdbc.queryForObject("select NAME from TB_B_USER where ID = ?", String.class, userId), "itn" + s);

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Uses exchange because the DELETE has to carry a JSON body of account ids, which
        // RestTemplate.delete can't send.
        ResponseEntity<String> deleted = rest.exchange("/api/v1/dev/account/deleteByKeys", HttpMethod.DELETE,
                new HttpEntity<>("[\"" + account.getString("id") + "\"]", headers), String.class);
        assertEquals(deleted.getStatusCode(), HttpStatus.OK, deleted.getBody());
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT where ID = ?", Integer.class, account.getString("id")), Integer.valueOf(0));
        // Deleting the account also removes the user created with it: both counts drop to 0.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_USER where ID = ?", Integer.class, userId), Integer.valueOf(0));
    }

    /**
     * Returns the saved domain organization so that callers can take its id.
     */
    private com.mirario.goa.organization.domain.Organization saveOrganization(String code, String parent) {
        return applicationContext.getBean(TransOrganizatonAPI.class).saveOrUpdate("jobs", organization(code, parent)).getOrganization();
    }

    /**
     * Builds a new model on each call, because the organization test changes the returned instance
     * between saves.
     */
    private static TransOrganizationModel organization(String code, String parent) {
        TransOrganizationModel model = new TransOrganizationModel();
        model.setCode(code);
        model.setName("org " + code);
        model.setTypeCode(TransFixtures.ORG_TYPE);
        model.setParentOrganizationCode(parent);
        return model;
    }

    private com.mirario.goa.account.domain.Account saveAccount(String accountName, String organizationCode) {
        return applicationContext.getBean(TransAccountAPI.class).saveOrUpdate("jobs", TransFixtures.account(accountName, organizationCode)).getAccount();
    }

    /**
     * Every successful log checked here has the origin "jobs" and no error reason; the error log
     * is checked separately in the user and account test.
     */
    private static void assertLog(TransLog log, String type, String status, String pk) {
        assertEquals(log.getTransDataType(), type);
        assertEquals(log.getTransStatus(), status);
        assertEquals(log.getTransOrigin(), "jobs");
        assertEquals(log.getTransDataPk(), pk);
        assertNull(log.getErrorReason());
    }

    /**
     * Counts join rows, so the result is 0 or 1 unless the same membership is stored twice.
     */
    private int members(String accountId, String groupId) {
        return jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_GROUP where ACCOUNT_ID = ? and GROUP_ID = ?", Integer.class, accountId, groupId);
    }

    private int postMembers(String accountId, String groupId) {
        return jdbc.queryForObject("select count(*) from TB_B_GROUP_ORG_ACCOUNT where ACCOUNT_ID = ? and GROUP_ID = ?", Integer.class, accountId, groupId);
    }

    /**
     * Sends the body as application/json and returns the response instead of checking it, so each
     * test asserts the status itself, including expected rejections through assertNotEquals.
     */
    private ResponseEntity<String> post(String path, String json) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return rest.exchange(path, HttpMethod.POST, new HttpEntity<>(json, headers), String.class);
    }
}

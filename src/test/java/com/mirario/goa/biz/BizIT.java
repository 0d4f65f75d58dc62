/*
 * Drives the biz program's HTTP API as an organization administrator and checks the results
 * against the database and the authorization server. Each test builds its own data under random
 * names, mostly through an Admin, whose constructor writes the post and membership rows with jdbc,
 * then creates and grants the administrator role on the authorization server before any call is
 * made. Requests go through callAs, which puts the acting username in the user-context header. The
 * import test starts two uploads, then polls their import logs until each status settles.
 */
package com.mirario.goa.biz;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotEquals;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.biz.application.service.BizAdminOrganizationService;
import com.mirario.goa.biz.application.service.BizGrantAuditService;
import com.mirario.goa.biz.application.service.BizRoleService;
import com.mirario.goa.biz.model.RoleModel;
import com.mirario.goa.biz.remote.vo.response.AuditRoleGrantedAccountRoleResponse;
import com.mirario.goa.common.transmit.user.UserContext;
import com.mirario.goa.common.vo.request.PageApiRequest;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.Test;

/**
 * The biz program's jobs over HTTP, as an organization administrator: an account holding the role
 * 组织机构人员管理员 in the authorization stand-in and posted to 组织机构人员管理岗位 in a root
 * organization, which it then manages with all its sub-organizations.
 */
public class BizIT extends BizServerTestBase {

    /**
     * Prefix of every biz path, whether called through callAs or with plain rest calls.
     */
    private static final String BASE = "/api/v1/user/biz";

    /**
     * Base URL of the authorization server; roles are created and granted there directly with a
     * new RestTemplate.
     */
    @Value("${user-authorization-service.server.url}")
    private String authzUrl;

    /** An administrator of a new root organization, with an account in a sub-organization. */
    private class Admin {
        final String app = "app" + rnd();
        final String roleId = "r" + rnd();
        /**
         * Field initializers run in order, so root exists before sub is created under it and
         * before either account is placed.
         */
        final String root = organization(null, null);
        final String sub = organization(root, root);
        final Acc admin = account(root, null);
        final Acc member = account(sub, null);
        /**
         * The group that holds the administrator post; the constructor assigns it.
         */
        final String post;

        Admin() {
            // The post group is found by its fixed name and reused if it already exists, so all
            // Admins share one group. A new one is inserted only when none is found.
            List<String> ids = jdbcTemplate.queryForList("select ID from TB_B_GROUP where NAME = ?", String.class, BizAdminOrganizationService.GROUP_NAME_ZZJGRYGL);
            post = ids.isEmpty() ? insert("TB_B_GROUP", "CODE, NAME, TYPE, STATE, COMMON, ACCOUNT_SOURCE", "g" + rnd(), BizAdminOrganizationService.GROUP_NAME_ZZJGRYGL, "2", 1, true, 0) : ids.get(0);
            // Posts the administrator in the root organization.
            insert("TB_B_GROUP_ORG_ACCOUNT", "GROUP_ID, ORGANIZATION_ID, ACCOUNT_ID", post, root, admin.id);
            // Adds member to sub as a non-main organization (MAIN_ORG 0) under root.
            insert("TB_B_ACCOUNT_ORGANIZATION", "ACCOUNT_ID, ROOT_ORGANIZATION_ID, ORGANIZATION_ID, MAIN_ORG", member.id, root, sub, 0);
            JSONObject role = new JSONObject();
            role.put("applicationId", app);
            role.put("code", BizAdminOrganizationService.ROLE_CODE_ZZJGRYGLY);
            role.put("name", BizAdminOrganizationService.ROLE_NAME_ZZJGRYGLY);
            // The role has the administrator code and name but sits under this Admin's own
            // application id, so the applicationId and rolecode query parameters pick out this
            // role.
            new RestTemplate().put(authzUrl + "/v1/admin/roles/" + roleId, role);
            // The role is granted both to the administrator account and to the post group.
            grant(roleId, "addAccountIds", admin.id);
            grant(roleId, "addGroupIds", post);
        }

        <T> ResponseEntity<String> call(HttpMethod method, String path, T body) {
            // Every call by this Admin is made as the administrator account.
            return callAs(admin.name, method, path, body);
        }

        JSONObject get(String path) {
            ResponseEntity<String> response = call(HttpMethod.GET, path, null);
            // Any status other than 200 fails the test, with the response body as the message.
            assertEquals(response.getStatusCode(), HttpStatus.OK, response.getBody());
            return JSON.parseObject(response.getBody());
        }
    }

    private <T> ResponseEntity<String> callAs(String username, HttpMethod method, String path, T body) {
        HttpHeaders headers = new HttpHeaders();
        // The user context travels as Base64 of a small JSON object naming the user, for example
        // {"username":"u1"}.
        headers.add(UserContext.KEY_USER_IN_HTTP_HEADER,
                Base64.encodeBase64String(("{\"username\":\"" + username + "\"}").getBytes(StandardCharsets.UTF_8)));
        // A multipart map is sent as form data so that its file parts upload. Any other non-null
        // body goes as JSON, and a null body sends no content type.
        if (body instanceof LinkedMultiValueMap) {
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        } else if (body != null) {
            headers.setContentType(MediaType.APPLICATION_JSON);
        }
        return rest.exchange(BASE + path, method, new HttpEntity<>(body, headers), String.class);
    }

    /**
     * change is the grant's list key, addAccountIds or addGroupIds, and it says what kind of id
     * holder is. The grant is posted even for a role never created with PUT, as happens with
     * otherRole.
     */
    private void grant(String roleId, String change, String holder) {
        JSONObject grant = new JSONObject();
        grant.put("roleIds", Collections.singletonList(roleId));
        grant.put(change, Collections.singletonList(holder));
        new RestTemplate().postForObject(authzUrl + "/v1/admin/granted/grantedRoleAccounts", grant, String.class);
    }

    /**
     * Reads key from each object in array order, so callers comparing against a list also check
     * the order; an empty array gives an empty list.
     */
    private static List<String> ids(JSONArray items, String key) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ids.add(items.getJSONObject(i).getString(key));
        }
        return ids;
    }

    @Test
    public void adminAccountsManOrganizationsUserAccountsRolesAndPasswordChange() {
        Admin a = new Admin();
        // Query string that selects the administrator role by application and code; the password
        // calls reuse it.
        String roles = "applicationId=" + a.app + "&rolecode=" + BizAdminOrganizationService.ROLE_CODE_ZZJGRYGLY;
        // With this role filter, only root comes back.
        assertEquals(ids(a.get("/admin/accounts/manOrganizations?" + roles).getJSONObject("data").getJSONArray("items"), "id"),
                Collections.singletonList(a.root));

        JSONObject userAccounts = a.get("/admin/organizations/" + a.sub + "/accounts/" + a.member.id + "/getUserAccountList").getJSONObject("data");
        assertEquals(ids(userAccounts.getJSONArray("accounts"), "accountName"), Collections.singletonList(a.member.name));

        // A role granted only to member and never created with PUT; member's role list is expected
        // to hold just this one.
        String otherRole = "r" + rnd();
        grant(otherRole, "addAccountIds", a.member.id);
        JSONArray granted = a.get("/admin/organizations/" + a.sub + "/accounts/" + a.member.id + "/getAccountRoles?pageIndex=0&pageSize=10")
                .getJSONObject("data").getJSONArray("items");
        assertEquals(ids(granted, "roleId"), Collections.singletonList(otherRole));

        // The stored password before the change; the test checks only that it differs afterwards,
        // not its form.
        String before = jdbcTemplate.queryForObject("select PASSWORD from TB_B_USER where ID = ?", String.class, a.member.userId);
        JSONObject password = new JSONObject();
        password.put("passWord", "It-Pass-" + rnd());
        assertEquals(a.call(HttpMethod.PUT, "/admin/accounts/updatePassWord/" + a.member.id + "?" + roles, password).getStatusCode(), HttpStatus.OK);
        assertNotEquals(jdbcTemplate.queryForObject("select PASSWORD from TB_B_USER where ID = ?", String.class, a.member.userId), before);

        Acc outsider = account(organization(null, null), null);
        // An account in an organization outside the admin's tree is refused with a 500.
        assertEquals(a.call(HttpMethod.PUT, "/admin/accounts/updatePassWord/" + outsider.id + "?" + roles, password).getStatusCode(), HttpStatus.INTERNAL_SERVER_ERROR);
        // The same body is reused with a whitespace-only password, and the server answers with its
        // empty-password message as the body.
        password.put("passWord", " ");
        assertEquals(a.call(HttpMethod.PUT, "/admin/accounts/updatePassWord/" + a.member.id + "?" + roles, password).getBody(), "密码不能为空");
    }

    @Test
    public void accountsPage() {
        // Called without the user header; the name filter matches only the one new account.
        Acc acc = account(organization(null, null), null);
        JSONObject page = JSON.parseObject(rest.getForObject(BASE + "/accounts/pageList?accountName=" + acc.name, String.class));
        assertEquals(ids(page.getJSONArray("items"), "accountName"), Collections.singletonList(acc.name));
    }

    @Test
    public void organizationsAndAdminOrganizations() {
        Admin a = new Admin();
        // Looks up sub by its organization code.
        assertEquals(a.get("/organizations/organizationCode/" + code("TB_B_ORGANIZATION", a.sub)).getJSONObject("data").getString("id"), a.sub);
        // The mapBean filter names sub as the root, yet the path's root decides, so sub, root's
        // only child, is listed.
        assertEquals(ids(a.get("/organizations/rootOrganization/" + a.root + "/organizations?pageIndex=0&pageSize=10&mapBean[rootOrganizationId]=" + a.sub)
                .getJSONObject("data").getJSONArray("items"), "id"), Collections.singletonList(a.sub), "the path's root, whatever the filters say");
        // The managed organizations are the posted root and then its sub, in that order, while
        // manOrganizationList returns root alone.
        assertEquals(ids(a.get("/admin/organizations/manOrganizations").getJSONObject("data").getJSONArray("items"), "id"), Arrays.asList(a.root, a.sub));
        assertEquals(ids(a.get("/admin/organizations/manOrganizationList").getJSONObject("data").getJSONArray("items"), "id"), Collections.singletonList(a.root));
        // Posts the admin in sub as well, so sub is reached both directly and through root; the
        // list must still hold each organization once.
        insert("TB_B_GROUP_ORG_ACCOUNT", "GROUP_ID, ORGANIZATION_ID, ACCOUNT_ID", a.post, a.sub, a.admin.id);
        List<String> managed = ids(a.get("/admin/organizations/manOrganizations").getJSONObject("data").getJSONArray("items"), "id");
        assertEquals(managed.size(), 2, "each organization once, though posted in the root and its sub: " + managed);
        // A third organization under root, with IS_DATA_CENTER set to 0 and its own post group;
        // the delete is expected to succeed anyway.
        String covered = organization(a.root, a.root);
        jdbcTemplate.update("update TB_B_ORGANIZATION set IS_DATA_CENTER = 0 where ID = ?", covered);
        postGroup(covered);
        ResponseEntity<String> deleted = a.call(HttpMethod.DELETE, "/admin/organizations/" + covered, null);
        assertEquals(deleted.getStatusCode(), HttpStatus.OK, "a post's setting covers it: " + deleted.getBody());
        // The delete removes the row itself instead of flagging it.
        assertEquals(jdbcTemplate.queryForObject("select count(*) from TB_B_ORGANIZATION where ID = ?", Integer.class, covered), Integer.valueOf(0));
        // member holds no administrator grant, so the same call made as member fails with a 500.
        assertEquals(callAs(a.member.name, HttpMethod.GET, "/admin/organizations/manOrganizations", null).getStatusCode(), HttpStatus.INTERNAL_SERVER_ERROR,
                "an account without the administrator role");
        assertEquals(a.call(HttpMethod.GET, "/admin/organizations/" + organization(null, null) + "/accounts/" + a.member.id + "/getUserAccountList", null).getStatusCode(),
                HttpStatus.INTERNAL_SERVER_ERROR, "an organization it does not manage");
    }

    @Test
    public void dictionariesAndIdentityTypes() {
        String code = "d" + rnd();
        dictionary(code);
        JSONArray dictionaries = JSON.parseArray(rest.getForObject(BASE + "/dictionaries/list?code=" + code, String.class));
        assertEquals(ids(dictionaries, "code"), Collections.singletonList(code));

        String parent = insert("TB_B_IDENTITY_TYPE", "CODE, NAME, ENABLE", "i" + rnd(), "parent", true);
        String child = insert("TB_B_IDENTITY_TYPE", "CODE, NAME, ENABLE, PARENT_IDENTITY_TYPE_ID", "i" + rnd(), "child", true, parent);
        // Listing by the parent's code may return other types too, so only inclusion is checked;
        // subList must return exactly the child.
        assertTrue(ids(JSON.parseArray(rest.getForObject(BASE + "/identityTypes/list?code=" + code("TB_B_IDENTITY_TYPE", parent), String.class)), "id").contains(parent));
        assertEquals(ids(JSON.parseArray(rest.getForObject(BASE + "/identityTypes/subList?parentIdentityTypeId=" + parent, String.class)), "id"),
                Collections.singletonList(child));
    }

    @Test
    public void groupsPostsAndTheirOrganizationAccounts() {
        Admin a = new Admin();
        // A post group attached to sub; its code drives the group and post lookups that follow.
        String post = postGroup(a.sub);
        String postCode = code("TB_B_GROUP", post);
        // The paging filter is sent as mapBean[code] query parameters.
        JSONObject groups = JSON.parseObject(rest.getForObject(BASE + "/groups?pageIndex=0&pageSize=10&mapBean[code]=" + postCode, String.class));
        assertEquals(ids(groups.getJSONObject("data").getJSONArray("items"), "id"), Collections.singletonList(post));
        assertEquals(ids(a.get("/posts/group/" + postCode + "/organizations").getJSONObject("data").getJSONArray("items"), "organizationId"),
                Collections.singletonList(a.sub));
        assertEquals(ids(a.get("/admin/posts/organizationId/" + a.sub + "/posts").getJSONObject("data").getJSONArray("items"), "groupId"),
                Collections.singletonList(post));

        // Assigns member to the post in sub, then reads the assignment back.
        JSONObject save = JSON.parseObject("{\"groupOrganizatonAccounts\":[{\"groupId\":\"" + post + "\",\"accountId\":\"" + a.member.id + "\"}]}");
        assertEquals(a.call(HttpMethod.POST, "/admin/posts/organizationId/" + a.sub + "/postAccounts", save).getStatusCode(), HttpStatus.OK);
        assertEquals(ids(a.get("/admin/posts/organizationId/" + a.sub + "/postAccounts").getJSONObject("data").getJSONArray("items"), "accountId"),
                Collections.singletonList(a.member.id));
    }

    @Test
    public void importsAreCarriedOutAndTrackedInTheImportLogs() throws Exception {
        Admin a = new Admin();
        // joining is in the admin's root tree, outsider is in an unrelated root, and the third
        // name matches no account, so one row should succeed and two should fail.
        Acc joining = account(a.root, null);
        Acc outsider = account(organization(null, null), null);
        LinkedMultiValueMap<String, Object> accounts = new LinkedMultiValueMap<>();
        accounts.add("file", xls(new String[] {"*账号"}, new String[] {joining.name}, new String[] {outsider.name}, new String[] {"missing" + rnd()}));
        // The POST returns the import log's id right away; the import itself finishes later.
        String accountImport = JSON.parseObject(a.call(HttpMethod.POST, "/admin/organizations/" + a.sub + "/asyncImportAccountOrganization", accounts).getBody()).getString("id");

        String code = "o" + rnd();
        LinkedMultiValueMap<String, Object> organizations = new LinkedMultiValueMap<>();
        // One organization row that names root, by its code, as the parent.
        organizations.add("file", xls(new String[] {"组织机构名称", "上级组织机构代码", "上级组织机构名称"},
                new String[] {"imported", code("TB_B_ORGANIZATION", a.root), "n" + code("TB_B_ORGANIZATION", a.root)}));
        // excludeFields supplies the new organization's code and type, which the file does not
        // have; the random code is used afterwards to find the new row.
        organizations.add("excludeFields", "code=" + code + ",type=" + dictionary("t" + rnd()));
        String organizationImport = JSON.parseObject(a.call(HttpMethod.POST, "/admin/organizations/asyncImportOrganization", organizations).getBody()).getString("id");

        // Both imports were started before this wait, so they may run at the same time.
        JSONObject accountLog = finished(a, accountImport);
        JSONObject organizationLog = finished(a, organizationImport);
        assertEquals(accountLog.getString("importStatus"), "2");
        assertEquals(organizationLog.getIntValue("failureCount"), 0, organizationLog.toJSONString());
        assertEquals(accountLog.getIntValue("failureCount"), 2, "the outsider's and the missing account's rows");
        // joining is attached to sub as a non-main organization, and outsider not at all.
        assertEquals(jdbcTemplate.queryForObject("select count(*) from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and ORGANIZATION_ID = ? and MAIN_ORG = 0",
                Integer.class, joining.id, a.sub), Integer.valueOf(1));
        assertEquals(jdbcTemplate.queryForObject("select count(*) from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and ORGANIZATION_ID = ?",
                Integer.class, outsider.id, a.sub), Integer.valueOf(0));
        assertEquals(jdbcTemplate.queryForObject("select PARENT_ORGANIZATION_ID from TB_B_ORGANIZATION where CODE = ?", String.class, code), a.root);
    }

    /**
     * Polls the import log every 500 ms, up to 60 times (about 30 seconds). It returns once the
     * status is "2" or "3" and otherwise fails the test; the caller then checks which of the two
     * it got.
     */
    private JSONObject finished(Admin a, String importId) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            JSONObject log = a.get("/importLogs/" + importId).getJSONObject("data");
            if ("2".equals(log.getString("importStatus")) || "3".equals(log.getString("importStatus"))) {
                return log;
            }
            Thread.sleep(500);
        }
        throw new AssertionError("import " + importId + " did not finish");
    }

    /**
     * Builds a one-sheet XLS in memory: titles go in row 0 and each rows entry in its own row
     * below, filled column by column, so every row needs at least titles.length cells.
     */
    private static ByteArrayResource xls(String[] titles, String[]... rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook workbook = Workbook.createWorkbook(out);
        WritableSheet sheet = workbook.createSheet("import", 0);
        for (int i = 0; i < titles.length; i++) {
            sheet.addCell(new Label(i, 0, titles[i]));
            for (int r = 0; r < rows.length; r++) {
                sheet.addCell(new Label(i, r + 1, rows[r][i]));
            }
        }
        workbook.write();
        workbook.close();
        // Gives the upload a filename with an .xls extension, which a plain ByteArrayResource does
        // not have.
        return new ByteArrayResource(out.toByteArray()) {
            @Override
            public String getFilename() {
                return "import.xls";
            }
        };
    }

    @Test
    public void grantAuditsAndRolesThroughTheAuthorizationServer() {
        Acc acc = account(organization(null, null), null);
        String roleId = "r" + rnd();
        JSONObject role = new JSONObject();
        role.put("applicationId", "app" + rnd());
        role.put("code", "c" + rnd());
        role.put("name", "audited");
        new RestTemplate().put(authzUrl + "/v1/admin/roles/" + roleId, role);
        grant(roleId, "addAccountIds", acc.id);

        // Calls the services as beans, without HTTP; the role list comes from the authorization
        // server's grant to acc.
        List<RoleModel> roles = applicationContext.getBean(BizRoleService.class).loadByAccount(acc.id);
        assertEquals(roles.size(), 1);
        assertEquals(roles.get(0).getName(), "audited");

        PageApiRequest request = new PageApiRequest();
        // mapBean gets a mutable HashMap holding the account-id filter.
        request.setMapBean(new HashMap<>(Collections.singletonMap("accountId", (Object) acc.id)));
        AuditRoleGrantedAccountRoleResponse audit = applicationContext.getBean(BizGrantAuditService.class).auditRoleGrantedAccountRoles(request);
        // The response data is turned into JSON so its fields can be read without its type.
        JSONObject data = (JSONObject) JSON.toJSON(audit.getData());
        assertEquals(data.getLongValue("recordCount"), 1L);
        assertEquals(data.getJSONArray("items").getJSONObject(0).getString("roleName"), "audited");
    }
}

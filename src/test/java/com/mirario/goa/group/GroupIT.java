/*
 * Tests group management in the goa program: the group, sync and task APIs are called as Spring
 * beans, group labels over HTTP, and imports through ImportLogService. A listener registered
 * before the tests collects every published UserSaEvent into a shared list, and event picks the
 * latest one of a type for a group id. Helpers create organizations, accounts and dictionaries
 * with OrganizationIT's static methods and check membership by counting TB_B_ACCOUNT_GROUP rows.
 * The data API test registers account names on the group API server, then has the group's task
 * fill the group from them.
 */
package com.mirario.goa.group;

import static com.mirario.goa.organization.OrganizationIT.account;
import static com.mirario.goa.organization.OrganizationIT.awaitStatus;
import static com.mirario.goa.organization.OrganizationIT.create;
import static com.mirario.goa.organization.OrganizationIT.dictionary;
import static com.mirario.goa.organization.OrganizationIT.label;
import static com.mirario.goa.organization.OrganizationIT.rnd;
import static com.mirario.goa.organization.OrganizationIT.xls;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.dto.GroupAccountModel;
import com.mirario.goa.common.event.GroupDeletedEvent;
import com.mirario.goa.common.event.GroupInsertedEvent;
import com.mirario.goa.common.event.GroupUpdatedEvent;
import com.mirario.goa.common.event.UserSaEvent;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.group.api.v1.GroupAPI;
import com.mirario.goa.group.api.v1.GroupSyncAPI;
import com.mirario.goa.group.api.v1.GroupTaskAPI;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.domain.GroupTask;
import com.mirario.goa.group.repo.GroupTaskRepository;
import com.mirario.goa.group.vo.request.GroupCreateRequest;
import com.mirario.goa.group.vo.request.GroupUpdateRequest;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.service.ImportLogService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Groups: the licensed group, sync and task APIs called as beans, group labels over HTTP, the
 * group events, the group account import and the data API import run by the jobs queue.
 */
public class GroupIT extends GoaServerTestBase {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private GroupAPI api;

    /**
     * Each call creates a new organization with a new dictionary and returns its id.
     */
    private String organization() throws Exception {
        return create(applicationContext, dictionary(jdbc, rnd()), null).getId();
    }

    /**
     * A group of type "1" with a random code and a name built from it; with no arguments, the add
     * list is an empty array, not null.
     */
    private GroupCreateRequest request(String... addAccountIds) {
        GroupCreateRequest request = new GroupCreateRequest();
        request.setCode("grp-" + rnd());
        request.setName("name-" + request.getCode());
        request.setType("1");
        GroupAccountModel accounts = new GroupAccountModel();
        accounts.setAddAccountIds(addAccountIds);
        request.setGroupAccount(accounts);
        return request;
    }

    /**
     * Member count, read straight from the account-group table.
     */
    private int members(String groupId) {
        return jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_GROUP where GROUP_ID = ?", Integer.class, groupId);
    }

    /**
     * Pages of 20, with one filter in mapBean, copied into a mutable HashMap.
     */
    private PageApiRequest page(String key, Object value) {
        PageApiRequest page = new PageApiRequest();
        page.setPageSize(20);
        page.setMapBean(new HashMap<>(Collections.singletonMap(key, value)));
        return page;
    }

    /**
     * Shared by all tests of the class and cleared only before the sync check. A copy-on-write
     * list lets events be added from other threads while event iterates, without a
     * ConcurrentModificationException.
     */
    private final List<UserSaEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Held in a field so the same listener instance is registered.
     */
    private final ApplicationListener<UserSaEvent> collector = events::add;

    /**
     * Runs after Spring's TestNG support has prepared the test instance, so the context is ready
     * when listen is called.
     */
    @BeforeClass(dependsOnMethods = "springTestContextPrepareTestInstance")
    public void collectEvents() {
        listen(collector);
    }

    /** The JSON of the last event of the type published for the group. */
    private JSONObject event(Class<? extends UserSaEvent> type, String groupId) {
        // Scans every event and keeps overwriting, so the last match wins; returns null when
        // nothing matches.
        JSONObject found = null;
        for (UserSaEvent event : events) {
            if (type.isInstance(event) && groupId.equals(event.getJson().getString("id"))) {
                found = event.getJson();
            }
        }
        return found;
    }

    @Test
    public void createUpdateLoadPageListAndDeleteWithTheirEvents() throws Exception {
        String organizationId = organization();
        String a = account(jdbc, organizationId, "acc-" + rnd());
        String b = account(jdbc, organizationId, "acc-" + rnd());
        GroupCreateRequest request = request(a, b);
        // Both accounts are added when the group is created.
        Group group = api.create(request).getData();
        assertEquals(members(group.getId()), 2);
        assertEquals(api.load(group.getId()).getData().getCode(), request.getCode());
        assertEquals(event(GroupInsertedEvent.class, group.getId()).getString("code"), request.getCode());
        // A second group with the same code is refused.
        expectThrows(RuntimeException.class, () -> api.create(copyCode(request)));

        GroupUpdateRequest update = new GroupUpdateRequest();
        update.setName("renamed-" + request.getCode());
        GroupAccountModel accounts = new GroupAccountModel();
        accounts.setDelAccountIds(new String[]{b});
        update.setGroupAccount(accounts);
        // The update carries no code, so the code stays the same, and removing b leaves one
        // member.
        api.update(group.getId(), update);
        assertEquals(api.load(group.getId()).getData().getName(), update.getName());
        assertEquals(api.load(group.getId()).getData().getCode(), request.getCode());
        assertEquals(members(group.getId()), 1);
        assertEquals(event(GroupUpdatedEvent.class, group.getId()).getString("name"), update.getName());

        // query filters by code; selectPageList and getGroupDetails filter by keyword, and the
        // details show the new name.
        assertEquals(api.query(page("code", request.getCode())).getData().getRecordCount(), 1L);
        assertEquals(api.selectPageList(page("keyword", request.getCode())).getData().getItems().get(0).getId(), group.getId());
        assertEquals(api.getGroupDetails(page("keyword", request.getCode())).getData().getItems().get(0).getName(), update.getName());

        Group other = api.create(request()).getData();
        // A single delete publishes a GroupDeletedEvent whose deleted flag is true.
        api.delete(group.getId());
        assertTrue(event(GroupDeletedEvent.class, group.getId()).getBooleanValue("deleted"));
        // A batch delete containing an unknown id still succeeds, and both groups remain as rows
        // with DELETED = 1.
        api.delete(Arrays.asList(other.getId(), "no-such-group"));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_GROUP where DELETED = 1 and ID in (?, ?)", Integer.class, group.getId(), other.getId()),
                Integer.valueOf(2));
    }

    /**
     * A new request that carries the given request's code but has its own name.
     */
    private GroupCreateRequest copyCode(GroupCreateRequest request) {
        GroupCreateRequest copy = request();
        copy.setCode(request.getCode());
        return copy;
    }

    @Test
    public void labelsOverHttpAndSync() throws Exception {
        Group group = api.create(request()).getData();
        String labelA = label(jdbc, 1);
        String labelB = label(jdbc, 1);
        Map<String, Object> body = new HashMap<>();
        body.put("groupIds", new String[]{group.getId()});
        body.put("labelIds", new String[]{labelA, labelB});
        // Links the group to both labels.
        assertTrue(rest.postForEntity("/api/v1/base/group_label", body, String.class).getStatusCode().is2xxSuccessful());
        assertTrue(rest.getForObject("/api/v1/base/group_label/pageList?groupId=" + group.getId(), String.class).contains(labelB));
        // A PUT to labelA with the group ids, then updateBatch with only labelA; afterwards labelA
        // is the group's only label, so updateBatch replaces the set instead of adding to it.
        rest.exchange("/api/v1/base/group_label/" + labelA, HttpMethod.PUT, new HttpEntity<>(new String[]{group.getId()}), String.class);
        body.put("labelIds", new String[]{labelA});
        rest.exchange("/api/v1/base/group_label/updateBatch", HttpMethod.PUT, new HttpEntity<>(body), String.class);
        assertEquals(jdbc.queryForList("select LABEL_ID from TB_B_GROUP_LABEL where GROUP_ID = ?", String.class, group.getId()),
                Collections.singletonList(labelA));

        // Cleared so that the event checked after sync is the one sync published, not an earlier
        // one.
        events.clear();
        assertEquals(applicationContext.getBean(GroupSyncAPI.class).sync(group.getId()).getSuccess(), "info.Group.sync.success");
        assertEquals(event(GroupUpdatedEvent.class, group.getId()).getString("code"), group.getCode());
    }

    @Test
    public void aGroupAccountImportLogRelatesTheAccountsOfTheFile() throws Exception {
        String accountName = "imp-" + rnd();
        // One row names this existing account, and the other a name that matches no account.
        String accountId = account(jdbc, organization(), accountName);
        Group group = api.create(request()).getData();
        byte[] file = xls(new String[]{"*账号"}, new String[]{accountName}, new String[]{"no-such-" + rnd()});
        ImportLogService importLogs = applicationContext.getBean(ImportLogService.class);
        ImportLog log = awaitStatus(importLogs, importLogs.imports("groupAccount", "group accounts", group.getId(),
                new MockMultipartFile("file", "accounts.xls", null, file)).getId());
        // One row fails, and only the existing account joins the group.
        assertEquals(log.getImportStatus(), "2");
        assertEquals(log.getFailureCount(), Integer.valueOf(1));
        assertEquals(jdbc.queryForList("select ACCOUNT_ID from TB_B_ACCOUNT_GROUP where GROUP_ID = ?", String.class, group.getId()),
                Collections.singletonList(accountId));
    }

    @Test
    public void aDataApiGroupGetsItsTaskAndTheJobsQueueRelatesTheApiMembers() throws Exception {
        String accountName = "api-" + rnd();
        String accountId = account(jdbc, organization(), accountName);
        String key = rnd();
        String server = applicationContext.getEnvironment().getProperty("group.api.server.url");
        // Registers, under a random key on the group API server, a list holding the account name;
        // the group's apiUrl points at this path.
        new RestTemplate().put(server + "/dataApi/" + key, Collections.singletonList(accountName));

        GroupCreateRequest request = request();
        // Account source 1, with an apiUrl and a cron refresh frequency that fires at 01:00:00
        // every day.
        request.setAccountSource(1);
        request.setApiUrl("/dataApi/" + key);
        request.setRefreshFrequency("0 0 1 * * ?");
        Group group = api.create(request).getData();
        // Creating such a group leaves an enabled task link that has a task id.
        GroupTask task = applicationContext.getBean(GroupTaskRepository.class).selectByGroupId(group.getId(), true);
        assertNotNull(task.getTaskId());
        // Members arrive after execute returns, so the loop waits up to 50 × 200 ms (about 10
        // seconds) for the first one.
        applicationContext.getBean(GroupTaskAPI.class).execute(group.getId());
        for (int i = 0; i < 50 && members(group.getId()) == 0; i++) {
            Thread.sleep(200);
        }
        assertEquals(jdbc.queryForList("select ACCOUNT_ID from TB_B_ACCOUNT_GROUP where GROUP_ID = ?", String.class, group.getId()),
                Collections.singletonList(accountId));

        GroupUpdateRequest update = new GroupUpdateRequest();
        update.setGroupAccount(new GroupAccountModel());
        // Switches the account source to 0, back to 1, then to 0 again, reusing one request with
        // an empty account change.
        for (int source : new int[]{0, 1, 0}) {
            update.setAccountSource(source);
            api.update(group.getId(), update);
        }
        // The newest disabled link must exist, or this throws, and it must report enable false.
        assertFalse(applicationContext.getBean(GroupTaskRepository.class).selectByGroupId(group.getId(), false).getEnable());
    }
}

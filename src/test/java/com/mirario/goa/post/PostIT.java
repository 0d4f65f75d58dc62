/*
 * Runs the post feature against a live server and checks the results in the database, in RabbitMQ
 * and in the export file. The tests call the post API beans directly and read the tables through
 * JDBC. Each test builds its own organizations and posts from random codes through the helpers
 * below. The setting tables are filled after the API call has returned, so those assertions go
 * through await. await polls until the expected value shows up and then returns one last reading,
 * so a failed assertion still shows what was in the table.
 */
package com.mirario.goa.post;

import static com.mirario.goa.organization.OrganizationIT.account;
import static com.mirario.goa.organization.OrganizationIT.awaitStatus;
import static com.mirario.goa.organization.OrganizationIT.create;
import static com.mirario.goa.organization.OrganizationIT.dictionary;
import static com.mirario.goa.organization.OrganizationIT.label;
import static com.mirario.goa.organization.OrganizationIT.rnd;
import static com.mirario.goa.organization.OrganizationIT.xls;
import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.vo.request.PageApiRequest;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.group.api.v1.GroupAPI;
import com.mirario.goa.group.api.v1.GroupTaskAPI;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.group.vo.request.GroupUpdateRequest;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.post.api.v1.PostAPI;
import com.mirario.goa.post.api.v1.PostMangroupRuleAPI;
import com.mirario.goa.post.api.v1.PostOrganizationAccountAPI;
import com.mirario.goa.post.api.v1.PostOrganizationRuleAPI;
import com.mirario.goa.post.autorefresh.GroupMangroupSettingAutoRefresh;
import com.mirario.goa.post.autorefresh.GroupOrganizationSettingAutoRefresh;
import com.mirario.goa.post.dto.GroupMangroupRulesModel;
import com.mirario.goa.post.dto.GroupOrganizationAccountsRelateModel;
import com.mirario.goa.post.dto.GroupOrganizationRulesModel;
import com.mirario.goa.post.event.listener.JobsRabbitSenderByGroupOrganizationAccountEventListener;
import com.mirario.goa.post.rabbitmq.sender.GroupOrganizationAccountUserSvc2JobsRabbitSender;
import com.mirario.goa.post.vo.request.PostCreateRequest;
import com.mirario.goa.post.vo.request.PostUpdateRequest;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.system.service.ImportLogService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jxl.Workbook;

import org.springframework.amqp.core.AnonymousQueue;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.Test;

/**
 * Posts: the licensed post, post organization account and rule APIs called as beans, the
 * settings their rules drive and the scheduled refreshes, the import and export through the logs,
 * the data API task and the jobs sender.
 */
public class PostIT extends GoaServerTestBase {

    /**
     * Used to read, and in one test to empty, the group tables directly, so assertions check what
     * the server actually stored rather than what the API reports.
     */
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * The post API bean, invoked in-process rather than over HTTP.
     */
    @Autowired
    private PostAPI api;

    /**
     * Creates an organization through OrganizationIT.create, with a fresh dictionary entry keyed
     * by a random value; the tests pass null for a top-level organization and a parent's id for
     * its child.
     */
    private Organization organization(String parentId) throws Exception {
        return create(applicationContext, dictionary(jdbc, rnd()), parentId);
    }

    /**
     * Builds a rule that includes the organization itself, never its direct subs alone, and all
     * its subs only when allSub is true; every exclude flag is off. For example, rule(root, true)
     * yields settings for both root and child, while rule(child, false) yields child alone.
     */
    private static GroupOrganizationRulesModel.OrganizationRule rule(String organizationId, boolean allSub) {
        GroupOrganizationRulesModel.OrganizationRule rule = new GroupOrganizationRulesModel.OrganizationRule();
        rule.setOrganizationId(organizationId);
        rule.setIncludeSelf(true);
        rule.setIncludeDirectSub(false);
        rule.setIncludeAllSub(allSub);
        rule.setExcludeSelf(false);
        rule.setExcludeDirectSub(false);
        rule.setExcludeAllSub(false);
        return rule;
    }

    /**
     * Creates a type "2" post with a random code and a name derived from it. Its organization rule
     * covers organizationId with all subs, and its managed-group rule has includeAll off and lists
     * only mangroupIds, which callers may pass as null. With no label arguments the varargs give
     * an empty array, not null. Returns the created group from the response data.
     */
    private Group post(String organizationId, List<String> mangroupIds, String... labelIds) {
        PostCreateRequest request = new PostCreateRequest();
        request.setCode("post-" + rnd());
        request.setName("name-" + request.getCode());
        request.setType("2");
        GroupOrganizationRulesModel rules = new GroupOrganizationRulesModel();
        rules.setOrganizationRules(Collections.singletonList(rule(organizationId, true)));
        request.setGroupOrganizationRule(rules);
        GroupMangroupRulesModel mangroups = new GroupMangroupRulesModel();
        mangroups.setIncludeAll(false);
        mangroups.setIncludeMangroupIds(mangroupIds);
        request.setGroupMangroupRule(mangroups);
        request.setLabelIds(labelIds);
        return api.create(request).getData();
    }

    /**
     * Returns the distinct values of one column for a group, sorted so that they compare equal to
     * lists built by sorted(). Table and column are pasted into the SQL, so only the constant
     * names used in these tests belong here.
     */
    private List<String> settings(String table, String column, String groupId) {
        return jdbc.queryForList("select distinct " + column + " from " + table + " where GROUP_ID = ? order by " + column, String.class, groupId);
    }

    /**
     * Calls value up to 50 times with 200 ms sleeps between misses, about 10 s in all, then calls
     * it once more and returns that reading whether or not it matched. The caller's assertEquals
     * therefore fails with the real last value on timeout. expected must not be null, because
     * equals is called on it.
     */
    private static <T> T await(Callable<T> value, T expected) throws Exception {
        for (int i = 0; i < 50 && !expected.equals(value.call()); i++) {
            Thread.sleep(200);
        }
        return value.call();
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, which Collections.sort may still
     * reorder in place. Ascending order matches the order by in settings().
     */
    private List<String> sorted(String... ids) {
        List<String> list = Arrays.asList(ids);
        Collections.sort(list);
        return list;
    }

    /**
     * Sends one add list and one delete list for a single organization of a post, in a single call
     * to the PostOrganizationAccountAPI bean.
     */
    private void relate(String postId, String organizationId, String[] add, String[] del) {
        GroupOrganizationAccountsRelateModel model = new GroupOrganizationAccountsRelateModel();
        model.setGroupId(postId);
        GroupOrganizationAccountsRelateModel.OrganizationAccountRelate relate = new GroupOrganizationAccountsRelateModel.OrganizationAccountRelate();
        relate.setOrganizationId(organizationId);
        relate.setAddAccountIds(add);
        relate.setDelAccountIds(del);
        model.setOrganizationAccounts(Collections.singletonList(relate));
        applicationContext.getBean(PostOrganizationAccountAPI.class).relateGroupOrganizationAccounts(model);
    }

    /**
     * Unordered and not distinct, which is enough for the single-account checks below.
     */
    private List<String> postAccounts(String postId) {
        return jdbc.queryForList("select ACCOUNT_ID from TB_B_GROUP_ORG_ACCOUNT where GROUP_ID = ?", String.class, postId);
    }

    @Test
    public void createUpdateLoadDetailsPageAndDeleteWithTheSettingsTheirRulesDrive() throws Exception {
        // The post's rule includes root with all subs, so its organization settings should become
        // root plus child. The post named managed exists only to be the target of the
        // managed-group rule.
        Organization root = organization(null);
        Organization child = organization(root.getId());
        Group managed = post(root.getId(), null);
        String label = label(jdbc, 2);
        Group post = post(root.getId(), Collections.singletonList(managed.getId()), label);
        assertEquals(await(() -> settings("TB_B_GROUP_ORG_SETTING", "ORGANIZATION_ID", post.getId()), sorted(root.getId(), child.getId())),
                sorted(root.getId(), child.getId()));
        assertEquals(await(() -> settings("TB_B_GROUP_MAN_GROUP_SETTING", "CAN_MAN_GROUP_ID", post.getId()), sorted(managed.getId())),
                sorted(managed.getId()));
        // Labels are read once, without await, so they must already be present when create
        // returns.
        assertEquals(settings("TB_B_GROUP_LABEL", "LABEL_ID", post.getId()), Collections.singletonList(label));

        PostUpdateRequest update = new PostUpdateRequest();
        update.setName("renamed-" + post.getCode());
        GroupOrganizationRulesModel rules = new GroupOrganizationRulesModel();
        // The rule is narrowed to child with no subs, so after the update the organization
        // settings must shrink from [root, child] to [child].
        rules.setOrganizationRules(Collections.singletonList(rule(child.getId(), false)));
        update.setGroupOrganizationRule(rules);
        api.update(post.getId(), update);
        assertEquals(api.load(post.getId()).getData().getName(), update.getName());
        assertEquals(api.postDetail(post.getId()).getData().getCode(), post.getCode());
        assertEquals(await(() -> settings("TB_B_GROUP_ORG_SETTING", "ORGANIZATION_ID", post.getId()), sorted(child.getId())),
                sorted(child.getId()));

        PageApiRequest page = new PageApiRequest();
        page.setPageSize(20);
        // The keyword is the random post code, which is what makes the post the first item in both
        // query results. The map is copied into a HashMap, so the map handed over is mutable.
        page.setMapBean(new HashMap<>(Collections.singletonMap("keyword", post.getCode())));
        assertEquals(api.query(page).getData().getItems().get(0).getId(), post.getId());
        assertEquals(api.getPostDetails(page).getData().getItems().get(0).getName(), update.getName());
        // Updating a post through the generic group API with an empty request is expected to
        // throw.
        expectThrows(RuntimeException.class, () -> applicationContext.getBean(GroupAPI.class).update(post.getId(), new GroupUpdateRequest()));

        // Covers both the single-id and the list form of delete. The rows stay in TB_B_GROUP with
        // DELETED = 1, hence the count of 2.
        api.delete(post.getId());
        api.delete(Arrays.asList(managed.getId()));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_GROUP where DELETED = 1 and ID in (?, ?)", Integer.class, post.getId(), managed.getId()),
                Integer.valueOf(2));
        // Once the post is deleted, its managed-group settings are expected to empty out.
        assertEquals(await(() -> settings("TB_B_GROUP_MAN_GROUP_SETTING", "CAN_MAN_GROUP_ID", post.getId()), Collections.<String>emptyList()),
                Collections.emptyList());
    }

    @Test
    public void ruleApisAndTheScheduledRefreshesRebuildTheSettings() throws Exception {
        Organization root = organization(null);
        Organization child = organization(root.getId());
        Group managed = post(root.getId(), null);
        // The post starts with a rule on child only. The rule API then replaces that rule with one
        // on root plus all subs, so the expected settings become root and child.
        Group post = post(child.getId(), null);
        GroupOrganizationRulesModel rules = new GroupOrganizationRulesModel();
        rules.setGroupId(post.getId());
        rules.setOrganizationRules(Collections.singletonList(rule(root.getId(), true)));
        applicationContext.getBean(PostOrganizationRuleAPI.class).relateGroupOrganizationRules(rules);
        GroupMangroupRulesModel mangroups = new GroupMangroupRulesModel();
        mangroups.setGroupId(post.getId());
        // includeAll is left unset here, unlike in post().
        mangroups.setIncludeMangroupIds(Collections.singletonList(managed.getId()));
        applicationContext.getBean(PostMangroupRuleAPI.class).relateGroupMangroupRules(mangroups);
        assertEquals(await(() -> settings("TB_B_GROUP_ORG_SETTING", "ORGANIZATION_ID", post.getId()), sorted(root.getId(), child.getId())),
                sorted(root.getId(), child.getId()));
        assertEquals(await(() -> settings("TB_B_GROUP_MAN_GROUP_SETTING", "CAN_MAN_GROUP_ID", post.getId()), sorted(managed.getId())),
                sorted(managed.getId()));
        Map<String, Object> querys = new HashMap<>(Collections.singletonMap("groupId", post.getId()));
        // One rule was set through each API, so each page reports a total of 1 for this group.
        assertEquals(applicationContext.getBean(PostOrganizationRuleAPI.class).pageListGroupOrganizationRules(false, 0, 20, querys).getTotalCount(), 1);
        assertEquals(applicationContext.getBean(PostMangroupRuleAPI.class).pageListGroupMangroupRules(false, 0, 20, querys).getTotalCount(), 1);

        // The settings are wiped behind the server's back. The scheduled refresh jobs are then
        // invoked by hand and must rebuild both tables from the stored rules.
        jdbc.update("delete from TB_B_GROUP_ORG_SETTING where GROUP_ID = ?", post.getId());
        jdbc.update("delete from TB_B_GROUP_MAN_GROUP_SETTING where GROUP_ID = ?", post.getId());
        applicationContext.getBean(GroupOrganizationSettingAutoRefresh.class).autoRefresh();
        applicationContext.getBean(GroupMangroupSettingAutoRefresh.class).autoRefresh();
        assertEquals(await(() -> settings("TB_B_GROUP_ORG_SETTING", "ORGANIZATION_ID", post.getId()), sorted(root.getId(), child.getId())),
                sorted(root.getId(), child.getId()));
        assertEquals(await(() -> settings("TB_B_GROUP_MAN_GROUP_SETTING", "CAN_MAN_GROUP_ID", post.getId()), sorted(managed.getId())),
                sorted(managed.getId()));
    }

    @Test
    public void organizationAccountsAreAddedQueriedRemovedAndSentToTheJobs() throws Exception {
        Organization organization = organization(null);
        Group post = post(organization.getId(), null);
        String accountName = "acc-" + rnd();
        String accountId = account(jdbc, organization.getId(), accountName);

        // Taps the jobs broker: an anonymous queue bound to the add fanout exchange receives a
        // copy of whatever the sender publishes there.
        RabbitTemplate jobs = applicationContext.getBean("jobsRabbitTemplate", RabbitTemplate.class);
        RabbitAdmin admin = new RabbitAdmin(jobs.getConnectionFactory());
        AnonymousQueue added = new AnonymousQueue();
        admin.declareQueue(added);
        // Declared here so the binding can be made before anything is sent. A matching declaration
        // of an existing exchange has no effect.
        FanoutExchange add = new FanoutExchange("jobs.fanout.exchange.group-organization-account-userSvc-2-jobs-add");
        admin.declareExchange(add);
        admin.declareBinding(BindingBuilder.bind(added).to(add));
        JobsRabbitSenderByGroupOrganizationAccountEventListener listener = applicationContext.getBean(JobsRabbitSenderByGroupOrganizationAccountEventListener.class);
        // Replaces the listener's sender with a bean freshly built by createBean, keeping the
        // previous one so that the finally block can put it back.
        Object before = ReflectionTestUtils.getField(listener, "groupOrganizationAccountUserSvc2JobsRabbitSender");
        ReflectionTestUtils.setField(listener, "groupOrganizationAccountUserSvc2JobsRabbitSender",
                applicationContext.getAutowireCapableBeanFactory().createBean(GroupOrganizationAccountUserSvc2JobsRabbitSender.class));
        try {
            relate(post.getId(), organization.getId(), new String[]{accountId}, new String[0]);
            // Waits up to 10 s. A null message means nothing was published, which makes the
            // assertNotNull fail.
            Message message = jobs.receive(added.getName(), 10000);
            assertNotNull(message);
            // The body is UTF-8 JSON carrying nested account and group objects, whose ids must
            // match the relation just made.
            JSONObject sent = JSON.parseObject(new String(message.getBody(), StandardCharsets.UTF_8));
            assertEquals(sent.getJSONObject("account").getString("id"), accountId);
            assertEquals(sent.getJSONObject("group").getString("id"), post.getId());
        } finally {
            // Runs even when an assertion fails, so the listener gets its previous sender back and
            // the temporary queue is not left on the broker.
            ReflectionTestUtils.setField(listener, "groupOrganizationAccountUserSvc2JobsRabbitSender", before);
            admin.deleteQueue(added.getName());
        }
        // The relation has been stored by the time relate returns.
        assertEquals(postAccounts(post.getId()), Collections.singletonList(accountId));
        Map<String, Object> querys = new HashMap<>(Collections.singletonMap("groupId", post.getId()));
        PostOrganizationAccountAPI accounts = applicationContext.getBean(PostOrganizationAccountAPI.class);
        assertEquals(accounts.listGroupOrganizationAccounts(querys).size(), 1);
        assertEquals(accounts.pageListGroupOrganizationAccounts(false, 0, 20, querys).getTotalCount(), 1);
        // The account was created in this test, so it belongs to exactly this one post.
        assertEquals(accounts.getAccountPosts(false, 0, 20, new HashMap<>(Collections.singletonMap("accountId", accountId))).getTotalCount(), 1);
        assertEquals(accounts.getGroupOrganizationAccounts(false, 0, 20, querys).getTotalCount(), 1);
        PageApiRequest page = new PageApiRequest();
        page.setPageSize(20);
        assertEquals(api.listAccountOrganizationsByGroup(post.getId(), page).getData().getItems().get(0).getAccountName(), accountName);
        // The count comes back as an untyped map value, so it is compared as a string.
        assertEquals(String.valueOf(applicationContext.getBean(PostOrganizationRuleAPI.class)
                .groupOrganizationRuleAccountCounts(false, 0, 20, querys).getItems().get(0).get("count")), "1");

        // The delete path: the row is gone as soon as relate returns.
        relate(post.getId(), organization.getId(), new String[0], new String[]{accountId});
        assertEquals(postAccounts(post.getId()), Collections.emptyList());
    }

    @Test
    public void organizationAccountsImportAndExportThroughTheLogs() throws Exception {
        Organization organization = organization(null);
        Group post = post(organization.getId(), null);
        String accountName = "imp-" + rnd();
        String accountId = account(jdbc, organization.getId(), accountName);
        // A sheet with a header and two rows. The first row names the real organization as
        // code/name, and the second names "none/none", which must fail. The import should
        // therefore end in status "2" with a failure count of 1, relating only the valid account.
        byte[] file = xls(1, new String[]{"*姓名", "*账号", "*岗位部门"},
                new String[]{"user-" + accountName, accountName, organization.getCode() + "/" + organization.getName()},
                new String[]{"user-" + accountName, accountName, "none/none"});
        ImportLogService importLogs = applicationContext.getBean(ImportLogService.class);
        // imports returns the log whose id is handed to OrganizationIT.awaitStatus, and
        // awaitStatus's result is the log that is checked.
        ImportLog imported = awaitStatus(importLogs, importLogs.imports("postOrganizationAccount", "post accounts", post.getId(),
                new MockMultipartFile("file", "post.xls", null, file)).getId());
        assertEquals(imported.getImportStatus(), "2");
        assertEquals(imported.getFailureCount(), Integer.valueOf(1));
        assertEquals(postAccounts(post.getId()), Collections.singletonList(accountId));

        ExportLogService exportLogs = applicationContext.getBean(ExportLogService.class);
        Map<String, Object> params = new HashMap<>();
        // titleNames sets the columns and their order: accountName in column 0 and userName in
        // column 1, which are the cells read from row 1 below.
        params.put("titleNames", "accountName,userName");
        params.put("groupId", post.getId());
        String exportId = exportLogs.export("postOrganizationAccountByQuery", "post accounts", params).getId();
        // The result of await is ignored. The log is read again and its status asserted, so a
        // timeout fails there.
        await(() -> exportLogs.selectById(exportId).getExportStatus(), "2");
        ExportLog exported = exportLogs.selectById(exportId);
        assertEquals(exported.getExportStatus(), "2");
        // resultFile is a path on the filesystem this test runs on, opened with jxl.
        Workbook book = Workbook.getWorkbook(new File(exported.getResultFile()));
        assertEquals(book.getSheet(0).getCell(0, 1).getContents(), accountName);
        assertEquals(book.getSheet(0).getCell(1, 1).getContents(), "user-" + accountName);
    }

    @Test
    public void aDataApiPostGetsItsMembersWhenTheJobsQueueRunsItsTask() throws Exception {
        Organization organization = organization(null);
        String accountName = "api-" + rnd();
        String accountId = account(jdbc, organization.getId(), accountName);
        String key = rnd();
        JSONObject member = new JSONObject();
        member.put("accountName", accountName);
        member.put("organizationCode", organization.getCode());
        // Stores a one-member list under /dataApi/<key> on the configured group API server. The
        // post's apiUrl points at the same path, so its task reads this member back.
        new RestTemplate().put(applicationContext.getEnvironment().getProperty("group.api.server.url") + "/dataApi/" + key,
                Collections.singletonList(member));

        PostCreateRequest request = new PostCreateRequest();
        request.setCode("post-" + rnd());
        request.setName(request.getCode());
        request.setType("2");
        // Account source 1 with an API URL and a daily cron expression. The test does not wait for
        // the schedule; it runs the task at once through GroupTaskAPI.execute.
        request.setAccountSource(1);
        request.setApiUrl("/dataApi/" + key);
        request.setRefreshFrequency("0 0 1 * * ?");
        GroupOrganizationRulesModel rules = new GroupOrganizationRulesModel();
        rules.setOrganizationRules(Collections.singletonList(rule(organization.getId(), false)));
        request.setGroupOrganizationRule(rules);
        Group post = api.create(request).getData();
        applicationContext.getBean(GroupTaskAPI.class).execute(post.getId());
        // The member is matched by account name and organization code, so the account created
        // above should become the post's only account.
        assertEquals(await(() -> postAccounts(post.getId()), Collections.singletonList(accountId)), Collections.singletonList(accountId));
    }
}

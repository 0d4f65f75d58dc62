/*
 * Runs account cycles, either on demand through AccountCycleTaskAPI or by adding an account to an
 * auto cycle's group, and checks what each rule did to the group's accounts. A run answers at once
 * and its deals land later, so the tests poll the deal-log API through awaitLogs and then read
 * account rows back with JdbcTemplate. Sms and mail sends are recorded by wrapping the sender
 * utilities' static clients for the lifetime of the class: recordSends must run before the tests
 * and restoreSends after them. Each test checks the deal-log text, the changed account column and,
 * where a message type is set, that a message reached the account's address.
 */
package com.mirario.goa.accountCycle;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.api.v1.AccountGroupAPI;
import com.mirario.goa.account.dto.GroupAccountModel;
import com.mirario.goa.accountCycle.api.v1.AccountCycleDealLogAPI;
import com.mirario.goa.accountCycle.api.v1.AccountCycleTaskAPI;
import com.mirario.goa.accountCycle.domain.AccountCycleDealLog;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.service.GrantedService;
import com.mirario.goa.accountCycle.remote.user.authorization.service.sa.api.vo.request.GrantedRoleAccountsGetRequest;
import com.mirario.goa.common.communicator.service.MailRemoteAgentClient;
import com.mirario.goa.common.communicator.service.SmsRemoteAgentClient;
import com.mirario.goa.common.communicator.utils.EmailSenderUtil;
import com.mirario.goa.common.communicator.utils.SmsSenderUtil;
import com.mirario.goa.common.vo.request.PageApiRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The account cycle task jobs: a cycle's task run on demand or started by a change of its group,
 * coming back through the jobs queue (the stand-in publishes the run), its rules dealt to the
 * group's accounts, the accounts notified through the tpas agent, and the deal logs read back.
 */
public class AccountCycleTaskIT extends AccountCycleTestBase {

    /**
     * Reads back which accounts hold a role or rolegroup after the role rules have run.
     */
    @Autowired
    private GrantedService grantedService;

    /** The last sms or mail handed to the tpas agent, by address. */
    private final Map<String, String> sent = new ConcurrentHashMap<>();
    /**
     * The original static clients, kept so the wrappers can delegate to them and restoreSends can
     * put them back.
     */
    private Object smsRemote;
    private Object mailRemote;

    /**
     * Each original client is read before its field is overwritten; in the other order the wrapper
     * would delegate to itself and recurse. The wrappers record the address and message in sent
     * and then pass the call on, so the real send still happens.
     */
    @BeforeClass
    public void recordSends() {
        smsRemote = ReflectionTestUtils.getField(SmsSenderUtil.class, "smsRemote");
        mailRemote = ReflectionTestUtils.getField(EmailSenderUtil.class, "mailRemote");
        ReflectionTestUtils.setField(SmsSenderUtil.class, "smsRemote", new SmsRemoteAgentClient() {
            @Override
            public JSONObject sendSms(String from, String to, String message) {
                // sent is a ConcurrentHashMap because it is filled wherever the send runs while
                // the test polls it; a later message to the same address replaces the earlier one.
                sent.put(to, message);
                return ((SmsRemoteAgentClient) smsRemote).sendSms(from, to, message);
            }
        });
        ReflectionTestUtils.setField(EmailSenderUtil.class, "mailRemote", new MailRemoteAgentClient() {
            @Override
            public JSONObject sendMail(String subject, String to, String message) {
                sent.put(to, message);
                return ((MailRemoteAgentClient) mailRemote).sendMail(subject, to, message);
            }
        });
    }

    /**
     * alwaysRun restores the original clients even when setup or a test fails, so later test
     * classes do not keep sending through the wrappers.
     */
    @AfterClass(alwaysRun = true)
    public void restoreSends() {
        ReflectionTestUtils.setField(SmsSenderUtil.class, "smsRemote", smsRemote);
        ReflectionTestUtils.setField(EmailSenderUtil.class, "mailRemote", mailRemote);
    }

    /**
     * Polls the deal-log page filtered by cycle id until recordCount reaches count (through await,
     * up to about 30 seconds), then fetches the page once more and returns its items, at most 20
     * because of the page size.
     */
    private List<AccountCycleDealLog> awaitLogs(String cycleId, int count) throws InterruptedException {
        PageApiRequest request = new PageApiRequest();
        request.setPageSize(20);
        request.setMapBean(new HashMap<>(Collections.singletonMap("accountCycleId", (Object) cycleId)));
        AccountCycleDealLogAPI logs = applicationContext.getBean(AccountCycleDealLogAPI.class);
        await(() -> logs.list(request).getData().getRecordCount() >= count, count + " deal logs of " + cycleId);
        return logs.list(request).getData().getItems();
    }

    private String state(String accountId) {
        return jdbc.queryForObject("select STATE from TB_B_ACCOUNT where ID = ?", String.class, accountId);
    }

    @Test
    public void aRunOnDemandFreezesTheGroupsAccountsLogsAndNotifiesBySms() throws Exception {
        String groupId = newGroup();
        // Math.random() is below 1, so the suffix runs from 10000000 to 99999998 and always has 8
        // digits, giving an 11-digit number starting with 139.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        String member = newAccount(groupId, "2030-01-01", phone, null);
        // The outsider is in no group; its state staying NORMAL shows that only the cycle group's
        // members are dealt.
        String outsider = newAccount(null, "2030-01-01", null, null);
        String cycleId = newCycle(cycle(groupId, "0 0 1 * * ?", "sms",
                "CHANGE_ACCOUNT_STATE", "{\"state\":\"FREEZE\",\"freezeEndTime\":\"2099-12-31\"}"));

        AccountCycleTaskAPI taskApi = applicationContext.getBean(AccountCycleTaskAPI.class);
        // execute only starts the run, so the logs and the changed state are awaited rather than
        // read at once.
        assertNotNull(taskApi.execute(cycleId).getSuccess());
        List<AccountCycleDealLog> logs = awaitLogs(cycleId, 1);
        assertEquals(logs.size(), 1);
        assertEquals(logs.get(0).getAccountId(), member);
        assertEquals(logs.get(0).getDealResult(), "原账号状态【正常】变更为【冻结】");
        assertEquals(state(member), "FREEZE");
        assertEquals(state(outsider), "NORMAL");
        await(() -> sent.get(phone) != null, "sms to " + phone);
        assertTrue(sent.get(phone).contains("it notice"));

        // An unknown cycle id is refused with the not-exist message key.
        RuntimeException unknown = expectThrows(RuntimeException.class, () -> taskApi.execute("it-" + rnd()));
        assertEquals(unknown.getMessage(), "exception.accountCycle-task.execute.task.not.exist");
    }

    @Test
    public void addingAnAccountToTheGroupRunsItsAutoCycleAndNotifiesByMail() throws Exception {
        String groupId = newGroup();
        String email = "it-" + rnd() + "@example.org";
        String account = newAccount(null, "2030-01-01", null, email);
        String cycleId = newCycle(cycle(groupId, "auto", "email", "CHANGE_ACCOUNT_STATE", "{\"state\":\"WRITTENOFF\"}"));

        GroupAccountModel relate = new GroupAccountModel();
        relate.setGroupId(groupId);
        relate.setAddAccountIds(new String[]{account});
        relate.setDelAccountIds(new String[0]);
        // This cycle's frequency is "auto" and execute is never called: relating the account to
        // the group is what starts the run.
        applicationContext.getBean(AccountGroupAPI.class).relateGroupAccounts(relate);

        assertEquals(awaitLogs(cycleId, 1).get(0).getDealResult(), "原账号状态【正常】变更为【注销】");
        assertEquals(state(account), "WRITTENOFF");
        await(() -> sent.get(email) != null, "mail to " + email);
    }

    @Test
    public void roleAndRolegroupRulesGrantThemThroughTheAuthorizationService() throws Exception {
        String roleId = "it-" + rnd();
        String rolegroupId = "it-" + rnd();
        RestTemplate authz = new RestTemplate();
        String url = applicationContext.getEnvironment().getProperty("user-authorization-service.server.url");
        // The role and rolegroup are created on the authorization service by PUT to its configured
        // url, so the rules have targets whose names appear in the log text.
        authz.put(url + "/v1/admin/roles/" + roleId, Collections.singletonMap("name", "it-role"));
        authz.put(url + "/v1/admin/rolegroups/" + rolegroupId, Collections.singletonMap("name", "it-rolegroup"));
        String groupId = newGroup();
        String account = newAccount(groupId, "2030-01-01", null, null);
        String cycleId = newCycle(cycle(groupId, "0 0 1 * * ?", null,
                "ADJUST_ROLE", "{\"addRoleId\":\"" + roleId + "\"}",
                "ADJUST_ROLEGROUP", "{\"addRolegroupId\":\"" + rolegroupId + "\"}"));

        applicationContext.getBean(AccountCycleTaskAPI.class).execute(cycleId);
        List<String> results = new ArrayList<>();
        // One log per rule is expected; their order is not fixed by the assertions, so the results
        // are checked with contains.
        for (AccountCycleDealLog log : awaitLogs(cycleId, 2)) {
            results.add(log.getDealResult());
        }
        assertTrue(results.contains("账号原所在角色不变，并新添加到新角色【it-role】"), results.toString());
        assertTrue(results.contains("账号原所在角色组不变，并新添加到新角色组【it-rolegroup】"), results.toString());
        GrantedRoleAccountsGetRequest granted = new GrantedRoleAccountsGetRequest();
        granted.setRoleIds(Collections.singletonList(roleId));
        granted.setRolegroupIds(Collections.singletonList(rolegroupId));
        // The grant lookup for both the new role and the new rolegroup must return exactly the one
        // group member.
        assertEquals(grantedService.getGrantedRoleAccounts("1", granted).getData().getAccountIds(), Collections.singletonList(account));
    }

    @Test
    public void anExpiryRuleLengthensTheExpiryDate() throws Exception {
        String groupId = newGroup();
        String account = newAccount(groupId, "2030-01-01", null, null);
        String cycleId = newCycle(cycle(groupId, "0 0 1 * * ?", null,
                "ADJUST_ACCOUNT_EXPIRYDATE", "{\"type\":\"lengthen\",\"month\":\"1\",\"day\":\"2\"}"));
        applicationContext.getBean(AccountCycleTaskAPI.class).execute(cycleId);
        assertEquals(awaitLogs(cycleId, 1).get(0).getDealResult(), "账号有效期延长【1个月、2天】");
        // 2030-01-01 lengthened by one month gives 2030-02-01, and two more days give 2030-02-03.
        assertEquals(jdbc.queryForObject("select ACCOUNT_EXPIRY_DATE from TB_B_ACCOUNT where ID = ?", String.class, account), "2030-02-03");
    }

    @Test
    public void aLongTermExpiryRuleClearsTheExpiryDate() throws Exception {
        String groupId = newGroup();
        String account = newAccount(groupId, "2030-01-01", null, null);
        String cycleId = newCycle(cycle(groupId, "0 0 1 * * ?", null, "ADJUST_ACCOUNT_EXPIRYDATE", "{\"type\":\"longTerm\"}"));
        applicationContext.getBean(AccountCycleTaskAPI.class).execute(cycleId);
        assertEquals(awaitLogs(cycleId, 1).get(0).getDealResult(), "账号有效期调整为【长期有效】");
        // A longTerm rule sets the expiry date to null instead of moving it.
        assertNull(jdbc.queryForObject("select ACCOUNT_EXPIRY_DATE from TB_B_ACCOUNT where ID = ?", String.class, account));
    }

    @Test
    public void anOrganizationGroupsMembersGetTheNewOrganization() throws Exception {
        String groupId = newGroup();
        // The group is turned into type '2' and its membership is written to
        // TB_B_GROUP_ORG_ACCOUNT instead of TB_B_ACCOUNT_GROUP, recording the account's current
        // organization.
        jdbc.update("update TB_B_GROUP set TYPE = '2' where ID = ?", groupId);
        String account = newAccount(null, "2030-01-01", null, null);
        String from = jdbc.queryForObject("select ORGANIZATION_ID from TB_B_ACCOUNT where ID = ?", String.class, account);
        jdbc.update("insert into TB_B_GROUP_ORG_ACCOUNT (ID, DELETED, ACCOUNT_ID, GROUP_ID, ORGANIZATION_ID) values (?, 0, ?, ?, ?)", "it-" + rnd(), account, groupId, from);
        String to = newOrganization("it-new");
        String cycleId = newCycle(cycle(groupId, "0 0 1 * * ?", null, "CHANGE_ORGANIZATION", "{\"organizationId\":\"" + to + "\"}"));
        applicationContext.getBean(AccountCycleTaskAPI.class).execute(cycleId);
        // The old name "it" comes from the organization newAccount creates; the new one is the
        // "it-new" organization made above.
        assertEquals(awaitLogs(cycleId, 1).get(0).getDealResult(), "原【it】组织机构变更为新【it-new】组织机构");
        assertEquals(jdbc.queryForObject("select ORGANIZATION_ID from TB_B_ACCOUNT where ID = ?", String.class, account), to);
    }

    @Test
    public void aGroupRuleMovesTheAccountFromOneGroupToAnother() throws Exception {
        String groupId = newGroup();
        String from = newGroup();
        String to = newGroup();
        String account = newAccount(groupId, "2030-01-01", null, null);
        // The account also joins the group the rule removes it from, so the rule has a membership
        // to delete.
        jdbc.update("insert into TB_B_ACCOUNT_GROUP (ID, DELETED, ACCOUNT_ID, GROUP_ID, ADD_TIME) values (?, 0, ?, ?, now())", "it-" + rnd(), account, from);
        String cycleId = newCycle(cycle(groupId, "0 0 1 * * ?", null, "ADJUST_GROUP", "{\"addGroupId\":\"" + to + "\",\"delGroupId\":\"" + from + "\"}"));
        applicationContext.getBean(AccountCycleTaskAPI.class).execute(cycleId);
        assertEquals(awaitLogs(cycleId, 1).get(0).getDealResult(), "账号原所在用户组【acyc-" + from + "】移除该账号，并新添加到新用户组【acyc-" + to + "】");
        // order by GROUP_ID = ? sorts the false row before the true one, so the cycle's own group
        // comes first and the target group second, while the removed group must be gone.
        assertEquals(jdbc.queryForList("select GROUP_ID from TB_B_ACCOUNT_GROUP where ACCOUNT_ID = ? and DELETED = 0 order by GROUP_ID = ?", String.class, account, to),
                Arrays.asList(groupId, to));
    }

    @Test
    public void dealLogsPageByKeywordAndBatch() throws Exception {
        String groupId = newGroup();
        String first = newAccount(groupId, "2030-01-01", null, null);
        newAccount(groupId, "2030-01-01", null, null);
        String cycleId = newCycle(cycle(groupId, "0 0 1 * * ?", null, "CHANGE_ACCOUNT_STATE", "{\"state\":\"WRITTENOFF\"}"));
        applicationContext.getBean(AccountCycleTaskAPI.class).execute(cycleId);
        // Two members give two logs from a single run, which should share one batch number.
        awaitLogs(cycleId, 2);

        AccountCycleDealLogAPI logs = applicationContext.getBean(AccountCycleDealLogAPI.class);
        List<String> batches = logs.getBatchNoList(cycleId);
        assertEquals(batches.size(), 1);
        PageApiRequest request = new PageApiRequest();
        request.setPageSize(20);
        Map<String, Object> mapBean = new HashMap<>();
        mapBean.put("batchNo", batches.get(0));
        // newAccount names each account "n" plus its id, so this keyword picks out the first
        // member's log only.
        mapBean.put("keyword", "n" + first);
        request.setMapBean(mapBean);
        List<AccountCycleDealLog> items = logs.list(request).getData().getItems();
        assertEquals(items.size(), 1);
        assertEquals(items.get(0).getAccountId(), first);
        assertEquals(items.get(0).getBatchNo(), batches.get(0));
    }
}

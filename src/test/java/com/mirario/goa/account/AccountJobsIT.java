/*
 * Drives the account domain's asynchronous work end to end and waits for its effects with await.
 * The freeze tests move stored freeze times into the past with plain SQL and then call the
 * refresh. The export tests start export logs, poll them until they end and read the Excel file
 * each log names. The import tests build Excel files in memory and poll the import log. Message
 * tests read RabbitMQ queues until a message carrying the test's own id or tag shows up, skipping
 * the others.
 */
package com.mirario.goa.account;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.mirario.goa.account.api.v1.AccountAPI;
import com.mirario.goa.account.api.v1.AccountGroupAPI;
import com.mirario.goa.account.api.v1.AccountLabelAPI;
import com.mirario.goa.account.api.v1.AccountLockLogAPI;
import com.mirario.goa.account.autorefresh.AccountFreezeStateAutoRefresh;
import com.mirario.goa.account.domain.Account;
import com.mirario.goa.account.domain.AccountGroup;
import com.mirario.goa.account.domain.IdentityType;
import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.dto.AccountLockLogModel;
import com.mirario.goa.account.dto.GroupAccountModel;
import com.mirario.goa.account.dto.LabelAddModel;
import com.mirario.goa.account.rabbitmq.dto.AccountMQ;
import com.mirario.goa.account.service.AccountOrganizationService;
import com.mirario.goa.account.rabbitmq.dto.IdentityTypeMQ;
import com.mirario.goa.account.rabbitmq.sender.AccountGroupUserSvc2JobsRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsSyncPasswordRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2JobsSyncSafetyRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.AccountUserSvc2OpenldapRabbitSender;
import com.mirario.goa.account.rabbitmq.sender.IdentityTypeUserSvc2JobsRabbitSender;
import com.mirario.goa.account.vo.request.AccountExportByIdsRequest;
import com.mirario.goa.common.event.LabelDeletedEvent;
import com.mirario.goa.group.domain.Group;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.system.domain.Dictionary;
import com.mirario.goa.system.domain.ExportLog;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.dto.LabelModel;
import com.mirario.goa.system.service.ExportLogService;
import com.mirario.goa.system.service.ImportLogService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.testng.annotations.Test;

/**
 * The account domain's background jobs: the freeze-state refresh, the export and import listeners
 * working on export and import logs, and the jobs RabbitMQ senders.
 */
public class AccountJobsIT extends AccountITSupport {

    /**
     * A bounded freeze window with reason type FREEZE; the tests pick start and end so the account
     * is frozen at once, only later, or thawed.
     */
    private AccountFreezeModel window(String start, String end) {
        AccountFreezeModel freeze = new AccountFreezeModel();
        freeze.setReasonType("FREEZE");
        freeze.setReason("it");
        freeze.setIsForever(false);
        freeze.setFreezeStartTime(start);
        freeze.setFreezeEndTime(end);
        return freeze;
    }

    @Test
    public void theRefreshFreezesAndThawsAsTheFreezeRecordsSay() throws Exception {
        // Frozen with a window that starts far ahead, so the state stays NORMAL. Moving the start
        // into the past afterwards makes this account due for freezing by the refresh.
        String due = account();
        applicationContext.getBean(AccountAPI.class).freezeAccount(due, window("2098-01-01", "2099-01-01"));
        assertEquals(accountColumn(due, "STATE"), "NORMAL");
        jdbc.update("update TB_B_ACCOUNT_FREEZE set FREEZE_START_TIME = '2020-01-01' where ACCOUNT_ID = ?", due);
        List<String> overs = new ArrayList<>();
        // Two accounts are frozen at once because their start is already past; their end is then
        // moved into the past, so the refresh must thaw both. Two are needed so that a second page
        // still exists at page size 1.
        for (int i = 0; i < 2; i++) {
            String over = account();
            applicationContext.getBean(AccountAPI.class).freezeAccount(over, window("2020-01-01", "2099-01-01"));
            assertEquals(accountColumn(over, "STATE"), "FREEZE");
            jdbc.update("update TB_B_ACCOUNT_FREEZE set FREEZE_END_TIME = '2020-06-01' where ACCOUNT_ID = ?", over);
            overs.add(over);
        }

        // One record a page: each thawed record leaves the filter, and the next page must not skip the rest.
        AccountFreezeStateAutoRefresh refresh = applicationContext.getBean(AccountFreezeStateAutoRefresh.class);
        // The field is set on the object behind any proxies. Its old value is restored in finally,
        // so later tests sharing the context see the normal page size.
        Object target = AopTestUtils.getUltimateTargetObject(refresh);
        Object pageSize = ReflectionTestUtils.getField(target, "pageSize");
        ReflectionTestUtils.setField(target, "pageSize", 1);
        try {
            refresh.refresh();
            // The refresh may finish its work after returning, so the state is polled rather than
            // read once.
            assertEquals(await(() -> "FREEZE".equals(accountColumn(due, "STATE")) ? "frozen" : null), "frozen");
            for (String over : overs) {
                assertEquals(await(() -> "NORMAL".equals(accountColumn(over, "STATE")) ? "thawed" : null), "thawed", over);
                // The freeze record's own state must also be back to NORMAL, not only the
                // account's.
                assertEquals(jdbc.queryForObject("select STATE from TB_B_ACCOUNT_FREEZE where ACCOUNT_ID = ?", String.class, over), "NORMAL");
            }
        } finally {
            ReflectionTestUtils.setField(target, "pageSize", pageSize);
        }
    }

    @Test
    public void theFreezeRefreshLeavesItsLogInTheSysOperateQueue() {
        String due = account();
        applicationContext.getBean(AccountAPI.class).freezeAccount(due, window("2020-01-01", "2099-01-01"));
        applicationContext.getBean(AccountFreezeStateAutoRefresh.class).refresh();
        // The log is read from the sys-operate-log-create queue through the log broker's template.
        // Messages about other accounts are consumed and skipped until one names this account, and
        // a 10 second wait with no message fails the test.
        RabbitTemplate template = applicationContext.getBean("authxLogRabbitTemplate", RabbitTemplate.class);
        Message log;
        do {
            log = template.receive("sys-operate-log-create", 10000);
            assertNotNull(log);
        } while (!new String(log.getBody(), StandardCharsets.UTF_8).contains(due));
    }

    /**
     * Polls until the log reaches status 2 or 3, then requires 2, whereas
     * aBadTitleEndsTheExportAsFailed waits for 3. The export type labels the assertion messages.
     */
    private ExportLog exported(ExportLog created) throws Exception {
        ExportLogService service = applicationContext.getBean(ExportLogService.class);
        ExportLog done = await(() -> {
            ExportLog log = service.selectById(created.getId());
            return "2".equals(log.getExportStatus()) || "3".equals(log.getExportStatus()) ? log : null;
        });
        assertNotNull(done, created.getExportType());
        assertEquals(done.getExportStatus(), "2", created.getExportType());
        return done;
    }

    /** The test account names ("it" and 12 hex digits) in the export file of the log. */
    private static List<String> accountNamesIn(ExportLog log) throws Exception {
        List<String> names = new ArrayList<>();
        // jxl reads the result file named by the log. Cells of every sheet and row are collected
        // in reading order, so titles and other columns do not match the pattern.
        Workbook workbook = Workbook.getWorkbook(new File(log.getResultFile()));
        for (Sheet sheet : workbook.getSheets()) {
            for (int r = 0; r < sheet.getRows(); r++) {
                for (Cell cell : sheet.getRow(r)) {
                    if (cell.getContents().matches("it[0-9a-f]{12}")) {
                        names.add(cell.getContents());
                    }
                }
            }
        }
        workbook.close();
        return names;
    }

    /**
     * Starts an export of the given type with the accountName title and the selected row ids as
     * idStr.
     */
    private ExportLog export(String type, String idStr) {
        Map<String, Object> params = new HashMap<>();
        params.put("titleNames", "accountName");
        params.put("idStr", idStr);
        return applicationContext.getBean(ExportLogService.class).export(type, "it-export", params);
    }

    @Test
    public void theExportListenersWriteTheFilesOfTheirExportLogs() throws Exception {
        Organization org = organization();
        String id = account(org, identityType());
        String name = accountColumn(id, "ACCOUNT_NAME");
        // A second account in the same organization shows that exports by id return only the
        // selected one.
        String other = account(org, identityType());
        AccountAPI api = applicationContext.getBean(AccountAPI.class);
        AccountExportByIdsRequest byIds = new AccountExportByIdsRequest();
        byIds.setIdStr(id);
        byIds.setTitleNames("accountName,userName");
        ExportLog accounts = exported(api.asyncExportAccountByIds(byIds));
        assertEquals(accountNamesIn(accounts).toString(), "[" + name + "]");

        // Each step below leaves a row for the account in one of the tables the id-based exports
        // read. The group and the label also take the other account.
        api.freezeAccount(id, window("2020-01-01", "2099-01-01"));
        AccountLockLogModel lock = new AccountLockLogModel();
        lock.setAccountName(name);
        lock.setLockReason("it-lock");
        lock.setLockTime("2026-01-02T03:04:05");
        lock.setUnlockTime("2026-01-02T04:04:05");
        applicationContext.getBean(AccountLockLogAPI.class).create(lock);
        api.writtenOffAccount(id);
        Group group = new Group();
        group.setCode("it" + rnd());
        group.setName("it-group-" + rnd());
        group.setType("1");
        persist(group);
        GroupAccountModel member = new GroupAccountModel();
        member.setGroupId(group.getId());
        member.setAddAccountIds(new String[]{id, other});
        member.setDelAccountIds(new String[0]);
        applicationContext.getBean(AccountGroupAPI.class).relateGroupAccounts(member);
        LabelModel label = new LabelModel();
        label.setName("it-label-" + rnd());
        label.setType(1);
        LabelAddModel labelled = new LabelAddModel();
        labelled.setLabelModel(label);
        labelled.setAccountIds(new String[]{id, other});
        applicationContext.getBean(AccountLabelAPI.class).create(labelled);

        // Pairs each export type with the table whose row ids it takes. The table name is pasted
        // into the SQL, so it must stay a literal.
        String[][] exports = {
                {"accountFreezeLogByIds", "TB_B_ACCOUNT_FREEZE_LOG"},
                {"accountLockLogByIds", "TB_B_ACCOUNT_LOCK_LOG"},
                {"accountWrittenoffLogByIds", "TB_B_ACCOUNT_WRITTENOFF_LOG"},
                {"accountGroupByIds", "TB_B_ACCOUNT_GROUP"},
                {"accountLabelByIds", "TB_B_ACCOUNT_LABEL"}};
        for (String[] export : exports) {
            // Some of those rows may be written later, so the first row for the account is awaited
            // before its id is passed as idStr.
            String rowId = await(() -> {
                List<String> ids = jdbc.queryForList("select ID from " + export[1] + " where ACCOUNT_ID = ?", String.class, id);
                return ids.isEmpty() ? null : ids.get(0);
            });
            // Each single-row export must list only this account's name, even where the group or
            // label also holds the other account.
            assertEquals(accountNamesIn(exported(export(export[0], rowId))).toString(), "[" + name + "]", export[0]);
        }
        Organization community = organization();
        // The organization is made its own root before both accounts are linked to it, as the
        // community tests in this package do.
        jdbc.update("update TB_B_ORGANIZATION set ROOT_ORGANIZATION_ID = ? where ID = ?", community.getId(), community.getId());
        applicationContext.getBean(AccountOrganizationService.class).relateOrganizationAccounts(community.getId(), new String[]{id, other}, null);
        Map<String, Object> params = new HashMap<>();
        params.put("titleNames", "accountName");
        params.put("refOrganizationId", community.getId());
        ExportLog members = exported(applicationContext.getBean(ExportLogService.class).export("organizationAccountsByQuery", "it-export", params));
        // Exporting by query over the community lists both accounts. Exporting by the id of one
        // account-organization row lists only that account.
        assertEquals(accountNamesIn(members).size(), 2);
        params.put("idStr", jdbc.queryForObject("select ID from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and ORGANIZATION_ID = ?", String.class, id, community.getId()));
        members = exported(applicationContext.getBean(ExportLogService.class).export("organizationAccountsByAccountIds", "it-export", params));
        assertEquals(accountNamesIn(members).toString(), "[" + name + "]");
    }

    @Test
    public void aBadTitleEndsTheExportAsFailed() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("titleNames", "noSuchColumn");
        // An unknown title column is expected to end the export with status 3, and a result file
        // must still exist.
        ExportLog created = applicationContext.getBean(ExportLogService.class).export("accountByQuery", "it-export", params);
        ExportLog done = await(() -> {
            ExportLog log = applicationContext.getBean(ExportLogService.class).selectById(created.getId());
            return "3".equals(log.getExportStatus()) ? log : null;
        });
        assertNotNull(done);
        assertTrue(new File(done.getResultFile()).isFile());
    }

    @Test
    public void aDeletedLabelLeavesItsAccounts() throws Exception {
        String id = account();
        LabelModel label = new LabelModel();
        label.setName("it-label-" + rnd());
        label.setType(1);
        LabelAddModel labelled = new LabelAddModel();
        labelled.setLabelModel(label);
        labelled.setAccountIds(new String[]{id});
        applicationContext.getBean(AccountLabelAPI.class).create(labelled);
        String labelId = jdbc.queryForObject("select ID from TB_B_LABEL where NAME = ?", String.class, label.getName());
        // The event is published straight into the application context with the label id and a
        // JSON body holding it; the label itself is not deleted. The listener's effect is awaited
        // as no undeleted links being left.
        applicationContext.publishEvent(new LabelDeletedEvent(labelId, "{\"id\":\"" + labelId + "\"}"));
        assertEquals(await(() -> jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_LABEL where LABEL_ID = ? and DELETED = 0",
                Integer.class, labelId) == 0 ? "gone" : null), "gone");
    }

    /**
     * Writes each array as a sheet named "s" plus its index, with cell [r][c] going to column c,
     * row r, and returns the bytes of an in-memory .xls file.
     */
    private static byte[] xls(String[][]... sheets) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook workbook = Workbook.createWorkbook(out);
        for (int s = 0; s < sheets.length; s++) {
            WritableSheet sheet = workbook.createSheet("s" + s, s);
            for (int r = 0; r < sheets[s].length; r++) {
                for (int c = 0; c < sheets[s][r].length; c++) {
                    sheet.addCell(new Label(c, r, sheets[s][r][c]));
                }
            }
        }
        workbook.write();
        workbook.close();
        return out.toByteArray();
    }

    /**
     * Wraps the bytes as a multipart file named it.xls, starts the import and polls until status 2
     * or 3. Unlike exported, it does not demand 2, so tests check the status and failure count
     * themselves.
     */
    private ImportLog imported(String type, byte[] file) throws Exception {
        ImportLogService service = applicationContext.getBean(ImportLogService.class);
        ImportLog created = service.imports(type, "it-import", new MockMultipartFile("file", "it.xls", null, file));
        ImportLog done = await(() -> {
            ImportLog log = service.selectById(created.getId());
            return "2".equals(log.getImportStatus()) || "3".equals(log.getImportStatus()) ? log : null;
        });
        assertNotNull(done);
        return done;
    }

    @Test
    public void theAccountImportCreatesTheGoodRowsAndReportsTheBadOnes() throws Exception {
        Dictionary certificateType = dictionary("CERTIFICATE_TYPE");
        Organization org = organization();
        IdentityType type = identityType();
        String good = "it" + rnd();
        String bad = "it" + rnd();
        // The header marks required columns with an asterisk. Each reference cell joins code and
        // name with a slash, as the row below builds them.
        String[] header = {"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "*账号", "*组织机构", "*身份", "*是否激活", "*状态", "*有效期", "*数据来源"};
        String[] row = {"it-user", "ituser", "iu", certificateType.getCode() + "/" + certificateType.getName(), certificateNumber(), good,
                org.getCode() + "/" + org.getName(), type.getCode() + "/" + type.getName(), "激活", "NORMAL/正常", "长期有效", "手工录入"};
        // The bad row gets its own certificate number and account name, so the unknown identity
        // type is its only error and the failure count can be exactly 1.
        String[] badRow = row.clone();
        badRow[4] = certificateNumber();
        badRow[5] = bad;
        badRow[7] = "nosuch/none";
        // A notes sheet comes first, so the import is expected to read its rows from the second
        // sheet.
        ImportLog log = imported("account", xls(new String[][]{{"notes"}}, new String[][]{header, row, badRow}));

        // The import still ends with status 2 when some rows fail; the failed rows are counted and
        // reported rather than ending the import.
        assertEquals(log.getImportStatus(), "2");
        assertEquals(log.getFailureCount(), Integer.valueOf(1));
        String id = accountId(good);
        // The validity value chosen in the row leaves no expiry date. The account's organization
        // becomes its main organization link, with MAIN_ORG 1.
        assertNull(accountColumn(id, "ACCOUNT_EXPIRY_DATE"));
        assertEquals(accountColumn(id, "ORGANIZATION_ID"), org.getId());
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and MAIN_ORG = 1", Integer.class, id), Integer.valueOf(1));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT where ACCOUNT_NAME = ?", Integer.class, bad), Integer.valueOf(0));
        Workbook errors = Workbook.getWorkbook(new File(log.getResultFile()));
        // The result file repeats the failed row on its first sheet, with the reason in column 16
        // of row 1, the row after the header.
        assertEquals(errors.getSheet(0).getCell(16, 1).getContents(), "身份类型错误");
        errors.close();
    }

    @Test
    public void theAccountOrganizationImportLinksAccountsToCommunities() throws Exception {
        Organization community = organization();
        // The organization is made its own root before the import links the account to it.
        jdbc.update("update TB_B_ORGANIZATION set ROOT_ORGANIZATION_ID = ? where ID = ?", community.getId(), community.getId());
        String id = account();
        String name = accountColumn(id, "ACCOUNT_NAME");
        String[] header = {"账号", "姓名", "导入组织机构名称", "导入组织机构编码"};
        // The second row keeps the account name but gives another user name, which the import must
        // reject. Only the first row links the account, with MAIN_ORG 2.
        ImportLog log = imported("accountOrganization", xls(new String[][]{header,
                {name, accountColumn(id, "USER_NAME"), community.getName(), community.getCode()},
                {name, "someone-else", community.getName(), community.getCode()}}));
        assertEquals(log.getImportStatus(), "2");
        assertEquals(log.getFailureCount(), Integer.valueOf(1));
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_ORGANIZATION where ACCOUNT_ID = ? and ORGANIZATION_ID = ? and MAIN_ORG = 2",
                Integer.class, id, community.getId()), Integer.valueOf(1));
    }

    @Test
    public void theJobsSendersPublishTheirMessages() {
        RabbitAdmin admin = applicationContext.getBean("jobsRabbitAdmin", RabbitAdmin.class);
        RabbitTemplate template = applicationContext.getBean("jobsRabbitTemplate", RabbitTemplate.class);
        // A non-durable, non-exclusive queue with a random name is bound to the jobs direct
        // exchange under each sender's routing key, so it gets its own copy of every matching
        // message.
        Queue queue = new Queue("it-account-jobs-" + rnd(), false, false, false);
        admin.declareQueue(queue);
        String[] keys = {"account-userSvc-2-jobs-save", "account-group-userSvc-2-jobs-add", "identityType-userSvc-2-jobs-save",
                "account-userSvc-2-openldap-save", "account-userSvc-2-jobs-sync-password", "account-userSvc-2-jobs-sync-safety"};
        for (String key : keys) {
            admin.declareBinding(BindingBuilder.bind(queue).to(new DirectExchange("jobs.direct.exchange")).with(key));
        }
        // The same tag is the id or account name in every payload, so this run's messages can be
        // told apart from others on the queue.
        String tag = "it" + rnd();
        Account account = new Account(tag);
        account.setAccountName(tag);
        AccountMQ accountMQ = new AccountMQ();
        accountMQ.setId(tag);
        IdentityTypeMQ identityTypeMQ = new IdentityTypeMQ();
        identityTypeMQ.setId(tag);
        AccountGroup accountGroup = new AccountGroup();
        accountGroup.setId(tag);
        create(AccountUserSvc2JobsRabbitSender.class).sendAccountUserSvc2JobsSave(accountMQ);
        create(AccountGroupUserSvc2JobsRabbitSender.class).sendAccountGroupUserSvc2JobsAdd(accountGroup);
        create(AccountUserSvc2OpenldapRabbitSender.class).sendAccountUserSvc2OpenldapSave(account);
        create(AccountUserSvc2JobsSyncPasswordRabbitSender.class).sendAccountUserSvc2JobsSyncPassword(account, "Pw@1");
        create(AccountUserSvc2JobsSyncSafetyRabbitSender.class).sendAccountUserSvc2JobsSyncSafety(account, "13800000000", "it@example.com");
        create(IdentityTypeUserSvc2JobsRabbitSender.class).sendIdentityTypeUserSvc2JobsSave(identityTypeMQ);

        Set<String> received = new HashSet<>();
        // Collects distinct routing keys from messages holding the tag until all six have arrived.
        // Duplicates and foreign messages do not count, and a 10 second wait with nothing fails
        // the test, naming the keys seen so far.
        while (received.size() < keys.length) {
            Message message = template.receive(queue.getName(), 10000);
            assertNotNull(message, "after " + received);
            if (new String(message.getBody()).contains(tag)) {
                received.add(message.getMessageProperties().getReceivedRoutingKey());
            }
        }
        assertTrue(JSON.toJSONString(received).contains("openldap"));
        admin.deleteQueue(queue.getName());
    }

    /**
     * createBean builds a new, autowired instance of the class rather than taking an existing bean
     * from the context.
     */
    private <T> T create(Class<T> type) {
        return applicationContext.getAutowireCapableBeanFactory().createBean(type);
    }
}

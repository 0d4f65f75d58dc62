/*
 * Exercises the organization feature of the goa server: the licensed OrganizationAPI is taken from
 * the context and called directly, while label relations go through HTTP. Static helpers write
 * prerequisite rows (dictionary entries, labels, accounts) with random ids, build xls files with
 * JXL, and create organizations through the API before reading them back by code. Because they
 * take the JdbcTemplate or context as an argument, these helpers need no instance. Imports are
 * checked two ways: through the import log service, which finishes later and is polled by
 * awaitStatus, and through the API's own Excel import. The sync test swaps a sender inside an
 * event listener and restores it in a finally block, because the context is shared.
 */
package com.mirario.goa.organization;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.mirario.goa.common.exceptions.GoaSystemException;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.organization.api.v1.OrganizationAPI;
import com.mirario.goa.organization.api.v1.OrganizationSyncAPI;
import com.mirario.goa.organization.domain.Organization;
import com.mirario.goa.organization.dto.OrganizationModel;
import com.mirario.goa.organization.repo.OrganizationRepository;
import com.mirario.goa.organization.event.listener.JobsRabbitSenderByOrganizationEventListener;
import com.mirario.goa.organization.rabbitmq.sender.OrganizationUserSvc2JobsRabbitSender;
import com.mirario.goa.organization.vo.request.OrganizationCreateRequest;
import com.mirario.goa.system.domain.ImportLog;
import com.mirario.goa.system.service.ImportLogService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.springframework.amqp.core.AnonymousQueue;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.ReflectionTestUtils;
import org.testng.annotations.Test;

/**
 * Organizations: the licensed API called as a bean (its Excel import and import template too),
 * labels over HTTP, sync, the import through the import log, and the jobs sender on organization events.
 */
public class OrganizationIT extends GoaServerTestBase {

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private OrganizationAPI api;

    /**
     * Twelve hex characters: the first twelve of a random UUID's 32 once its four dashes are
     * removed.
     */
    public static String rnd() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    public static String dictionary(JdbcTemplate jdbc, String code) {
        // The id is random while the code is the caller's, so a test can refer to the entry by a
        // code it chose; the import rows name their type by code.
        String id = rnd();
        jdbc.update("insert into TB_B_DICTIONARY (ID, CODE, NAME, ENABLE, DELETED) values (?, ?, ?, 1, 0)", id, code, "type-" + code);
        return id;
    }

    public static String label(JdbcTemplate jdbc, int type) {
        String id = rnd();
        // The code is the same random value as the id; type is stored as given, and the tests here
        // pass 3.
        jdbc.update("insert into TB_B_LABEL (ID, NAME, CODE, TYPE, DELETED) values (?, ?, ?, ?, 0)", id, "label-" + id, id, type);
        return id;
    }

    /** An account of the organization, with the user, identity type and certificate type it needs. */
    public static String account(JdbcTemplate jdbc, String organizationId, String accountName) {
        // A fresh certificate-type dictionary entry whose code is itself random.
        String cert = dictionary(jdbc, rnd());
        String user = rnd();
        String type = rnd();
        String id = rnd();
        // The user's random id also serves as its UID_, certificate number and hash, which keeps
        // each of those values unique between runs.
        jdbc.update("insert into TB_B_USER (ID, DELETED, ACTIVATION, BIRTHDAY, CERTIFICATE_NUMBER, CERTIFICATE_NUMBER_HASH, COMPLETED,"
                + " FULL_NAME_SPELLING, NAME, NAME_SPELLING, PASSWORD, UID_, CERTIFICATE_TYPE_ID) values (?, 0, 1, '19900101', ?, ?, 1, 'n', ?, 'n', 'p', ?, ?)",
                user, user, user, "user-" + accountName, user, cert);
        jdbc.update("insert into TB_B_IDENTITY_TYPE (ID, CODE, NAME, DELETED) values (?, ?, ?, 0)", type, type, type);
        // The account refers to the user, certificate type, identity type and organization
        // inserted or passed in before it; its own id doubles as certificate number and hash.
        jdbc.update("insert into TB_B_ACCOUNT (ID, ACCOUNT_EXPIRY_DATE, ACCOUNT_NAME, ACTIVATION, BIRTHDAY, CERTIFICATE_NUMBER, CERTIFICATE_NUMBER_HASH,"
                + " IS_DATA_CENTER, STATE, USER_NAME, USER_UID, CERTIFICATE_TYPE_ID, IDENTITY_TYPE_ID, ORGANIZATION_ID, USER_ID, DELETED)"
                + " values (?, '2099-01-01', ?, 1, '19900101', ?, ?, 0, 'NORMAL', ?, ?, ?, ?, ?, ?, 0)",
                id, accountName, id, id, "user-" + accountName, user, cert, type, organizationId, user);
        return id;
    }

    /** An xls whose first row is the header, as the import templates have it. */
    public static byte[] xls(String[] header, String[]... rows) throws Exception {
        return xls(0, header, rows);
    }

    /** The same with the rows in the sheet of the index, after empty ones (the templates' notes). */
    public static byte[] xls(int sheetIndex, String[] header, String[]... rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(out);
        // Empty sheets notes0, notes1 and so on fill the indexes before sheetIndex, so with
        // sheetIndex 2 the data sheet s is the third.
        for (int i = 0; i < sheetIndex; i++) {
            book.createSheet("notes" + i, i);
        }
        WritableSheet sheet = book.createSheet("s", sheetIndex);
        for (int c = 0; c < header.length; c++) {
            // Header in row 0; data row r goes to sheet row r + 1, and a row may be shorter than
            // the header.
            sheet.addCell(new Label(c, 0, header[c]));
        }
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                sheet.addCell(new Label(c, r + 1, rows[r][c]));
            }
        }
        // write must come before close, and out holds a whole workbook only after both.
        book.write();
        book.close();
        return out.toByteArray();
    }

    /** Creates an organization through the API and returns it as stored. */
    public static Organization create(ApplicationContext context, String typeId, String parentId, String... labelIds) throws Exception {
        OrganizationCreateRequest request = new OrganizationCreateRequest();
        // The code is random and the name is derived from it, so the code alone identifies the new
        // organization.
        request.setCode("org-" + rnd());
        request.setName("name-" + request.getCode());
        request.setTypeId(typeId);
        request.setEnable(true);
        request.setParentOrganizationId(parentId);
        request.setLabelIds(labelIds);
        // The API reports success as a message key; anything else fails here, before the lookup.
        assertEquals(context.getBean(OrganizationAPI.class).create(request).getSuccess(), "info.Organization.create.success");
        // Read back through the repository, so the result holds the values the server set, such as
        // the root flag and root id.
        return context.getBean(OrganizationRepository.class).findByCode(request.getCode());
    }

    @Test
    public void createUpdateLoadTreeSubIdsPageMoveAndDelete() throws Exception {
        String type = dictionary(jdbc, rnd());
        Organization root = create(applicationContext, type, null);
        // With no parent the organization is a root and its own root; the grandchild below is
        // expected to inherit that root id two levels down.
        assertTrue(root.getIsRootOrganization());
        assertEquals(root.getRootOrganizationId(), root.getId());
        Organization child = create(applicationContext, type, root.getId());
        Organization grandchild = create(applicationContext, type, child.getId());
        assertFalse(child.getIsRootOrganization());
        assertEquals(child.getParentOrganization().getId(), root.getId());
        assertEquals(grandchild.getRootOrganizationId(), root.getId());

        Map<String, Object> querys = new HashMap<>();
        querys.put("rootOrganizationId", root.getId());
        // Querying by root id returns the whole tree: root, child and grandchild, three in all.
        List<OrganizationModel> tree = api.treeOrganization(querys).getData().getItems();
        assertEquals(tree.size(), 3);
        Map<String, Object> roots = new HashMap<>();
        roots.put("isRootOrganization", "1");
        roots.put("codeAndName", root.getCode());
        // Filtered to roots and by the root's random code, exactly one match is expected.
        assertEquals(api.list(roots).size(), 1);
        List<String> subIds = api.getAllSubIdListByparentId(root.getId()).getData().getItems();
        assertTrue(subIds.contains(child.getId()) && subIds.contains(grandchild.getId()), subIds.toString());
        Map<String, Object> page = new HashMap<>();
        page.put("parentIdDownExtension", root.getId());
        // Page 0 of size 2 over the three organizations from the root down: the total counts all
        // three, while the items stop at two.
        assertEquals(api.pageList(page, 0, 2).getTotalCount(), 3);
        assertEquals(api.pageList(page, 0, 2).getItems().size(), 2);

        api.sortTop(Collections.singletonMap("id", child.getId()));
        // After sortTop the child's sort is expected to sit just after the root's; for example,
        // root 5 gives child 6.
        assertEquals(api.get(child.getId()).getSort(), Long.valueOf(api.get(root.getId()).getSort() + 1));

        Organization other = create(applicationContext, type, null);
        OrganizationCreateRequest update = new OrganizationCreateRequest();
        update.setCode(child.getCode());
        update.setName("renamed-" + child.getCode());
        update.setTypeId(type);
        update.setEnable(true);
        update.setParentOrganizationId(grandchild.getId());
        // Moving the child under its own grandchild would make a loop, so the update is expected
        // to throw.
        expectThrows(RuntimeException.class, () -> api.update(child.getId(), update));
        update.setParentOrganizationId(other.getId());
        api.update(child.getId(), update);
        assertEquals(api.get(child.getId()).getName(), update.getName());
        // After the move under other, both the child and its grandchild carry other's id as root;
        // both expected entries are equal, so the order of the returned list does not matter.
        assertEquals(jdbc.queryForList("select ROOT_ORGANIZATION_ID from TB_B_ORGANIZATION where ID in (?, ?)", String.class, child.getId(), grandchild.getId()),
                Arrays.asList(other.getId(), other.getId()));

        // A parent that still has a child cannot be deleted, so the subtree is removed bottom up,
        // then the two roots in one call.
        expectThrows(GoaSystemException.class, () -> api.delete(child.getId()));
        api.delete(grandchild.getId());
        api.delete(child.getId());
        api.deleteByKeys(new String[]{root.getId(), other.getId()});
        // Zero rows means the deletes take the rows out of the table rather than only flagging
        // them.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ORGANIZATION where ID in (?, ?, ?, ?)", Integer.class,
                grandchild.getId(), child.getId(), root.getId(), other.getId()), Integer.valueOf(0));
    }

    @Test
    public void deleteSubsRemovesTheSubtreeTwoLevelsDeep() throws Exception {
        String type = dictionary(jdbc, rnd());
        Organization root = create(applicationContext, type, null);
        Organization sub1 = create(applicationContext, type, root.getId());
        Organization sub2 = create(applicationContext, type, sub1.getId());
        // Only descendants are removed; the list is expected to hold the root alone.
        api.deleteSubs(root.getId());
        assertEquals(jdbc.queryForList("select ID from TB_B_ORGANIZATION where ID in (?, ?, ?)", String.class, root.getId(), sub1.getId(), sub2.getId()),
                Collections.singletonList(root.getId()));
    }

    @Test
    public void labelsBindOrganizationsOverHttp() throws Exception {
        String type = dictionary(jdbc, rnd());
        // Two labels of the same type: A is bound when the organization is created, B through the
        // HTTP endpoint.
        String labelA = label(jdbc, 3);
        String labelB = label(jdbc, 3);
        Organization organization = create(applicationContext, type, null, labelA);
        Map<String, Object> body = new HashMap<>();
        body.put("organizationIds", new String[]{organization.getId()});
        body.put("labelIds", new String[]{labelB});
        // Adding B leaves A in place, so the organization has two relations.
        assertTrue(rest.postForEntity("/api/v1/base/organization_label", body, String.class).getStatusCode().is2xxSuccessful());
        assertEquals(labelsOf(organization.getId()), 2);

        // The same body, sent as PUT to updateBatch, replaces the organization's labels and leaves
        // only B; the response itself is not checked.
        rest.exchange("/api/v1/base/organization_label/updateBatch", HttpMethod.PUT, new HttpEntity<>(body), String.class);
        assertEquals(jdbc.queryForList("select LABEL_ID from TB_B_ORGANIZATION_LABEL where ORGANIZATION_ID = ?", String.class, organization.getId()),
                Collections.singletonList(labelB));
        // The id of the one remaining relation, needed for the delete by path.
        String relation = jdbc.queryForObject("select ID from TB_B_ORGANIZATION_LABEL where ORGANIZATION_ID = ?", String.class, organization.getId());
        // The page filtered by label B must mention the organization's code somewhere in its JSON.
        assertTrue(rest.getForObject("/api/v1/base/organization_label/pageList?labelId=" + labelB, String.class).contains(organization.getCode()));
        rest.delete("/api/v1/base/organization_label/" + relation);
        assertEquals(labelsOf(organization.getId()), 0);
    }

    private int labelsOf(String organizationId) {
        return jdbc.queryForObject("select count(*) from TB_B_ORGANIZATION_LABEL where ORGANIZATION_ID = ?", Integer.class, organizationId);
    }

    @Test
    public void syncAndOrganizationEventsGoToTheJobsExchanges() throws Exception {
        RabbitTemplate jobs = applicationContext.getBean("jobsRabbitTemplate", RabbitTemplate.class);
        // A RabbitAdmin on the jobs connection declares the test's own queue and binds it to the
        // fanout exchange the sender publishes to, so the published message can be read back.
        RabbitAdmin admin = new RabbitAdmin(jobs.getConnectionFactory());
        // The broker names this queue, so runs cannot clash; it is deleted in the finally block.
        AnonymousQueue saved = new AnonymousQueue();
        admin.declareQueue(saved);
        FanoutExchange save = new FanoutExchange("jobs.fanout.exchange.organization-userSvc-2-jobs-save");
        admin.declareExchange(save);
        admin.declareBinding(BindingBuilder.bind(saved).to(save));
        Organization organization = create(applicationContext, dictionary(jdbc, rnd()), null);

        JobsRabbitSenderByOrganizationEventListener listener = applicationContext.getBean(JobsRabbitSenderByOrganizationEventListener.class);
        Object before = ReflectionTestUtils.getField(listener, "organizationUserSvc2JobsRabbitSender");
        // During the sync call, the listener's sender field holds a new instance built and
        // autowired by the context's bean factory. The old value is kept in before and put back in
        // the finally block, leaving the shared context as it was.
        ReflectionTestUtils.setField(listener, "organizationUserSvc2JobsRabbitSender",
                applicationContext.getAutowireCapableBeanFactory().createBean(OrganizationUserSvc2JobsRabbitSender.class));
        try {
            assertEquals(applicationContext.getBean(OrganizationSyncAPI.class).sync(organization.getId()).getSuccess(), "info.Organization.sync.success");
            // Waits up to ten seconds; receive returns null on timeout, which assertNotNull turns
            // into a failure.
            Message message = jobs.receive(saved.getName(), 10000);
            assertNotNull(message);
            // The body is JSON whose code field is the synced organization's code.
            assertEquals(JSON.parseObject(new String(message.getBody(), StandardCharsets.UTF_8)).getString("code"), organization.getCode());
        } finally {
            ReflectionTestUtils.setField(listener, "organizationUserSvc2JobsRabbitSender", before);
            admin.deleteQueue(saved.getName());
        }
    }

    @Test
    public void anImportLogOfTypeOrganizationImportsTheRowsAndKeepsTheFailures() throws Exception {
        String typeCode = rnd();
        // Inserted with a known code so the rows can name the type in the code/name form that the
        // import template offers.
        dictionary(jdbc, typeCode);
        Organization parent = create(applicationContext, dictionary(jdbc, rnd()), null);
        String code = "imp-" + rnd();
        // Six header cells in the template's column order. The first row names an existing parent
        // by matching code and name; the second pairs the parent's code with a wrong name and is
        // the one expected to fail.
        byte[] file = xls(new String[]{"组织机构代码", "组织机构名称", "组织机构类型", "上级组织机构代码", "上级组织机构名称", "组织机构描述"},
                new String[]{code, "imported", typeCode + "/t", parent.getCode(), parent.getName(), "d"},
                new String[]{"bad-" + rnd(), "bad", typeCode + "/t", parent.getCode(), "wrong-name", "d"});
        ImportLogService importLogs = applicationContext.getBean(ImportLogService.class);
        // The returned log is only a handle; its status is polled by id until the import finishes.
        ImportLog log = importLogs.imports("organization", "organizations", new MockMultipartFile("file", "org.xls", null, file));
        ImportLog done = awaitStatus(importLogs, log.getId());
        // Status 2 with one failure and a result file: one row stored, one rejected and written
        // out.
        assertEquals(done.getImportStatus(), "2");
        assertEquals(done.getFailureCount(), Integer.valueOf(1));
        assertNotNull(done.getResultFile());
        Organization imported = applicationContext.getBean(OrganizationRepository.class).findByCode(code);
        assertEquals(imported.getParentOrganization().getId(), parent.getId());
        // The parent is a root, so the imported child's root id is the parent's own id.
        assertEquals(imported.getRootOrganizationId(), parent.getId());
    }

    @Test
    public void theExcelImportCreatesTheGoodRowsAndListsTheBadOnesInAnErrorFile() throws Exception {
        String typeCode = rnd();
        dictionary(jdbc, typeCode);
        Organization parent = create(applicationContext, dictionary(jdbc, rnd()), null);
        String code = "xls-" + rnd();
        // This time the bad row names a type code that has no dictionary entry.
        byte[] file = xls(new String[]{"组织机构代码", "组织机构名称", "组织机构类型", "上级组织机构代码", "上级组织机构名称", "组织机构描述"},
                new String[]{code, "imported", typeCode + "/t", parent.getCode(), parent.getName(), "d"},
                new String[]{"bad-" + rnd(), "bad", "no-such-type/t", parent.getCode(), parent.getName(), "d"});
        // The second argument is left null; the result map gives the counts as strings, plus the
        // name of the error file.
        Map<String, String> result = api.importExcel(new MockMultipartFile("file", "org.xls", null, file), null);
        assertEquals(result.get("successNum"), "1");
        assertEquals(result.get("errorNum"), "1");
        assertFalse(result.get("fileName").isEmpty());
        assertEquals(applicationContext.getBean(OrganizationRepository.class).findByCode(code).getParentOrganization().getId(), parent.getId());
    }

    @Test
    public void theImportTemplateOffersTheTypesOfTheDictionaryTypeAsCodeSlashName() throws Exception {
        String typeId = rnd();
        String code = rnd();
        // A dictionary type holding one entry with a random code and the name dept.
        jdbc.update("insert into TB_B_DICTIONARY_TYPE (ID, CODE, NAME, DELETED, ENABLE, MULTI_LEVEL) values (?, ?, 'org types', 0, 1, 0)", typeId, typeId);
        jdbc.update("insert into TB_B_DICTIONARY (ID, CODE, NAME, ENABLE, DELETED, DICTIONARY_TYPE_ID) values (?, ?, 'dept', 1, 0, ?)", rnd(), code, typeId);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The template is written into the mock response as an xls.
        api.model(typeId, response, new MockHttpServletRequest());
        Workbook book = Workbook.getWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()));
        // The third column header of the first sheet is the type column, the same text as in the
        // import tests' header.
        assertEquals(book.getSheet(0).getCell(2, 0).getContents(), "组织机构类型");
        // The last sheet lists the type's entries as code/name, so its first cell is the new
        // entry.
        assertEquals(book.getSheet(book.getNumberOfSheets() - 1).getCell(0, 0).getContents(), code + "/dept");
    }

    public static ImportLog awaitStatus(ImportLogService importLogs, String id) throws InterruptedException {
        // Up to 100 reads 200 ms apart, about twenty seconds, stopping at either of the two
        // statuses the loop treats as finished.
        for (int i = 0; i < 100; i++) {
            ImportLog log = importLogs.selectById(id);
            if ("2".equals(log.getImportStatus()) || "3".equals(log.getImportStatus())) {
                return log;
            }
            Thread.sleep(200);
        }
        // If the import is still unfinished, the last read is returned anyway and the caller's
        // status assertion fails.
        return importLogs.selectById(id);
    }
}

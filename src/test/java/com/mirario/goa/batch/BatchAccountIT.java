/*
 * Tests the batch account endpoints by building xls files, uploading them and reading the outcome
 * back, either from the counts and error file of an immediate import or from the import log of an
 * asynchronous one. The account imports use accountRows, whose last two rows are bad in known
 * ways; the activation, write-off, freeze and expiry-date imports go through batch, which uploads
 * two real accounts and one unknown name. Results are checked against the account table and
 * against the error sheets, whose extra column after the data carries each row's reason.
 */
package com.mirario.goa.batch;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.domain.FileErrorExport;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.testng.annotations.Test;

/**
 * /api/v1/base/batchAccount: the account import (async and at once), the exports, the templates
 * and the batch activation, write-off, freeze, unfreeze and expiry-date imports, each file with one bad row.
 */
public class BatchAccountIT extends BatchITSupport {

    private static final String BASE = "/api/v1/base/batchAccount";
    /**
     * Column 9 holds the account name; error sheets add the reason at index 16, just after these
     * sixteen columns.
     */
    private static final String[] HEADER = {"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别", "民族", "国家", "地区",
            "*账号", "*组织机构", "*身份", "*是否激活", "*状态", "*有效期", "*数据来源"};

    /** Rows of new accounts, the last in an unknown organization, then the first account again for another person. */
    private String[][] accountRows(String... accountNames) {
        String cert = dictionary("CERTIFICATE_TYPE") + "/c";
        String type = column("TB_B_IDENTITY_TYPE", "CODE", identityType()) + "/t";
        String org = column("TB_B_ORGANIZATION", "CODE", organization()) + "/o";
        String[][] rows = new String[accountNames.length + 2][];
        rows[0] = HEADER;
        for (int i = 0; i <= accountNames.length; i++) {
            String name = i < accountNames.length ? accountNames[i] : accountNames[0];
            rows[i + 1] = new String[]{(i < accountNames.length ? "n" : "x") + name, "nm", "n", cert, certificateNumber(), "", "", "", "", name,
                    i == accountNames.length - 1 ? "nosuch/o" : org, type, "激活", "NORMAL/正常", "2099/12/31", "自定义"};
        }
        return rows;
    }

    @Test
    public void theAsyncImportMakesTheAccountsAndReportsTheBadRows() throws Exception {
        String a = "it" + rnd(), b = "it" + rnd(), bad = "it" + rnd();
        JSONObject created = uploadJson(BASE + "/asyncImportUser", xls(1, accountRows(a, b, bad)));
        assertEquals(created.getString("importType"), "account");

        JSONObject log = awaitLog("import", created.getString("id"));
        assertEquals(log.getString("importStatus"), "2");
        // Four rows were read and two failed; the error sheet holds its header and those two rows,
        // the unknown organization first and the duplicate account second.
        assertEquals(log.getIntValue("totalCount"), 4);
        assertEquals(log.getIntValue("failureCount"), 2);
        List<List<String>> errors = sheet(log.getString("resultFile"));
        assertEquals(errors.size(), 3);
        assertEquals(errors.get(1).get(9), bad);
        assertEquals(errors.get(1).get(16), "组织机构错误");
        assertEquals(errors.get(2).get(16), "账号已经存在");
        // No user was created for the duplicate row.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_USER where NAME = ?", Integer.class, "x" + a), Integer.valueOf(0));
        assertEquals(accountRow(a).get("USER_NAME"), "n" + a);
        assertEquals(String.valueOf(accountRow(b).get("ACCOUNT_EXPIRY_DATE")), "2099-12-31");
    }

    @Test
    public void theImportAtOnceAnswersTheCountsAndTheErrorFile() throws Exception {
        String a = "it" + rnd(), bad = "it" + rnd();
        JSONObject result = uploadJson(BASE + "/importUserExcel", xls(1, accountRows(a, bad)));
        assertEquals(result.getString("successNum"), "1");
        // With (a, bad) only a succeeds; the row in the unknown organization and the repeated a
        // both fail.
        assertEquals(result.getString("errorNum"), "2");
        List<List<String>> errors = errorFile(result);
        assertEquals(errors.get(1).get(16), "组织机构错误");
        assertEquals(errors.get(2).get(0), "x" + a);
        assertEquals(errors.get(2).get(16), "账号已经存在");
        assertEquals(accountRow(a).get("USER_NAME"), "n" + a);
    }

    @Test
    public void theOperationImportAppliesEachRowsOperation() throws Exception {
        String org = organization();
        String a = account(org), b = account(org);
        // The second row carries the invalid value "maybe" and is the only failure; the third row
        // then activates b.
        JSONObject log = awaitLog("import", uploadJson(BASE + "/asyncImportAccountOperate", xls(1, new String[]{"账号", "操作类型", "操作值"},
                new String[]{a, "设置有效期", "2077/07/07"}, new String[]{b, "设置激活状态", "maybe"}, new String[]{b, "设置激活状态", "激活"})).getString("id"));
        assertEquals(log.getString("importStatus"), "2");
        assertEquals(log.getIntValue("failureCount"), 1);
        assertEquals(sheet(log.getString("resultFile")).get(1), Arrays.asList(b, "设置激活状态", "maybe", "操作值为“激活”，“未激活”"));
        assertEquals(String.valueOf(accountRow(a).get("ACCOUNT_EXPIRY_DATE")), "2077-07-07");
        assertEquals(accountRow(b).get("ACTIVATION"), 1);
    }

    @Test
    public void accountsAreExportedByQueryAndByIdsAndAnUnknownColumnFailsTheExport() throws Exception {
        String org = organization();
        String name = account(org);
        JSONObject query = new JSONObject();
        query.put("refOrganizationId", org);
        query.put("titleNames", "accountName,userName,organizationNameTree");
        // Exports pass the expected job status, "2" where the export works and "3" below where the
        // unknown column fails it.
        List<List<String>> rows = exported(post(BASE + "/asyncExportAccountByQuery", query), "2");
        assertEquals(rows.size(), 1);
        assertEquals(rows.get(0).subList(0, 2), Arrays.asList(name, userName(name)));
        // The organization column ends with the organization's own name.
        assertTrue(rows.get(0).get(2).endsWith(column("TB_B_ORGANIZATION", "NAME", org)));

        JSONObject ids = new JSONObject();
        ids.put("idStr", accountRow(name).get("ID"));
        ids.put("titleNames", "accountName,state");
        assertEquals(exported(post(BASE + "/asyncExportAccountByIds", ids), "2"), Arrays.asList(Arrays.asList(name, "正常")));

        ids.put("titleNames", "accountName,noSuchColumn");
        assertEquals(exported(post(BASE + "/asyncExportAccountByIds", ids), "3").get(0).get(0), "noSuchColumn字段不存在");
    }

    @Test
    public void theTemplatesCarryTheColumnsTheImportsRead() throws Exception {
        String cert = dictionaryType("CERTIFICATE_TYPE");
        // The account template needs four dictionary type ids; the request below sends only the
        // certificate type and must fail with the message about the missing gender type id.
        byte[] template = download(BASE + "/templateImportAccount?certificateTypeId=" + cert + "&genderId=" + dictionaryType("GENDER")
                + "&nationId=" + dictionaryType("NATION") + "&countryId=" + dictionaryType("COUNTRY"));
        assertEquals(sheet(template, 1).get(0), Arrays.asList(HEADER));
        // Sheet 0 holds the instructions and sheet 1 the header the import reads.
        assertTrue(sheet(template, 0).get(1).get(0).startsWith("带*号的列必须填写"));
        assertEquals(sheet(download(BASE + "/templateImportAccountOther?fileName=it"), 0).get(0), Arrays.asList("账号"));
        assertEquals(sheet(download(BASE + "/templateImportAccountOperate"), 1).get(0), Arrays.asList("账号", "操作类型", "操作值"));
        ResponseEntity<String> missing = rest.getForEntity(BASE + "/templateImportAccount?certificateTypeId=" + cert, String.class);
        assertTrue(missing.getStatusCode().isError());
        assertTrue(missing.getBody().contains("性别字典类型id不能为空"));
    }

    @Test
    public void theBatchActivationActivatesTheAccounts() throws Exception {
        String[] accounts = batch("/importUserActivationExcel");
        assertEquals(accountRow(accounts[0]).get("ACTIVATION"), 1);
    }

    @Test
    public void theBatchFreezeAndUnfreezeChangeTheState() throws Exception {
        // The form arguments are name and value pairs.
        String[] accounts = batch("/importUserFreezeExcel", "reasonType", "FREEZE", "reason", "it", "freezeStartTime", "2000-01-01",
                "freezeEndTime", "2099-12-31");
        assertEquals(accountRow(accounts[1]).get("STATE"), "FREEZE");
        String normal = account(organization());
        // The frozen account is unfrozen, while the account that was never frozen is refused.
        JSONObject result = uploadJson(BASE + "/importUserUnFreezeExcel", xls(0, new String[]{"账号"}, new String[]{accounts[1]}, new String[]{normal}));
        assertEquals(result.getString("errorNum"), "1");
        assertEquals(errorFile(result).get(1), Arrays.asList(normal, "已激活的正常状态人员,不应支持解冻"));
        assertEquals(accountRow(accounts[1]).get("STATE"), "NORMAL");
    }

    @Test
    public void theBatchExpiryDateSetsTheDate() throws Exception {
        String[] accounts = batch("/importUserExpiryDateExcel", "expiryType", "0", "accountExpiryDate", "2088-08-08");
        assertEquals(String.valueOf(accountRow(accounts[0]).get("ACCOUNT_EXPIRY_DATE")), "2088-08-08");
    }

    @Test
    public void theBatchWriteOffWritesTheAccountsOff() throws Exception {
        String[] accounts = batch("/importUserWrittenOffExcel");
        assertEquals(accountRow(accounts[1]).get("STATE"), "WRITTENOFF");
    }

    @Test
    public void aLongTermExpiryClearsTheDate() throws Exception {
        String a = account(organization());
        // expiryType "1" clears the date rather than setting one.
        JSONObject result = uploadJson(BASE + "/importUserExpiryDateExcel", xls(0, new String[]{"账号"}, new String[]{a}), "expiryType", "1");
        assertEquals(result.getString("errorNum"), "0");
        assertEquals(accountRow(a).get("ACCOUNT_EXPIRY_DATE"), null);
    }

    @Test
    public void badUploadsAreRefusedOrFailTheJob() throws Exception {
        String a = account(organization());
        // A date that does not parse is refused before any row is applied.
        assertTrue(upload(BASE + "/importUserExpiryDateExcel", xls(0, new String[]{"账号"}, new String[]{a}), "expiryType", "0",
                "accountExpiryDate", "someday").getBody().contains("账户有效日期格式不正确"));
        // A file with only its header has no accounts and is refused.
        assertTrue(upload(BASE + "/importUserActivationExcel", xls(0, new String[]{"账号"})).getBody().contains("账户Id不能为空"));
        assertTrue(upload(BASE + "/importUserWrittenOffExcel", new byte[0]).getStatusCode().isError());
        // A file that is not an xls is still accepted by the async import, but its job ends with
        // status 3.
        JSONObject log = awaitLog("import", uploadJson(BASE + "/asyncImportUser", "not an xls".getBytes("UTF-8")).getString("id"));
        assertEquals(log.getString("importStatus"), "3");
    }

    /** Uploads a file of two new accounts and an unknown one; checks the counts and the reported row; returns the two. */
    private String[] batch(String path, String... form) throws Exception {
        String org = organization();
        // The third name never exists, so it must be the only error row.
        String a = account(org), b = account(org), bad = "nosuch" + rnd();
        JSONObject result = uploadJson(BASE + path, xls(0, new String[]{"账号"}, new String[]{a}, new String[]{b}, new String[]{bad}), form);
        assertEquals(result.getString("successNum"), "2", path);
        assertEquals(result.getString("errorNum"), "1", path);
        assertEquals(errorFile(result).get(1), Arrays.asList(bad, "账号不存在"), path);
        return new String[]{a, b};
    }

    private List<List<String>> errorFile(JSONObject result) throws Exception {
        // The error file is read by its returned name from the error-excel directory of the
        // FileErrorExport bean.
        String dir = applicationContext.getBean(FileErrorExport.class).getErrorExcelPath();
        return sheet(dir + File.separator + result.getString("fileName"));
    }
}

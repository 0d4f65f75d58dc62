/*
 * These shared helpers back the batch integration tests. Spreadsheets are written and read with
 * jxl. Uploads go as multipart posts, and JSON queries are posted through the test RestTemplate.
 * Import and export records are polled until they end. Seed rows go into the database through
 * JdbcTemplate or AccountService, with random suffixes so each run's codes are distinct. A test
 * usually seeds with organization, account or dictionary, submits with uploadJson or post, then
 * passes the returned record id to awaitLog or exported. It reads the result file from the path
 * stored in the record with sheet(path).
 */
package com.mirario.goa.batch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.account.dto.AccountModel;
import com.mirario.goa.account.dto.UserAndAccountsModel;
import com.mirario.goa.account.service.AccountService;
import com.mirario.goa.goa.GoaServerTestBase;
import com.mirario.goa.user.dto.UserModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Batch ITs: .xls files built and read with jxl, uploads over HTTP, polling of the import and
 * export records, and rows (dictionaries, organizations, identity types, accounts) with random codes.
 */
public abstract class BatchITSupport extends GoaServerTestBase {

    /**
     * This is used both to insert seed rows and to query what the imports stored.
     */
    @Autowired
    protected JdbcTemplate jdbc;

    protected static String rnd() {
        // The UUID loses its four dashes, leaving 32 hex digits, and the first 10 of these are
        // kept.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** An .xls whose data sheet (after {@code lead} notes sheets) holds the rows, header first. */
    protected static byte[] xls(int lead, String[]... rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The workbook writes into out, so the byte array only holds a complete file after write
        // and close below.
        WritableWorkbook wb = Workbook.createWorkbook(out);
        for (int i = 0; i < lead; i++) {
            // Each lead sheet gets one cell, so the data sheet created next sits at index lead.
            // For example, lead 1 gives notes0 at index 0 and data at index 1.
            wb.createSheet("notes" + i, i).addCell(new Label(0, 0, "notes"));
        }
        WritableSheet sheet = wb.createSheet("data", lead);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length; c++) {
                // jxl's Label takes the column first and the row second, so rows[r][c] lands in
                // row r, column c.
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        wb.write();
        wb.close();
        return out.toByteArray();
    }

    /** Rows of one sheet as text. */
    protected static List<List<String>> sheet(byte[] file, int index) throws Exception {
        WorkbookSettings settings = new WorkbookSettings();
        // The workbook is read with ISO-8859-1 encoding and with jxl warnings silenced.
        settings.setEncoding("ISO-8859-1");
        settings.setSuppressWarnings(true);
        Workbook wb = Workbook.getWorkbook(new ByteArrayInputStream(file), settings);
        Sheet sheet = wb.getSheet(index);
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < sheet.getRows(); r++) {
            List<String> row = new ArrayList<>();
            // Each row holds as many cells as jxl returns for it, so rows can differ in length.
            for (Cell cell : sheet.getRow(r)) {
                row.add(cell.getContents());
            }
            rows.add(row);
        }
        wb.close();
        return rows;
    }

    protected static List<List<String>> sheet(String path) throws Exception {
        // This reads the first sheet of a file named by a local path, as found in a record's
        // resultFile.
        return sheet(Files.readAllBytes(new File(path).toPath()), 0);
    }

    protected ResponseEntity<String> upload(String path, byte[] file, String... form) {
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        // A plain ByteArrayResource has no filename. Overriding it makes the part go out as a file
        // named it.xls rather than as a form field.
        body.add("file", new ByteArrayResource(file) {
            @Override
            public String getFilename() {
                return "it.xls";
            }
        });
        // The extra form arguments are read as name and value pairs. A trailing unpaired name is
        // dropped.
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return rest.postForEntity(path, new HttpEntity<>(body, headers), String.class);
    }

    protected JSONObject uploadJson(String path, byte[] file, String... form) {
        // The response body is parsed as JSON. Callers read the created record's fields, such as
        // id, from it.
        return JSON.parseObject(upload(path, file, form).getBody());
    }

    protected JSONObject post(String path, Object body) {
        // RestTemplate serializes the body, and the response text is parsed as JSON.
        return JSON.parseObject(rest.postForEntity(path, body, String.class).getBody());
    }

    /** The import or export record ("import"/"export") once it has ended, or as it stands after 30 s. */
    protected JSONObject awaitLog(String kind, String id) throws InterruptedException {
        JSONObject log = null;
        // There are at most 60 polls, 500 ms apart, or about 30 s in total. Statuses "2" and "3"
        // both end the wait.
        for (int i = 0; i < 60; i++) {
            // Each poll reads the data field of the wrapper returned by the log endpoint for this
            // kind and id.
            log = JSON.parseObject(rest.getForObject("/api/v1/base/" + kind + "Logs/" + id, String.class)).getJSONObject("data");
            String status = log.getString(kind + "Status");
            if ("2".equals(status) || "3".equals(status)) {
                return log;
            }
            Thread.sleep(500);
        }
        // On timeout, the last unfinished record is returned. Callers then fail on their status
        // assertion instead of here.
        return log;
    }

    /** The rows under the header of the file of an export that ended with the status. */
    protected List<List<String>> exported(JSONObject created, String status) throws Exception {
        JSONObject log = awaitLog("export", created.getString("id"));
        // The whole record is the assertion message, so a failed run shows the record's fields.
        org.testng.Assert.assertEquals(log.getString("exportStatus"), status, log.toJSONString());
        List<List<String>> rows = sheet(log.getString("resultFile"));
        // Row 0, the header, is dropped. Under status "3" the first remaining row holds the
        // message.
        return rows.subList(1, rows.size());
    }

    protected byte[] download(String path) {
        return rest.getForObject(path, byte[].class);
    }

    /** The id of a dictionary type with the code, made when missing. */
    protected String dictionaryType(String code) {
        // A non-deleted type with this code is reused. Otherwise one is inserted, with the code
        // also used as its name.
        List<String> ids = jdbc.queryForList("select ID from TB_B_DICTIONARY_TYPE where CODE = ? and DELETED = 0 limit 1", String.class, code);
        if (!ids.isEmpty()) {
            return ids.get(0);
        }
        String id = "it-" + rnd();
        jdbc.update("insert into TB_B_DICTIONARY_TYPE (ID, DELETED, CODE, ENABLE, MULTI_LEVEL, NAME) values (?,0,?,1,0,?)", id, code, code);
        return id;
    }

    /** A new dictionary item of the type; returns its code. */
    protected String dictionary(String typeCode) {
        // Each call adds a new item with a random code and returns that code. dictionaryId turns
        // it into the row id.
        String code = "it" + rnd();
        jdbc.update("insert into TB_B_DICTIONARY (ID, DELETED, CODE, ENABLE, IS_DATA_CENTER, NAME, SORT, DICTIONARY_TYPE_ID) values (?,0,?,1,0,?,1,?)",
                "it-" + rnd(), code, "n" + code, dictionaryType(typeCode));
        return code;
    }

    protected String dictionaryId(String code) {
        // queryForObject needs exactly one match, which the random codes make all but certain.
        return jdbc.queryForObject("select ID from TB_B_DICTIONARY where CODE = ?", String.class, code);
    }

    /** A new organization under the parent (or under the administrative root "0", made when missing); returns its id. */
    protected String organization(String parentId, String rootId) {
        // Every call creates a fresh ORGANIZATION_TYPE item and uses its id as TYPE_ID.
        String type = dictionaryId(dictionary("ORGANIZATION_TYPE"));
        // The insert ignore form leaves the row in place when "0" already exists, so the
        // administrative root keeps its first values.
        jdbc.update("insert ignore into TB_B_ORGANIZATION (ID, DELETED, CODE, ENABLE, IS_DATA_CENTER, IS_ROOT_ORGANIZATION, NAME, ROOT_ORGANIZATION_ID, STATE, TYPE_ID)"
                + " values ('0',0,?,1,0,1,'root','0',0,?)", "itroot" + rnd(), type);
        String id = "it-" + rnd();
        // A null parent marks the row as a root. A null rootId makes it its own root. For example,
        // organization(null, null) gives a self-rooted tree, and organization() gives a child of
        // "0".
        jdbc.update("insert into TB_B_ORGANIZATION (ID, DELETED, CODE, ENABLE, IS_DATA_CENTER, IS_ROOT_ORGANIZATION, NAME, ROOT_ORGANIZATION_ID, STATE, TYPE_ID, PARENT_ORGANIZATION_ID, SORT)"
                + " values (?,0,?,1,0,?,?,?,0,?,?,1)", id, "it" + rnd(), parentId == null ? 1 : 0, "org" + rnd(), rootId == null ? id : rootId, type, parentId);
        return id;
    }

    protected String organization() {
        return organization("0", "0");
    }

    protected String column(String table, String column, String id) {
        // Table and column are spliced into the SQL text and only the id is bound, so callers pass
        // fixed names.
        return jdbc.queryForObject("select " + column + " from " + table + " where ID = ?", String.class, id);
    }

    protected String identityType() {
        // Every account gets its own new identity type row.
        String id = "it-" + rnd();
        jdbc.update("insert into TB_B_IDENTITY_TYPE (ID, DELETED, CODE, ENABLE, NAME, SORT) values (?,0,?,1,?,1)", id, "it" + rnd(), "type" + rnd());
        return id;
    }

    /** An 18-digit certificate number with a valid birthday. */
    protected static String certificateNumber() {
        ThreadLocalRandom r = ThreadLocalRandom.current();
        // The number is "110101", then a year from 1950 to 1999, a month from 1 to 12, a day from
        // 1 to 28 and four random digits. For example, offsets 23, 5, 14 and 42 give
        // 110101197306150042. The day cap keeps every month valid.
        return String.format("110101%04d%02d%02d%04d", 1950 + r.nextInt(50), 1 + r.nextInt(12), 1 + r.nextInt(28), r.nextInt(10000));
    }

    /** A NORMAL account made through AccountService in the organization; returns its name. */
    protected String account(String organizationId) {
        UserModel user = new UserModel();
        user.setName("user" + rnd());
        user.setFullNameSpelling("ituser");
        user.setNameSpelling("iu");
        user.setPassWord("It@" + rnd());
        // The certificate type is a new CERTIFICATE_TYPE item, passed by row id.
        user.setCertificateTypeId(dictionaryId(dictionary("CERTIFICATE_TYPE")));
        user.setCertificateNumber(certificateNumber());
        AccountModel account = new AccountModel();
        account.setAccountName("it" + rnd());
        account.setIdentityTypeId(identityType());
        account.setOrganizationId(organizationId);
        account.setState("NORMAL");
        // The expiry is one year ahead. The long literal keeps 365 × 24 × 3600 × 1000 =
        // 31,536,000,000 ms from overflowing int.
        account.setAccountExpiryDate(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        UserAndAccountsModel model = new UserAndAccountsModel();
        model.setUserModel(user);
        model.setAccountModels(new AccountModel[]{account});
        // The service is called straight from the application context, not over HTTP, with null as
        // its first argument.
        applicationContext.getBean(AccountService.class).updateUserAndAccounts(null, model);
        // The account name is the key the other helpers, such as accountRow and userName, look
        // rows up by.
        return account.getAccountName();
    }

    protected Map<String, Object> accountRow(String accountName) {
        // Joining the user table adds the person's name as USER_NAME. queryForMap needs exactly
        // one matching account.
        return jdbc.queryForMap("select a.*, u.NAME as USER_NAME from TB_B_ACCOUNT a join TB_B_USER u on a.USER_ID = u.ID where a.ACCOUNT_NAME = ?", accountName);
    }

    protected String userName(String accountName) {
        // String.valueOf turns a missing value into the text "null" instead of throwing.
        return String.valueOf(accountRow(accountName).get("USER_NAME"));
    }
}

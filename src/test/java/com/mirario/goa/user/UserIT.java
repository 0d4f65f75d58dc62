/*
 * Integration tests of the user service: Excel import, editing, lookup, paging, deletion, password
 * rules and history, asynchronous export and import tracked in log tables, the complete-required
 * recheck and the password-expiry refresh. Users and certificate numbers come from
 * UserPartTestBase. Spreadsheets are built on the fly by xls() in the column order of
 * IMPORT_TITLES, and asynchronous work is waited on by polling with await. Tests that change the
 * default password strategy or a config row restore it in a finally block, because the application
 * context and tables are shared across tests.
 */
package com.mirario.goa.user;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.common.event.CompleteRequiredConfigUpdateEvent;
import com.mirario.goa.common.exceptions.GoaValidateException;
import com.mirario.goa.common.utils.ExcelFormat;
import com.mirario.goa.user.api.v1.UserAPI;
import com.mirario.goa.user.autorefresh.UserPasswordStateAutoRefresh;
import com.mirario.goa.user.domain.PasswordStrategy;
import com.mirario.goa.user.domain.User;
import com.mirario.goa.user.dto.UserModel;
import com.mirario.goa.user.service.PasswordStrategyService;
import com.mirario.goa.user.service.UserService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.format.Colour;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.testng.annotations.Test;

/**
 * The user jobs: import (create), update, load, page and list, delete, passwords, export and
 * import through the logs, statistics, and the complete-required and password-state refreshes.
 */
public class UserIT extends UserPartTestBase {

    /**
     * Eleven import columns. Each row array in the tests follows this order: name, two spellings,
     * certificate type, certificate number, four optional fields, phone at index 9 and data source
     * last.
     */
    private static final String[] IMPORT_TITLES = {"*姓名", "姓名全拼", "姓名简拼", "*证件类型", "*证件号码", "性别", "民族", "国家", "地区", "预留手机", "*数据来源"};

    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private PasswordStrategyService passwordStrategyService;
    @Autowired
    private UserService userService;

    /**
     * The bean is fetched from the context on each call instead of being injected.
     */
    private UserAPI api() {
        return applicationContext.getBean(UserAPI.class);
    }

    @Test
    public void importUserExcelCreatesUsersAndReturnsTheBadRows() throws Exception {
        String number = certificateNumber();
        String name = "it-" + rnd();
        // Three rows: the first is valid; the second has a blank name; the third reuses the first
        // row's certificate number and has a different data source. The result is one success and
        // two errors.
        Map<String, String> result = api().importUserExcel(xls(
                new String[]{name, "QP", "JP", certificateTypeCode(), number, "", "", "", "", "13800000000", "数据导入"},
                new String[]{"", "QP", "JP", certificateTypeCode(), certificateNumber(), "", "", "", "", "", "数据导入"},
                new String[]{"it-" + rnd(), "QP", "JP", certificateTypeCode(), number, "", "", "", "", "", "自定义"}), null);
        assertEquals(result.get("successNum"), "1");
        assertEquals(result.get("errorNum"), "2");
        // The bad rows come back as a separate .xls file, named in the result.
        assertTrue(result.get("fileName").endsWith(".xls"));

        User user = userRepository.findUserByCertificateNumber(number);
        assertEquals(user.getName(), name);
        assertEquals(user.getPhoneNumber(), "13800000000");
        // A row with data source "数据导入" is expected to produce a data-center user. The "自定义" row
        // in exportAndImportThroughTheLogs produces the opposite.
        assertTrue(user.getIsDataCenter());
        assertFalse(user.getActivation());
        // The birthday is read from the certificate number. Numbers from certificateNumber()
        // always carry 19900101 at positions 6 to 13.
        assertEquals(user.getBirthday(), "19900101");
        // The default password is the number's last six characters. For "123456199001014321",
        // substring(12) gives "014321".
        assertTrue(passwordEncoder.matches(number.substring(12), user.getPassWord()));
    }

    @Test
    public void updateLoadAndDelete() {
        User user = newUser("Abc12345!");
        UserModel model = new UserModel();
        model.setName("it-renamed-" + rnd());
        model.setEmail("it@example.com");
        api().updateEntity(user.getId(), model);

        User loaded = api().get(user.getId());
        assertEquals(loaded.getName(), model.getName());
        assertEquals(loaded.getEmail(), "it@example.com");
        // get() hides the password and masks the certificate number, so the raw values have to be
        // read through userRepository.
        assertNull(loaded.getPassWord());
        assertTrue(loaded.getCertificateNumber().contains("*"));
        assertEquals(api().findUserByUid(user.getUid()).getId(), user.getId());

        api().deleteByKeys(new String[]{user.getId()});
        assertNull(userRepository.find(User.class, user.getId()));
        // Deleting a user is expected to remove that user's row in TB_B_SAFETY as well.
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_SAFETY where USER_ID = ?", Integer.class, user.getId()), Integer.valueOf(0));
    }

    @Test
    public void pageListAndStatistics() {
        User user = newUser("Abc12345!");
        Map<String, Object> query = new HashMap<>();
        query.put("uid", user.getUid());
        // Names and uids are random, so filtering by the new user's uid must match exactly one
        // row.
        List<Map> list = api().list(query);
        assertEquals(list.size(), 1);
        // Offset 0 with a page size of 20 returns the first page, whose only item is this user.
        assertEquals(api().pageList(query, 0, 20).getItems().get(0).get("id"), user.getId());

        JSONObject page = JSON.parseObject(rest.getForObject("/api/v1/base/user/pageListNew?uid=" + user.getUid(), String.class));
        JSONObject item = page.getJSONArray("items").getJSONObject(0);
        assertEquals(item.getString("name"), user.getName());
        assertTrue(item.getString("certificateNumber").contains("*"));
        // totalCount filters by name. It returns 1 only because newUser gives every user a random
        // name.
        ResponseEntity<String> count = rest.getForEntity("/api/v1/base/user/totalCount?name=" + user.getName(), String.class);
        assertEquals(JSON.parseObject(count.getBody()).getIntValue("totalCount"), 1);
    }

    @Test
    public void resetAndChangePasswordFollowTheDefaultStrategy() {
        User user = newUser("Abc12345!");
        PasswordStrategy strategy = defaultStrategy();
        // The copy is a deep copy made by a JSON round trip. Without it, the setters below would
        // also change the values the finally block restores.
        PasswordStrategy saved = JSON.parseObject(JSON.toJSONString(strategy), PasswordStrategy.class);
        try {
            strategy.setMinCharacters(8);
            strategy.setMaxCharacters(20);
            strategy.setNonRepeatTimes(2);
            strategy.setCharactorTypeNumber(true);
            passwordStrategyService.update(strategy);

            Map<String, Object> body = Collections.<String, Object>singletonMap("passWord", "Reset2024x");
            // updatePassWord is the reset path. The test expects it to set the password directly;
            // the change attempts below are expected to fail the strategy rules.
            api().updatePassWord(user.getId(), body);
            assertTrue(passwordEncoder.matches("Reset2024x", userRepository.findByKey(User.class, user.getId()).getPassWord()));

            // With the minimum at 8 and digits required, "short1" fails on length (6 characters)
            // and "NoDigitsHere" fails because it has no digit.
            assertEquals(expectThrows(GoaValidateException.class, () -> api().changePassWord(user.getId(),
                    Collections.<String, Object>singletonMap("passWord", "short1"))).getMessage(), "密码长度不能少于8位");
            assertEquals(expectThrows(GoaValidateException.class, () -> api().changePassWord(user.getId(),
                    Collections.<String, Object>singletonMap("passWord", "NoDigitsHere"))).getMessage(), "密码须包含数字");
            // With nonRepeatTimes 2, reusing the password just set is refused; the message names
            // the last 2 passwords.
            assertTrue(expectThrows(GoaValidateException.class, () -> api().changePassWord(user.getId(), body))
                    .getMessage().contains("最近2次"));
            assertFalse(api().validPassWord(user.getId(), "Reset2024x").getData().isValid());

            api().changePassWord(user.getId(), Collections.<String, Object>singletonMap("passWord", "Changed2024y"));
            assertTrue(passwordEncoder.matches("Changed2024y", userRepository.findByKey(User.class, user.getId()).getPassWord()));
            // The test expects two history rows for this user at this point, after one reset and
            // one change.
            assertEquals(jdbc.queryForObject("select count(*) from TB_B_PASSWORD_HISTORY where USER_ID = ?", Integer.class, user.getId()), Integer.valueOf(2));

            Map<String, Object> batch = new HashMap<>();
            // One id does not exist. The batch must still reset the real user without throwing.
            batch.put("ids", Arrays.asList(user.getId(), "it-missing-" + rnd()));
            batch.put("prefix", "Px");
            api().updateBatchPassWord(batch);
            User reset = userRepository.findByKey(User.class, user.getId());
            // The batch password is the prefix plus the last six characters of the raw, unmasked
            // certificate number, for example "Px" followed by "014321".
            assertTrue(passwordEncoder.matches("Px" + reset.getCertificateNumberRaw().substring(12), reset.getPassWord()));
        } finally {
            passwordStrategyService.update(saved);
        }
    }

    @Test
    public void exportAndImportThroughTheLogs() throws Exception {
        User user = newUser("Abc12345!");
        // Row 0 holds the titles and row 1 the user. jxl's getCell takes the column first, then
        // the row.
        Sheet sheet = exportUsers(user, "name,certificateNumber");
        assertEquals(sheet.getCell(0, 1).getContents(), user.getName());
        assertTrue(sheet.getCell(1, 1).getContents().contains("*"));

        String number = certificateNumber();
        // The second row has no name, so the import log below must show 2 total and 1 failure.
        MockMultipartFile upload = xls(new String[]{"it-" + rnd(), "QP", "JP", certificateTypeCode(), number, "", "", "", "", "", "自定义"},
                new String[]{"", "", "", certificateTypeCode(), certificateNumber(), "", "", "", "", "", "自定义"});
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("file", new ByteArrayResource(upload.getBytes()) {
            @Override
            public String getFilename() {
                return "it-users.xls";
            }
        });
        String importId = JSON.parseObject(rest.postForObject("/api/v1/base/batchUser/asyncImportUser", form, String.class)).getString("id");
        // Import status "2" is the final state this test waits for. After it, the counts and
        // result file are read from the same log row.
        await(() -> "2".equals(jdbc.queryForObject("select IMPORT_STATUS from TB_B_IMPORT_LOG where ID = ?", String.class, importId)), "import");
        Map<String, Object> row = jdbc.queryForMap("select TOTAL_COUNT, FAILURE_COUNT, RESULT_FILE from TB_B_IMPORT_LOG where ID = ?", importId);
        assertEquals(((Number) row.get("TOTAL_COUNT")).intValue(), 2);
        assertEquals(((Number) row.get("FAILURE_COUNT")).intValue(), 1);
        assertTrue(new File((String) row.get("RESULT_FILE")).isFile());
        // The "自定义" data source is expected to produce a user that is not a data-center user.
        assertFalse(userRepository.findUserByCertificateNumber(number).getIsDataCenter());
    }

    @Test
    public void aDataCenterUserIsExportedAsSynchronized() throws Exception {
        User user = newUser("Abc12345!");
        jdbc.update("update TB_B_USER set IS_DATA_CENTER = 1 where ID = ?", user.getId());
        // The isDataCenter column is exported as the text "同步", not as a boolean.
        assertEquals(exportUsers(user, "isDataCenter").getCell(0, 1).getContents(), "同步");
    }

    @Test
    public void aRequiredItemTurnedOnMakesCompletedUsersWithoutItIncomplete() throws Exception {
        // Only the second user gets a phone number. Both users are then marked completed, so
        // making the phone number required should affect only the first.
        User without = newUser("Abc12345!");
        User with = newUser("Abc12345!");
        UserModel phone = new UserModel();
        phone.setPhoneNumber("13900000000");
        api().updateEntity(with.getId(), phone);
        api().updateCompleted(without.getId(), Collections.singletonMap("completed", true));
        api().updateCompleted(with.getId(), Collections.singletonMap("completed", true));
        String key = UserService.COMPLETE_REQUIRED_PHONE_NUMBER;
        // The existing row is deleted first so that the insert leaves exactly one config row for
        // this key.
        jdbc.update("delete from TB_B_CONFIG where CATEGORY_CODE = ? and CONFIG_KEY = ?", UserService.COMPLETE_REQUIRED_CATEGORY, key);
        jdbc.update("insert into TB_B_CONFIG (ID, CATEGORY_CODE, CONFIG_KEY, CONFIG_VALUE, DELETED, EDITABLE) values (?, ?, ?, 'true', 0, 1)",
                "it-" + rnd(), UserService.COMPLETE_REQUIRED_CATEGORY, key);
        try {
            // The event is published by hand so the recheck runs without going through the config
            // endpoint. The recheck may finish later, so it is polled.
            applicationContext.publishEvent(new CompleteRequiredConfigUpdateEvent(key));
            await(() -> !userRepository.findByKey(User.class, without.getId()).getCompleted(), "recheck");
            assertTrue(userRepository.findByKey(User.class, with.getId()).getCompleted());
        } finally {
            // The key is set back to 'false' instead of being deleted, so the phone number stops
            // being required for later tests.
            jdbc.update("update TB_B_CONFIG set CONFIG_VALUE = 'false' where CATEGORY_CODE = ? and CONFIG_KEY = ?", UserService.COMPLETE_REQUIRED_CATEGORY, key);
        }
    }

    @Test
    public void passwordStateRefreshMarksExpiredAndExpiringPasswords() {
        User expired = newUser("Abc12345!");
        User expiring = newUser("Abc12345!");
        User fresh = newUser("Abc12345!");
        // Against a 90-day expiry with 10 days' warning: the entry 100 days old is past expiry;
        // the one 85 days old has 90 − 85 = 5 days left, which is in the warning window; the user
        // with a 1-day-old entry is expected to stay unmarked despite also having a 100-day entry.
        history(expired, 100);
        history(expiring, 85);
        history(fresh, 100);
        history(fresh, 1);
        PasswordStrategy strategy = defaultStrategy();
        PasswordStrategy saved = JSON.parseObject(JSON.toJSONString(strategy), PasswordStrategy.class);
        try {
            strategy.setExpireDays(90);
            strategy.setExpireRemindDays(10);
            passwordStrategyService.update(strategy);
            // The refresh runs while the test strategy is in force. The states it stores are read
            // after the strategy has been restored.
            applicationContext.getBean(UserPasswordStateAutoRefresh.class).refresh();
        } finally {
            passwordStrategyService.update(saved);
        }
        assertEquals(userRepository.findByKey(User.class, expired.getId()).getPasswordState(), Integer.valueOf(-1));
        assertEquals(userRepository.findByKey(User.class, expiring.getId()).getPasswordState(), Integer.valueOf(5));
        assertNull(userRepository.findByKey(User.class, fresh.getId()).getPasswordState());
    }

    /**
     * Builds a "userByQuery" export filtered by the user's uid. The export has only the listed
     * columns, in the listed order, and the first sheet of its result file is returned.
     */
    private Sheet exportUsers(User user, String titleNames) throws Exception {
        JSONObject params = new JSONObject();
        params.put("titleNames", titleNames);
        params.put("uid", user.getUid());
        JSONObject request = new JSONObject();
        request.put("exportType", "userByQuery");
        request.put("exportName", "it-users");
        request.put("exportParams", params);
        return exportedSheet(JSON.parseObject(rest.postForObject("/api/v1/base/exportLogs", request, String.class))
                .getJSONObject("data").getString("id"));
    }

    private void history(User user, int daysAgo) {
        // Each entry is backdated by its whole number of days plus one hour, so 85 days gives 85
        // days and 1 hour ago.
        jdbc.update("insert into TB_B_PASSWORD_HISTORY (ID, USER_ID, PASSWORD, USE_TIME, DELETED) values (?, ?, 'x', ?, 0)",
                "it-" + rnd(), user.getId(), new Date(System.currentTimeMillis() - daysAgo * 86400000L - 3600000L));
    }

    private String certificateTypeCode() {
        // Called first because certificateTypeCode is set only when the dictionary entry is
        // created. The column value joins the code and the entry's name with "/".
        certificateTypeId();
        return certificateTypeCode + "/护照";
    }

    /**
     * The instructions sheet gets only a title. The data rows go on the second sheet, under the
     * eleven import titles.
     */
    private MockMultipartFile xls(String[]... rows) throws Exception {
        File file = File.createTempFile("it-users", ".xls");
        ExcelFormat excel = new ExcelFormat(file);
        excel.addSheet("说明");
        excel.addTitle(new String[]{"填写示例说明"}, Colour.RED);
        excel.addSheet("无账号人员信息");
        excel.addTitle(IMPORT_TITLES, Colour.GREEN);
        for (String[] row : rows) {
            excel.addContent(row);
        }
        excel.export();
        return new MockMultipartFile("file", file.getName(), "application/vnd.ms-excel", Files.readAllBytes(file.toPath()));
    }
}

/*
 * Checks that freezing, writing off and locking an account leave records in their log tables, and
 * that the log APIs list them by keyword. Each test makes its own account through
 * AccountITSupport, acts through the API beans and polls the log table with await, since the logs
 * may be written after the call returns.
 */
package com.mirario.goa.account;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.mirario.goa.account.api.v1.AccountAPI;
import com.mirario.goa.account.api.v1.AccountFreezeAPI;
import com.mirario.goa.account.api.v1.AccountFreezeLogAPI;
import com.mirario.goa.account.api.v1.AccountLockLogAPI;
import com.mirario.goa.account.api.v1.AccountWrittenoffLogAPI;
import com.mirario.goa.account.dto.AccountFreezeModel;
import com.mirario.goa.account.dto.AccountLockLogModel;
import com.mirario.goa.common.vo.request.PageApiRequest;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.testng.annotations.Test;

/**
 * Freeze records and their log, the lock log (unlocking through the cas stand-in) and the
 * written-off log; the APIs are licensed, so they are called as beans.
 */
public class AccountLogsIT extends AccountITSupport {

    /**
     * Returns the first value, or null when the account has no row yet, so it can serve as an
     * await probe. Table and column are pasted into the SQL and must be literals.
     */
    private String logColumn(String table, String column, String accountId) {
        List<String> values = jdbc.queryForList("select " + column + " from " + table + " where ACCOUNT_ID = ?", String.class, accountId);
        return values.isEmpty() ? null : values.get(0);
    }

    /**
     * A page request whose map holds only the keyword filter.
     */
    private static PageApiRequest keyword(String keyword) {
        PageApiRequest request = new PageApiRequest();
        request.setMapBean(Collections.<String, Object>singletonMap("keyword", keyword));
        return request;
    }

    @Test
    public void freezeRecordsAndTheFreezeLog() throws Exception {
        String id = account();
        String name = accountColumn(id, "ACCOUNT_NAME");
        AccountFreezeModel freeze = new AccountFreezeModel();
        freeze.setReasonType("FREEZE");
        freeze.setReason("it-reason");
        // Only a start in the past is given, with no end and no forever flag, so the account is
        // frozen at once and exactly one freeze record is expected.
        freeze.setFreezeStartTime("2020-01-01");
        applicationContext.getBean(AccountAPI.class).freezeAccount(id, freeze);

        assertEquals(await(() -> logColumn("TB_B_ACCOUNT_FREEZE_LOG", "FREEZE_REASON", id)), "it-reason");
        assertTrue(JSON.toJSONString(applicationContext.getBean(AccountFreezeLogAPI.class).list(keyword(name))).contains(name));
        List<Map> freezes = applicationContext.getBean(AccountFreezeAPI.class).list(Collections.<String, Object>singletonMap("accountId", id));
        assertEquals(freezes.size(), 1);

        applicationContext.getBean(AccountAPI.class).unfreeze(id);
        // Unfreezing acts on the account; the log's FREEZED value may change later, so it is
        // awaited as "0".
        assertEquals(await(() -> "0".equals(logColumn("TB_B_ACCOUNT_FREEZE_LOG", "FREEZED", id)) ? "thawed" : null), "thawed");

        // The list returns maps, so the record id is read from the "id" key and turned into a
        // String.
        String freezeId = String.valueOf(freezes.get(0).get("id"));
        applicationContext.getBean(AccountFreezeAPI.class).delete(freezeId);
        assertEquals(jdbc.queryForObject("select count(*) from TB_B_ACCOUNT_FREEZE where ID = ?", Integer.class, freezeId), Integer.valueOf(0));
    }

    @Test
    public void theWrittenOffLog() throws Exception {
        String id = account();
        String name = accountColumn(id, "ACCOUNT_NAME");
        applicationContext.getBean(AccountAPI.class).writtenOffAccount(id);
        // Writing off through the API is expected to be logged with type MANUAL.
        assertEquals(await(() -> logColumn("TB_B_ACCOUNT_WRITTENOFF_LOG", "WRITTENOFF_TYPE", id)), "MANUAL");
        assertTrue(JSON.toJSONString(applicationContext.getBean(AccountWrittenoffLogAPI.class).list(keyword(name))).contains(name));
    }

    @Test
    public void lockLogAndUnlockThroughCas() throws Exception {
        String id = account();
        String name = accountColumn(id, "ACCOUNT_NAME");
        AccountLockLogModel model = new AccountLockLogModel();
        model.setAccountName(name);
        model.setLockAccountType("PASSWORD");
        model.setLockReason("it-lock");
        model.setLockTime("2026-01-02T03:04:05");
        model.setUnlockTime("2026-01-02T04:04:05");
        applicationContext.getBean(AccountLockLogAPI.class).create(model);
        assertEquals(await(() -> logColumn("TB_B_ACCOUNT_LOCK_LOG", "LOCKED", id)), "1");
        assertTrue(JSON.toJSONString(applicationContext.getBean(AccountLockLogAPI.class).list(keyword(name))).contains("it-lock"));

        // The account's lock flag is set with SQL so that unlockAccount has a locked account to
        // clear. The flag is then checked at once, and the log only after polling.
        jdbc.update("update TB_B_ACCOUNT set ACCOUNT_LOCKED = 1 where ID = ?", id);
        applicationContext.getBean(AccountAPI.class).unlockAccount(id);
        assertEquals(accountColumn(id, "ACCOUNT_LOCKED"), "0");
        assertEquals(await(() -> "0".equals(logColumn("TB_B_ACCOUNT_LOCK_LOG", "LOCKED", id)) ? "unlocked" : null), "unlocked");
    }
}
